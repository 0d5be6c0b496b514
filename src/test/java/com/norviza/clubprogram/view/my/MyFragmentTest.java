/*
 * Tests the my tab inside MainActivity. One test checks the profile and balance the tab loads from
 * the stub server; the other opens the recharge dialog from the wallet row, picks a package and
 * confirms it. openMyTab builds the main activity, switches to the tab and returns its fragment,
 * and keeps the controller so that tearDown can destroy the activity after each test. PayWatcher
 * is registered on the default EventBus only around the confirm step, to see whether a PayEvent
 * was posted.
 */
package com.norviza.clubprogram.view.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.testsupport.Wait;
import com.norviza.clubprogram.view.MainActivity;
import com.norviza.clubprogram.view.my.fragment.MyFragment;
import com.norviza.clubprogram.widget.RechargeDialogFragment;
import com.tempi.pecktb.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import event.PayEvent;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

    private StubServer server;
    /**
     * Set by openMyTab and used by tearDown, so each test must open the tab.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        server = StubServer.start();
    }

    // The tab listens on the process-wide EventBus: closed, it no longer answers later tests' events.
    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private MyFragment openMyTab() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.tab_my).performClick();
        // The tab fragment is found by type among the activity's fragments; if the click did not
        // add it, the test fails here.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyFragment) {
                return (MyFragment) f;
            }
        }
        throw new AssertionError("no my tab");
    }

    // MY-PROFILE: the tab shows the server's name, ID and current balance and keeps the profile.
    @Test
    public void showsProfileAndBalanceFromServer() {
        JsonObject me = Account.login(1);
        synchronized (server.state) {
            server.state.moveDiamonds(me, 100, "系统奖励");
        }

        View tab = openMyTab().getView();

        assertTrue(Wait.until(() -> "100".equals(Account.text(tab, R.id.tv_diamond_number))));
        assertEquals(me.get("nickname").getAsString(), Account.text(tab, R.id.tv_name));
        assertEquals("ID:" + me.get("uniqueCode").getAsString(), Account.text(tab, R.id.tv_id));
        // The stored profile is filled asynchronously, so its tag list is polled rather than read
        // once.
        assertTrue(Wait.until(() -> MyApplication.getInstance().getUserData().getUserInfo().getSelfTagList() != null));
    }

    public static class PayWatcher {
        /**
         * Set when EventBus delivers the event, and read by the test after unregistering.
         */
        boolean paid;

        @Subscribe
        public void onEvent(PayEvent event) {
            paid = true;
        }
    }

    // PAY-RECHARGE + PAY-ALIPAY: the wallet lists the packages; confirming one creates the
    // Alipay order (which stays unpaid: the pay step then reports back after 3 s).
    @Test
    public void walletRechargeCreatesAlipayOrder() {
        Account.login(1);
        MyFragment tab = openMyTab();
        tab.getView().findViewById(R.id.rl_diamond).performClick();
        // Waits for the dialog fragment to be added as a child of the tab before looking it up by
        // tag.
        Wait.until(() -> !tab.getChildFragmentManager().getFragments().isEmpty());
        RechargeDialogFragment dialog = (RechargeDialogFragment) tab.getChildFragmentManager().findFragmentByTag("RechargeDialogFragment");
        ViewGroup grid = dialog.getView().findViewById(R.id.grid_layout_recharge);
        // Six packages are expected. Child 2, the third, is the one checked and then bought.
        assertTrue(Wait.until(() -> grid.getChildCount() == 6));
        assertEquals("多送20钻石", Account.text(grid.getChildAt(2), R.id.tv_plus_diamond));
        assertEquals("980", Account.text(grid.getChildAt(2), R.id.tv_diamond_number));
        PayWatcher watcher = new PayWatcher();
        EventBus.getDefault().register(watcher);

        grid.getChildAt(2).performClick();
        dialog.getView().findViewById(R.id.tv_confirm).performClick();
        // A wait that never succeeds runs for its full time, which gives the order request time to
        // finish; its result is ignored.
        Wait.until(() -> false);
        // Advances the main looper's clock by 3 s so that the delayed pay step runs and posts its
        // event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        EventBus.getDefault().unregister(watcher);
        assertTrue(watcher.paid);
        // No toast at all means that no error was shown along the way.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
