/*
 * Robolectric tests of VoiceRecordActivity against a stub server, covering the intro (type 0), the
 * skill clip (type 1) and a clip the player cannot read. Tests open the screen with a type extra
 * and record by tapping the centre icon twice, advancing the main looper's clock between the taps.
 * Where needed they write bytes into the activity's recordPath, then tap send. Results are checked
 * through toasts, the activity result, the user's intro URL or the skill review status.
 */
package com.norviza.clubprogram.view.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.norviza.clubprogram.testsupport.Wait;
import com.norviza.clubprogram.view.my.activity.VoiceRecordActivity;
import com.tempi.pecktb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import stubserver.StubServer;

/** Recording a voice intro (type 0) or the voice skill clip (type 1): VoiceRecordActivity. */
@RunWith(RobolectricTestRunner.class)
public class VoiceRecordActivityTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
        // Microphone permission is granted so recording can start without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    private static VoiceRecordActivity open(int type) {
        // The type extra selects what is recorded; the tests pass 0 or 1.
        return Robolectric.buildActivity(VoiceRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VoiceRecordActivity.class).putExtra("type", type)).setup().get();
    }

    /** Taps record, lets the seconds pass and taps again to stop. */
    private static void record(VoiceRecordActivity activity, int seconds) {
        Account.turn();
        activity.findViewById(R.id.iv_center_icon).performClick();
        // Each pass moves the paused main looper forward by one second and runs any timers that
        // fall due. The loop count is the recorded length, so record(activity, 3) gives a 3-second
        // clip.
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        activity.findViewById(R.id.iv_center_icon).performClick();
        Account.turn();
    }

    /** What the device's microphone left in the recording file. */
    private static void clipWritten(VoiceRecordActivity activity) throws IOException {
        // Overwrites the file at recordPath with a fixed short byte sequence so there is content
        // to upload. In the skill test, the send made before this fails to upload.
        try (FileOutputStream out = new FileOutputStream(activity.recordPath)) {
            out.write(new byte[]{(byte) 0xff, (byte) 0xf1, 0x50, (byte) 0x80, 0, 0x1f, (byte) 0xfc});
        }
    }

    // MY-VOICE-RECORD (type 0): a clip under 5 s is refused; a 6 s clip becomes the voice intro.
    @Test
    public void introIsSavedAfterShortClipRefused() throws IOException {
        JsonObject me = Account.login(2);
        VoiceRecordActivity activity = open(0);

        // Three seconds is under the 5-second minimum, so the clip is refused and the send button
        // stays hidden.
        record(activity, 3);
        assertEquals("录制时长不足5秒，请重新录制", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_send_voice).getVisibility());

        record(activity, 6);
        clipWritten(activity);
        activity.findViewById(R.id.iv_send_voice).performClick();

        // Sending finishes the activity with RESULT_OK. The saved intro URL sits under
        // files/voice-verification/ and carries duration=6, the number of recorded seconds.
        assertTrue(Wait.until(activity::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
        synchronized (server.state) {
            // Read under the server lock, because the stub server writes this property.
            String intro = me.get("voiceIntroduce").getAsString();
            assertTrue(intro, intro.startsWith(server.baseUrl() + "files/voice-verification/") && intro.endsWith("?duration=6"));
        }
    }

    // MY-VOICE-RECORD (type 1): a failed upload is told; the clip then goes to skill review.
    @Test
    public void skillClipGoesToReview() throws IOException {
        JsonObject me = Account.login(2);
        VoiceRecordActivity activity = open(1);
        record(activity, 6);

        activity.findViewById(R.id.iv_send_voice).performClick();
        // With no clip written, the upload fails and the screen says so. After clipWritten, the
        // same send succeeds.
        assertTrue(Wait.until(() -> "上传失败，请重试".equals(ShadowToast.getTextOfLatestToast())));

        clipWritten(activity);
        activity.findViewById(R.id.iv_send_voice).performClick();

        assertTrue(Wait.until(activity::isFinishing));
        assertEquals("提交审核成功", ShadowToast.getTextOfLatestToast());
        String id = me.get("userId").getAsString();
        // A skill check status of 2 is what the server reports once the clip has been submitted
        // for review.
        assertEquals(2, Account.api().getUserInfo(id, me.get("token").getAsString(), id).blockingFirst()
                .getData().getSkillCheck().getSkillCheckStatus());
    }

    // MY-VOICE-RECORD: a clip the player cannot read does not play; cancel then clears it.
    @Test
    public void unreadableClipCanBeCancelled() {
        // A released player refuses every call, as on a phone.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        Account.login(2);
        VoiceRecordActivity activity = open(0);
        record(activity, 6);

        // No clip was written, so tapping the centre icon after recording meets a clip the player
        // cannot read. Under ASSERT behaviour, any call on a released player would fail the test.
        activity.findViewById(R.id.iv_center_icon).performClick();
        Account.turn();
        activity.findViewById(R.id.iv_cancel_record).performClick();

        // Cancel sets recordPath to null and hides the send button.
        assertNull(activity.recordPath);
        assertEquals(View.GONE, activity.findViewById(R.id.iv_send_voice).getVisibility());
    }
}
