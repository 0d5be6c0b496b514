/*
 * Reads and writes the per-user tables created by DatabaseHelper: friend rows, remarks, accosts
 * content, invite message ids, backup message records and the pref lists. Every public data method
 * except the two pref getters is synchronized, and they all take their database from one shared
 * helper. Writes use replace, so a row with the same primary key is overwritten rather than
 * duplicated. release closes the helper and drops the instance, and the next getInstance call
 * builds a new manager and helper.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.club.BackupMsgData;
import com.norviza.clubprogram.entiy.club.MemberData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class DatabaseManager {

	/**
	 * Created when the class loads, so the application and its user info must be ready before this
	 * class is first used.
	 */
	private static DatabaseManager instance = new DatabaseManager();

	private DatabaseHelper dbHelper;

	private DatabaseManager() {
		dbHelper = DatabaseHelper.getInstance(MyApplication.getInstance()
				.getApplicationContext());
	}

	/**
	 * Re-creates the manager after release, which also fetches a helper for the current user's
	 * database.
	 */
	public static synchronized DatabaseManager getInstance() {
		if (instance == null)
			instance = new DatabaseManager();
		return instance;
	}

	public synchronized void release() {
		if (dbHelper != null)
			dbHelper.close2();
		// Only the static reference is cleared; the next getInstance call builds a new manager.
		DatabaseManager.instance = null;
	}

	/**
	 * 返回被屏蔽圈子的列表
	 */
	public List<String> getDisabledGroups() {
		return queryPref("disabled_groups");
	}

	/**
	 * 返回拒收消息用户的列表
	 */
	public List<String> getDisabledIds() {
		return queryPref("disabled_ids");
	}

	/**
	 * Keys are user ids; if the database is not open, an empty map is returned.
	 */
	public synchronized HashMap<String, String> getRemarks() {
		HashMap<String, String> remarks = new HashMap<String, String>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (db.isOpen()) {
			Cursor c = db.rawQuery("select * from table_remark", null);
			while (c.moveToNext()) {
				String userId = c.getString(c.getColumnIndex("user_id"));
				String remark = c.getString(c.getColumnIndex("remark"));
				remarks.put(userId, remark);
			}
			c.close();
		}
		
		return remarks;
	}
	
	public synchronized void saveRemarks(HashMap<String, String> remarks) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			// Replaces the whole table with the map: all rows are removed first, so an empty map
			// leaves no remarks.
			db.delete("table_remark", null, null);
			for (String key : remarks.keySet()) {
				ContentValues cv = new ContentValues();
				cv.put("user_id", key);
				cv.put("remark", remarks.get(key));
				db.replace("table_remark", null, cv);
			}
		}
	}
	
	public synchronized void deleteRemark(String remarkId) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			db.delete("table_remark", "user_id = ?", new String[]{remarkId});
		}
	}
	
	/**
	 * Inserts the remark for userId, or overwrites it if one exists.
	 */
	public synchronized void saveRemark(String userId, String remark) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("user_id", userId);
		cv.put("remark", remark);
		if (db.isOpen())
			db.replace("table_remark", null, cv);
	}
	
	public synchronized String getPubInviteMsgId(String userId) {
		String msgId = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (db.isOpen()) {
			// user_id is the primary key, so at most one row matches; the loop keeps the last one,
			// and the method returns null when none match.
			Cursor c = db.rawQuery(
					String.format("select * from %s where %s = ?", "table_pub_invite", "user_id"),
					new String[]{String.valueOf(userId)});
			// 取最后一条记录
			while (c.moveToNext()) {
				msgId = c.getString(c
						.getColumnIndex("msg_id"));
			}
			c.close();
		}

		return msgId;
	}
	
	public synchronized void savePubInvite(String userId, String msgId) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		ContentValues cv = new ContentValues();
		cv.put("user_id", userId);
		cv.put("msg_id", msgId);
		if (db.isOpen())
			db.replace("table_pub_invite", null, cv);
	}

	public synchronized String getAccostsContent(String userId) {
		String content = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (db.isOpen()) {
			// Same single-row lookup as getPubInviteMsgId; returns null when the user has no
			// stored content.
			Cursor c = db.rawQuery(
					String.format("select * from %s where %s = ?", "table_accosts", "user_id"),
					new String[]{String.valueOf(userId)});
			// 取最后一条记录
			while (c.moveToNext()) {
				content = c.getString(c
						.getColumnIndex("accosts_content"));
			}
			c.close();
		}

		return content;
	}
	
	public synchronized void saveAccosts(String targetId, String accostsContent) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		ContentValues cv = new ContentValues();
		cv.put("user_id", targetId);
		cv.put("accosts_content", accostsContent);
		if (db.isOpen())
			db.replace("table_accosts", null, cv);
	}
	
	/**
	 * 返回所有用户，以用户id为键
	 */
	public synchronized Map<String, MemberData> getAllMembers() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Map<String, MemberData> users = new Hashtable<String, MemberData>();
		if (db.isOpen()) {
			Cursor c = db.rawQuery("select * from my_friends", null);
			while (c.moveToNext()) {
				String userId = c
						.getString(c.getColumnIndex("user_id"));
				String nickname = c
						.getString(c.getColumnIndex("nickname"));
				String avatar = c
						.getString(c.getColumnIndex("avatar"));
				String sex = c
						.getString(c.getColumnIndex("sex"));
				String vip = c.getString(c.getColumnIndex("vip"));
				String charm = c.getString(c.getColumnIndex("charm"));
				int intimacy = c.getInt(c.getColumnIndex("intimacy"));
 				// sex, charm and vip are stored as TEXT and parsed with Integer.parseInt, so each
 				// must hold a decimal integer. A null or non-numeric value throws
 				// NumberFormatException. They are passed in the order sex, charm, vip.
 				MemberData user = new MemberData(userId, nickname, avatar, 
						Integer.parseInt(sex), Integer.parseInt(charm), Integer.parseInt(vip), 
						intimacy);
				users.put(userId, user);
			}
			c.close();
		}

		return users;
	}

	public synchronized MemberData getMember(String userid) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (db.isOpen()) {
			Cursor c = db.rawQuery("select * from my_friends where user_id = ?",
					new String[]{String.valueOf(userid)});
			// Only the first row is read, and the cursor is closed on both paths before returning.
			if (c.moveToFirst()) {
				String userId = c
						.getString(c.getColumnIndex("user_id"));
				String nickname = c
						.getString(c.getColumnIndex("nickname"));
				String avatar = c
						.getString(c.getColumnIndex("avatar"));
				String sex = c
						.getString(c.getColumnIndex("sex"));
				String vip = c.getString(c.getColumnIndex("vip"));
				String charm = c.getString(c.getColumnIndex("charm"));
				int intimacy = c.getInt(c.getColumnIndex("intimacy"));
				c.close();
				return new MemberData(userId, nickname, avatar,
						Integer.parseInt(sex), Integer.parseInt(charm), Integer.parseInt(vip), 
						intimacy);
			}
			c.close();
		}
		return null;
	}
	
	public synchronized void saveMember(MemberData user) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		ContentValues cv = new ContentValues();
		cv.put("user_id", user.getUserId());
		cv.put("nickname", user.getNickname());
		cv.put("avatar", user.getAvatar());
		cv.put("sex", user.getSex());
		cv.put("vip", user.getVip());
		cv.put("charm", user.getCharmValue());
		cv.put("intimacy", user.getIntimacy());
 		if (db.isOpen()) {
 			// Intimacy never decreases: a stored value that is higher or equal is kept. For
 			// example, stored 5 with new 3 writes 5, and new 7 writes 7. getMember takes the same
 			// lock again, which Java allows.
 			MemberData old = getMember(user.getUserId());
 			if (old != null && user.getIntimacy() <= old.getIntimacy())
 				cv.put("intimacy", old.getIntimacy());
			db.replace("my_friends", null, cv);
 		}
	}
	
	public synchronized void deleteFriend(String userId) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			db.delete("my_friends", "user_id = ?", new String[]{userId});
		}
	}
	
	public synchronized List<BackupMsgData> getBackupMsgs() {
		List<BackupMsgData> msgIds = new ArrayList<BackupMsgData>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (db.isOpen()) {
			Cursor c = db.rawQuery("select * from backup_msg", null);
			while (c.moveToNext()) {
				String msgId = c
						.getString(c.getColumnIndex("msg_id"));
				String toId = c
						.getString(c.getColumnIndex("to_id"));
				msgIds.add(new BackupMsgData(msgId, toId));
			}
			c.close();
		}

		return msgIds;
	}
	
	public synchronized void deleteBackupMsgs(List<BackupMsgData> msgIds) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			for (BackupMsgData backupMsg : msgIds) {
				// to_id is the primary key of backup_msg, so each entry removes the one row for
				// its recipient, whatever its msg_id.
				db.delete("backup_msg", "to_id = ?", new String[]{backupMsg.getToId()});
			}
		}
	}

	/**
	 * Reads one column from the first pref row and splits it on '$', escaped because split takes a
	 * regex. For example, "a$b" gives [a, b]. No row, a null or empty value, or a value made only
	 * of separators such as "$" returns null, not an empty list. The callers pass only two fixed
	 * column names.
	 */
	private synchronized List<String> queryPref(String column) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.rawQuery("select " + column + " from pref", null);
		if (c.moveToFirst()) {
			String ids = c.getString(0);
			c.close();
			if (ids != null && !ids.equals("")) {
				String[] arrays = ids.split("\\$");
				int arraysLen = arrays.length;
				if (arraysLen > 0) {
					List<String> disabledIds = new ArrayList<String>();
					Collections.addAll(disabledIds, arrays);
					return disabledIds;
				}
			}
		} else {
			c.close();
		}
		return null;
	}

}
