/*
 * Minimal lifecycle contract: start begins the component's work, and stop ends it.
 */
package com.newland.mobjack.inner;

interface Worker {
	void start();
	void stop();
}
