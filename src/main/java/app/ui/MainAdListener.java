package app.ui;

import android.view.View;

import com.dalladex.bookphotoeditor.MainActivity;

public class MainAdListener extends d.d.b.a.a.c_2 {
    public final MainActivity activity;

    public MainAdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void c(d.d.b.a.a.k loadAdError) {
        activity.adContainer.setVisibility(View.INVISIBLE);
        activity.adPlaceholderImage.setVisibility(View.VISIBLE);
    }
}
