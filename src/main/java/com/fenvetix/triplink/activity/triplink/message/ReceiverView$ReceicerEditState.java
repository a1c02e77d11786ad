package com.fenvetix.triplink.activity.triplink.message;

/**
 * ReceiverView never sets receiverHide itself; the other three states are driven by focus and
 * typing.
 */
public enum ReceiverView$ReceicerEditState
{
    receiverHide, receiverEditting, receiverReedit, receiverEditComplete;
}
