package app.ui;

import android.os.RemoteException;
import android.view.View;
import android.widget.FrameLayout;

import app.ads.banner.NativeAdBinder;

import com.dalladex.bookphotoeditor.MainActivity;
import com.dalladex.bookphotoeditor.R;
import com.google.android.gms.ads.nativead.NativeAdView;

import d.d.b.a.a.v.a;
import d.d.b.a.e.a.j40;

public class MainNativeAdListener implements d.d.b.a.a.z.b_2.c_2 {

    public final MainActivity activity;

    public MainNativeAdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(final d.d.b.a.a.z.b_2 unifiedNativeAd) {

        d.d.b.a.a.d_2 adLoader = activity.adLoader;

        boolean isLoading;
        try {
            isLoading = adLoader.c.e();
        } catch (RemoteException e) {
            a.b3("Failed to check if ad is loading.", e);
            isLoading = false;
        }

        if (isLoading) {

            // The new ad is not stored on this path. The container collapses fully and the
            // placeholder stays visible.
            activity.adContainer.setVisibility(View.GONE);
            activity.adPlaceholderImage.setVisibility(View.VISIBLE);

        } else {

            // The previous ad is cast to j40 and its n() is called before it is replaced. A
            // failure here is only logged, and the replacement goes ahead.
            if (activity.nativeAd != null) {
                try {
                    ((j40) activity.nativeAd).a_3.n();
                } catch (RemoteException e) {
                    a.N2("", e);
                }
            }
            activity.nativeAd = unifiedNativeAd;

            FrameLayout frameLayout = activity.findViewById(R.id.fl_adplaceholder);
            // With a null root, the layout params from the XML root are not applied.
            NativeAdView adView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.ad_unified_layout, null);

            // Guards against a null ad argument.
            if (activity.nativeAd != null) {

                activity.adContainer.setVisibility(View.VISIBLE);
                activity.adPlaceholderImage.setImageBitmap(null);
                // Constructed only for its side effect; the instance is discarded.
                new NativeAdBinder(unifiedNativeAd,adView);
                // Clears the frame first so it holds only one ad view.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);

            }

        }

    }
}
