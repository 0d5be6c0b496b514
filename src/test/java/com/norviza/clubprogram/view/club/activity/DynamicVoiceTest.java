/*
 * Tests that the voice button on the publish screen is gated by voice certification for a woman.
 * Without the flag the button only shows a toast and no recorder dialog opens. Once the user
 * record has isVoiceOpen set and the device has taken the record again, the same click opens the
 * recorder dialog.
 */
package com.norviza.clubprogram.view.club.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.norviza.clubprogram.testsupport.Wait;
import com.norviza.clubprogram.view.community.Community;
import com.tempi.pecktb.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DynamicVoiceTest {

    @Before
    public void setUp() {
        StubServer.start();
    }

    @After
    public void tearDown() {
        // Drains pending main-looper work between tests, since a click is taken only once per view
        // per looper turn.
        Community.idle();
    }

    // DYN-VOICE check: a woman without voice certification is sent to get it; with it, the
    // recorder opens.
    @Test
    public void voiceNeedsCertification() {
        JsonObject me = Community.login(2);
        PublishDynamicActivity activity = Robolectric.buildActivity(PublishDynamicActivity.class).setup().get();
        activity.findViewById(R.id.image_add_voice).performClick();
        assertEquals("请在【我的】页面完成\"声音认证\"", ShadowToast.getTextOfLatestToast());
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("DynamicVoiceDialogFragment"));

        // The user record is edited under the lock on the server's state object, the same lock the
        // helpers take when they read records.
        synchronized (StubServer.start().state) {
            me.addProperty("isVoiceOpen", 1);
        }
        // Without refresh the device would keep its old copy of the user, so the second click
        // would still be refused.
        Community.refresh(me);
        // Lets a looper turn pass so the second click on the same button is not swallowed.
        Community.idle();
        activity.findViewById(R.id.image_add_voice).performClick();
        assertTrue(Wait.until(() -> activity.getSupportFragmentManager().findFragmentByTag("DynamicVoiceDialogFragment") != null));
    }
}
