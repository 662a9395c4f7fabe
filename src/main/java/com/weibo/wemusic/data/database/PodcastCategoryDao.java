/*
 * Reads podcast categories from the podcast_category table; this class only creates the table's
 * SQL and reads rows, it never writes them.
 */
package com.weibo.wemusic.data.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.weibo.wemusic.data.model.PodcastCategory;

import java.util.ArrayList;
import java.util.List;

public final class PodcastCategoryDao {

    /**
     * The text id column is separate from the autoincrement _id key.
     */
    public static String getCreateTableSql() {
        return "CREATE TABLE IF NOT EXISTS podcast_category (_id integer primary key autoincrement, id varchar(256), name varchar(64), img_url varchar(256), recommend_img_url varchar(256) )";
    }

    /**
     * Maps each row to a PodcastCategory, copying id, name and both image urls. Returns an empty
     * list when the table is empty or the database cannot be opened. The cursor is closed and
     * closeDatabase is called in finally, even if reading a column throws.
     */
    public static List<PodcastCategory> getAllCategories() {
        List<PodcastCategory> categoryList = new ArrayList<PodcastCategory>();
        SQLiteDatabase database = null;
        Cursor cursor = null;
        database = DatabaseManager.openReadDatabase();
        if (database == null) {
            DatabaseManager.closeDatabase();
        } else {
            try {
                cursor = database.rawQuery("select * from podcast_category", null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        PodcastCategory category = new PodcastCategory();
                        category.setCategoryId(cursor.getString(cursor.getColumnIndex("id")));
                        category.setImageUrl(cursor.getString(cursor.getColumnIndex("img_url")));
                        category.setRecommendImageUrl(cursor.getString(cursor.getColumnIndex("recommend_img_url")));
                        category.setTitle(cursor.getString(cursor.getColumnIndex("name")));
                        categoryList.add(category);
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                DatabaseManager.closeDatabase();
            }
        }
        return categoryList;
    }

}
