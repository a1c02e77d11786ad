/*
 * Empty callback interface; ReceiverView holds one as its listener field.
 */
package com.fenvetix.triplink.activity.triplink.message;

public interface ReceiverView$OnReceiverListener
{
}
