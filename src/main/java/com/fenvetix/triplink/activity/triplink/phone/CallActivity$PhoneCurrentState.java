/*
 * Phases of a call, held in CallActivity's static currentState.
 */
package com.fenvetix.triplink.activity.triplink.phone;

public enum CallActivity$PhoneCurrentState {
    HUNG_UP,
    CALL_FAIL,
    GO_WAITING,
    CALLING,
    COME_WAITING
}
