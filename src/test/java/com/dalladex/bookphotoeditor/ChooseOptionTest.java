/*
 * Tests ChooseOption, which takes a gallery or camera photo, crops it in an overlay and opens the
 * book-cover or magazine editor named by the "categories" extra. Each test gets a fresh
 * media-store provider and a small HTTP server on a free loopback port that serves whatever adsXml
 * holds, so the more-apps grid runs from a known file. open() points the activity at that server
 * before its setup runs. openWithPhoto() then delivers a picked photo the way a gallery result
 * would.
 */
package com.dalladex.bookphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ChooseOptionTest {

    private HttpServer adsHost;
    /**
     * adsXml is read on every request, so a test can change it before opening the screen. The
     * default lists no apps.
     */
    private String adsXml = "<applications/>";

    /**
     * Stands in for the ads host on this machine; open() points each ChooseOption at it.
     */
    @Before
    public void registerMediaStoreAndAdsHost() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // Port 0 lets the system pick a free port, and the handler answers any path with adsXml.
        adsHost = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        adsHost.createContext("/", exchange -> {
            byte[] body = adsXml.getBytes(StandardCharsets.UTF_8);
            // The length sent is the UTF-8 byte count, not the string length. close() ends the
            // exchange so the client's read completes.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        adsHost.start();
    }

    @After
    public void stopAdsHost() {
        // Stopping with no delay frees the port before the next test creates its own server.
        adsHost.stop(0);
    }

    private ChooseOption open(String category) {
        ActivityController<ChooseOption> controller = Robolectric.buildActivity(ChooseOption.class, new Intent().putExtra("categories", category));
        // The URL is set on the built but not yet created activity, so the fetch that starts
        // during setup already goes to the local server. The handler ignores the path.
        controller.get().adsXmlUrl = "http://127.0.0.1:" + adsHost.getAddress().getPort() + "/startad_version1.xml";
        return controller.setup().get();
    }

    private ChooseOption openWithPhoto(String category) throws Exception {
        ChooseOption choose = open(category);
        // Request code 20 with the photo's URI as data is the gallery result, and it opens the
        // crop overlay that croppedAndDone expects to be visible.
        choose.onActivityResult(20, Activity.RESULT_OK, new Intent().setData(Photos.write("chosen", 60, 40)));
        return choose;
    }

    private static Intent croppedAndDone(ChooseOption choose) {
        assertEquals(View.VISIBLE, choose.cropActivity.getVisibility());
        // Done saves the crop in the background. A second of looper time lets it finish and start
        // the editor, whose intent is returned.
        choose.done.performClick();
        Gestures.wait(1000);
        return shadowOf(choose).getNextStartedActivity();
    }

    @Test
    public void galleryPhotoIsCroppedAndOpensTheChosenEditor() throws Exception {
        Intent covers = croppedAndDone(openWithPhoto("bookcovers"));
        assertEquals(BookCovers.class.getName(), covers.getComponent().getClassName());
        // The editor receives the crop as a URI string, and the file at its path must hold a
        // non-empty image.
        assertTrue(new File(Uri.parse(covers.getStringExtra("crop_image_Uri")).getPath()).length() > 0);

        Intent magazine = croppedAndDone(openWithPhoto("magazine"));
        assertEquals(Magazine.class.getName(), magazine.getComponent().getClassName());
    }

    @Test
    public void cameraPhotoThatFailsToDecodeIsRefused() throws Exception {
        ChooseOption choose = open("magazine");
        // The camera leaves the file it was given empty.
        choose.photoUri = Photos.empty("camera.jpg");
        // 1888 is the camera's request code here. With an empty file at photoUri the decode fails,
        // so the screen shows the toast and closes.
        choose.onActivityResult(1888, Activity.RESULT_OK, new Intent());

        assertEquals("Incompatible image", ShadowToast.getTextOfLatestToast());
        assertTrue(choose.isFinishing());
    }

    @Test
    public void backClosesTheCropOverlayBeforeLeaving() throws Exception {
        ChooseOption choose = openWithPhoto("magazine");

        // The first back press only hides the crop overlay and keeps the screen open; the second
        // closes it.
        choose.onBackPressed();
        assertEquals(View.INVISIBLE, choose.cropActivity.getVisibility());
        assertFalse(choose.isFinishing());

        choose.onBackPressed();
        assertTrue(choose.isFinishing());
    }

    @Test
    public void deniedStoragePermissionOffersTheAppSettings() {
        ChooseOption choose = open("magazine");
        // After request 51 is denied, a snackbar appears once the looper runs, and its action view
        // is reached through the snackbar text's parent layout.
        choose.onRequestPermissionsResult(51, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
        Gestures.wait(100);

        Button enable = ((SnackbarContentLayout) ((ViewGroup) choose.findViewById(R.id.snackbar_text).getParent())).getActionView();
        enable.performClick();
        Intent settings = shadowOf(choose).getNextStartedActivity();
        // The action opens this app's details page in the system settings, addressed by a package:
        // URI.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals(Uri.parse("package:" + choose.getPackageName()), settings.getData());
    }

    @Test
    public void moreAppsGridListsTheAppsOfTheAdsFile() throws Exception {
        String icon = Photos.write("icon", 8, 8).toString();
        adsXml = "<applications><application><apkid>com.example.first</apkid><appname>First</appname><imageurl>" + icon + "</imageurl></application>"
                + "<application><apkid>com.example.second</apkid><appname>Second</appname><imageurl>" + icon + "</imageurl></application></applications>";
        // The download lands in the app's private "Book Photo Editor" folder, where a later visit
        // looks for it.
        File downloaded = new File(RuntimeEnvironment.getApplication().getDir("Book Photo Editor", Context.MODE_PRIVATE), "choose_ads.xml");
        open("magazine");
        // The first visit downloads the file in the background, the next one parses it there.
        for (int i = 0; i < 100 && downloaded.length() < adsXml.length(); i++) {
            Thread.sleep(50);
        }
        assertEquals(adsXml, new String(Files.readAllBytes(downloaded.toPath()), StandardCharsets.UTF_8));

        // The second screen parses the file in the background and fills the grid on the main
        // thread, so the loop idles the main looper between sleeps.
        ChooseOption choose = open("magazine");
        for (int i = 0; i < 100 && choose.gridView.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Two application entries give two cells, and once the grid is filled the logo is hidden.
        assertEquals(2, choose.gridView.getAdapter().getCount());
        View cell = choose.gridView.getAdapter().getView(1, null, choose.gridView);
        assertEquals("Second", ((TextView) cell.findViewById(R.id.textView1)).getText().toString());
        assertEquals(View.INVISIBLE, choose.logoView.getVisibility());

        // Clicking cell 1 opens the market details URI for its apkid, com.example.second.
        choose.gridView.performItemClick(cell, 1, 1);
        assertEquals(Uri.parse("market://details?id=com.example.second"), shadowOf(choose).getNextStartedActivity().getData());
    }
}
