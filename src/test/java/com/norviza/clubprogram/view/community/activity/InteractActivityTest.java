/*
 * Robolectric test of InteractActivity, the list of likes and comments that others left on the
 * user's dynamics. The fan's like and comment are made through the API and the Community helper.
 * The activity is then built, rows are found by their exact text, and a reply is sent from a row's
 * reply button. The result is checked in the latest toast and in the newest server comment by the
 * user. setUp starts the stub server, and tearDown runs Community.idle.
 */
package com.norviza.clubprogram.view.community.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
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

import app.api.ClubApi;
import app.network.ApiServiceFactory;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class InteractActivityTest {

    private StubServer server;
    private InteractActivity activity;

    @Before
    public void setUp() {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        Community.idle();
    }

    private View row(String text) {
        RecyclerView list = activity.findViewById(R.id.recycleView);
        // Searches only the rows that are laid out, and returns the first row whose texts include
        // an exact match, or null if none does.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Community.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    // INTERACT-LIST + INTERACT-REPLY: a like and a comment on my dynamic are listed; replying to
    // the comment from the list nests the reply under it.
    @Test
    public void listsInteractionsAndReplies() {
        JsonObject me = Community.login(2);
        String id = Community.publish(me, "看看我", 1);
        JsonObject fan = Community.serverUser(1);
        ClubApi api = ApiServiceFactory.createApiService();
        // The like is sent as the fan through the API; blockingFirst waits for the reply.
        api.likeDynamic(fan.get("userId").getAsString(), fan.get("token").getAsString(), 1, id).blockingFirst();
        String commentId = Community.comment(fan, id, 1, "好看");

        activity = Robolectric.buildActivity(InteractActivity.class).setup().get();
        // Waits for both entries before acting, since the list loads asynchronously.
        assertTrue(Wait.until(() -> row("点赞了你的动态") != null && row("回复了你的动态：好看") != null));

        row("回复了你的动态：好看").findViewById(R.id.tv_reply).performClick();
        // The wait result is ignored; if the box never appears, the lines below fail on a null.
        Wait.until(() -> activity.getSupportFragmentManager().findFragmentByTag("CommentDialogFragment") != null);
        DialogFragment box = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CommentDialogFragment");
        ((EditText) box.getView().findViewById(R.id.et_content)).setText("谢谢");
        box.getView().findViewById(R.id.tv_send).performClick();

        assertTrue(Wait.until(() -> "回复成功～".equals(ShadowToast.getTextOfLatestToast())));
        // The newest comment by this user on the server is the reply just sent.
        JsonObject reply = Community.newestComment(me);
        assertEquals("谢谢", reply.get("content").getAsString());
        // The reply's parentId equals the fan's comment id, so the reply nests under that comment.
        assertEquals(commentId, reply.get("parentId").getAsString());
    }
}
