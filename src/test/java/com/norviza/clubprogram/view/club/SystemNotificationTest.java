/*
 * Tests for the system notice list screen. Each test first puts a notice from "admin" into the
 * signed-in user's chat store, then opens the list and waits for the first row. The tests then
 * check what the row starts: a plain click opens the notice's target, a held press opens only the
 * context menu, a link inside the text opens the recharge sheet, and the menu's delete item
 * removes the notice. setUp starts the stub server and signs in user 1 before each test, so every
 * notice is addressed to that user.
 */
package com.norviza.clubprogram.view.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.norviza.clubprogram.testsupport.Session;
import com.norviza.clubprogram.testsupport.Wait;
import com.norviza.clubprogram.view.club.activity.ContextMenuActivity;
import com.norviza.clubprogram.view.club.activity.SystemNotificationActivity;
import com.norviza.clubprogram.view.home.activity.FaceCardActivity;
import com.norviza.clubprogram.widget.MyColTextView;
import com.tempi.pecktb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import stubserver.StubServer;

/** The system notice list: opening an item, following a link, deleting a notice. */
@RunWith(RobolectricTestRunner.class)
public class SystemNotificationTest {

    @Before
    public void setUp() {
        StubServer.start();
        Session.login(1);
    }

    /** A notice as the chat network hands it over from "admin". */
    private static void notice(String type, String text) {
        // Builds a text message from "admin" to the current chat user, which is the shape the list
        // reads notices in. message_type picks what a click on the row does, and content is an
        // empty JSON object because these notice types need no extra data.
        EMMessage message = EMMessage.createTxtSendMessage(text, "admin");
        message.setAttribute("message_type", type);
        message.setAttribute("content", "{}");
        message.setFrom("admin");
        message.setTo(EMClient.getInstance().getCurrentUser());
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    private static SystemNotificationActivity open() {
        // setup() drives the activity through create, start and resume, so its views exist before
        // a row is looked up.
        return Robolectric.buildActivity(SystemNotificationActivity.class).setup().get();
    }

    private static View row(SystemNotificationActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rv_system_notification);
        // The rows are bound after the activity opens, so this waits until the first child exists
        // and carries the expandable text view. The later findViewById calls rely on that view
        // being there.
        assertTrue(Wait.until(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.expand_text_view) != null));
        return list.getChildAt(0);
    }

    // SYS-OPEN-ITEM: a failed beauty certification notice opens the face card screen.
    @Test
    public void beautyFailOpensFaceCard() {
        notice("ETM_BeautyCertificationFail", "");
        SystemNotificationActivity activity = open();

        row(activity).performClick();

        // getNextStartedActivity pops the oldest intent the activity started, so this checks that
        // the click's first start was the face card screen.
        assertEquals(FaceCardActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    // A finger held on a notice and lifted opens the menu only, not the notice's target as well.
    @Test
    public void longPressOpensOnlyTheMenu() {
        notice("ETM_BeautyCertificationFail", "");
        SystemNotificationActivity activity = open();
        View row = row(activity);
        long down = SystemClock.uptimeMillis();
        // The press and the release share the same down time and coordinates, so the view sees
        // them as a single gesture.
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Ten 100 ms steps move the main looper's clock on by one second while the finger is held.
        // That runs the view's posted long-press callback before the release arrives.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();

        // The long press must have started the menu screen.
        assertEquals(ContextMenuActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The menu's intent was already taken off the queue above, so null here proves that the
        // release did not also start the notice's own target.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    // SYS-LINK: the in-app recharge link opens the recharge sheet.
    @Test
    public void rechargeLinkOpensRecharge() {
        // The row renders this HTML, and its single anchor should become one ClickableSpan that
        // uses the app's own scheme.
        notice("ETM_Text", "余额不足，<a href=\"juyue://action/recharge\">去充值</a>");
        SystemNotificationActivity activity = open();
        MyColTextView text = row(activity).findViewById(R.id.expand_text_view);
        Spanned shown = (Spanned) text.getTv().getText();
        ClickableSpan[] links = shown.getSpans(0, shown.length(), ClickableSpan.class);
        assertEquals(1, links.length);

        // Calls the span's onClick directly instead of tapping it, so the test checks only what
        // the link does and not where it sits in the text.
        links[0].onClick(text.getTv());

        assertTrue(Wait.until(() -> activity.getSupportFragmentManager().findFragmentByTag("RechargeDialogFragment") != null));
    }

    // SYS-DELETE: long press → the context menu (a screen the manifest declares); its 删除
    // removes the notice.
    @Test
    public void deleteFromMenuRemovesNotice() {
        notice("ETM_Text", "欢迎");
        SystemNotificationActivity activity = open();
        // With this switch on, Robolectric fails any start of an activity that the manifest does
        // not declare, so the menu launch below also checks that declaration.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        row(activity).performLongClick();

        ShadowActivity.IntentForResult menu = shadowOf(activity).getNextStartedActivityForResult();
        // The menu is built from the exact intent the list sent, so it gets whatever extras
        // identify the notice.
        ContextMenuActivity menuScreen = Robolectric.buildActivity(ContextMenuActivity.class, menu.intent).setup().get();
        menuScreen.findViewById(R.id.tv_delete).performClick();
        assertTrue(menuScreen.isFinishing());
        // Hands the menu's result code back to the list as the answer to its request. This is the
        // step that makes the list delete the notice.
        shadowOf(activity).receiveResult(menu.intent, shadowOf(menuScreen).getResultCode(), null);
        // The deletion has to clear both the chat store's "admin" conversation and the adapter's
        // data. Checking only one of them could pass while the other still holds the notice.
        assertTrue(Wait.until(() -> EMClient.getInstance().chatManager().getConversation("admin").getAllMessages().isEmpty()));
        RecyclerView list = activity.findViewById(R.id.rv_system_notification);
        assertTrue(Wait.until(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty()));
    }
}
