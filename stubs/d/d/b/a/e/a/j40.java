// Stand-in for Google Mobile Ads' native ad implementation (obfuscated name d.d.b.a.e.a.j40).
package d.d.b.a.e.a;

import android.graphics.drawable.Drawable;
import android.os.RemoteException;

import d.d.b.a.a.z.b_2;

public class j40 extends b_2 {

    /** The ad's text assets. */
    public final Assets a_3;

    /** The ad's icon, or null when it has none. */
    public final Icon c;

    private final Double starRating;

    public j40(String headline, String body, String callToAction, String price, String store,
            String advertiser, Drawable icon, Double starRating) {
        this.a_3 = new Assets(headline, body, callToAction, price, store, advertiser);
        this.c = icon == null ? null : new Icon(icon);
        this.starRating = starRating;
    }

    @Override
    public Double a() {
        return starRating;
    }

    /** Text assets of the ad. */
    public static class Assets {

        private final String headline;
        private final String body;
        private final String callToAction;
        private final String price;
        private final String store;
        private final String advertiser;
        private boolean destroyed;

        Assets(String headline, String body, String callToAction, String price, String store,
                String advertiser) {
            this.headline = headline;
            this.body = body;
            this.callToAction = callToAction;
            this.price = price;
            this.store = store;
            this.advertiser = advertiser;
        }

        /** Headline. */
        public String b() throws RemoteException {
            return headline;
        }

        /** Body. */
        public String e() throws RemoteException {
            return body;
        }

        /** Call to action. */
        public String j() throws RemoteException {
            return callToAction;
        }

        /** Price. */
        public String m() throws RemoteException {
            return price;
        }

        /** Store. */
        public String k() throws RemoteException {
            return store;
        }

        /** Advertiser. */
        public String h() throws RemoteException {
            return advertiser;
        }

        /** Destroys the ad. */
        public void n() throws RemoteException {
            destroyed = true;
        }
    }

    /** The ad's icon image. */
    public static class Icon {

        public final Drawable b;

        Icon(Drawable drawable) {
            this.b = drawable;
        }
    }
}
