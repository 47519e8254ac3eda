// Stand-in for Google Mobile Ads' AdRequest and its builder.
package com.google.android.gms.ads;

import android.content.Context;

public class AdRequest {

    /** Test switch: while true every load (interstitial, native, banner) fails with "No fill.". */
    public static boolean failLoads;

    private AdRequest() {
    }

    /** Whether this is a test device; the stand-in says no. */
    public boolean isTestDevice(Context context) {
        // Fixed false; the real one checks configured test devices.
        return false;
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
