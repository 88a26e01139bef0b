/*
 * Stand-in for the ads SDK's AdRequest (the SDK is not served here). It carries no targeting
 * and reaches no network; Builder.build() is the only way the app makes one.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
