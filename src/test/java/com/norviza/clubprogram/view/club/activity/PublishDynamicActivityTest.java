/*
 * Tests publishing a dynamic from the publish screen. A man pays per post, and a woman or a man
 * holding a free-post card pays nothing. Each test shapes the user record on the stub server,
 * pushes that record to the device, opens the screen, then fills the text and taps publish.
 * Assertions read back the stored dynamic and the user's balance and cards on the server. They
 * also check the toast, the dialog or the closing of the screen.
 */
package com.norviza.clubprogram.view.club.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lcw.library.imagepicker.data.MediaFile;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.summon.CardBean;
import com.norviza.clubprogram.testsupport.Session;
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

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PublishDynamicActivityTest {

    private StubServer server;
    /**
     * The screen under test, shared with publish(). openAsMan or a test's own build must set it
     * before publish() is called.
     */
    private PublishDynamicActivity activity;

    @Before
    public void setUp() {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        Community.idle();
    }

    /** A VIP man holding this many diamonds opens the publish screen. */
    private JsonObject openAsMan(String diamonds) {
        JsonObject me = Community.login(1);
        synchronized (server.state) {
            // The balance is stored as a string, matching the form in which the tests read it
            // back.
            me.addProperty("assetDiamond", diamonds);
        }
        // The screen reads the balance from the device's user data, so the changed record has to
        // be pushed there before the screen is built.
        Community.refresh(me);
        activity = Robolectric.buildActivity(PublishDynamicActivity.class).setup().get();
        return me;
    }

    private void publish(String text) {
        ((EditText) activity.findViewById(R.id.et_dynamic_content)).setText(text);
        // layout_summon is the publish button; tapping it sends the text the line above entered.
        activity.findViewById(R.id.layout_summon).performClick();
    }

    // DYN-PUBLISH: a man pays 6 diamonds a post; the dynamic is stored and the screen closes OK.
    @Test
    public void manPaysSixDiamonds() {
        JsonObject me = openAsMan("10");
        assertEquals("发布动态，6钻石/次", ((TextView) activity.findViewById(R.id.tv_summon)).getText().toString());

        publish("第一条动态");

        assertTrue(Wait.until(() -> activity.isFinishing()));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertEquals("第一条动态", Community.newest(me).get("content").getAsString());
        // A balance of 10 less the post's price of 6 leaves "4" on the server.
        assertEquals("4", Session.field(me, "assetDiamond"));
    }

    // DYN-PUBLISH checks: no text is refused; a balance under 6 offers a recharge.
    @Test
    public void emptyTextAndLowBalance() {
        JsonObject me = openAsMan("5");
        // Text made only of spaces counts as empty, so the screen refuses it with a toast.
        publish("   ");
        assertEquals("请搭配文字发布吸引回复哦！", ShadowToast.getTextOfLatestToast());
        // Lets a looper turn pass so the second tap on the same button is taken.
        Community.idle();

        publish("没钱了");

        assertTrue(Wait.until(() -> activity.getSupportFragmentManager().findFragmentByTag("HoldPartyBalanceNotEnoughDialogFragment") != null));
        assertEquals(null, Community.newest(me));
        assertEquals("5", Session.field(me, "assetDiamond"));
    }

    // DYN-PUBLISH with a free-post card (type 3): no diamonds are taken and the card is used up.
    @Test
    public void cardPostsFree() {
        JsonObject me = Community.login(1);
        JsonObject card = new JsonObject();
        // The card id is built from the user's id, so each user's card gets its own id.
        card.addProperty("cardId", "c-" + me.get("userId").getAsString());
        card.addProperty("type", 3);
        // The card expires 86400000 ms, or one day, after now, so it is valid while the test runs.
        card.addProperty("expireTimestamp", System.currentTimeMillis() + 86400000L);
        synchronized (server.state) {
            JsonArray cards = new JsonArray();
            cards.add(card);
            me.add("cards", cards);
        }
        // The same card is also set on the device's card list, which is where the screen counts
        // the free posts it shows.
        MyApplication.getInstance().setCardList(new ArrayList<>(Collections.singletonList(new Gson().fromJson(card, CardBean.class))));
        activity = Robolectric.buildActivity(PublishDynamicActivity.class).setup().get();
        assertEquals("剩余1次免费", ((TextView) activity.findViewById(R.id.tv_summon_free)).getText().toString());

        publish("免费发一条");

        assertTrue(Wait.until(() -> activity.isFinishing()));
        assertEquals("免费发一条", Community.newest(me).get("content").getAsString());
        // The balance stays at its starting "0" because the card paid for the post and no diamonds
        // were taken.
        assertEquals("0", Session.field(me, "assetDiamond"));
        // Using the card removes it from both the server record and the device's list.
        assertEquals(0, me.getAsJsonArray("cards").size());
        assertTrue(MyApplication.getInstance().getCardList().isEmpty());
    }

    // DYN-ADD-MEDIA: picked pictures are uploaded and checked ("内容审核完成"), then published
    // with the dynamic; a woman publishes free.
    @Test
    public void picturesAreCheckedAndPublished() throws Exception {
        JsonObject me = Community.login(2);
        activity = Robolectric.buildActivity(PublishDynamicActivity.class).setup().get();
        // For a woman the label shows no price, since she publishes free.
        assertEquals("发布动态", ((TextView) activity.findViewById(R.id.tv_summon)).getText().toString());

        activity.findViewById(R.id.image_add_pic).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        File picture = new File(activity.getCacheDir(), "sea.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<MediaFile> picked = new ArrayList<>();
        picked.add(new MediaFile(picture.getPath(), false, 8, 8));
        // Returns the one picture as the picker's result under "selectMedias".
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("selectMedias", picked));

        // Publishing must wait until the content check toast appears; until then the picture is
        // not ready to be sent.
        assertTrue(Wait.until(() -> "内容审核完成".equals(ShadowToast.getTextOfLatestToast())));
        Community.idle();
        publish("看海");

        assertTrue(Wait.until(() -> activity.isFinishing()));
        // The stored photo must be the uploaded file's path on the server, not the local cache
        // path.
        assertTrue(Community.newest(me).get("photo").getAsString().contains("/files/dynamic/"));
    }
}
