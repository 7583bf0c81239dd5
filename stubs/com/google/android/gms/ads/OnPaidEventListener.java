// Stand-in for the Mobile Ads SDK's OnPaidEventListener (a parameter type only here; no ad earns).
package com.google.android.gms.ads;

public interface OnPaidEventListener {
}
