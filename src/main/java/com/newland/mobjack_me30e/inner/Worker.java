/*
 * Start/stop contract; PollWorker implements it around a decode thread that it starts and joins.
 */
package com.newland.mobjack_me30e.inner;

interface Worker {
	void start();
	void stop();
}
