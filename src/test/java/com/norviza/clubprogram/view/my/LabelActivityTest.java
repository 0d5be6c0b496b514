/*
 * Drives the tag editor against the server's tag catalogues. It waits until both lists show
 * entries, taps four self tags and one interest tag, and saves. The server record is expected to
 * hold the picked ids as comma-separated text. After the profile is reloaded, the app's self tag
 * list is expected to hold the three accepted names in tap order.
 */
package com.norviza.clubprogram.view.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.my.LabelData;
import com.norviza.clubprogram.testsupport.Wait;
import com.norviza.clubprogram.view.my.activity.LabelActivity;
import com.tempi.pecktb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LabelActivityTest {

    @Before
    public void setUp() {
        StubServer.start();
    }

    /**
     * Matches on the visible tag text among attached children only. It returns null while the name
     * is not shown yet, which the wait relies on.
     */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(Account.text(list.getChildAt(i), R.id.tv_label))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    // MY-LABELS: the tag catalogues come from the server; at most 3 self tags; the picked tags are
    // saved as ids and the profile then carries them as lists.
    @Test
    public void pickAndSaveTags() {
        JsonObject me = Account.login(2);
        LabelActivity activity = Robolectric.buildActivity(LabelActivity.class).setup().get();
        RecyclerView own = activity.findViewById(R.id.rv_own_label);
        RecyclerView interest = activity.findViewById(R.id.rv_interest_label);
        assertTrue(Wait.until(() -> row(own, "幽默") != null && row(interest, "电影") != null));

        for (String tag : new String[]{"温柔", "可爱", "幽默", "文艺"}) {
            row(own, tag).performClick();
        }
        // The fourth tap, on 文艺, is the one refused, so only the first three taps are kept.
        assertEquals("最多不能超过3个", ShadowToast.getTextOfLatestToast());
        row(interest, "电影").performClick();
        activity.findViewById(R.id.tv_right).performClick();

        assertTrue(Wait.until(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("1,3,5", me.get("selfTagIds").getAsString());
        assertEquals("101", me.get("interestTagIds").getAsString());
        // Reloads so that the profile is rebuilt from the server, where the saved ids come back as
        // tag objects.
        Account.reload(me);
        List<String> names = new ArrayList<>();
        for (LabelData tag : MyApplication.getInstance().getUserInfo2().getSelfTagList()) {
            names.add(tag.getName());
        }
        assertEquals("[温柔, 可爱, 幽默]", names.toString());
    }
}
