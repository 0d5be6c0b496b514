/*
 * Robolectric test of the gift board in IncomeRankActivity. Gifts are sent through the API against
 * the stub server, and every ledger row of the receivers is then moved back by one day. The
 * activity is then built, and the fragment showing type 0 is read for the names in its top three
 * slots. setUp starts the server, and tearDown runs Community.idle.
 */
package com.norviza.clubprogram.view.community.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.norviza.clubprogram.testsupport.Wait;
import com.norviza.clubprogram.view.community.Community;
import com.norviza.clubprogram.view.community.fragment.IncomeRankFragment;
import com.tempi.pecktb.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.network.ApiServiceFactory;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class IncomeRankActivityTest {

    /**
     * The running server, whose ledger is edited under its lock.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        Community.idle();
    }

    /** A VIP man with diamonds gives count roses (6 each) to this woman. */
    private void roses(JsonObject man, JsonObject woman, int count) {
        // Sent straight through the API; blockingFirst waits until the server has answered.
        ApiServiceFactory.createApiService().sendGift(man.get("userId").getAsString(), man.get("token").getAsString(),
                woman.get("userId").getAsString(), 3, count, 1, null, 6).blockingFirst();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    // RANK-BOARD: yesterday's gift board puts the best-earning women in the top slots and leaves
    // the empty ones "虚位以待".
    @Test
    public void giftBoardRanksYesterdaysEarnings() {
        JsonObject man = Community.serverUser(1);
        JsonObject first = Community.serverUser(2);
        JsonObject second = Community.serverUser(2);
        synchronized (server.state) {
            // The balance is set under the lock before any gifts are sent.
            man.addProperty("assetDiamond", "100");
        }
        roses(man, second, 1);
        // The first woman gets three roses and the second one, so at 6 each they earn 18 and 6 and
        // the first ranks higher.
        roses(man, first, 3);
        synchronized (server.state) {
            // a day has passed since
            for (JsonObject woman : new JsonObject[]{first, second}) {
                for (JsonObject row : server.state.ledger.get(woman.get("userId").getAsString())) {
                    // Subtracts 86400000 ms, which is 24 hours, from the time of each ledger row,
                    // so all the earnings count as yesterday's.
                    row.addProperty("time", row.get("time").getAsLong() - 86400000L);
                }
            }
        }
        Community.login(1);

        IncomeRankActivity activity = Robolectric.buildActivity(IncomeRankActivity.class).setup().get();
        assertTrue(Wait.until(() -> board(activity) != null));
        View gifts = board(activity);
        assertEquals(first.get("nickname").getAsString(), text(gifts, R.id.tv_name_1));
        assertEquals(second.get("nickname").getAsString(), text(gifts, R.id.tv_name_2));
        // Only two women earned anything, so the third slot shows the placeholder.
        assertEquals("虚位以待", text(gifts, R.id.tv_name_3));
    }

    private static View board(IncomeRankActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Picks the IncomeRankFragment whose "type" argument is 0 and whose view exists;
            // returning null lets Wait.until keep polling.
            if (f instanceof IncomeRankFragment && f.getArguments().getInt("type") == 0 && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }
}
