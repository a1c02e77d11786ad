/*
 * Lets a page intercept BACK in HomeActivity.onKeyDown; returning true consumes the key.
 */
package com.fenvetix.triplink.activity.home;

public abstract interface HomeActivity$OnMainkeyDownListener
{
  public abstract boolean onMainkeyDown();
}
