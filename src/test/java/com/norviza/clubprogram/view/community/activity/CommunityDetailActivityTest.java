/*
 * Robolectric tests of CommunityDetailActivity, the screen that shows a single dynamic with its
 * comments. Each test seeds a dynamic, its comments, gifts or a balance on the stub server, logs
 * in, and opens the screen with open. Open waits until both the list and the comment count are
 * shown. The list's adapter position 0 is the dynamic, and comments begin at position 1.
 * comments() reads the adapter's data, which holds only the comments, so comments().get(0) is the
 * comment at row(1). Server records are read with comment() while holding the lock on
 * server.state, and dialogs are found by their fragment tags.
 */
package com.norviza.clubprogram.view.community.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.norviza.clubprogram.entiy.community.CommentData;
import com.norviza.clubprogram.testsupport.Wait;
import com.norviza.clubprogram.view.club.activity.ReportActivity;
import com.norviza.clubprogram.view.community.Community;
import com.tempi.pecktb.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import app.config.AppConfig;
import app.network.ApiServiceFactory;
import app.util.StorageUtils;

import dialog.RechargeHintDialog;
import stubserver.CommunityEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CommunityDetailActivityTest {

    /**
     * The running server, kept so that tests can reach its state under its lock.
     */
    private StubServer server;
    /**
     * Reassigned by each open call; text, row, comments and dialog all work on the screen built
     * last.
     */
    private CommunityDetailActivity activity;

    @Before
    public void setUp() {
        server = StubServer.start();
    }

    /** Opens the detail of a dynamic as the feed does and waits for it to load. */
    private CommunityDetailActivity open(String dynamicId) {
        // The dynamicId extra is the id that publish returned.
        activity = Robolectric.buildActivity(CommunityDetailActivity.class,
                new Intent().putExtra("dynamicId", dynamicId)).setup().get();
        // Waits for both the list and the count view, so text() reads loaded values rather than
        // placeholders.
        assertTrue(Wait.until(() -> activity.findViewById(R.id.recycleView).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.tv_dynamic_comment_count) != null));
        return activity;
    }

    private String text(int id) {
        // The cast fails if the id belongs to a view that is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @After
    public void tearDown() {
        Community.idle();
    }

    /** The comment row at this adapter position (0 is the dynamic), once it is laid out. */
    private View row(int position) {
        RecyclerView list = activity.findViewById(R.id.recycleView);
        // Waits until a holder is laid out at that position, then asks for it again to return its
        // item view.
        assertTrue(Wait.until(() -> list.findViewHolderForAdapterPosition(position) != null));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @SuppressWarnings("unchecked")
    private List<CommentData> comments() {
        RecyclerView list = activity.findViewById(R.id.recycleView);
        // The data list does not hold the dynamic at position 0, so its indexes are one lower than
        // the row positions.
        return ((BaseQuickAdapter<CommentData, ?>) list.getAdapter()).getData();
    }

    private JsonObject comment(String id) {
        // Locks on the same object the tests lock when they edit server records.
        synchronized (server.state) {
            // Looks up the server-side record of a comment by its id; the result is null for an
            // unknown id.
            return CommunityEndpoints.data(server.state).comments.get(id);
        }
    }

    private DialogFragment dialog(String tag) {
        // The result of Wait.until is ignored, so on a timeout this returns null and the caller
        // fails on getView().
        Wait.until(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    // DETAIL-VIEW: the dynamic with its counts and the first 10 comments; scrolling loads the rest.
    @Test
    public void showsDynamicAndPagesComments() {
        JsonObject author = Community.serverUser(2);
        String id = Community.publish(author, "今天天气很好", 1);
        JsonObject fan = Community.serverUser(1);
        // Twelve comments, "评论1" through "评论12", posted in order, so "评论12" is the newest.
        for (int i = 1; i <= 12; i++) {
            Community.comment(fan, id, 1, "评论" + i);
        }
        Community.login(1);

        open(id);
        assertEquals("今天天气很好", text(R.id.tv_dynamic));
        assertEquals("评论(12)", text(R.id.tv_dynamic_comment_count));
        // Only ten of the twelve load at first, with the newest at index 0.
        assertEquals(10, comments().size());
        assertEquals("评论12", comments().get(0).getContent());

        RecyclerView list = activity.findViewById(R.id.recycleView);
        // Scrolling to the last position loads the next page, after which the oldest comment sits
        // at index 11.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(Wait.until(() -> comments().size() == 12));
        assertEquals("评论1", comments().get(11).getContent());
    }

    // DETAIL-COMMENT + COMMENT-DLG: a blank comment is refused; a comment goes to the top of the
    // list and to the server; a reply nests under its comment.
    @Test
    public void commentAndReply() {
        JsonObject author = Community.serverUser(2);
        String id = Community.publish(author, "来评论", 1);
        JsonObject me = Community.login(1);
        open(id);

        activity.findViewById(R.id.layout_input).performClick();
        DialogFragment box = dialog("CommentDialogFragment");
        box.getView().findViewById(R.id.tv_send).performClick();
        // Pressing send with no text gives a toast and no request.
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        // Lets the first send's work settle before the second send.
        Community.idle();
        ((EditText) box.getView().findViewById(R.id.et_content)).setText("真不错");
        box.getView().findViewById(R.id.tv_send).performClick();
        // Waits both for the comment to be listed and for the box to be dismissed.
        assertTrue(Wait.until(() -> comments().size() == 1 && !box.isAdded()));
        CommentData first = comments().get(0);
        assertEquals("真不错", first.getContent());
        assertEquals("评论(1)", text(R.id.tv_dynamic_comment_count));
        // The server record for the new comment carries the sender's userId.
        assertEquals(me.get("userId").getAsString(), comment(first.getCommentId()).get("userId").getAsString());

        // A click on the comment row opens a reply box under the same tag.
        row(1).performClick();
        DialogFragment reply = dialog("CommentDialogFragment");
        ((EditText) reply.getView().findViewById(R.id.et_content)).setText("再说一句");
        reply.getView().findViewById(R.id.tv_send).performClick();
        assertTrue(Wait.until(() -> comments().get(0).getSecondCommentList() != null && comments().get(0).getSecondCommentList().size() == 1));
        String replyId = comments().get(0).getSecondCommentList().get(0).getCommentId();
        // On the server, the reply's parentId points to the first comment.
        assertEquals(first.getCommentId(), comment(replyId).get("parentId").getAsString());
    }

    // VIP-GATE before a comment: a man without VIP is offered VIP instead of the comment box.
    @Test
    public void commentNeedsVip() {
        String id = Community.publish(Community.serverUser(2), "要VIP", 1);
        Community.plain(1);
        open(id);

        activity.findViewById(R.id.layout_input).performClick();

        // The VIP offer is a plain dialog rather than a fragment, and no comment box fragment is
        // added.
        assertTrue(ShadowDialog.getLatestDialog() instanceof RechargeHintDialog);
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("CommentDialogFragment"));
    }

    // DETAIL-LIKE: a like shows in the reloaded counts; one's own dynamic cannot be liked.
    @Test
    public void likeFromDetail() {
        String id = Community.publish(Community.serverUser(2), "点个赞", 1);
        // The second user logs in after the other user has published, and then publishes a dynamic
        // of their own.
        JsonObject me = Community.login(2);
        String mine = Community.publish(me, "我的", 1);

        open(mine);
        activity.findViewById(R.id.tv_like).performClick();
        assertEquals("不能对自己点赞", ShadowToast.getTextOfLatestToast());

        // open builds a new screen and reassigns activity, so the next lookups read the other
        // dynamic.
        open(id);
        activity.findViewById(R.id.tv_like).performClick();
        // Polled because the like count text is updated only after the counts reload.
        assertTrue(Wait.until(() -> "1".equals(text(R.id.tv_like))));
    }

    // DETAIL-GIFT on a comment: the gift's value goes to the comment and the gift nests under it.
    @Test
    public void giftOnComment() {
        JsonObject author = Community.serverUser(2);
        String id = Community.publish(author, "评论送礼", 1);
        String commentId = Community.comment(author, id, 1, "楼主自己说");
        JsonObject me = Community.login(1);
        synchronized (server.state) {
            // The balance is written under the lock, and refresh is called before open so the
            // screen starts with the new balance.
            me.addProperty("assetDiamond", "100");
        }
        Community.refresh(me);
        open(id);

        // Row 1 is the author's comment; its gift icon opens the gift dialog.
        row(1).findViewById(R.id.tv_comment_gift).performClick();
        View gifts = dialog("GiftDialogFragment").getView();
        RecyclerView giftPages = gifts.findViewById(R.id.recycleView);
        // Sending is tried only after the gift pages have items; the gift sent is whichever one
        // the dialog has selected.
        assertTrue(Wait.until(() -> giftPages.getAdapter() != null && giftPages.getAdapter().getItemCount() > 0));
        gifts.findViewById(R.id.tv_gift_send).performClick();

        assertTrue(Wait.until(() -> "送礼成功".equals(ShadowToast.getTextOfLatestToast())));
        List<CommentData> nested = comments().get(0).getSecondCommentList();
        assertEquals(1, nested.size());
        // The gift appears as a nested entry with contentType 3, and the server adds a positive
        // receiveDiamond to the comment.
        assertEquals(3, nested.get(0).getContentType());
        assertTrue(Integer.parseInt(comment(commentId).get("receiveDiamond").getAsString()) > 0);
    }

    // DETAIL-MORE (author): pin, then delete with confirmation, which closes the screen.
    @Test
    public void authorPinsAndDeletes() {
        JsonObject me = Community.login(2);
        String id = Community.publish(me, "置顶它", 1);
        open(id);

        activity.findViewById(R.id.layout_right_menu).performClick();
        // For the author, the menu's action item is pin; the server then marks the newest dynamic
        // with isTop 1.
        dialog("UserMoreDialogFragment").getView().findViewById(R.id.tv_more_action).performClick();
        assertTrue(Wait.until(() -> "置顶成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, Community.newest(me).get("isTop").getAsInt());

        // Waits for the first menu to close so that dialog() below does not return the old
        // instance.
        Wait.until(() -> activity.getSupportFragmentManager().findFragmentByTag("UserMoreDialogFragment") == null);
        activity.findViewById(R.id.layout_right_menu).performClick();
        dialog("UserMoreDialogFragment").getView().findViewById(R.id.tv_more_delete).performClick();
        dialog("ClubCommonDialogFragment").getView().findViewById(R.id.tv_confirm).performClick();
        assertTrue(Wait.until(() -> activity.isFinishing()));
        // The deleted dynamic keeps a server record that carries a "deleted" key.
        assertTrue(Community.newest(me).has("deleted"));
    }

    // DETAIL-MORE (others) → COMM-REPORT: the menu opens the report of the dynamic and its author,
    // which takes a reason and is sent.
    @Test
    public void otherReports() {
        JsonObject author = Community.serverUser(2);
        String id = Community.publish(author, "举报它", 1);
        Community.login(1);
        open(id);

        activity.findViewById(R.id.layout_right_menu).performClick();
        View action = dialog("UserMoreDialogFragment").getView().findViewById(R.id.tv_more_action);
        // For a user who is not the author, the same action item reads "举报".
        assertEquals("举报", ((TextView) action).getText().toString());
        action.performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getStringExtra("targetId"));
        // The report intent carries the dynamic id as targetId and the author's id as
        // targetUserId.
        assertEquals(author.get("userId").getAsString(), next.getStringExtra("targetUserId"));

        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, next).setup().get();
        RadioGroup reasons = report.findViewById(R.id.rg_reason);
        // The reasons load asynchronously; the first one is checked before submitting.
        assertTrue(Wait.until(() -> reasons.getChildCount() > 0));
        ((RadioButton) reasons.getChildAt(0)).setChecked(true);
        report.findViewById(R.id.tv_submit).performClick();
        assertTrue(Wait.until(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()) && report.isFinishing()));
    }

    // DETAIL-DELCOMMENT: a long press on one's own comment deletes it after confirmation.
    @Test
    public void deleteOwnComment() {
        String id = Community.publish(Community.serverUser(2), "删评论", 1);
        JsonObject me = Community.login(1);
        String commentId = Community.comment(me, id, 1, "说错了");
        open(id);
        // The comment was posted before open, so it is part of the first load.
        assertEquals(1, comments().size());

        row(1).performLongClick();
        dialog("ClubCommonDialogFragment").getView().findViewById(R.id.tv_confirm).performClick();

        assertTrue(Wait.until(() -> comments().isEmpty()));
        // As with dynamics, the deleted comment stays on the server with a "deleted" key.
        assertTrue(comment(commentId).has("deleted"));
    }

    // DETAIL-VOICECOMMENT + VOICE-DLG: a woman without voice certification is told to get it;
    // a take must exist and last 5 s; a recorded clip is uploaded and posted as a voice comment.
    @Test
    public void voiceComment() throws Exception {
        String id = Community.publish(Community.serverUser(2), "语音评论", 1);
        // This user is the case without voice certification, so the tap gives a toast and opens no
        // dialog.
        Community.login(2);
        open(id);
        activity.ivVoice.performClick();
        assertEquals("请在【我的】页面完成\"声音认证\"", ShadowToast.getTextOfLatestToast());

        Community.login(1);
        // A second screen is opened as the other user, who gets the recording dialog.
        open(id);
        activity.ivVoice.performClick();
        View voice = dialog("CommentVoiceDialogFragment").getView();
        voice.findViewById(R.id.iv_send_voice).performClick();
        assertEquals("请先录音", ShadowToast.getTextOfLatestToast());
        Community.idle();

        voice.findViewById(R.id.iv_center_icon).performClick();
        // Advancing the main looper by 3 seconds between the start and stop taps gives a take
        // shorter than the 5-second minimum.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        voice.findViewById(R.id.iv_center_icon).performClick();
        Community.idle();
        voice.findViewById(R.id.iv_send_voice).performClick();
        assertEquals("语音不能小于5秒", ShadowToast.getTextOfLatestToast());
        Community.idle();

        // Cancelling discards the short take before a new one is started.
        voice.findViewById(R.id.iv_cancel_record).performClick();
        Community.idle();
        voice.findViewById(R.id.iv_center_icon).performClick();
        // what the microphone recorded
        Files.write(new File(StorageUtils.getStorageDir(activity, AppConfig.videoPath), "Ateen_Audio.mp3").toPath(), new byte[2048]);
        // A 6-second take passes the minimum; its length goes into the content url as
        // "?duration=6".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        voice.findViewById(R.id.iv_center_icon).performClick();
        Community.idle();
        voice.findViewById(R.id.iv_send_voice).performClick();

        assertTrue(Wait.until(() -> comments().size() == 1));
        assertEquals(2, comments().get(0).getContentType());
        assertTrue(comments().get(0).getContent().endsWith("?duration=6"));
        // Voice comments have contentType 2, and the server keeps the url of the uploaded file.
        assertTrue(comment(comments().get(0).getCommentId()).get("content").getAsString().contains("/files/voice-verification/"));
    }

    // DETAIL-VOICE: a tap on another clip while one plays, then leaving the screen before the
    // switch (500 ms) is due, closes the screen without a crash.
    @Test
    public void leaveWhileSwitchingClips() {
        // Every clip reports a length of 8000 ms and no preparation delay, so playback can start
        // straight away in the test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(8000, 0));
        JsonObject author = Community.serverUser(2);
        String id = Community.publishVoice(author, "听我说", server.baseUrl() + "files/voice/a.mp3?duration=8");
        // The voice comment is posted straight through the API as the author; blockingFirst waits
        // for the server's reply.
        ApiServiceFactory.createApiService().publishComment(author.get("userId").getAsString(), author.get("token").getAsString(),
                id, 1, server.baseUrl() + "files/voice/b.mp3?duration=5", null, 2, null).blockingFirst();
        Community.login(1);
        // The controller is kept so the test can drive pause, stop and destroy itself.
        ActivityController<CommunityDetailActivity> screen = Robolectric.buildActivity(CommunityDetailActivity.class,
                new Intent().putExtra("dynamicId", id)).setup();
        activity = screen.get();
        assertTrue(Wait.until(() -> comments().size() == 1));
        View comment = row(1);
        ImageView control = row(0).findViewById(R.id.iv_voice_control);
        row(0).findViewById(R.id.layout_voice).performClick();
        // Playback of the dynamic's clip is confirmed when the control shows the suspend drawable.
        assertTrue(Wait.until(() -> shadowOf(control.getDrawable()).getCreatedFromResId() == R.mipmap.club_icon_main_voice_suspend));

        comment.findViewById(R.id.layout_voice).performClick();
        // The screen is torn down right after the second tap, before the delayed switch is due.
        screen.pause().stop().destroy();
        // Running the looper 600 ms past the 500 ms delay makes the pending switch run after
        // destroy; the test passes if nothing throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }
}
