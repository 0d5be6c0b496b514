/*
 * Drives the chat screen's gift list for a man and checks which recharge entry it offers, and that
 * tapping that entry opens a recharge dialog. giftsOf edits the server's record of a new user with
 * a chosen sign-up time and loads it into the app through users/v6. It then opens a chat with a
 * second user and opens the gift dialog. opensRecharge taps one control and waits for a new dialog
 * holding the recharge grid. The two tests differ only in the gmtCreate value passed in, so that
 * timestamp alone decides whether the first-day rule applies.
 */
package com.norviza.clubprogram.view.microphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.testsupport.Session;
import com.norviza.clubprogram.testsupport.Wait;
import com.norviza.clubprogram.view.club.Http;
import com.norviza.clubprogram.view.club.activity.ChatActivity;
import com.tempi.pecktb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Recharge from the gift list: the plain button, or the first-charge offer on a man's first day. */
@RunWith(RobolectricTestRunner.class)
public class GiftRechargeTest {

    private StubServer server;

    @Before
    public void setUp() {
        // A fresh stub server for each test; the user records built below live in its state, and
        // the app's requests read and write that state.
        server = StubServer.start();
        Session.loadVersion();
    }

    /** A man signed up at this time, with his account data, in a chat with a woman; the gift list open. */
    private Dialog giftsOf(String registered) throws Exception {
        JsonObject me = Session.login(1);
        // The served record is changed while holding server.state's monitor, as every test here
        // does before touching server state.
        synchronized (server.state) {
            me.addProperty("vip", 1);
            me.addProperty("gmtCreate", registered);
        }
        // This must come after the edits above so the app's cached user data carries vip and the
        // chosen gmtCreate. It is fetched through users/v6, the same answer the app gets at login.
        MyApplication.getInstance().setUserData(new Gson().fromJson(Http.call(me, "GET", "users/v6", ""), UserData.class));
        JsonObject peer = Session.serverUser(2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        // The chat is addressed by the peer's server user id with the "co.user." prefix.
        intent.putExtra("userId", "co.user." + peer.get("userId").getAsString());
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.tv_title);
        // The title turning into the peer's nickname is taken as the sign that the chat has loaded
        // before the gift button is tapped.
        assertTrue(Wait.until(() -> peer.get("nickname").getAsString().equals(title.getText().toString())));
        activity.findViewById(R.id.tv_gift).performClick();
        // Waiting for a dialog that holds btn_recharge keeps any other dialog from being taken for
        // the gift list.
        assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_recharge) != null));
        return ShadowDialog.getLatestDialog();
    }

    private static void opensRecharge(Dialog gifts, int control) {
        gifts.findViewById(control).performClick();
        // The recharge dialog must be a different dialog from gifts and is recognised by its
        // grid_layout_recharge view.
        assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() != gifts
                && ShadowDialog.getLatestDialog().findViewById(R.id.grid_layout_recharge) != null));
    }

    // GIFT-RECHARGE: a man past his first day recharges from the button.
    @Test
    public void rechargeButtonOpensRecharge() throws Exception {
        // A sign-up date long past puts him beyond his first day, so the button shows and the
        // offer image is gone.
        Dialog gifts = giftsOf("2020-01-01 10:00:00");
        assertEquals(View.VISIBLE, gifts.findViewById(R.id.btn_recharge).getVisibility());
        assertEquals(View.GONE, gifts.findViewById(R.id.img_first_charge).getVisibility());
        opensRecharge(gifts, R.id.btn_recharge);
    }

    // GIFT-RECHARGE: within 24 h of signing up the first-charge offer replaces the button.
    @Test
    public void firstDayShowsFirstChargeOffer() throws Exception {
        // The current time, in the same pattern as the stored gmtCreate, puts the sign-up inside
        // the first 24 hours.
        Dialog gifts = giftsOf(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        assertEquals(View.GONE, gifts.findViewById(R.id.btn_recharge).getVisibility());
        assertEquals(View.VISIBLE, gifts.findViewById(R.id.img_first_charge).getVisibility());
        opensRecharge(gifts, R.id.img_first_charge);
    }
}
