/*
 * Robolectric tests of the call square tab on the call home screen, run against a stub server.
 * Each test first uses woman to sign in a VIP man with a chosen diamond balance and to set up a
 * woman who takes calls. It then uses rowOf to build the call home activity and find her row by
 * nickname. Taps on the row are checked through the intents, toasts and dialogs that Robolectric's
 * shadows record. Every edit to a server-side user is made while holding the lock on server.state,
 * the state the stub server keeps.
 */
package com.norviza.clubprogram.view.community.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.hyphenate.easecallkit.EaseCallKit;
import com.hyphenate.easecallkit.utils.EaseMsgUtils;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.testsupport.Session;
import com.norviza.clubprogram.testsupport.Wait;
import com.norviza.clubprogram.view.club.CallTest;
import com.norviza.clubprogram.view.club.activity.ChatActivity;
import com.norviza.clubprogram.view.club.activity.VideoCallActivity;
import com.norviza.clubprogram.view.community.activity.CallHomeActivity;
import com.tempi.pecktb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import stubserver.StubServer;

/** The call square: women taking calls, a VIP man's call from a row and its gates. */
@RunWith(RobolectricTestRunner.class)
public class CallSquareTest {

    /**
     * Set in setUp from StubServer.start(). Its state field is the lock held around each change to
     * a server user in this class.
     */
    private StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = StubServer.start();
        Session.loadVersion();
        // RECORD_AUDIO is granted on the shadow application before each test, so the call and
        // voice paths run without a permission request.
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
    }

    /** A VIP man with this balance signed in, and a woman taking calls at 24 diamonds a minute. */
    private JsonObject woman(String diamonds) {
        // User 1 is the signed-in man and user 2 the woman. Both JsonObjects are changed under the
        // server lock, and the later server answers in these tests reflect those changes.
        JsonObject me = Session.login(1);
        JsonObject woman = Session.serverUser(2);
        synchronized (server.state) {
            me.addProperty("vip", 1);
            me.addProperty("assetDiamond", diamonds);
            // A voicePrice of 24 is the price her row shows as 24钻石/分钟. It is also the minimum
            // balance that the call check compares with: 100 passes and 10 is refused. An isAvi of
            // 1 lists her on the square, and a test later sets it to 0 to drop her.
            woman.addProperty("voicePrice", "24");
            woman.addProperty("isAvi", 1);
        }
        // The client's cached user data is built from the same record, wrapped as {userInfo: me}.
        // This lets the app's local VIP and balance checks see the values set above.
        JsonObject data = new JsonObject();
        data.add("userInfo", me);
        MyApplication.getInstance().setUserData(new Gson().fromJson(data, UserData.class));
        return woman;
    }

    /** The square tab of the call home, scrolled until the woman's row is shown; her row's view. */
    private static View rowOf(JsonObject woman) {
        // setup() takes the activity through create, start and resume, so the square tab's list is
        // built and begins to load.
        CallHomeActivity activity = Robolectric.buildActivity(CallHomeActivity.class).setup().get();
        assertTrue(Wait.until(() -> activity.findViewById(R.id.recycler_view) != null));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        int id = woman.get("userId").getAsInt();
        // A one-element array lets the lambda pass back the matched position. If no row ever
        // matches, the assertion on the wait fails before this -1 can be used.
        int[] position = {-1};
        // Each poll scans the adapter positions for a bound holder whose tv_name equals her
        // nickname. Rows that are not laid out have null holders, so when none matches, the poll
        // scrolls to the last item to bring more rows in before it tries again.
        assertTrue(Wait.until(() -> {
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                if (holder != null && holder.itemView.findViewById(R.id.tv_name) != null
                        && woman.get("nickname").getAsString().equals(((TextView) holder.itemView.findViewById(R.id.tv_name)).getText().toString())) {
                    // Scrolling to the matched position keeps its holder bound, so the lookup
                    // after the wait returns a view.
                    list.scrollToPosition(i);
                    position[0] = i;
                    return true;
                }
            }
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return false;
        }));
        return list.findViewHolderForAdapterPosition(position[0]).itemView;
    }

    // CALLSQ-LIST + CALLSQ-CALL: her row shows her price; with enough diamonds a tap on call
    // opens the call screen to her.
    @Test
    public void vipManCallsWomanFromSquare() {
        JsonObject woman = woman("100");
        View row = rowOf(woman);
        // The price text is read from the row found above, so it checks her own voicePrice of 24
        // and not some other row's.
        assertEquals("24钻石/分钟", ((TextView) row.findViewById(R.id.tv_price)).getText().toString());

        // With 100 diamonds against a price of 24 per minute, the balance check passes and the
        // call screen should start.
        row.findViewById(R.id.layout_call).performClick();

        assertTrue(Wait.until(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoCallActivity.class.getName(), call.getComponent().getClassName());
        // The call intent must mark its origin, with isCallSquare set to true and from set to 3.
        // The defaults passed here, false and 0, make a missing extra fail the test.
        assertTrue(call.getBooleanExtra("isCallSquare", false));
        assertEquals(3, call.getIntExtra("from", 0));
    }

    // CALLSQ-CALL checks: in a call → "正在连麦中"; below her price → the recharge offer, no call.
    @Test
    public void callRefusedInCallOrBelowPrice() {
        // A balance of 10 is below her price of 24. The second tap depends on this.
        JsonObject woman = woman("10");
        View row = rowOf(woman);
        // setEnabled(true) makes the app report a call in progress, so the first tap is refused
        // with the in-call toast even though the balance is also too low. The in-call check
        // therefore comes first. The finally block resets the flag, so the next tap and later
        // tests do not see a call.
        MyApplication.getInstance().setEnabled(true);
        try {
            row.findViewById(R.id.layout_call).performClick();
            assertEquals("正在连麦中", ShadowToast.getTextOfLatestToast());
        } finally {
            MyApplication.getInstance().setEnabled(false);
        }
        // Idling the main looper for 50 ms lets any work posted by the first tap run before the
        // second tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));

        row.findViewById(R.id.layout_call).performClick();
        // With no call in progress, 10 < 24 brings up the recharge dialog, whose text names the
        // 24-diamond minimum.
        assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null));
        assertEquals("为防止因余额不足至突然断线，钱包中预留至少24钻后发连麦",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        // peekNextStartedActivity leaves the queue untouched, and null here means the refused tap
        // started nothing.
        assertEquals(null, shadowOf(app).peekNextStartedActivity());
    }

    // CALLSQ-BUSY: she is in another call, her phone answers busy → "打招呼" opens the chat with
    // her instead.
    @Test
    public void busyWomanOffersChat() {
        JsonObject woman = woman("100");
        View row = rowOf(woman);
        row.findViewById(R.id.layout_call).performClick();
        assertTrue(Wait.until(() -> shadowOf(app).peekNextStartedActivity() != null));
        // The recorded intent is used to build the real VideoCallActivity, so that it is the
        // screen handling the peer's reply.
        VideoCallActivity call = Robolectric.buildActivity(VideoCallActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

        // The woman's side answers busy and carries the current call id and this device's id,
        // which tie the reply to this call.
        CallTest.peerSignals(woman, "answer", EaseMsgUtils.CALL_RESULT, EaseMsgUtils.CALL_ANSWER_BUSY,
                EaseMsgUtils.CLL_ID, EaseCallKit.getInstance().getCallID(), EaseMsgUtils.CALL_DEVICE_ID, EaseCallKit.deviceId);
        // The busy answer must finish the call screen. Only after that does the test wait for the
        // chat offer dialog.
        assertTrue(Wait.until(call::isFinishing));
        assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm) != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("女生正在连麦中，不如先成为好友吧", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.tv_confirm).performClick();

        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
    }

    // CALLSQ-VOICE: while her intro plays, a pull to refresh brings a list without her; leaving
    // the square for the talent tab then stops playback without a crash.
    @Test
    public void leaveAfterRefreshDropsPlayingRow() {
        // The provider ignores its source, so every data source reports 8000 ms. This lets the
        // intro be prepared and played under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(8000, 0));
        JsonObject woman = woman("100");
        synchronized (server.state) {
            woman.addProperty("voiceIntroduce", server.baseUrl() + "files/voice/intro.mp3?duration=8");
        }
        View row = rowOf(woman);
        row.findViewById(R.id.layout_play_voice).performClick();
        // A recorded audio focus request is taken as the sign that the intro started playing.
        assertTrue(Wait.until(() -> shadowOf(app.getSystemService(AudioManager.class)).getLastAudioFocusRequest() != null));

        synchronized (server.state) {
            // An isAvi of 0 keeps her off the next load, so the refresh replaces the list while
            // her row is still playing.
            woman.addProperty("isAvi", 0);
        }
        // The row's grandparent is taken as the SwipeRefreshLayout, going from the row to the
        // RecyclerView to the refresh layout. The cast throws if the nesting differs.
        SwipeRefreshLayout pull = (SwipeRefreshLayout) row.getParent().getParent();
        pull.setRefreshing(true);
        // There is no public call that fires a refresh, so the listener is read from the private
        // mListener field and called directly. Setting refreshing to true first mimics the pull.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(pull, "mListener").onRefresh();
        // The refresh counts as done once the spinner is cleared.
        assertTrue(Wait.until(() -> !pull.isRefreshing()));

        // Switching to the talent tab leaves the square. The test passes when this click and the
        // stop it causes throw nothing.
        pull.getRootView().findViewById(R.id.tv_tab_talent).performClick();
    }
}
