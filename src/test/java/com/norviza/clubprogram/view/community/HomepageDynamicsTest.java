/*
 * Robolectric tests of the dynamics list on a user's homepage, shown in UserHomepageActivity. open
 * builds the screen with the user's id as the targetId extra and waits until the recycler view has
 * rows. The tests then find rows by their text with Community.row and click "like" or the row
 * itself. The results are checked in server records through Community.newest, in the chat SDK's
 * conversation with the author, in the latest toast, or by a row going away after a delete made in
 * a detail screen. setUp starts the stub server, and tearDown runs Community.idle.
 */
package com.norviza.clubprogram.view.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMTextMessageBody;
import com.norviza.clubprogram.testsupport.Wait;
import com.norviza.clubprogram.view.community.activity.CommunityDetailActivity;
import com.norviza.clubprogram.view.my.activity.UserHomepageActivity;
import com.tempi.pecktb.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The dynamics tab of a user's homepage (UserDynamicFragment). */
@RunWith(RobolectricTestRunner.class)
public class HomepageDynamicsTest {

    /**
     * Kept in a field so the polling lambdas and shadowOf(activity) can reach the screen that open
     * built.
     */
    private UserHomepageActivity activity;

    @Before
    public void setUp() {
        StubServer.start();
    }

    @After
    public void tearDown() {
        Community.idle();
    }

    private RecyclerView open(JsonObject user) {
        // targetId carries the userId read as a string; the screen then shows that user's
        // dynamics.
        activity = Robolectric.buildActivity(UserHomepageActivity.class,
                new Intent().putExtra("targetId", user.get("userId").getAsString())).setup().get();
        // Both checks are needed: the view may not exist yet, and getChildCount counts only rows
        // that have been laid out.
        assertTrue(Wait.until(() -> activity.findViewById(R.id.recycler_view) != null
                && ((RecyclerView) activity.findViewById(R.id.recycler_view)).getChildCount() > 0));
        return activity.findViewById(R.id.recycler_view);
    }

    // HOME-DYNAMICS + HOME-DYN-LIKE: a stranger sees the newest 3 and the unlock footer; a like
    // is recorded and leaves "点赞了你" in the chat with the author.
    @Test
    public void strangerSeesThreeAndLikes() {
        JsonObject author = Community.serverUser(2);
        // no voice intro recorded: the server's "null", which the homepage checks for
        author.addProperty("voiceIntroduce", "null");
        // Publishes four dynamics, "第1条" through "第4条", in order, so "第4条" is the newest.
        for (int i = 1; i <= 4; i++) {
            Community.publish(author, "第" + i + "条", 1);
        }
        // The returned record gives this user's userId for the like check further down.
        JsonObject me = Community.login(1);

        RecyclerView list = open(author);
        assertTrue(Wait.until(() -> Community.row(list, "第4条") != null));
        // Scrolls to the last adapter position so the unlock footer gets laid out.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(Wait.until(() -> activity.findViewById(R.id.tv_unlock) != null));
        // Even with the list scrolled to its end, the oldest of the four is absent, so only three
        // are listed.
        assertEquals(null, Community.row(list, "第1条"));
        // Scrolls back to the top so that the newest row is laid out again before it is clicked.
        list.scrollToPosition(0);
        assertTrue(Wait.until(() -> Community.row(list, "第4条") != null));

        Community.row(list, "第4条").findViewById(R.id.tv_like).performClick();

        // Stringifies the likes array of the author's newest server record and searches it for
        // this user's userId.
        assertTrue(Wait.until(() -> Community.newest(author).getAsJsonArray("likes").toString().contains(me.get("userId").getAsString())));
        // The conversation id is "co.user." followed by the author's userId.
        String chat = "co.user." + author.get("userId").getAsString();
        assertTrue(Wait.until(() -> EMClient.getInstance().chatManager().getConversation(chat) != null));
        // Reads the body of the conversation's last message as text.
        assertEquals("点赞了你", ((EMTextMessageBody) EMClient.getInstance().chatManager().getConversation(chat).getLastMessage().getBody()).getMessage());
    }

    // HOME-DYN-LIKE check: one's own dynamic cannot be liked.
    @Test
    public void ownDynamicCannotBeLiked() {
        JsonObject me = Community.login(2);
        Community.publish(me, "自己的", 1);

        RecyclerView list = open(me);
        assertTrue(Wait.until(() -> Community.row(list, "自己的") != null));
        Community.row(list, "自己的").findViewById(R.id.tv_like).performClick();

        // Read right after the click with no wait, so the refusal toast is shown in the same call
        // as the click.
        assertEquals("不能对自己点赞", ShadowToast.getTextOfLatestToast());
    }

    // HOME-DYNAMICS after DETAIL-MORE delete: her only dynamic, deleted from its detail, leaves
    // her homepage's list.
    @Test
    public void deletedOnlyDynamicLeavesList() {
        JsonObject me = Community.login(2);
        Community.publish(me, "自己的", 1);
        RecyclerView list = open(me);
        assertTrue(Wait.until(() -> Community.row(list, "自己的") != null));

        Community.row(list, "自己的").performClick();
        // Robolectric does not start the detail screen itself; it is built from the intent that
        // the row click started.
        CommunityDetailActivity detail = Robolectric.buildActivity(CommunityDetailActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertTrue(Wait.until(() -> detail.findViewById(R.id.tv_dynamic) != null
                && "自己的".equals(((TextView) detail.findViewById(R.id.tv_dynamic)).getText().toString())));
        // Deleting takes three steps: the right menu, the delete item in UserMoreDialogFragment,
        // and confirm in ClubCommonDialogFragment.
        detail.findViewById(R.id.layout_right_menu).performClick();
        assertTrue(Wait.until(() -> detail.getSupportFragmentManager().findFragmentByTag("UserMoreDialogFragment") != null));
        ((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("UserMoreDialogFragment")).getView().findViewById(R.id.tv_more_delete).performClick();
        assertTrue(Wait.until(() -> detail.getSupportFragmentManager().findFragmentByTag("ClubCommonDialogFragment") != null));
        ((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("ClubCommonDialogFragment")).getView().findViewById(R.id.tv_confirm).performClick();
        assertTrue(Wait.until(detail::isFinishing));

        // The same list object from the homepage is checked; it is polled because the row
        // disappears only after the list reloads.
        assertTrue(Wait.until(() -> Community.row(list, "自己的") == null));
    }
}
