/*
 * Robolectric tests of the community tab on the main screen. Each test seeds users and server data
 * through the Community helper, builds a MainActivity and opens the tab with openTab, then clicks
 * views and checks visibility, the intent that was started, child fragments or the latest dialog.
 * setUp starts the stub server before any test code runs, and tearDown calls Wait.forRequests once
 * the test ends. openTab overwrites the fields main and dynamics each time it runs, so
 * shadowOf(main) and dynamics' child fragment manager always refer to the screen that was built
 * last.
 */
package com.norviza.clubprogram.view.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.List;


import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.VersionData;
import com.norviza.clubprogram.testsupport.Wait;
import com.norviza.clubprogram.view.MainActivity;
import com.norviza.clubprogram.view.community.activity.IncomeRankActivity;
import com.norviza.clubprogram.view.community.fragment.CommunityFragment;
import com.norviza.clubprogram.view.main.activity.WebviewActivity;
import com.tempi.pecktb.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import dialog.NoticeDialog;
import event.CallShowEvent;
import event.CommunityChangedEvent;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CommunityExtrasTest {

    /**
     * The activity built by the latest openTab call; shadowOf(main) reads the intents that this
     * activity started.
     */
    private MainActivity main;
    /**
     * The fragment of the opened tab; firstChargeBanner looks up the recharge dialog in its child
     * fragment manager.
     */
    private CommunityFragment dynamics;

    @Before
    public void setUp() {
        // Runs before every test so that the helpers and the app have a server; firstChargeBanner
        // later calls start() again to reach the server's state.
        StubServer.start();
    }

    @After
    public void tearDown() {
        // Runs after every test, including those that leave clicks with requests still in flight.
        Wait.forRequests();
    }

    private View openTab() {
        // setup() takes the activity through create, start and resume, so the tab is opened on a
        // resumed screen.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        dynamics = Community.openTab(main);
        // Callers look up the tab's widgets inside this root view.
        return dynamics.getView();
    }

    // COMM-RANK: the rank icon (open on the server) opens the income rank.
    @Test
    public void rankIconOpensRank() {
        Community.login(1);
        View tab = openTab();
        View icon = tab.findViewById(R.id.iv_rank_icon);
        assertEquals(View.VISIBLE, icon.getVisibility());
        icon.performClick();
        // The click does not open a real screen; the started intent is read from the shadow and
        // matched by the class name of its component.
        assertEquals(IncomeRankActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    // COMM-FIRSTCHARGE: a new man with the promo sees the countdown; a tap offers the recharge,
    // the close button hides it; a man registered over a day ago gets no banner.
    @Test
    public void firstChargeBanner() {
        Community.plain(1);
        // The flag is set on the local user data after plain(1) and before openTab, so the tab
        // sees it when it builds the banner.
        MyApplication.getInstance().getUserData().setShowFirstPayPromo(1);
        View tab = openTab();
        View banner = tab.findViewById(R.id.layout_first_charge);
        assertEquals(View.VISIBLE, banner.getVisibility());
        TextView count = tab.findViewById(R.id.tv_count_down);
        // The pattern accepts only hours 23 or 24 with valid minutes and seconds, so "23:59:58"
        // passes and "22:00:00" fails; Wait.until polls because the countdown text is filled in
        // after the view is shown.
        assertTrue(Wait.until(() -> count.getText().toString().matches("2[34]:[0-5]\\d:[0-5]\\d")));

        banner.performClick();
        // Lets the fragment transaction started by the click commit, so the tag lookup below can
        // find it.
        Community.idle();
        assertTrue(dynamics.getChildFragmentManager().findFragmentByTag("RechargeDialogFragment") != null);
        tab.findViewById(R.id.img_close_first_charge).performClick();
        assertEquals(View.GONE, banner.getVisibility());

        // Edits to the returned record are made while holding the lock on the server state, the
        // same lock other tests take before changing server records.
        JsonObject old = Community.plain(1);
        synchronized (StubServer.start().state) {
            old.addProperty("gmtCreate", "2020-01-01 00:00:00");
        }
        // The promo flag is set again after the refresh, so the only difference from the first
        // half is the registration date.
        Community.refresh(old);
        MyApplication.getInstance().getUserData().setShowFirstPayPromo(1);
        // A new MainActivity is built here, so the banner is read from a freshly built tab.
        assertEquals(View.GONE, openTab().findViewById(R.id.layout_first_charge).getVisibility());
    }

    // COMM-SYSBAR: an open dynamics bar shows and opens its url in the web screen; closed, it hides.
    @Test
    public void systemBarOpensUrl() {
        Community.login(1);
        // With the version data unchanged the bar is hidden; this is the "closed" case.
        assertEquals(View.GONE, openTab().findViewById(R.id.iv_dynamic_check).getVisibility());

        Gson gson = new Gson();
        // The version data is turned into a Gson tree so one field can be replaced while every
        // other field keeps its value; the bar settings travel as a JSON string inside that field.
        JsonObject v = gson.toJsonTree(MyApplication.getInstance().getVersionData()).getAsJsonObject();
        v.addProperty("systemNotificationBarContent", "{\"isDynamicSystemNotificationOpen\":1,"
                + "\"dynamicSystemNotificationTitle\":\"http://x/t.png\",\"dynamicSystemNotificationUrl\":\"http://x/bar\"}");
        // The changed data is stored before openTab builds a new tab, which is the tab the bar is
        // read from.
        MyApplication.getInstance().setVersionData(gson.fromJson(v, VersionData.class));
        View bar = openTab().findViewById(R.id.iv_dynamic_check);
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), next.getComponent().getClassName());
        // The url extra must equal dynamicSystemNotificationUrl from the string set above.
        assertEquals("http://x/bar", next.getStringExtra("url"));
    }

    // COMM-NOTICE: a woman sees the red dot when there are dynamics; a community change hides it.
    @Test
    public void noticeDotForWoman() {
        // The dynamic is published before the woman logs in, so the list already has an entry when
        // her tab loads.
        Community.publish(Community.serverUser(2), "有新动态", 1);
        Community.login(2);
        View dot = openTab().findViewById(R.id.iv_dynamic_notice);
        // Polled because the dot appears only after the tab has loaded.
        assertTrue(Wait.until(() -> dot.getVisibility() == View.VISIBLE));
        EventBus.getDefault().post(new CommunityChangedEvent());
        // Checked right after post() with no wait, so the event must be handled on the posting
        // thread.
        assertEquals(View.GONE, dot.getVisibility());
    }

    // COMM-NOTICE-EVT: a lucky-gift win (CallShowEvent) is told in a notice over the feed.
    @Test
    public void winShowsNotice() {
        Community.login(1);
        openTab();
        // The first argument, 3, is the value that the notice text is checked for below.
        EventBus.getDefault().post(new CallShowEvent(3, 36));
        Community.idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof NoticeDialog);
        // Gathers the texts in the dialog window's view tree; on failure the list is printed as
        // the assertion message.
        List<String> shown = Community.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("3") && shown.contains("知道了"));
    }
}
