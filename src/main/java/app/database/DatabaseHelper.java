/*
 * Opens a per-user SQLite database named after the current user's id, creates seven tables on
 * first use and migrates older schemas step by step up to version 15. One helper is cached in a
 * static field. close2 closes it and clears the cache, so the next getInstance call builds a new
 * helper whose file name is read again from the user info.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norviza.clubprogram.application.MyApplication;

/**
 * DB帮助类
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * 数据库版本
	 */
	private static final int DATABASE_VERSION = 15;

	/**
	 * Shared helper, null until the first getInstance call and again after close2.
	 */
	private static DatabaseHelper instance;

	private DatabaseHelper(Context context) {
		super(context, buildDbName(), null, DATABASE_VERSION);
	}

	public static DatabaseHelper getInstance(Context context) {
		if (instance == null) {
			// The application context is passed so the long-lived static helper keeps no
			// short-lived caller context.
			instance = new DatabaseHelper(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Builds "<userId>_demo.db", so user 42 gets 42_demo.db and each user has a separate file; the
	 * application's user info must be set before the helper is built.
	 */
	private static String buildDbName() {
		return MyApplication.getInstance().getUserInfo2()
				.getUserId() + "_demo.db";
	}

	public void close2() {
		if (instance != null) {
			try {
				instance.getWritableDatabase().close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			instance = null;
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql;
		sql = "CREATE TABLE my_friends (nickname TEXT, avatar TEXT, vip TEXT, charm TEXT, sex TEXT, intimacy INTEGER, user_id TEXT PRIMARY KEY);";
		db.execSQL(sql);
		sql = "CREATE TABLE pref (disabled_groups TEXT, disabled_ids TEXT);";
		db.execSQL(sql);
		sql = "CREATE TABLE user_talks (talk_count TEXT, user_id TEXT PRIMARY KEY);";
		db.execSQL(sql);
		sql = "CREATE TABLE backup_msg (msg_id TEXT, to_id TEXT PRIMARY KEY);";
		db.execSQL(sql);
		sql = "CREATE TABLE table_remark (remark TEXT, user_id TEXT PRIMARY KEY);";
		db.execSQL(sql);
		sql = "CREATE TABLE table_accosts (accosts_content TEXT, user_id TEXT PRIMARY KEY);";
		db.execSQL(sql);
		sql = "CREATE TABLE table_pub_invite (msg_id TEXT, user_id TEXT PRIMARY KEY);";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql;
		// The version steps run in order and add up, so a version-11 database passes through all
		// four blocks.
		if (oldVersion < 12) {
			sql = "DROP TABLE my_friends";
			db.execSQL(sql);
			sql = "CREATE TABLE my_friends (nickname TEXT, avatar TEXT, vip TEXT, charm TEXT, sex TEXT, intimacy INTEGER, user_id TEXT PRIMARY KEY);";
			db.execSQL(sql);
		}
		if (oldVersion < 13) {
			sql = "CREATE TABLE user_talks (talk_count TEXT, user_id TEXT PRIMARY KEY);";
			db.execSQL(sql);
		}
		if (oldVersion < 14) {
			sql = "ALTER TABLE my_friends ADD intimacy INTEGER DEFAULT 0";
			// Below version 12, my_friends was just recreated above with intimacy already in it,
			// so the column is added only for versions 12 and 13.
			if (oldVersion >= 12)
				db.execSQL(sql);
			sql = "CREATE TABLE backup_msg (msg_id TEXT, to_id TEXT PRIMARY KEY);";
			db.execSQL(sql);
		}
		if (oldVersion < 15) {
			sql = "CREATE TABLE table_remark (remark TEXT, user_id TEXT PRIMARY KEY);";
			db.execSQL(sql);
			sql = "CREATE TABLE table_accosts (accosts_content TEXT, user_id TEXT PRIMARY KEY);";
			db.execSQL(sql);
			sql = "CREATE TABLE table_pub_invite (msg_id TEXT, user_id TEXT PRIMARY KEY);";
			db.execSQL(sql);
		}
	}
}
