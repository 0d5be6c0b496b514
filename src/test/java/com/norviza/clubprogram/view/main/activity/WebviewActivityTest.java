/*
 * Checks how WebviewActivity handles addresses. open() launches the activity from a bare caller
 * through startWebviewHidingTitle and builds it from the recorded Intent. navigate() hands an
 * address to the WebViewClient the activity installed, as a link in the page would. The test
 * expects the user id and token to be appended to the first load and ordinary https links to be
 * left to the WebView. The two custom schemes must be consumed: one starts MainActivity and
 * finishes the activity, the other only finishes it.
 */
package com.norviza.clubprogram.view.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.JsonObject;
import com.norviza.clubprogram.testsupport.Session;
import com.norviza.clubprogram.view.MainActivity;
import com.tempi.pecktb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {

    @Before
    public void setUp() {
        StubServer.start();
    }

    private static WebviewActivity open(String url) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Passes true as the title-hiding flag; the test then expects the title bar to be GONE.
        WebviewActivity.startWebviewHidingTitle(caller, url, true);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
    }

    /** The page navigates to this address, as a link or script in it would. */
    private static boolean navigate(WebviewActivity activity, String url) {
        WebView webview = activity.findViewById(R.id.webview);
        // Takes the client from the WebView's shadow so the test calls the same
        // shouldOverrideUrlLoading the page would.
        WebViewClient client = shadowOf(webview).getWebViewClient();
        // true means the activity handled the address itself; false leaves the WebView to load it.
        return client.shouldOverrideUrlLoading(webview, url);
    }

    // MEDIA-WEB: a page without title gets the user's id and token; the page's own schemes close
    // the keyboard mode, leave to the home screen, or go back.
    @Test
    public void pageSchemesAreHandled() {
        JsonObject me = Session.login(1);
        WebviewActivity activity = open("https://club.example/background/user-vip");
        WebView webview = activity.findViewById(R.id.webview);
        // The expected URL is the opened address with the logged-in user's id and token added as
        // query parameters, in that order.
        assertEquals("https://club.example/background/user-vip?user_id=" + me.get("userId").getAsString()
                + "&token=" + me.get("token").getAsString(), shadowOf(webview).getLastLoadedUrl());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_title).getVisibility());
        // An ordinary https address is not intercepted.
        assertFalse(navigate(activity, "https://club.example/next"));

        assertTrue(navigate(activity, "mls://close-model"));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // A fresh activity is opened because the first one is already finishing.
        WebviewActivity second = open("https://club.example/background/charm-level");
        assertTrue(navigate(second, "mlt://back"));
        assertTrue(second.isFinishing());
    }
}
