package com.dalladex.bookphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.snackbar.SnackbarContentLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class ChooseOptionTest {

    @Before
    public void registerMediaStore() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    private static ChooseOption openWithPhoto(String category) throws Exception {
        ChooseOption choose = Robolectric.buildActivity(ChooseOption.class, new Intent().putExtra("categories", category)).setup().get();
        choose.onActivityResult(20, Activity.RESULT_OK, new Intent().setData(Photos.write("chosen", 60, 40)));
        return choose;
    }

    private static Intent croppedAndDone(ChooseOption choose) {
        assertEquals(View.VISIBLE, choose.cropActivity.getVisibility());
        choose.done.performClick();
        Gestures.wait(1000);
        return shadowOf(choose).getNextStartedActivity();
    }

    @Test
    public void galleryPhotoIsCroppedAndOpensTheChosenEditor() throws Exception {
        Intent covers = croppedAndDone(openWithPhoto("bookcovers"));
        assertEquals(BookCovers.class.getName(), covers.getComponent().getClassName());
        assertTrue(new File(Uri.parse(covers.getStringExtra("crop_image_Uri")).getPath()).length() > 0);

        Intent magazine = croppedAndDone(openWithPhoto("magazine"));
        assertEquals(Magazine.class.getName(), magazine.getComponent().getClassName());
    }

    @Test
    public void backClosesTheCropOverlayBeforeLeaving() throws Exception {
        ChooseOption choose = openWithPhoto("magazine");

        choose.onBackPressed();
        assertEquals(View.INVISIBLE, choose.cropActivity.getVisibility());
        assertFalse(choose.isFinishing());

        choose.onBackPressed();
        assertTrue(choose.isFinishing());
    }

    @Test
    public void deniedStoragePermissionOffersTheAppSettings() {
        ChooseOption choose = Robolectric.buildActivity(ChooseOption.class, new Intent().putExtra("categories", "magazine")).setup().get();
        choose.onRequestPermissionsResult(51, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
        Gestures.wait(100);

        Button enable = ((SnackbarContentLayout) ((ViewGroup) choose.findViewById(R.id.snackbar_text).getParent())).getActionView();
        enable.performClick();
        Intent settings = shadowOf(choose).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals(Uri.parse("package:" + choose.getPackageName()), settings.getData());
    }

    @Test
    public void moreAppsGridListsTheAppsOfTheAdsFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File icon = new File(Uri.parse(Photos.write("icon", 8, 8).toString()).getPath());
        try (FileWriter out = new FileWriter(new File(context.getDir("Book Photo Editor", Context.MODE_PRIVATE), "choose_ads.xml"))) {
            out.write("<applications><application><apkid>com.example.first</apkid><appname>First</appname>"
                    + "<imageurl>file://" + icon.getPath() + "</imageurl></application></applications>");
        }
        ChooseOption choose = Robolectric.buildActivity(ChooseOption.class, new Intent().putExtra("categories", "magazine")).setup().get();
        // The file is parsed in the background.
        for (int i = 0; i < 100 && choose.gridView.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull(choose.gridView.getAdapter());
        View cell = choose.gridView.getAdapter().getView(0, null, choose.gridView);
        assertEquals("First", ((TextView) cell.findViewById(R.id.textView1)).getText().toString());
        assertEquals(View.INVISIBLE, choose.logoView.getVisibility());

        choose.gridView.performItemClick(cell, 0, 0);
        assertEquals(Uri.parse("market://details?id=com.example.first"), shadowOf(choose).getNextStartedActivity().getData());
    }
}
