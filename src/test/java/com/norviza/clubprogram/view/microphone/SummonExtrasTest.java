/*
 * Checks two once-a-day prompts on the man's home screen: the call-square introduction and the
 * teen-mode notice. Both depend on timestamps kept through SharedPrefsUtils, under
 * "showCallSquare" and the per-user "<userId>showTeenModelTime" key. dialogSaying waits for a
 * showing dialog whose tv_content has exactly the given text. The tests follow each confirm
 * through Robolectric's record of started activities. They show that no new dialog appeared by
 * finding the same dialog object still the latest.
 */
package com.norviza.clubprogram.view.microphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norviza.clubprogram.testsupport.Session;
import com.norviza.clubprogram.testsupport.Wait;
import com.norviza.clubprogram.view.MainActivity;
import com.norviza.clubprogram.view.community.activity.CallHomeActivity;
import com.norviza.clubprogram.view.main.activity.WebviewActivity;
import com.tempi.pecktb.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.util.SharedPrefsUtils;
import stubserver.StubServer;

/** The man's call tab beyond the summons: the call square entrance and the daily teen notice. */
@RunWith(RobolectricTestRunner.class)
public class SummonExtrasTest {

    @Before
    public void setUp() {
        // The server instance is not kept because neither test reads its state directly.
        StubServer.start();
        Session.loadVersion();
    }

    private static Dialog dialogSaying(String text) {
        assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null
                && text.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString())));
        return ShadowDialog.getLatestDialog();
    }

    // SUMMON-SQUARE: the first tap of the day introduces the square, "去看看" opens it; later taps
    // open it straight away.
    @Test
    public void callSquareIntroducedOnceThenOpened() {
        JsonObject me = Session.login(1);
        // Marking today's teen notice as seen leaves the call-square intro as the only dialog.
        SharedPrefsUtils.putLongPref(me.get("userId").getAsString() + "showTeenModelTime", System.currentTimeMillis());
        // A stored 0 means the intro has never been shown, so the first tap of the day brings it
        // up.
        SharedPrefsUtils.putLongPref("showCallSquare", 0);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.findViewById(R.id.iv_call_square).performClick();
        Dialog intro = dialogSaying("连麦广场里都是正在等待连麦的女生，去打个招呼吧～");
        intro.findViewById(R.id.tv_confirm).performClick();
        // getNextStartedActivity removes the recorded intent, so the later call sees only the
        // intent from the second tap.
        Intent first = shadowOf(activity).getNextStartedActivity();
        assertEquals(CallHomeActivity.class.getName(), first.getComponent().getClassName());

        // One looper turn separates the two taps on iv_call_square.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        activity.findViewById(R.id.iv_call_square).performClick();
        Intent second = shadowOf(activity).getNextStartedActivity();
        assertEquals(CallHomeActivity.class.getName(), second.getComponent().getClassName());
        // The intro is still the latest dialog, so the second tap opened the square without
        // introducing it again.
        assertTrue(ShadowDialog.getLatestDialog() == intro);
    }

    // SUMMON-TEEN: once a day the teen notice comes up; entering opens the teen-mode page for
    // this user, and the notice is not shown again that day.
    @Test
    public void teenNoticeOnceADay() {
        JsonObject me = Session.login(1);
        String id = me.get("userId").getAsString();
        // No teen timestamp is stored for this user, so the notice comes up as soon as the screen
        // starts.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        Dialog notice = dialogSaying("为呵护未成年人健康成长，我们推出了青少年模式。开启后将限制使用时长和部分功能。");
        notice.findViewById(R.id.tv_confirm).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        // The user id must be followed by "&", so a longer id beginning with the same digits
        // cannot match.
        assertTrue(page.getStringExtra("url").contains("teen-model?user_id=" + id + "&"));

        // A second home screen on the same day gets 500 ms of looper time, long enough for the
        // notice to appear if it were going to.
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(ShadowDialog.getLatestDialog() == notice);
    }
}
