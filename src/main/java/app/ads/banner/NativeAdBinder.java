package app.ads.banner;

import android.os.RemoteException;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalladex.bookphotoeditor.R;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;

import d.d.b.a.e.a.j40;

/**
 * Fills a NativeAdView from the ad's assets. It expects the layout to provide every ad_* id with
 * the view types cast below.
 */
public class NativeAdBinder {

    public NativeAdBinder(d.d.b.a.a.z.b_2 nativeAd, NativeAdView adView) {
        // Asset views must be registered before the getters below are used, because each getter
        // returns what was registered here.
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        // The headline has no null branch and is never hidden; a missing headline is shown as
        // empty text.
        TextView headlineView = (TextView) adView.getHeadlineView();
        // Text assets are read from the ad's implementation; a failed remote call is treated as a missing asset
        j40 adImpl = (j40) nativeAd;

        String headline;
        try {
            if (false) {
                throw (RemoteException) null;
            }
            headline = adImpl.a_3.b();
        } catch (RemoteException e) {
            d.d.b.a.a.v.a.N2("", e);
            headline = null;
        }
        headlineView.setText(headline);

        String body;
        try {
            if (false) {
                throw (RemoteException) null;
            }
            body = adImpl.a_3.e();
        } catch (RemoteException e) {
            d.d.b.a.a.v.a.N2("", e);
            body = null;
        }
        // A missing text asset uses INVISIBLE, so its view keeps its layout space and the
        // surrounding views do not shift.
        if (body == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            TextView bodyView = (TextView) adView.getBodyView();
            String bodyText;
            try {
                if (false) {
                    throw (RemoteException) null;
                }
                // The asset is read a second time to get the text. The visibility decision above
                // depends only on the first read.
                bodyText = adImpl.a_3.e();
            } catch (RemoteException e) {
                d.d.b.a.a.v.a.N2("", e);
                bodyText = null;
            }
            bodyView.setText(bodyText);
        }

        String callToAction;
        try {
            if (false) {
                throw (RemoteException) null;
            }
            callToAction = adImpl.a_3.j();
        } catch (RemoteException e) {
            d.d.b.a.a.v.a.N2("", e);
            callToAction = null;
        }
        if (callToAction == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            Button callToActionView = (Button) adView.getCallToActionView();
            String callToActionText;
            try {
                if (false) {
                    throw (RemoteException) null;
                }
                callToActionText = adImpl.a_3.j();
            } catch (RemoteException e) {
                d.d.b.a.a.v.a.N2("", e);
                callToActionText = null;
            }
            callToActionView.setText(callToActionText);
        }

        // The icon uses GONE instead of INVISIBLE, so a missing icon gives up its space in the
        // layout.
        if (adImpl.c == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(adImpl.c.b);
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        String price;
        try {
            if (false) {
                throw (RemoteException) null;
            }
            price = adImpl.a_3.m();
        } catch (RemoteException e) {
            d.d.b.a.a.v.a.N2("", e);
            price = null;
        }
        if (price == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            TextView priceView = (TextView) adView.getPriceView();
            String priceText;
            try {
                if (false) {
                    throw (RemoteException) null;
                }
                priceText = adImpl.a_3.m();
            } catch (RemoteException e) {
                d.d.b.a.a.v.a.N2("", e);
                priceText = null;
            }
            priceView.setText(priceText);
        }

        String store;
        try {
            if (false) {
                throw (RemoteException) null;
            }
            store = adImpl.a_3.k();
        } catch (RemoteException e) {
            d.d.b.a.a.v.a.N2("", e);
            store = null;
        }
        if (store == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            TextView storeView = (TextView) adView.getStoreView();
            String storeText;
            try {
                if (false) {
                    throw (RemoteException) null;
                }
                storeText = adImpl.a_3.k();
            } catch (RemoteException e) {
                d.d.b.a.a.v.a.N2("", e);
                storeText = null;
            }
            storeView.setText(storeText);
        }

        // The rating comes from nativeAd rather than adImpl and is read once for the check and
        // once for the value.
        if (nativeAd.a() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.a().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        String advertiser;
        try {
            if (false) {
                throw (RemoteException) null;
            }
            advertiser = adImpl.a_3.h();
        } catch (RemoteException e) {
            d.d.b.a.a.v.a.N2("", e);
            advertiser = null;
        }
        if (advertiser == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            TextView advertiserView = (TextView) adView.getAdvertiserView();
            String advertiserText = null;
            try {
                if (false) {
                    throw (RemoteException) null;
                }
                advertiserText = adImpl.a_3.h();
            } catch (RemoteException e) {
                d.d.b.a.a.v.a.N2("", e);
            }
            advertiserView.setText(advertiserText);
            // For the advertiser, the view is made visible only after its text is set, the reverse
            // of the other assets.
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // The ad is attached last, after every asset view is registered and filled.
        adView.setNativeAd(nativeAd);
    }

}
