/*
 * Holds a health record time stamp, a health time, and start and end times as plain strings with
 * getters and setters.
 */
package com.fenvetix.platform.bean;

public class HealthTimeStamp {
	private String timeStamp;
	private String healthTime;
	/**
	 * startTime and endTime start as "", while timeStamp and healthTime stay null until set.
	 */
	private String startTime = "";
	private String endTime = "";

	public final String getTimeStamp() {
		return timeStamp;
	}

	public final void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public final String getHealthTime() {
		return healthTime;
	}

	public final void setHealthTime(String healthTime) {
		this.healthTime = healthTime;
	}

	public final String getStartTime() {
		return startTime;
	}

	public final void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public final String getEndTime() {
		return endTime;
	}

	public final void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
