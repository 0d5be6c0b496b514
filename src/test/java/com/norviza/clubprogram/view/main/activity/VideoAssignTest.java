package com.norviza.clubprogram.view.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.norviza.clubprogram.testsupport.Session;
import com.norviza.clubprogram.testsupport.Wait;
import com.tempi.pecktb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VideoAssignTest {

    @Before
    public void setUp() {
        StubServer.start();
        Session.login(1);
    }

    // MEDIA-VIDEO-ASSIGN lookup: a game video (task type 1 or red packet) shows its action bar
    // and asks the server for its details; one the server does not hold is reported.
    @Test
    public void unknownGameVideoIsReported() {
        for (int type : new int[]{1, 2}) {
            ShadowToast.reset();
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            VideoActivity.startVideoWithAssign(from, StubServer.start().baseUrl() + "files/v.mp4", 2, "999999", type, 0);
            VideoActivity video = Robolectric.buildActivity(VideoActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
            assertEquals(View.VISIBLE, video.findViewById(R.id.layout_video_operation).getVisibility());
            assertTrue(Wait.until(() -> "视频不存在".equals(ShadowToast.getTextOfLatestToast())));
        }
    }
}
