/*
 * Tests the per-user chat database through `ChatHelper`: remarks and cached members survive a
 * reopen, clearing the cache restores backed-up conversations, and databases with older schemas
 * upgrade. Each test starts the stub server and signs in a woman first. The `reopen()` helper
 * releases the `DatabaseManager` and clears `ChatHelper`'s current user. The next `ChatHelper`
 * read then opens, from disk, the database of whoever is signed in at that moment.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.club.MemberData;
import com.norviza.clubprogram.testsupport.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;

import app.chat.ChatHelper;
import app.chat.EaseChatManagerTest;
import app.util.CacheUtils;
import message.ChatMessageSaver;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Session.login(2);
    }


    // The database is opened again for the user now signed in, as a login does.
    private static void reopen() {
        // Both steps are needed so that the reads after `reopen()` come from the file, not from
        // memory left by the earlier session.
        DatabaseManager.getInstance().release();
        ChatHelper.getInstance().setCurrentUserId(null);
    }

    // BG-DB: remarks and members outlast a restart of the session; intimacy never goes down;
    // each user has a database of their own.
    @Test
    public void remarksAndMembersAreKeptPerUser() {
        HashMap<String, String> remarks = new HashMap<>();
        remarks.put("501", "小王");
        remarks.put("502", "老李");
        ChatHelper.getInstance().setUserAttributes(remarks);
        // Trace: the remarks start as {501, 502}, 502's remark is then replaced, and removing
        // "co.user.501" drops key 501. That leaves only 502 with the new remark, as asserted after
        // the reopen.
        ChatHelper.getInstance().updateUserAttribute("502", "李哥");
        ChatHelper.getInstance().removeUserAttribute("co.user.501");
        ChatHelper.getInstance().saveMember(new MemberData("501", "阿杰", "", 1, 0, 2, 30));
        // The second save changes the sixth argument from 2 to 3 and offers a lower last value of
        // 8. Intimacy stays at 30 after both 8 and the update to 20, since it is never lowered.
        // The later update to 45 raises it, and 45 and vip 3 are what the reopened database
        // returns.
        ChatHelper.getInstance().saveMember(new MemberData("501", "阿杰", "", 1, 0, 3, 8));
        ChatHelper.getInstance().updateIntimacy("501", 20);
        assertEquals(30, ChatHelper.getInstance().getMemberCache().get("501").getIntimacy());
        ChatHelper.getInstance().updateIntimacy("501", 45);

        reopen();
        assertEquals(Collections.singletonMap("502", "李哥"), ChatHelper.getInstance().getUserAttributes());
        MemberData member = ChatHelper.getInstance().getMemberCache().get("501");
        assertEquals(45, member.getIntimacy());
        assertEquals(3, member.getVip());

        // Signing in a man and reopening switches to that user's own database, which has neither
        // remarks nor members.
        Session.login(1);
        reopen();
        assertTrue(ChatHelper.getInstance().getUserAttributes().isEmpty());
        assertTrue(ChatHelper.getInstance().getMemberCache().isEmpty());
    }

    // BG-DB: clearing the cache puts backed-up conversations back, read, and forgets the backups.
    @Test
    public void clearCacheRestoresBackedUpConversations() throws Exception {
        EMMessage kept = ChatMessageSaver.saveTextMessage(1, "co.user.601", "留着");
        // Rows are written straight into `backup_msg` as (message id, conversation id). The first
        // points at a saved message; the second names an id that matches no message.
        SQLiteDatabase db = DatabaseHelper.getInstance(MyApplication.getInstance()).getWritableDatabase();
        db.execSQL("INSERT INTO backup_msg VALUES (?, ?)", new Object[]{kept.getMsgId(), "co.user.601"});
        db.execSQL("INSERT INTO backup_msg VALUES (?, ?)", new Object[]{"lost", "co.user.602"});

        // The settings screen runs it off the main thread (Glide's disk cache demands that).
        Thread clear = new Thread(() -> CacheUtils.clearCache(MyApplication.getInstance()));
        // `join` makes the assertions wait until `clearCache` has finished on its thread.
        clear.start();
        clear.join();

        assertTrue(ChatHelper.getInstance().getBackupMessages().isEmpty());
        // `assertSame` checks that the restored conversation ends with the very object that was
        // saved, not a copy.
        assertSame(kept, EMClient.getInstance().chatManager().getConversation("co.user.601").getLastMessage());
        // The 602 conversation is restored even though its backup id matches no message, and it
        // comes back with no unread messages.
        assertNotNull(EMClient.getInstance().chatManager().getConversation("co.user.602"));
        assertEquals(0, EMClient.getInstance().chatManager().getConversation("co.user.602").getUnreadMsgCount());
    }

    // BG-DB: databases of older versions open at version 15 (before 12 the friends were rebuilt).
    @Test
    public void olderVersionsUpgrade() {
        // Each pass releases the manager and signs in a new woman, so the "<userId>_demo.db" file
        // made below is new and gets the chosen version number.
        for (int version : new int[]{11, 13}) {
            DatabaseManager.getInstance().release();
            String user = Session.login(2).get("userId").getAsString();
            SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(
                    MyApplication.getInstance().getDatabasePath(user + "_demo.db"), null);
            old.execSQL("CREATE TABLE my_friends (nickname TEXT, avatar TEXT, vip TEXT, charm TEXT, sex TEXT, user_id TEXT PRIMARY KEY)");
            old.execSQL("CREATE TABLE pref (disabled_groups TEXT, disabled_ids TEXT)");
            // Only the version 13 file has the `user_talks` table, which is the case where
            // intimacy is checked after the reopen.
            if (version == 13) {
                old.execSQL("CREATE TABLE user_talks (talk_count TEXT, user_id TEXT PRIMARY KEY)");
            }
            old.execSQL("INSERT INTO my_friends VALUES ('阿杰', '', '2', '0', '1', '701')");
            old.setVersion(version);
            old.close();

            // Clearing the current user makes the next read open and upgrade this file. The
            // version 11 file yields no cached member; the version 13 file keeps friend 701.
            ChatHelper.getInstance().setCurrentUserId(null);
            assertEquals(version == 11 ? 0 : 1, ChatHelper.getInstance().getMemberCache().size());
            ChatHelper.getInstance().updateIntimacy("701", 12);
            ChatHelper.getInstance().updateUserAttribute("701", "杰哥");
            reopen();
            assertEquals("杰哥", ChatHelper.getInstance().getUserAttribute("701"));
            if (version == 13) {
                assertEquals(12, ChatHelper.getInstance().getMember("701").getIntimacy());
            }
        }
    }
}
