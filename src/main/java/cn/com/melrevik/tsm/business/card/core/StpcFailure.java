/*
 * Unchecked exception type with no members beyond what RuntimeException provides.
 */
package cn.com.melrevik.tsm.business.card.core;

public class StpcFailure extends RuntimeException
{
}
