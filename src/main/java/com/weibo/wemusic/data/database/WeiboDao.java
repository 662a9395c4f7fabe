/*
 * Reads the posts stored for one source song id from t_weibo and turns each row into a Weibo.
 * findWeibosBySongId opens and closes the shared read database through DatabaseManager and leaves
 * the cursor work to queryWeibosBySongId.
 */
package com.weibo.wemusic.data.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.weibo.wemusic.data.model.Weibo;

import java.util.ArrayList;

public final class WeiboDao {

    /**
     * Returns null when the database can't be opened; otherwise it returns the list from
     * queryWeibosBySongId, which is empty when no row matches.
     */
    public static ArrayList<Weibo> findWeibosBySongId(long songId) {

        ArrayList<Weibo> weibos = null;
        SQLiteDatabase db = DatabaseManager.openReadDatabase();
        if (db == null) {
            DatabaseManager.closeDatabase();
            return weibos;
        }
        try {
            weibos = queryWeibosBySongId(db, songId);
        } finally {
            DatabaseManager.closeDatabase();
        }
        return weibos;
    }

    private static ArrayList<Weibo> queryWeibosBySongId(SQLiteDatabase db, long songId) {
        if (db == null) {
            return null;
        }

        // The list is created only after the query returns a cursor, so a query that throws yields
        // null, while a failure inside the loop returns the rows read so far.
        ArrayList<Weibo> weibos = null;
        Cursor cursor = null;
        try {
            cursor = db.query("t_weibo", null, "source_song_id"
                    + " = ?", new String[]{songId + ""}, null, null, null);
            if (cursor != null) {
                weibos = new ArrayList<Weibo>();
                Weibo tempWeibo = null;
                // Column indexes are looked up once before the loop, not once per row.
                final int weiboIdIndex = cursor.getColumnIndex("weibo_id");
                final int userNameIndex = cursor.getColumnIndex("user_name");
                final int userImageIndex = cursor.getColumnIndex("user_image");
                final int textIndex = cursor.getColumnIndex("text");
                final int sourceIndex = cursor.getColumnIndex("source");
                final int timeIndex = cursor.getColumnIndex("time");
                final int isRecommendIndex = cursor.getColumnIndex("isrecommend");
                final int weiboUidIndex = cursor.getColumnIndex("user_id");
                while (cursor.moveToNext()) {
                    tempWeibo = new Weibo();
                    tempWeibo.setWeiboId(cursor.getLong(weiboIdIndex));
                    tempWeibo.setUid(cursor.getLong(weiboUidIndex));
                    tempWeibo.setUserName(cursor.getString(userNameIndex));
                    tempWeibo.setUserImage(cursor.getString(userImageIndex));
                    tempWeibo.setText(cursor.getString(textIndex));
                    tempWeibo.setSource(cursor.getString(sourceIndex));
                    tempWeibo.setTime(cursor.getString(timeIndex));
                    // isrecommend is stored as a number, and any non-zero value reads as true, so
                    // 2 gives true as well as 1.
                    tempWeibo.setIsRecommend(cursor.getShort(isRecommendIndex) != 0 ? true : false);
                    weibos.add(tempWeibo);
                }
            }
        } catch (Exception e) {
            // 出错时返回已读取的部分结果
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return weibos;
    }
}
