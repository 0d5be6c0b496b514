/*
 * Robolectric tests of the dynamics tab on the main screen, run against a stub server. Each test
 * seeds authors and dynamics and signs in through the Community helper. openTab then builds
 * MainActivity, keeps it in main and opens the tab. Rows are found by their text with
 * Community.row and checked through clicks, started intents, toasts and the server records read
 * back with Community.newest. The tab holds child list fragments that differ by their type
 * argument: "0" is the recommended list and "99" is the newest list.
 */
package com.norviza.clubprogram.view.community.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norviza.clubprogram.testsupport.Wait;
import com.norviza.clubprogram.view.MainActivity;
import com.norviza.clubprogram.view.club.activity.ChatActivity;
import com.norviza.clubprogram.view.club.activity.PublishDynamicActivity;
import com.norviza.clubprogram.view.community.Community;
import com.norviza.clubprogram.view.community.activity.CommunityDetailActivity;
import com.norviza.clubprogram.view.my.activity.UserHomepageActivity;
import com.tempi.pecktb.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import dialog.RechargeHintDialog;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CommunityFragmentTest {

    /**
     * Set by each openTab call, so it always refers to the latest MainActivity. Intents started by
     * clicks are read from this activity.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        StubServer.start();
    }

    @After
    public void tearDown() {
        Community.idle();
    }

    /** Opens the dynamics tab of the main screen. */
    private CommunityFragment openTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return Community.openTab(main);
    }

    /**
     * Returns the child list fragment whose type argument equals type. When none matches, it fails
     * the test with an AssertionError instead of returning null.
     */
    private static Fragment listFragment(CommunityFragment tab, String type) {
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (type.equals(f.getArguments().getString("type"))) {
                return f;
            }
        }
        throw new AssertionError("no list " + type);
    }

    private static RecyclerView list(CommunityFragment tab, String type) {
        // Needs the list fragment's view, so it is called only after the tab has been opened.
        return listFragment(tab, type).getView().findViewById(R.id.recycleView);
    }

    // COMM-TABS + FEED-LIST + FEED-OPEN: 推荐 opens first with what may be recommended, 最新 has
    // every new dynamic; a row opens its detail.
    @Test
    public void tabsListDynamicsAndOpenDetail() {
        JsonObject author = Community.serverUser(2);
        // The last argument decides whether the dynamic goes on the square. With 1 it shows in
        // recommended; with 0 it shows only in newest. publish returns the new dynamic's id.
        String square = Community.publish(author, "广场动态", 1);
        Community.publish(author, "不上广场", 0);
        Community.login(1);

        CommunityFragment tab = openTab();
        RecyclerView recommended = list(tab, "0");
        // The absence check runs only once the square dynamic is shown. By then the list has
        // loaded, so a null for the other dynamic means it was left out, not that it was still
        // loading.
        assertTrue(Wait.until(() -> Community.row(recommended, "广场动态") != null));
        assertTrue(recommended.isShown());
        assertEquals(null, Community.row(recommended, "不上广场"));

        // layout_new switches to the newest list, and both dynamics must be shown there.
        main.findViewById(R.id.layout_new).performClick();
        RecyclerView newest = list(tab, "99");
        assertTrue(Wait.until(() -> newest.isShown() && Community.row(newest, "不上广场") != null && Community.row(newest, "广场动态") != null));

        Community.row(newest, "广场动态").performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CommunityDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail screen receives the id that publish returned for that dynamic.
        assertEquals(square, next.getStringExtra("dynamicId"));
    }

    // FEED-LIKE: a like is recorded and marks the row; one's own dynamic cannot be liked.
    @Test
    public void likeFromFeed() {
        JsonObject author = Community.serverUser(2);
        String id = Community.publish(author, "点赞我吧", 1);
        JsonObject me = Community.login(2);
        // The signed-in user publishes a dynamic of their own, so the feed has a row that must not
        // be likable.
        Community.publish(me, "我自己的", 1);

        RecyclerView recommended = list(openTab(), "0");
        assertTrue(Wait.until(() -> Community.row(recommended, "我自己的") != null && Community.row(recommended, "点赞我吧") != null));

        Community.row(recommended, "我自己的").findViewById(R.id.tv_like).performClick();
        // Liking one's own row is refused on the client with a toast.
        assertEquals("不能对自己点赞", ShadowToast.getTextOfLatestToast());

        Community.row(recommended, "点赞我吧").findViewById(R.id.tv_like).performClick();
        // The server's copy of the author's newest dynamic must list the liker's user id in its
        // likes array.
        assertTrue(Wait.until(() -> Community.newest(author).getAsJsonArray("likes").toString().contains(me.get("userId").getAsString())));
        // A liked row colours its like text 0xFFFF33FF, and the test waits for this after the
        // server records the like.
        assertTrue(Wait.until(() -> ((TextView) Community.row(recommended, "点赞我吧").findViewById(R.id.tv_like)).getCurrentTextColor() == 0xFFFF33FF));
    }

    // FEED-VOICE: a voice row plays its clip (pause icon) and a second tap stops it.
    @Test
    public void voiceRowPlaysAndStops() {
        // StubServer.start() is called here for the base URL, which the clip address is built
        // from.
        String clip = StubServer.start().baseUrl() + "files/voice/clip.mp3?duration=8";
        Community.publishVoice(Community.serverUser(2), "听我说", clip);
        Community.login(1);
        // Registering 8000 ms for this exact data source lets the shadow media player prepare and
        // play the clip.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(8000, 0));
        RecyclerView recommended = list(openTab(), "0");
        assertTrue(Wait.until(() -> Community.row(recommended, "听我说") != null));
        View voice = Community.row(recommended, "听我说").findViewById(R.id.layout_voice);
        assertEquals("8''", ((TextView) voice.findViewById(R.id.tv_duration)).getText().toString());

        voice.performClick();
        ImageView control = voice.findViewById(R.id.iv_voice_control);
        // The control icon is told apart by the resource id its drawable was created from. It
        // switches to the suspend image once playback starts.
        assertTrue(Wait.until(() -> shadowOf(control.getDrawable()).getCreatedFromResId() == R.mipmap.club_icon_main_voice_suspend));

        voice.performClick();
        // The second tap's return to the play image is checked at once, with no wait.
        assertEquals(R.mipmap.club_icon_main_voice_play, shadowOf(control.getDrawable()).getCreatedFromResId());
    }

    // FEED-AVATAR + FEED-ACCOST: the author's avatar opens their homepage, the accost button a
    // chat with them.
    @Test
    public void avatarAndAccost() {
        JsonObject author = Community.serverUser(2);
        Community.publish(author, "来聊天", 1);
        Community.login(1);
        RecyclerView recommended = list(openTab(), "0");
        assertTrue(Wait.until(() -> Community.row(recommended, "来聊天") != null));

        Community.row(recommended, "来聊天").findViewById(R.id.layout_avatar).performClick();
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(UserHomepageActivity.class.getName(), home.getComponent().getClassName());
        // The homepage receives the author's user id as a string in targetId.
        assertEquals(author.get("userId").getAsString(), home.getStringExtra("targetId"));

        Community.row(recommended, "来聊天").findViewById(R.id.iv_accost).performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat target is the author's id with the co.user. prefix; for example, a user id of
        // 42 becomes co.user.42.
        assertEquals("co.user." + author.get("userId").getAsString(), chat.getStringExtra("userId"));
    }

    // FEED-GIFT: a gift from the feed adds its value to the dynamic and leaves a gift comment.
    @Test
    public void giftFromFeed() {
        JsonObject author = Community.serverUser(2);
        Community.publish(author, "送我礼物", 1);
        JsonObject me = Community.login(1);
        // The signed-in user's server balance is set to 100 diamonds under the server lock.
        // Community.refresh(me) follows, before the tab is opened.
        synchronized (StubServer.start().state) {
            me.addProperty("assetDiamond", "100");
        }
        Community.refresh(me);
        CommunityFragment tab = openTab();
        RecyclerView recommended = list(tab, "0");
        assertTrue(Wait.until(() -> Community.row(recommended, "送我礼物") != null));

        Community.row(recommended, "送我礼物").findViewById(R.id.tv_gift).performClick();
        // The gift dialog is added to the list fragment's child fragment manager, so it is looked
        // up there by tag and not in the tab or the activity.
        Fragment feed = listFragment(tab, "0");
        assertTrue(Wait.until(() -> feed.getChildFragmentManager().findFragmentByTag("GiftDialogFragment") != null));
        View gifts = feed.getChildFragmentManager().findFragmentByTag("GiftDialogFragment").getView();
        RecyclerView giftPages = gifts.findViewById(R.id.recycleView);
        // The send is clicked only once the gift pages have at least one item.
        assertTrue(Wait.until(() -> giftPages.getAdapter() != null && giftPages.getAdapter().getItemCount() > 0));
        gifts.findViewById(R.id.tv_gift_send).performClick();

        assertTrue(Wait.until(() -> "送礼成功".equals(ShadowToast.getTextOfLatestToast())));
        // The value the dynamic received is read from the server, and the row's gift text must
        // come to show that same number.
        String value = Community.newest(author).get("receiveDiamond").getAsString();
        assertTrue(Integer.parseInt(value) > 0);
        assertTrue(Wait.until(() -> value.equals(((TextView) Community.row(recommended, "送我礼物").findViewById(R.id.tv_gift)).getText().toString())));
        // The gift also leaves a comment by the giver whose contentType is 3.
        assertEquals(3, Community.newestComment(me).get("contentType").getAsInt());
    }

    // COMM-PUBLISH: a man without VIP is offered VIP; an uncertified woman is told to certify;
    // a VIP man goes on to the publish screen.
    @Test
    public void publishGates() {
        Community.plain(1);
        CommunityFragment tab = openTab();
        // Each step rebuilds the main screen with openTab, so the publish button checks the user
        // who signed in just before.
        tab.getView().findViewById(R.id.iv_publish_dynamic).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RechargeHintDialog);

        Community.plain(2);
        tab = openTab();
        tab.getView().findViewById(R.id.iv_publish_dynamic).performClick();
        assertEquals("人脸认证和实名认证审核通过后，解锁全部功能", ShadowToast.getTextOfLatestToast());

        Community.login(1);
        tab = openTab();
        tab.getView().findViewById(R.id.iv_publish_dynamic).performClick();
        // The publish screen is started for a result, so it is read from the for-result queue.
        Intent next = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(PublishDynamicActivity.class.getName(), next.getComponent().getClassName());
    }
}
