/*
 * Unchecked exception type for the database package, carrying no extra state.
 */
package cn.com.melrevik.nfcos.client.libs.general.db;

public class DbRuntimeException extends RuntimeException {
}
