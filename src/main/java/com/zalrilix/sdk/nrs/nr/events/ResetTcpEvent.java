package com.zalrilix.sdk.nrs.nr.events;

/**
 * Posted when the relay stopped answering (keepalive or TCP login); NRService rebuilds the link.
 */
public class ResetTcpEvent {
}
