/*
 * Loads scene radios from the t_scene_radio table into Radio objects. getRadio and getAllRadios
 * differ only in their query, and both fill each Radio through fillRadio. A column added to the
 * table must be mapped there to reach either result.
 */
package com.weibo.wemusic.data.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.weibo.wemusic.data.model.Radio;
import com.weibo.wemusic.util.SerializationUtil;

import java.util.ArrayList;
import java.util.List;

public final class RadioDao {

    /**
     * Returns a Radio built with the requested id. If a row matches, its columns overwrite the
     * fields; otherwise the caller gets that bare object rather than null. Null comes back only
     * when the database cannot be opened, and the query reads at most one row.
     */
    public static Radio getRadio(long radioId) {
        Radio radio = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        db = DatabaseManager.openReadDatabase();
        if (db == null) {
            DatabaseManager.closeDatabase();
        } else {
            try {
                radio = new Radio(radioId);
                cursor = db.query("t_scene_radio", null, "radio_id = ?", new String[]{radioId + ""}, null, null, null, "1");
                if (cursor != null && cursor.moveToFirst()) {
                    fillRadio(cursor, radio);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                DatabaseManager.closeDatabase();
            }
        }
        return radio;
    }

    /**
     * Returns every radio, or an empty list when the table is empty or the database cannot be
     * opened.
     */
    public static List<Radio> getAllRadios() {
        List<Radio> radios = new ArrayList<Radio>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        db = DatabaseManager.openReadDatabase();
        if (db == null) {
            DatabaseManager.closeDatabase();
        } else {
            try {
                cursor = db.query("t_scene_radio", null, null, null, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        Radio radio = new Radio();
                        fillRadio(cursor, radio);
                        radios.add(radio);
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                DatabaseManager.closeDatabase();
            }
        }
        return radios;
    }

    /**
     * Copies the row the cursor is on into radio, so the caller must have moved the cursor onto a
     * row. user_avatar_list is a blob that SerializationUtil turns back into a List, so it must
     * hold data serialized in a matching form. is_collected is true only when stored as 1.
     */
    private static void fillRadio(Cursor cursor, Radio radio) {
        radio.setId(cursor.getLong(cursor.getColumnIndex("radio_id")));
        radio.setName(cursor.getString(cursor.getColumnIndex("name")));
        radio.setTypeId(cursor.getInt(cursor.getColumnIndex("type_id")));
        radio.setTypeName(cursor.getString(cursor.getColumnIndex("type_name")));
        radio.setImageUrl(cursor.getString(cursor.getColumnIndex("image_url")));
        radio.setThumbUrl(cursor.getString(cursor.getColumnIndex("thumb_url")));
        radio.setBgUrl(cursor.getString(cursor.getColumnIndex("bg_url")));
        radio.setEnglishName(cursor.getString(cursor.getColumnIndex("english_name")));
        radio.setUserCollectList((List) (SerializationUtil.deserialize(cursor.getBlob(cursor.getColumnIndex("user_avatar_list")))));
        radio.setPlayTimes(cursor.getInt(cursor.getColumnIndex("play_times")));
        radio.setCollected(cursor.getInt(cursor.getColumnIndex("is_collected")) == 1);
        radio.setRadioCover(cursor.getString(cursor.getColumnIndex("radio_cover")));
        radio.setRadioPageBg(cursor.getString(cursor.getColumnIndex("play_page_url")));
        radio.setRadioPageContent(cursor.getString(cursor.getColumnIndex("play_page_word")));
    }
}
