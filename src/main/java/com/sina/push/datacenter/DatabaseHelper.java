package com.sina.push.datacenter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The client's database: table pushdata keeps the ids of push messages already received, so
 * MessageReceiveHandler can drop repeats across restarts.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "sina_push.db";

	private static final int DB_VERSION = 1;

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS pushdata (_id INTEGER PRIMARY KEY AUTOINCREMENT, msgid TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS pushdata");
		onCreate(db);
	}
}
