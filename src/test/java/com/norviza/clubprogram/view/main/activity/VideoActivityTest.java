/*
 * Tests VideoActivity, the media viewer opened from chat. view opens it the way a chat row does,
 * through startVideoWithType from a bare activity. The download test builds its intent by hand so
 * it can set the owner extra. The URL decides the display: an .mp4 path shows the GSY player and
 * makes it the current player, while a .jpg path shows the image view. The window is marked
 * secure, and an owner can save the video into the DCIM folder.
 */
package com.norviza.clubprogram.view.main.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.norviza.clubprogram.testsupport.Session;
import com.norviza.clubprogram.testsupport.Wait;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.tempi.pecktb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
        Session.login(1);
    }

    /** Opens the viewer as a chat row does for this url. */
    private static VideoActivity view(String url) {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        VideoActivity.startVideoWithType(chat, url, 0);
        return Robolectric.buildActivity(VideoActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
    }

    // MEDIA-VIDEO: an mp4 plays in the player, anything else shows as a picture; no screenshots.
    @Test
    public void videoPlaysPictureShows() {
        VideoActivity video = view(server.baseUrl() + "files/pm/video/1_a.mp4");
        // FLAG_SECURE in the window flags blocks screenshots and screen recording of the viewer.
        assertTrue((video.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        assertEquals(View.VISIBLE, video.findViewById(R.id.video_player).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.imageView).getVisibility());
        // The visible player is also the one GSYVideoManager now treats as current.
        assertEquals(video.findViewById(R.id.video_player), GSYVideoManager.instance().getCurrentPlayer());

        VideoActivity picture = view(server.baseUrl() + "files/pm/images/1_a.jpg");
        assertEquals(View.VISIBLE, picture.findViewById(R.id.imageView).getVisibility());
        assertEquals(View.GONE, picture.findViewById(R.id.video_player).getVisibility());
    }

    // MEDIA-VIDEO-DOWNLOAD: the owner saves the video into the camera folder.
    @Test
    public void ownerDownloadsVideo() throws Exception {
        byte[] clip = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'};
        synchronized (server.state) {
            // The server serves these bytes for pm/video/2_own.mp4, the part of the URL after
            // baseUrl plus files/.
            server.state.files.put("pm/video/2_own.mp4", clip);
        }
        // The download needs mounted external storage and write permission, and both are set
        // before the activity starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // isOwner true is what puts the download action in the title bar.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra("videoUrl", server.baseUrl() + "files/pm/video/2_own.mp4").putExtra("isOwner", true);
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        TextView download = activity.findViewById(R.id.tv_title_right);
        assertEquals("下载视频", download.getText().toString());

        download.performClick();

        assertTrue(Wait.until(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast())));
        // Exactly one file is expected in DCIM, so any other file already there would fail this
        // check.
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).listFiles();
        assertNotNull(saved);
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".mp4"));
        // The saved file must match the served bytes exactly.
        assertArrayEquals(clip, Files.readAllBytes(saved[0].toPath()));
    }
}
