package app.ui;

import android.view.View;

import com.dalladex.bookphotoeditor.ShareActivity;

public class ShareAdListener extends d.d.b.a.a.c_2 {
    public final ShareActivity activity;

    public ShareAdListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void c(d.d.b.a.a.k loadAdError) {
        activity.cardView.setVisibility(View.INVISIBLE);

    }
}
