/*
 * Drives the settings screen for logged-in users against the stub server, one setting per test:
 * the voice price picker, the offline push switch on the chat SDK, cache clearing, the update flow
 * into CustomActivity, the rows hidden in store-review mode and the web links. Tests that change
 * the version route restore the default Seed.version response in a finally block, so that later
 * requests get the default answer again. Values on the server's user record are read or written
 * under its state lock, because the server thread uses the same objects.
 */
package com.norviza.clubprogram.view.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.testsupport.Wait;
import com.norviza.clubprogram.view.CustomActivity;
import com.norviza.clubprogram.view.my.activity.SettingActivity;
import com.tempi.pecktb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import app.network.ApiServiceFactory;
import stubserver.Seed;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityJobsTest {

    /**
     * Kept for route changes and for the shared user state.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
    }

    private static SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /**
     * Reads a view's text from the whole window, so rows anywhere on the screen can be checked.
     */
    private static String text(SettingActivity activity, int id) {
        return Account.text(activity.getWindow().getDecorView(), id);
    }

    // SET-VOICEPRICE: a woman of charm level 3 picks from 10/15/20 and the price is saved.
    @Test
    public void voicePriceIsPickedAndSaved() {
        JsonObject me = Account.login(2);
        synchronized (server.state) {
            // The level is raised on the server record and the profile is then reloaded, so the
            // app carries the new level before the screen opens.
            me.addProperty("charmLevel", 3);
        }
        Account.reload(me);
        SettingActivity activity = open();
        assertEquals("24钻石/分钟", text(activity, R.id.tv_voice_price));

        activity.findViewById(R.id.layout_voice_price).performClick();
        Account.turn();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // There are three choices at this level. Position 2 is the last one, which the wait then
        // expects to show 20 per minute and the server to store as "20".
        assertEquals(3, dialog.getListView().getCount());
        dialog.getListView().performItemClick(null, 2, 2);

        assertTrue(Wait.until(() -> "20钻石/分钟".equals(text(activity, R.id.tv_voice_price))));
        synchronized (server.state) {
            assertEquals("20", me.get("voicePrice").getAsString());
        }
    }

    // SET-PUSH: the switch turns offline push off on the chat service; with the chat session gone
    // the change fails and says so.
    @Test
    public void pushSwitchTogglesOfflinePush() throws HyphenateException {
        Account.login(1);
        SettingActivity activity = open();
        assertTrue(Wait.until(() -> "消息通知已开启".equals(text(activity, R.id.tv_notification_status))));

        activity.findViewById(R.id.switch_close_push).performClick();
        assertTrue(Wait.until(() -> "消息通知已关闭".equals(text(activity, R.id.tv_notification_status))));
        // Reads the push settings back from the chat service itself, not from the screen.
        assertTrue(EMClient.getInstance().pushManager().getPushConfigsFromServer().isNoDisturbOn());

        // With the chat session logged out, the next toggle has no session to use, so the failure
        // toast is expected.
        EMClient.getInstance().logout(false);
        activity.findViewById(R.id.switch_close_push).performClick();
        assertTrue(Wait.until(() -> "设置失败，请重试".equals(ShadowToast.getTextOfLatestToast())));
    }

    // SET-CACHE: clearing empties the cache folders and shows the new size.
    @Test
    public void clearCacheShowsNewSize() throws Exception {
        Account.login(1);
        Application app = RuntimeEnvironment.getApplication();
        // A 3 MB file in the cache folder makes the shown size run into megabytes.
        Files.write(new File(app.getCacheDir(), "old.bin").toPath(), new byte[3 * 1024 * 1024]);
        SettingActivity activity = open();
        assertTrue(text(activity, R.id.tv_cache_size).endsWith("MB"));

        activity.findViewById(R.id.layout_clear_cache).performClick();

        assertTrue(Wait.until(() -> "清除成功".equals(ShadowToast.getTextOfLatestToast())));
        // After clearing, the size is recomputed and shown in KB with two decimals.
        assertEquals("0.00KB", text(activity, R.id.tv_cache_size));
        assertFalse(new File(app.getCacheDir(), "old.bin").exists());
    }

    // SET-UPDATE + BG-UPDATE: a newer version on the server is flagged; "关于" opens the update
    // screen with its log, which can be cancelled unless the server forces the update.
    @Test
    public void newerVersionOpensUpdateScreen() {
        // A one-element array is used because the route's lambda can only capture effectively
        // final locals but must see the flag change partway through the test.
        int[] forced = {0};
        server.route("GET", "version", r -> {
            JsonObject v = Seed.version();
            // A latest version of 2 against the installed 1.0 is what marks a newer version.
            v.addProperty("androidLatestVersion", "2");
            v.addProperty("androidUpdateLog", "修复问题");
            v.addProperty("forceUpdateFlag", forced[0]);
            return v;
        });
        try {
            Account.login(1);
            SettingActivity activity = open();
            assertEquals("版本[1.0]", text(activity, R.id.tv_update_version));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_new_version_notice).getVisibility());

            activity.findViewById(R.id.layout_about).performClick();

            // The intent is taken from the application's record of started activities.
            Intent update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(CustomActivity.class.getName(), update.getComponent().getClassName());
            CustomActivity screen = Robolectric.buildActivity(CustomActivity.class, update).setup().get();
            assertEquals("修复问题", Account.text(screen.getWindow().getDecorView(), R.id.tv_info));
            assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_cancel).getVisibility());
            screen.findViewById(R.id.tv_cancel).performClick();
            // Cancelling an optional update only closes the update screen.
            assertTrue(screen.isFinishing());

            forced[0] = 1;
            // The app reads the version data held in MyApplication, so after the flag is flipped
            // the response is fetched again and stored before the second tap.
            MyApplication.getInstance().setVersionData(ApiServiceFactory.createApiService().getVersion().blockingFirst().getData());
            Account.turn();
            activity.findViewById(R.id.layout_about).performClick();
            CustomActivity forcedScreen = Robolectric.buildActivity(CustomActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            // With forceUpdateFlag set to 1 the cancel button is hidden, so the update cannot be
            // dismissed.
            assertEquals(View.GONE, forcedScreen.findViewById(R.id.tv_cancel).getVisibility());
        } finally {
            // Restores the default answer even when an assertion fails.
            server.route("GET", "version", r -> Seed.version());
        }
    }

    // Store-review mode: while the server's review version is this app's version name, the call
    // and price rows are hidden.
    @Test
    public void reviewVersionHidesCallSettings() {
        server.route("GET", "version", r -> {
            JsonObject v = Seed.version();
            // The review setting is a JSON string whose version equals this app's 1.0.
            v.addProperty("androidAllCheckVersion", "{\"yingyongbaoVersion\":\"1.0\"}");
            return v;
        });
        try {
            Account.login(2);
        } finally {
            // The default route is back before the screen opens, so the hidden rows must come from
            // version data fetched during login.
            server.route("GET", "version", r -> Seed.version());
        }
        SettingActivity activity = open();
        assertEquals(View.GONE, activity.findViewById(R.id.layout_call_close).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_voice_price).getVisibility());
    }

    // SET-WEB: each link opens the web page, the teen mode page with the user's id and token.
    @Test
    public void linksOpenWebPages() {
        JsonObject me = Account.login(1);
        SettingActivity activity = open();
        // Links and expected URLs are paired by index.
        int[] links = {R.id.layout_about_web, R.id.tv_user_agreement, R.id.tv_user_secret, R.id.tv_teen_model, R.id.tv_power_setting};
        String[] urls = {"https://web.example/background/variants/about.html",
                "https://web.example/background/variants/user-agreement.html",
                "https://web.example/background/variants/user-secret.html",
                "https://web.example/background/teen-model?user_id=" + me.get("userId").getAsString() + "&token=" + me.get("token").getAsString(),
                "https://help.example/background/user-guide-other.html"};
        for (int i = 0; i < links.length; i++) {
            activity.findViewById(links[i]).performClick();
            Account.turn();
            // Each click's started activity is taken in order, so its url extra is checked before
            // the next click.
            assertEquals(urls[i], shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        }
    }
}
