/*
 * Sets up the home screen. Three buttons start the Book editor directly, or start ChooseOption
 * with a "categories" extra of "bookcovers" or "magazine". A native ad is requested once in
 * onCreate. MainNativeAdListener and MainAdListener each receive this activity and can reach its
 * public adContainer, adPlaceholderImage and nativeAd fields.
 */
package com.dalladex.bookphotoeditor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.MainAdListener;
import app.ui.MainNativeAdListener;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;

/**
 * The home screen: opens the Book editor, or the photo chooser that goes on to Book Covers or
 * Magazine, under a native ad.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Holds fl_adplaceholder, which the native ad fills.
     */
    public View adContainer;
    /**
     * Shown behind the ad, and alone when no ad loads.
     */
    public ImageView adPlaceholderImage;
    /**
     * Built in onCreate, one loader for each instance of the activity.
     */
    public AdLoader adLoader;
    public NativeAd nativeAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Looked up before the ad is requested, so these fields are set before either ad listener
        // can be called.
        adContainer = findViewById(R.id.ad_container);
        adPlaceholderImage = (ImageView) findViewById(R.id.ad_placeholder_image);

        // Book starts with no extras.
        findViewById(R.id.bookbutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, Book.class));
            }
        });
        // ChooseOption goes on to the editor that "categories" names once the photo is cropped.
        findViewById(R.id.bookcoversbutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, ChooseOption.class);
                intent.putExtra("categories", "bookcovers");
                startActivity(intent);
            }
        });
        findViewById(R.id.magazinebutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, ChooseOption.class);
                intent.putExtra("categories", "magazine");
                startActivity(intent);
            }
        });

        // Both listeners are attached before loadAd, so every result of the request reaches one of
        // them.
        adLoader = new AdLoader.Builder(this, "ca-app-pub-0000000000000000/0000000000").forNativeAd(new MainNativeAdListener(this)).withAdListener(new MainAdListener(this)).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }
}
