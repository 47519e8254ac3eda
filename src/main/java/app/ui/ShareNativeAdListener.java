package app.ui;

import android.os.RemoteException;
import android.view.View;
import android.widget.FrameLayout;

import app.ads.banner.NativeAdBinder;

import com.dalladex.bookphotoeditor.R;
import com.dalladex.bookphotoeditor.ShareActivity;
import com.google.android.gms.ads.nativead.NativeAdView;

import d.d.b.a.a.v.a;
import d.d.b.a.e.a.j40;

public class ShareNativeAdListener implements d.d.b.a.a.z.b_2.c_2 {

    public final ShareActivity activity;

    public ShareNativeAdListener(ShareActivity activity) {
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

            // The new ad is not stored when loading is reported.
            activity.cardView.setVisibility(View.GONE);

        } else {

            // The old ad's n() is called before it is replaced. A failure is logged and the
            // replacement goes ahead.
            if (activity.adHolder != null) {
                try {
                    ((j40) activity.adHolder).a_3.n();
                } catch (RemoteException e) {
                    a.N2("", e);
                }
            }
            activity.adHolder = unifiedNativeAd;

            FrameLayout frameLayout = activity.findViewById(R.id.fl_adplaceholder);
            NativeAdView adView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.ad_unified_layout, null);

            // Only a non-null ad makes the card visible and replaces the frame's single child.
            if (activity.adHolder != null) {

                activity.cardView.setVisibility(View.VISIBLE);
                new NativeAdBinder(unifiedNativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);

            }

        }

    }
}
