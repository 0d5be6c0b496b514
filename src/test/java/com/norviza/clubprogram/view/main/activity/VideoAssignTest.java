/*
 * Drives VideoActivity under Robolectric against the stub server. The first test starts it with an
 * assign id the server does not hold, once for each game type, and expects the action bar to show
 * and the not-found toast to appear. The second test has the operator give user 2 a game video and
 * finds her dynamic in the server state. It opens that dynamic on the community detail page, where
 * user 1 likes the video and sets it hot; then the owner logs in and shares it twice. Each
 * VideoActivity is built from the Intent its caller recorded on its shadow, so the tap that starts
 * it must come before it is built.
 */
package com.norviza.clubprogram.view.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import com.norviza.clubprogram.testsupport.Session;
import com.norviza.clubprogram.testsupport.Wait;
import com.norviza.clubprogram.view.community.activity.CommunityDetailActivity;
import com.tempi.pecktb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import stubserver.CommunityEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VideoAssignTest {

    /**
     * Runs before each test, so every test begins with the stub server started and a session for
     * user 1; the second test replaces that session partway through.
     */
    @Before
    public void setUp() {
        StubServer.start();
        Session.login(1);
    }

    // MEDIA-VIDEO-ASSIGN lookup: a game video (task type 1 or red packet) shows its action bar
    // and asks the server for its details; one the server does not hold is reported.
    @Test
    public void unknownGameVideoIsReported() {
        // Both types take the game-video path, so the same checks run once for each.
        for (int type : new int[]{1, 2}) {
            // Clears recorded toasts so that a toast left over from the first type cannot satisfy
            // the wait for the second.
            ShadowToast.reset();
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            // 999999 is the assign id the server is expected not to know; the video URL points at
            // the stub server's files route.
            VideoActivity.startVideoWithAssign(from, StubServer.start().baseUrl() + "files/v.mp4", 2, "999999", type, 0);
            // Builds the activity from the Intent that startVideoWithAssign recorded on the
            // caller's shadow, so it receives the same extras.
            VideoActivity video = Robolectric.buildActivity(VideoActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
            assertEquals(View.VISIBLE, video.findViewById(R.id.layout_video_operation).getVisibility());
            assertTrue(Wait.until(() -> "视频不存在".equals(ShadowToast.getTextOfLatestToast())));
        }
    }

    /**
     * Returns null instead of throwing when the id has no view in the layout, so a wait built on
     * it keeps polling until the view exists.
     */
    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    // MEDIA-VIDEO-ASSIGN + MEDIA-VIDEO-LIKE + MEDIA-VIDEO-HOT + MEDIA-VIDEO-SHARE: the club game
    // gives a woman a video; her game dynamic opens it, and the viewer likes it and sets it hot.
    // She shares it once.
    @Test
    public void gameVideoOpensFromItsDynamic() throws Exception {
        JsonObject player = Session.serverUser(2);
        File video = File.createTempFile("game", ".mp4");
        // Gives the temp file a small fixed payload; the operator call sends its path as the game
        // video.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 8, 'f', 'r', 'e', 'e'});
        Map<String, String> fields = new HashMap<>();
        fields.put("game", "真心话");
        fields.put("video", video.getPath());
        // The operator call is keyed by the player's mobile number and receives the game name and
        // the file path.
        StubServer.operator(player.get("mobile").getAsString(), fields);
        String dynamicId = null;
        // Reads server data under the state monitor, the same lock these tests hold for every
        // state access.
        synchronized (StubServer.start().state) {
            for (JsonObject dyn : CommunityEndpoints.data(StubServer.start().state).dynamics.values()) {
                // Keeps the id of a dynamic whose userId matches the player. If several match, the
                // last one in iteration order wins; if none match, the id stays null.
                dynamicId = dyn.get("userId").equals(player.get("userId")) ? dyn.get("dynamicId").getAsString() : dynamicId;
            }
        }

        CommunityDetailActivity detail = Robolectric.buildActivity(CommunityDetailActivity.class,
                new Intent().putExtra("dynamicId", dynamicId)).setup().get();
        // The topic text appears only once the detail has loaded, so the thumbnail is not tapped
        // before the game video is known.
        assertTrue(Wait.until(() -> "冒险游戏：真心话".equals(text(detail, R.id.tv_topic_name))));
        detail.findViewById(R.id.iv_game_video).performClick();
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        // Lets pending requests finish so the like and hot rows show the server's answer before
        // they are checked.
        Wait.forRequests();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_like).getVisibility());
        activity.findViewById(R.id.layout_like).performClick();
        assertTrue(Wait.until(() -> "喜欢1".equals(text(activity, R.id.tv_like))));
        activity.findViewById(R.id.layout_hot).performClick();
        assertTrue(Wait.until(() -> "已设热门".equals(text(activity, R.id.tv_hot))));

        // Switches the session to the video's owner; the same detail screen is tapped again so
        // that the new VideoActivity sees her as the viewer.
        Session.login(player);
        detail.findViewById(R.id.iv_game_video).performClick();
        VideoActivity own = Robolectric.buildActivity(VideoActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        Wait.forRequests();
        own.findViewById(R.id.layout_share).performClick();
        assertTrue(Wait.until(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast())));
        // A second share by the same user must be refused with the already-shared toast.
        own.findViewById(R.id.layout_share).performClick();
        assertTrue(Wait.until(() -> "您已分享过该视频".equals(ShadowToast.getTextOfLatestToast())));
    }
}
