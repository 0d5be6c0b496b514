/*
 * Robolectric tests of a user's homepage, run against a stub server, with microphone permission
 * granted. Each test prepares server users under the server.state lock, logs one account in, and
 * opens the page through a plain caller activity and one of the page's launchers. It then taps
 * views and checks texts, toasts, dialog fragments found by tag, or the intents the page starts.
 * Because getNextStartedActivity consumes intents, each check reads the launch made by the tap
 * just before it.
 */
package com.norviza.clubprogram.view.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.hyphenate.easecallkit.EaseCallKit;
import com.norviza.clubprogram.testsupport.Wait;
import com.norviza.clubprogram.view.club.activity.ChatActivity;
import com.norviza.clubprogram.view.club.activity.ReportActivity;
import com.norviza.clubprogram.view.club.activity.VideoCallActivity;
import com.norviza.clubprogram.view.community.Community;
import com.norviza.clubprogram.view.my.activity.CertificationCardActivity;
import com.norviza.clubprogram.view.my.activity.EditPersonalInfoActivity;
import com.norviza.clubprogram.view.my.activity.UserHomepageActivity;
import com.norviza.clubprogram.view.my.activity.VoiceRecordActivity;
import com.tempi.pecktb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BiConsumer;

import app.util.AudioRecordChecker;
import dialog.RechargeHintDialog;
import stubserver.StubServer;

/** A user's homepage (UserHomepageActivity), opened by a caller's launch. */
@RunWith(RobolectricTestRunner.class)
public class UserHomepageActivityTest {

    private StubServer server;
    /**
     * The application whose permissions, clipboard and started activities the tests inspect.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = StubServer.start();
        // Granted up front so the voice-intro and call paths are not stopped by a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    /** A caller on screen opens this user's page through one of the page's launchers. */
    private static UserHomepageActivity open(JsonObject user, BiConsumer<Activity, String> launcher) {
        // A plain activity acts as the caller so its shadow records the intent the launcher
        // builds. That intent then creates the page, as a real launch would.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        launcher.accept(caller, user.get("userId").getAsString());
        UserHomepageActivity page = Robolectric.buildActivity(UserHomepageActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        // loaded and laid out, as the user sees it before tapping
        assertTrue(Wait.until(() -> page.findViewById(R.id.view_pager).getHeight() > 0));
        return page;
    }

    private static UserHomepageActivity open(JsonObject user) {
        // The default launch uses launchWithSource with 3 as the source argument.
        return open(user, (caller, id) -> UserHomepageActivity.launchWithSource(caller, id, 3));
    }

    private static String text(Activity page, int id) {
        return Account.text(page.getWindow().getDecorView(), id);
    }

    private static String started(Activity page) {
        // getNextStartedActivity removes the intent it returns. Each call therefore reports the
        // next launch, and null means nothing new was started.
        Intent next = shadowOf(page).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static DialogFragment dialog(UserHomepageActivity page, String tag) {
        // Dialog fragments are added by tag, so the helper waits until the fragment manager finds
        // the tag before casting.
        assertTrue(Wait.until(() -> page.getSupportFragmentManager().findFragmentByTag(tag) != null));
        return (DialogFragment) page.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Whether the page's voice player plays. */
    private static boolean playing(UserHomepageActivity page) {
        try {
            // The player is a private field of the activity and is read through reflection. A null
            // player counts as not playing.
            Field field = UserHomepageActivity.class.getDeclaredField("mediaPlayer");
            field.setAccessible(true);
            return field.get(page) != null && ((MediaPlayer) field.get(page)).isPlaying();
        } catch (ReflectiveOperationException e) {
            // Rethrown as AssertionError, so a renamed or removed field fails the test instead of
            // reading as not playing.
            throw new AssertionError(e);
        }
    }

    private JsonObject woman(int voiceOpen) {
        // Changes are made under the server.state lock, which the tests hold whenever they edit
        // objects the stub server also reads.
        JsonObject woman = Community.serverUser(2);
        synchronized (server.state) {
            woman.addProperty("isVoiceOpen", voiceOpen);
            woman.addProperty("isAvi", 1);
            // The price 24 is what call() later expects the confirm dialog to show per minute.
            woman.addProperty("voicePrice", "24");
        }
        return woman;
    }

    // HOME-VIEW + HOME-COPYID + HOME-REPORT + HOME-VOICEINTRO (play): a man sees a woman's
    // profile, her dynamics and her voice intro; copies her ID, plays the intro, reports her.
    @Test
    public void manSeesWomansPage() {
        JsonObject woman = woman(1);
        synchronized (server.state) {
            // A charm value of 1500 is expected to show as "1.5k", and the duration=12 query on
            // the intro URL as 12''.
            woman.addProperty("newCharmValue", "1500");
            woman.addProperty("charmLevel", 2);
            woman.addProperty("voiceIntroduce", server.baseUrl() + "files/intro.aac?duration=12");
        }
        Community.publish(woman, "今天天气好", 1);
        Account.login(1);

        UserHomepageActivity page = open(woman);

        assertEquals(woman.get("nickname").getAsString(), text(page, R.id.tv_nick_name));
        assertEquals("1.5k", text(page, R.id.tv_charm));
        assertEquals("12''", text(page, R.id.tv_record_time));
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_phone).getVisibility());
        // tv_data_1 is hidden on another user's page and visible on one's own page (see
        // ownPageOpensEditorsAndRecorder).
        assertEquals(View.GONE, page.findViewById(R.id.tv_data_1).getVisibility());
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // The dynamic published above must reach the page's list.
        assertTrue(Wait.until(() -> list != null && Community.texts(list).contains("今天天气好")));

        page.findViewById(R.id.layout_union_code).performClick();
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(woman.get("uniqueCode").getAsString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Every media source reports a 12000 ms duration, matching the 12-second intro, so the
        // shadow player can prepare and play it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(12000, 0));
        page.findViewById(R.id.layout_record).performClick();
        assertTrue(Wait.until(() -> playing(page)));

        page.findViewById(R.id.iv_more).performClick();
        // The more menu's action opens the report screen with type 4 and the woman's id as the
        // target.
        DialogFragment more = dialog(page, "UserMoreDialogFragment");
        more.getView().findViewById(R.id.tv_more_action).performClick();
        Intent report = shadowOf(page).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(woman.get("userId").getAsString(), report.getStringExtra("targetUserId"));
        assertEquals(4, report.getIntExtra("type", 0));
    }

    // HOME-REMARK: once they talk, the man names her; the server keeps the remark.
    @Test
    public void manSetsRemark() {
        JsonObject woman = woman(0);
        JsonObject me = Account.login(1);
        synchronized (server.state) {
            // Ten diamonds are given before the two messages. Both users then send one message
            // each, which is what "once they talk" means here.
            server.state.moveDiamonds(me, 10, "系统奖励");
        }
        String herId = woman.get("userId").getAsString();
        String myId = me.get("userId").getAsString();
        Account.api().sendPrivateMessage(myId, me.get("token").getAsString(), herId, "你好", null, null, 0).blockingFirst();
        Account.api().sendPrivateMessage(herId, woman.get("token").getAsString(), myId, "你好", null, null, 0).blockingFirst();

        UserHomepageActivity page = open(woman);
        // Before any remark is set, the label shows the placeholder "备注名".
        assertEquals("备注名", text(page, R.id.tv_user_remark));
        page.findViewById(R.id.tv_user_remark).performClick();
        DialogFragment edit = dialog(page, "EditTextInfoDialogFragment");
        ((EditText) edit.getView().findViewById(R.id.et_content)).setText("小美");
        edit.getView().findViewById(R.id.tv_confirm).performClick();

        assertTrue(Wait.until(() -> "小美".equals(text(page, R.id.tv_user_remark))));
        // The remark is read back from the server through the API, not only from the label.
        assertEquals("小美", Account.api().getUserInfo(myId, me.get("token").getAsString(), herId)
                .blockingFirst().getData().getUserInfo().getRemark());
    }

    // HOME-CHAT: a man's chat button opens the chat; CERT-GATE: an uncertified woman's does not.
    @Test
    public void chatButtonOpensChatOrAsksForCertification() {
        JsonObject woman = woman(0);
        Account.login(1);
        UserHomepageActivity page = open(woman);
        page.findViewById(R.id.btn_girl_chat).performClick();
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat target id is the user id with the "co.user." prefix added.
        assertEquals("co.user." + woman.get("userId").getAsString(), chat.getStringExtra("userId"));

        JsonObject man = Community.serverUser(1);
        // The roles swap: user 2 now views the man's page. Without certification the chat button
        // only shows a toast, and started returns null because no intent was sent.
        Account.login(2);
        UserHomepageActivity hisPage = open(man);
        hisPage.findViewById(R.id.btn_boy_chat).performClick();
        assertEquals("人脸认证和实名认证审核通过后，解锁全部功能", ShadowToast.getTextOfLatestToast());
        assertNull(started(hisPage));
    }

    // HOME-ACCOST: opened to greet, the page offers the greeting instead of chat; it opens ACCOST-SEND.
    @Test
    public void accostOpensGreetingDialog() {
        JsonObject woman = woman(0);
        Account.login(1);
        // launchAsAccost opens the page in greeting mode, which hides the woman's chat button.
        UserHomepageActivity page = open(woman, (caller, id) -> UserHomepageActivity.launchAsAccost(caller, id, true));
        assertEquals(View.GONE, page.findViewById(R.id.btn_girl_chat).getVisibility());

        page.findViewById(R.id.view_accosts).performClick();

        assertTrue(dialog(page, "SummonReplyDialogFragment").isAdded());
    }

    /** Taps the call button and confirms the price. */
    private static void call(UserHomepageActivity page) {
        // Every attempt passes through the confirm dialog. Its price line comes from the
        // voicePrice of 24 set in woman().
        page.findViewById(R.id.btn_phone).performClick();
        DialogFragment confirm = dialog(page, "VoiceCallConfirmDialog");
        assertEquals("24钻石/分钟", Account.text(confirm.getView(), R.id.tv_price));
        confirm.getView().findViewById(R.id.tv_confirm).performClick();
        Wait.until(() -> true);
    }

    // HOME-CALL: no voice skill → hint; no VIP → VIP-GATE; too few diamonds → balance dialog;
    // else the call starts.
    @Test
    public void callChecksThenStarts() {
        // The host's AudioRecord gives a stereo minimum buffer of no whole frames, which fails
        // the app's microphone probe; a mono probe passes, as a device's does.
        AudioRecordChecker.channelConfig = AudioFormat.CHANNEL_IN_MONO;
        // The call kit is initialised with its own current config before any call is tried.
        EaseCallKit.getInstance().init(app, EaseCallKit.getInstance().getCallKitConfig());
        JsonObject me = Account.login(1);
        // With isVoiceOpen set to 0, the phone button only explains that the voice skill is
        // missing.
        UserHomepageActivity noSkill = open(woman(0));
        noSkill.findViewById(R.id.btn_phone).performClick();
        assertEquals("对方暂未认证连麦技能，先说点什么吧", ShadowToast.getTextOfLatestToast());

        // The voice skill is open but there is no VIP, so confirming shows the recharge hint
        // dialog instead of starting a call.
        UserHomepageActivity page = open(woman(1));
        call(page);
        assertTrue(ShadowDialog.getLatestDialog() instanceof RechargeHintDialog);

        // Now VIP with 10 diamonds, less than one minute at the price of 24, so confirming brings
        // up the balance dialog.
        synchronized (server.state) {
            me.addProperty("vip", 1);
            server.state.moveDiamonds(me, 10, "系统奖励");
        }
        Account.reload(me);
        call(page);
        assertTrue(dialog(page, "HoldPartyBalanceNotEnoughDialogFragment").isAdded());

        synchronized (server.state) {
            // 90 more makes 100 diamonds, and confirming starts VideoCallActivity. That activity
            // is launched through the application, so its intent is read from the app's shadow.
            server.state.moveDiamonds(me, 90, "系统奖励");
        }
        Account.reload(me);
        call(page);
        assertEquals(VideoCallActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Restores the stereo setting that was changed at the start of this test.
        AudioRecordChecker.channelConfig = AudioFormat.CHANNEL_IN_STEREO;
    }

    // HOME-EDIT + HOME-VOICEINTRO (own, none yet): a woman's own page opens the editors and the
    // intro recorder once her voice skill is open.
    @Test
    public void ownPageOpensEditorsAndRecorder() {
        JsonObject me = Account.login(2);
        UserHomepageActivity page = open(me);
        // On her own page the data tab is visible.
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_data_1).getVisibility());

        page.findViewById(R.id.tv_compile).performClick();
        assertEquals(EditPersonalInfoActivity.class.getName(), started(page));
        page.findViewById(R.id.tv_card_auth).performClick();
        assertEquals(CertificationCardActivity.class.getName(), started(page));
        page.findViewById(R.id.tv_voice_auth).performClick();
        // Voice authentication opens a screen for a result, with type 1.
        assertEquals(1, shadowOf(page).getNextStartedActivityForResult().intent.getIntExtra("type", -1));

        page.findViewById(R.id.layout_record_intro).performClick();
        // While her voice skill is closed, tapping the intro only asks her to finish voice
        // authentication. Setting isVoiceOpen and reloading changes what the next tap does.
        assertEquals("请在【我的】页面完成\"声音认证\"", ShadowToast.getTextOfLatestToast());
        synchronized (server.state) {
            me.addProperty("isVoiceOpen", 1);
        }
        Account.reload(me);
        page.findViewById(R.id.layout_record_intro).performClick();
        // This time the tap opens VoiceRecordActivity for a result, with type 0 and request code
        // 121.
        ShadowActivity.IntentForResult intro = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(VoiceRecordActivity.class.getName(), intro.intent.getComponent().getClassName());
        assertEquals(0, intro.intent.getIntExtra("type", -1));
        assertEquals(121, intro.requestCode);
    }

    // HOME-GIFTWALL: on her own page's data tab a woman sees the gifts she received and opens one.
    @Test
    public void giftWallShowsReceivedGifts() {
        JsonObject man = Community.serverUser(1);
        JsonObject me = Account.login(2);
        synchronized (server.state) {
            // The man gets 12 diamonds so he can pay for the gift he sends her through the API.
            server.state.moveDiamonds(man, 12, "系统奖励");
        }
        Account.api().sendGift(man.get("userId").getAsString(), man.get("token").getAsString(), me.get("userId").getAsString(),
                3, 2, 1, null, 0).blockingFirst();
        UserHomepageActivity page = open(me);

        page.findViewById(R.id.tv_data_1).performClick();

        // The receive tab must count 2, and the list then holds one item marked x2.
        assertTrue(Wait.until(() -> page.findViewById(R.id.rb_receive) != null && "已收到(2)".equals(text(page, R.id.rb_receive))));
        RecyclerView gifts = page.findViewById(R.id.rv_gift);
        // the data page is the one on screen, not the page beside it
        int[] at = new int[2];
        // The list's left edge must fall within [0, window width). A page beside the visible one
        // would place it outside that range.
        gifts.getLocationInWindow(at);
        assertTrue(at[0] >= 0 && at[0] < gifts.getRootView().getWidth());
        assertTrue(Wait.until(() -> gifts.getChildCount() == 1));
        assertEquals("x2", Account.text(gifts.getChildAt(0), R.id.tv_number));
        gifts.getChildAt(0).performClick();
        // Tapping the gift opens a dialog that shows its name.
        assertEquals("玫瑰", Account.text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.tv_name));
    }
}
