// Stand-in for Google Mobile Ads' NativeAd.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

/**
 * Lacks getImages(), getMediaContent() and other members of the real NativeAd.
 */
public abstract class NativeAd {

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    /** The ad's icon, or null when it has none. */
    public abstract Image getIcon();

    public abstract String getPrice();

    public abstract String getStore();

    /** The star rating, or null. */
    public abstract Double getStarRating();

    public abstract String getAdvertiser();

    public abstract void destroy();

    /** An image asset of the ad. */
    public abstract static class Image {

        public abstract Drawable getDrawable();
    }

    /** Listener told when a native ad has loaded. */
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }
}
