package com.zalrilix.sdk.nrs.nr.location;

/**
 * Source of a reported fix; NONE marks a session that ended without one.
 */
public enum LocationProvider {
	NONE, GPS, NET, PASSIVE;
}
