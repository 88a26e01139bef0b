/*
 * Stand-in for the ads SDK's AdListener: the app overrides onAdLoaded only.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
