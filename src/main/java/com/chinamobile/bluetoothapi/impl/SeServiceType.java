/*
 * Enumerates two service kinds: ORIGINAL and BLUETOOTH.
 */
package com.chinamobile.bluetoothapi.impl;

public enum SeServiceType {
	ORIGINAL, BLUETOOTH;
}
