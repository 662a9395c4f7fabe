/*
 * Reads poll entries from the t_poll table. One method looks up a single title by uicode, and the
 * other loads every poll whose type_from is "0". Both open the read database through
 * DatabaseManager and close the cursor and database in finally, even on the early return.
 */
package com.weibo.wemusic.data.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.weibo.wemusic.data.model.Poll;

import java.util.ArrayList;

public final class PollDao {
    /**
     * Returns the title of the first row with this uicode. Returns null when no row matches or the
     * database cannot be opened. The title is read before the finally block closes the cursor, and
     * the string stays usable after that.
     */
    public static String getTitleByUicode(String uicode) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        db = DatabaseManager.openReadDatabase();
        if (db == null) {
            DatabaseManager.closeDatabase();
        } else {
            try {
                cursor = db.query("t_poll", new String[]{"title"}, "uicode=?", new String[]{uicode}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndex("title"));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                DatabaseManager.closeDatabase();
            }
        }
        return null;
    }
    
    /**
     * Loads only rows whose type_from is "0"; other rows in t_poll are ignored. sort and
     * pollModuleId are read as ints, the other fields as strings.
     */
    public static ArrayList<Poll> getAllPolls() {
        ArrayList<Poll> polls = new ArrayList<Poll>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        db = DatabaseManager.openReadDatabase();
        if (db == null) {
            DatabaseManager.closeDatabase();
        } else {
            try {
                cursor = db.query("t_poll", null, "type_from=?", new String[]{"0"}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        Poll poll = new Poll();
                        poll.setUicode(cursor.getString(cursor.getColumnIndex("uicode")));
                        poll.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                        poll.setDesc1(cursor.getString(cursor.getColumnIndex("desc1")));
                        poll.setDesc2(cursor.getString(cursor.getColumnIndex("desc2")));
                        poll.setPhoto(cursor.getString(cursor.getColumnIndex("photo")));
                        poll.setCustom_photo(cursor.getString(cursor.getColumnIndex("custom_photo")));
                        poll.setSongListCover(cursor.getString(cursor.getColumnIndex("song_list_cover")));
                        poll.setPollModuleName(cursor.getString(cursor.getColumnIndex("pollModuleName")));
                        poll.setSort(cursor.getInt(cursor.getColumnIndex("sort")));
                        poll.setPollModuleId(cursor.getInt(cursor.getColumnIndex("pollModuleId")));
                        polls.add(poll);
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                DatabaseManager.closeDatabase();
            }
        }
        return polls;
    }
}
