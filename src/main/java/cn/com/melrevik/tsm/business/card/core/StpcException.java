/*
 * Unchecked exception with no members; StpcManager methods catch it around their bodies.
 */
package cn.com.melrevik.tsm.business.card.core;

public class StpcException extends RuntimeException
{
}
