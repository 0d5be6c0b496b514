/*
 * Seeds two diamond movements for a logged-in user directly into the stub server's ledger, a gain
 * of 100 and then a spend of 2. It then opens the account screen to check the list order and the
 * sign formatting.
 */
package com.norviza.clubprogram.view.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norviza.clubprogram.testsupport.Wait;
import com.norviza.clubprogram.view.club.activity.MyAccountActivity;
import com.tempi.pecktb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyAccountActivityTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
    }

    // MY-LEDGER: the account lists the diamond movements the server recorded, newest first,
    // gains with "+" and spending with "-".
    @Test
    public void listsDiamondMovements() {
        JsonObject me = Account.login(1);
        // Locked because the server thread reads the same ledger.
        synchronized (server.state) {
            server.state.moveDiamonds(me, 100, "系统奖励");
            server.state.moveDiamonds(me, -2, "私信");
        }

        MyAccountActivity activity = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_my_account);

        // The content view check keeps the wait going until row 0 is a record row.
        assertTrue(Wait.until(() -> list.getChildCount() >= 2 && list.getChildAt(0).findViewById(R.id.tv_content) != null));
        // The spend was recorded last, so newest first puts it at row 0 and the gain at row 1.
        assertEquals("私信", Account.text(list.getChildAt(0), R.id.tv_content));
        assertEquals("-2", Account.text(list.getChildAt(0), R.id.tv_diamond_number));
        assertEquals("系统奖励", Account.text(list.getChildAt(1), R.id.tv_content));
        assertEquals("+100", Account.text(list.getChildAt(1), R.id.tv_diamond_number));
    }
}
