/*
 * Tests the picture preview that opens from the publish screen. Two small JPEG files are handed
 * back as the picker's result, and the test waits until the content check finishes. It then opens
 * the preview on the second picture and checks that the page counter follows paging. After
 * deleting the first picture and going back, it checks that the result lists only the other
 * picture and that the publish screen redraws to match.
 */
package com.norviza.clubprogram.view.club.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lcw.library.imagepicker.data.MediaFile;
import com.norviza.clubprogram.entiy.dynamic.DynamicMediaData;
import com.norviza.clubprogram.testsupport.Wait;
import com.norviza.clubprogram.view.community.Community;
import com.tempi.pecktb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PreviewDynamicPicActivityTest {

    @Before
    public void setUp() {
        StubServer.start();
    }

    // MEDIA-PREVIEW: a picked picture opens the preview at its page; deleting one there leaves the
    // other, which the publish screen then shows alone.
    @Test
    public void deleteInPreviewReturnsRemainingFiles() throws Exception {
        Community.login(2);
        PublishDynamicActivity publish = Robolectric.buildActivity(PublishDynamicActivity.class).setup().get();
        publish.findViewById(R.id.image_add_pic).performClick();
        Intent picker = shadowOf(publish).getNextStartedActivityForResult().intent;
        ArrayList<MediaFile> picked = new ArrayList<>();
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            File picture = new File(publish.getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(picture)) {
                // Writes a real 8×8 JPEG so that the picked paths point at readable files for the
                // upload and the check.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            picked.add(new MediaFile(picture.getPath(), false, 8, 8));
        }
        // Returns the two files under the "selectMedias" key, acting as the image picker's result.
        shadowOf(publish).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("selectMedias", picked));
        assertTrue(Wait.until(() -> "内容审核完成".equals(ShadowToast.getTextOfLatestToast())));
        ViewGroup media = publish.findViewById(R.id.layout_dynamic_pic_container);
        // Lets a looper turn pass so the click on the picture view below is taken.
        Community.idle();

        // Child 1 is the second picture, so the preview should open on page 2 of 2.
        media.getChildAt(1).performClick();
        ShadowActivity.IntentForResult open = shadowOf(publish).getNextStartedActivityForResult();
        // The request code tells the publish screen that this result comes from the preview.
        assertEquals(101, open.requestCode);
        PreviewDynamicPicActivity preview = Robolectric.buildActivity(PreviewDynamicPicActivity.class, open.intent).setup().get();
        TextView info = preview.findViewById(R.id.tv_pic_list_info);
        assertEquals("2/2", info.getText().toString());
        ((ViewPager) preview.findViewById(R.id.vp_dynamic_preview)).setCurrentItem(0);
        assertEquals("1/2", info.getText().toString());

        ArrayList<DynamicMediaData> shown = open.intent.getParcelableArrayListExtra("preMediaList");
        // The picture on page 1 is the one that should survive deleting page 0. Its url is read
        // from the intent the preview was started with.
        String kept = shown.get(1).getUrl();
        preview.findViewById(R.id.iv_dynamic_pic_list_delete).performClick();
        // After the delete only one picture is left, so the counter reads "1/1".
        assertEquals("1/1", info.getText().toString());
        preview.findViewById(R.id.image_back).performClick();

        assertTrue(preview.isFinishing());
        ArrayList<DynamicMediaData> remain = shadowOf(preview).getResultIntent().getParcelableArrayListExtra("remainFiles");
        assertEquals(1, remain.size());
        assertEquals(kept, remain.get(0).getUrl());
        shadowOf(publish).receiveResult(open.intent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        // The container's children are counted as the one kept picture plus two more that stay
        // whatever the pictures are.
        assertEquals(1 + 2, media.getChildCount());
    }
}
