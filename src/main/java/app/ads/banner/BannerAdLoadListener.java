package app.ads.banner;

import d.d.b.a.a.k;

public class BannerAdLoadListener extends d.d.b.a.a.x.b_2 {

    public BannerAdLoadListener(BannerAdView view) {
    }

    @Override
    public void b(Object ad) {
        // The static slot is shared, so the latest result overwrites any earlier one.
        BannerAdView.loadedAd = (d.d.b.a.a.x.a) ad;
    }

    @Override
    public void a(k error) {
        BannerAdView.loadedAd = null;
    }

}
