package com.fenvetix.triplink.activity.home;

/**
 * Time-of-day theme chosen from the hour in onResume.
 */
public enum HomeActivity$TimeType
{
  MORNING,
  DAYTIME,
  SUNSET,
  NIGHT
}
