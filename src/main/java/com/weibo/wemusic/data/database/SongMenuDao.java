/*
 * Reads and writes song-menu rows in the t_menu table through DatabaseManager. Each public method
 * opens a read or write database, runs its statements, and calls DatabaseManager.closeDatabase on
 * every path after the open, even when the open returns null. Rows are addressed two ways: by the
 * local _id (the menu's DBId) for delete, update and the auto-cache flag, and by the string
 * menu_id for the cached count. The auto-cache flag is stored as the text "true" or "false".
 * insertMenu and replaceAllMenus write each new _id back into the passed SongMenu objects so that
 * later updates can find their rows.
 */
package com.weibo.wemusic.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.weibo.wemusic.data.model.SongMenu;

import java.util.ArrayList;
import java.util.List;

public final class SongMenuDao {
    
    /**
     * Looks the count up by the menu's own string menu_id, not the local _id. Returns 0 for a null
     * or empty id, when no database opens, or when no row matches; if several rows match, the
     * first one read wins.
     */
    public static int getCachedCount(final String menuId) {
        if (TextUtils.isEmpty(menuId)) {
            return 0;
        }

        int cachedCount = 0;
        final SQLiteDatabase db = DatabaseManager.openReadDatabase();
        // closeDatabase is still called when the open yields null, so every open is paired with
        // one close.
        if ( db == null ) {
            DatabaseManager.closeDatabase();
            return 0;
        }

        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_NAME, new String[]{COLUMN_CACHED_COUNT}, COLUMN_MENU_ID + "=?",
                    new String[]{menuId}, null, null, null);
            if (null != cursor && cursor.moveToFirst()) {
                cachedCount = cursor.getInt(0);
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            DatabaseManager.closeDatabase();
        }

        return cachedCount;
    }
    
    /**
     * Returns every row as a SongMenu in whatever order the query yields, since no ORDER BY is
     * given. The list is empty, never null, when no database opens or the table has no rows.
     */
    public static ArrayList<SongMenu> getAllMenus() {
        final ArrayList<SongMenu> result = new ArrayList<SongMenu>();
        final SQLiteDatabase db = DatabaseManager.openReadDatabase();
        if ( db == null ) {
            DatabaseManager.closeDatabase();
            return result;
        }
        Cursor cursor = null;
        try{
            cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
            if (cursor != null  &&  cursor.moveToFirst()) {
                do {
                    final SongMenu menu = new SongMenu();
                    menu.setDBId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
                    menu.setId(cursor.getString(cursor.getColumnIndex(COLUMN_MENU_ID)));
                    menu.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
                    menu.setUserId(cursor.getString(cursor.getColumnIndex(COLUMN_USER_ID)));
                    menu.setCount(cursor.getInt(cursor.getColumnIndex(COLUMN_COUNT)));
                    menu.setCachedCount(cursor.getInt(cursor.getColumnIndex(COLUMN_CACHED_COUNT)));
                    // Only the exact text "true" counts as auto-cached; "false" or any other
                    // stored text reads as false.
                    menu.setAutoCached("true".equals(cursor.getString(cursor.getColumnIndex(COLUMN_CACHE_SELECTED))) );

                    result.add(menu);
                } while (cursor.moveToNext());
            }
        } finally{
            if ( cursor != null ) {
                cursor.close();
            }
            DatabaseManager.closeDatabase();
        }
        return result;
    }
    
    /**
     * Deletes by local _id. Ids of zero or below are ignored without opening the database.
     */
    public static void deleteMenu( int menuId) {
        if (menuId > 0) {
            final SQLiteDatabase db = DatabaseManager.openWriteDatabase();
            if ( db == null ) {
                DatabaseManager.closeDatabase();
                return;
            }
            try {
                db.delete(TABLE_NAME, COLUMN_ID + " = ?", new String[]{"" + menuId});
            } finally {
                DatabaseManager.closeDatabase();
            }
        }
    }
    
    /**
     * Concatenation turns the boolean into "true" or "false", the same text toContentValues stores
     * and getAllMenus and isMenuAutoCached compare against. No row changes if menuId matches no
     * _id.
     */
    public static void updateAutoCached(int menuId, boolean isAutoCached) {
        final SQLiteDatabase db = DatabaseManager.openWriteDatabase();
        if ( db == null ) {
            DatabaseManager.closeDatabase();
            return;
        }
     
        try {
            final ContentValues values = new ContentValues();
            values.put(COLUMN_CACHE_SELECTED, "" + isAutoCached );
            db.update(TABLE_NAME, values, COLUMN_ID + " = ?", new String[]{"" + menuId});
        } finally {
            DatabaseManager.closeDatabase();
        }
    }

    /**
     * Insert a Menu to the table, set menu's id in database (DBId)
     * @param menu  The Menu to be inserted to the table
     */
    public static void insertMenu(final SongMenu menu) {
        if (menu == null) {
            return;
        }

        final SQLiteDatabase db = DatabaseManager.openWriteDatabase();
        if ( db == null ) {
            DatabaseManager.closeDatabase();
            return;
        }

        Cursor cursor = null;
        try {
            // The insert and the rowid lookup run in one transaction on the same connection, so
            // last_insert_rowid refers to this insert.
            db.beginTransaction();
            db.insert(TABLE_NAME, null, toContentValues(menu));

            // get last inserted id
            int id = -1;
            // The query returns one result row per table row, each carrying the same
            // last_insert_rowid value, so only the first is read. If no row comes back, DBId is
            // set to -1.
            cursor = db.rawQuery("select last_insert_rowid() from "+ TABLE_NAME, null);
            if( cursor != null   &&  cursor.moveToFirst()){
                id = cursor.getInt(0);
            }
            menu.setDBId(id);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // errors are swallowed; the unfinished transaction is rolled back below
        } finally {
            if ( cursor != null ) {
                cursor.close();
            }
            db.endTransaction();
            DatabaseManager.closeDatabase();
        }
    }

    /**
     * Replaces the whole table with the given list inside one transaction. If any step throws, the
     * delete is rolled back as well and the old rows remain. A null or empty list returns before
     * the delete, so this method never empties the table; deleteAllMenus does that.
     */
    public static void replaceAllMenus(final List<SongMenu> menus) {
        if (menus == null || menus.isEmpty()) {
            return;
        }
        
        final SQLiteDatabase db = DatabaseManager.openWriteDatabase();
        if ( db == null ) {
            DatabaseManager.closeDatabase();
            return;
        }

        try {
            db.beginTransaction();
            
            // empty the old data
            db.delete(TABLE_NAME, null, null); 
            
            // insert a batch of menus
            for ( SongMenu m : menus) {
                // toContentValues leaves out _id, so _id is added below only when the menu already
                // has a positive DBId.
                final ContentValues values = toContentValues(m);
                if (m.getDBId() > 0) {
                    values.put(COLUMN_ID, m.getDBId());
                }
                db.insert(TABLE_NAME, null, values);

                // Same rowid lookup as in insertMenu, done after each insert: a menu keeps its
                // _id, and one without an id gets a new one in list order.
                Cursor cursor = db.rawQuery("select last_insert_rowid() from "+ TABLE_NAME, null);
                int id = -1;
                if( cursor != null ){
                    if( cursor.moveToFirst()){
                        id = cursor.getInt(0);
                    }
                    cursor.close();
                }
                m.setDBId(id);
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            // errors are swallowed; the unfinished transaction is rolled back below
        } finally {
            db.endTransaction();
            DatabaseManager.closeDatabase();
        }
    }
    
    /**
     * Removes every row unconditionally and outside any transaction.
     */
    public static void deleteAllMenus() {
        final SQLiteDatabase db = DatabaseManager.openWriteDatabase();
        if ( db == null) {
            DatabaseManager.closeDatabase();
            return;
        }
        try {
            db.delete(TABLE_NAME, null, null);
        } finally {
            DatabaseManager.closeDatabase();
        }
    }
    
    /**
     * Rewrites every column except _id for the row whose _id equals menu.getDBId(). A DBId with no
     * matching row, such as the -1 left by a failed insertMenu lookup, changes nothing.
     */
    public static void updateMenu(final SongMenu menu) {
        if (menu == null) {
            return;
        }
        

        final SQLiteDatabase db = DatabaseManager.openWriteDatabase();
        if ( db == null ) {
            DatabaseManager.closeDatabase();
            return;
        }
        
        try {
            db.update(TABLE_NAME, toContentValues(menu), COLUMN_ID + " = ?", new String[]{menu.getDBId() + ""});
        } finally {
            DatabaseManager.closeDatabase();
        }
    }

    /**
     * Returns false for ids of zero or below, for a missing database and for a missing row,
     * because flag starts as "false". Otherwise it is true only when the stored text is exactly
     * "true".
     */
    public static boolean isMenuAutoCached(final int id) {
        if (id <= 0) {
            return false;
        }

        String flag = "false";
        final SQLiteDatabase db = DatabaseManager.openReadDatabase();
        if ( db == null ) {
            DatabaseManager.closeDatabase();
            return false;
        }
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_NAME, new String[]{COLUMN_CACHE_SELECTED}, COLUMN_ID
            		+ "=?", new String[]{id + ""}, null, null, null);
            if (null != cursor && cursor.moveToFirst()) {
                flag = cursor.getString(0);
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            DatabaseManager.closeDatabase();
        }
        return flag.equals("true");
    }

    /**
     * Maps every stored field except _id, so inserts get a fresh rowid unless one is added and
     * updateMenu never changes the key. The boolean becomes the text "true" or "false".
     */
    private static ContentValues toContentValues(final SongMenu menu) {
        final ContentValues values = new ContentValues();
        values.put(SongMenuDao.COLUMN_MENU_ID, menu.getId());
        values.put(SongMenuDao.COLUMN_NAME, menu.getName());
        values.put(SongMenuDao.COLUMN_USER_ID, menu.getUserId());
        values.put(SongMenuDao.COLUMN_COUNT, menu.getCount());
        values.put(SongMenuDao.COLUMN_CACHED_COUNT, menu.getCachedCount());
        values.put(SongMenuDao.COLUMN_CACHE_SELECTED, menu.isAutoCached() ? "true" : "false");
        return values;
    }
    
    /**
     * Column names shared by all queries here. COLUMN_ID is the local row key, and COLUMN_MENU_ID
     * holds the menu's own string id.
     */
    public static final String TABLE_NAME           = "t_menu";
    public static final String COLUMN_ID            = "_id";
    public static final String COLUMN_MENU_ID       = "menu_id";
    public static final String COLUMN_NAME          = "name";
    public static final String COLUMN_USER_ID       = "user_id";
    public static final String COLUMN_COUNT         = "total_count";
    public static final String COLUMN_CACHED_COUNT  = "cached_count";
    public static final String COLUMN_CACHE_SELECTED = "cache_selected";
}
