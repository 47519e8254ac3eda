package app.ads.banner;

import android.content.Context;
import android.view.View;

import d.d.b.a.a.e_2;

public class BannerAdView extends View {

    public static d.d.b.a.a.x.a loadedAd;

    public BannerAdView(Context context) {
        super(context);

        // Every new instance sends its own request, and the result lands in the shared static
        // field.
        e_2 adRequest = new e_2(new e_2.a());
        d.d.b.a.a.x.a.a(getContext(), "ca-app-pub-0000000000000000/0000000000", adRequest, new BannerAdLoadListener(this));
    }

}
