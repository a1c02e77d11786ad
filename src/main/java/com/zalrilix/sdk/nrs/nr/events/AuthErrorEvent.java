package com.zalrilix.sdk.nrs.nr.events;

/**
 * Posted when the box could not answer the relay's SIM challenge.
 */
public class AuthErrorEvent {
}
