/*
 * Stores podcast authors in the podcast_author table and reads them back as PodcastAuthor objects.
 * Every public method opens a database through DatabaseManager and calls closeDatabase in a
 * finally block, or right away when the open returned null. Writes go through upsertAuthor, which
 * uses authorExists to choose between update and insert and toContentValues to build the row.
 * Reads go through readAuthor, so joinTypes and the space split there must stay in step. One
 * author id can have several rows, one per author_category.
 */
package com.weibo.wemusic.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.weibo.wemusic.data.model.PodcastAuthor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PodcastAuthorDao {

    /**
     * Builds the column values for one row. A null or blank category such as "  " is stored as the
     * fixed string "00000000", so rows saved without a category share that value. Booleans become
     * 1 or 0 to fit the integer columns.
     */
    private static ContentValues toContentValues(PodcastAuthor author, String category) {
        ContentValues values = new ContentValues();
        values.put("singer_id", author.getAuthorId());
        values.put("singer_name", author.getName());
        values.put("play_count", author.getListenedCount());
        values.put("desc", author.getDescription());
        values.put("style", joinTypes(author.getTypeList()));
        values.put("singer_photo", author.getImgUrl());
        values.put("is_subscribed", Integer.valueOf(author.isSubscribed() ? 1 : 0));
        values.put("is_new_program", Integer.valueOf(author.isNewProgram() ? 1 : 0));
        if (category == null || category.trim().equals("")) {
            values.put("author_category", "00000000");
        } else {
            values.put("author_category", category);
        }
        return values;
    }

    /**
     * Reverses toContentValues for the row the cursor is on; the caller must have moved the cursor
     * onto a row. The style column is split on single spaces. "rock pop " from joinTypes yields
     * [rock, pop] because String.split drops trailing empty strings, while an empty style yields a
     * list holding one empty string. Flags are true only when stored as exactly 1.
     */
    private static PodcastAuthor readAuthor(Cursor cursor) {
        PodcastAuthor author = new PodcastAuthor();
        author.setAuthorId(cursor.getString(cursor.getColumnIndex("singer_id")));
        author.setName(cursor.getString(cursor.getColumnIndex("singer_name")));
        author.setImgUrl(cursor.getString(cursor.getColumnIndex("singer_photo")));
        author.setListenedCount(cursor.getLong(cursor.getColumnIndex("play_count")));
        author.setDescription(cursor.getString(cursor.getColumnIndex("desc")));
        String type = cursor.getString(cursor.getColumnIndex("style"));
        ArrayList<String> typeList = new ArrayList<String>();
        String[] split = type.split(" ");
        for (final String typeName : split) {
            typeList.add(typeName);
        }
        author.setTypeList(typeList);
        author.setIsSubscribed(cursor.getInt(cursor.getColumnIndex("is_subscribed")) == 1);
        author.setIsNewProgram(cursor.getInt(cursor.getColumnIndex("is_new_program")) == 1);
        return author;
    }

    /**
     * Returns the first row with this id. Returns null when the database is null, the id is empty
     * or "0", or no row matches. It neither opens nor closes the database, so the caller owns
     * that.
     */
    private static PodcastAuthor findAuthor(SQLiteDatabase database, String authorId) {
        if (database == null) {
            return null;
        }
        if (TextUtils.isEmpty(authorId) || "0".equals(authorId)) {
            return null;
        }
        PodcastAuthor author = null;
        Cursor cursor = null;
        String sql = "select * from podcast_author where singer_id=?";
        cursor = database.rawQuery(sql, new String[]{authorId});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                author = readAuthor(cursor);
            }
            cursor.close();
        }
        return author;
    }

    /**
     * singer_id has no unique constraint. Only the lookup in upsertAuthor keeps an id and category
     * pair from being inserted twice.
     */
    public static String getCreateTableSql() {
        return "CREATE TABLE IF NOT EXISTS podcast_author (_id integer primary key autoincrement, singer_name varchar(256), singer_id varchar(64), style varchar(256), play_count integer, desc varchar(256), singer_photo varchar(256), is_subscribed integer, author_category varchar(64), is_new_program integer )";
    }

    /**
     * Puts a space after each type, so [rock, pop] becomes "rock pop ". An empty or null list
     * becomes an empty string. readAuthor depends on this format.
     */
    private static String joinTypes(ArrayList<String> typeList) {
        StringBuilder sb;
        if (typeList != null) {
            String types = "";
            Iterator<String> iterator = typeList.iterator();
            while (iterator.hasNext()) {
                sb = new StringBuilder(String.valueOf(types));
                sb.append(iterator.next());
                sb = new StringBuilder(String.valueOf(sb.toString()));
                sb.append(" ");
                types = sb.toString();
            }
            return types;
        }
        return "";
    }

    /**
     * Returns the authors stored under the given category, or an empty list when none match or the
     * database cannot be opened. A null type is sent as the text "null", so it does not find rows
     * saved without a category, which are stored under "00000000".
     */
    public static ArrayList<PodcastAuthor> getAuthorsByCategory(String type) {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        ArrayList<PodcastAuthor> authorList = new ArrayList<PodcastAuthor>();
        database = DatabaseManager.openReadDatabase();
        if (database == null) {
            DatabaseManager.closeDatabase();
        } else {
            try {
                String sql = "select * from podcast_author where author_category=?";
                cursor = database.rawQuery(sql, new String[]{String.valueOf(type)});
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        PodcastAuthor author = readAuthor(cursor);
                        authorList.add(author);
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                DatabaseManager.closeDatabase();
            }
        }
        return authorList;
    }

    /**
     * Updates the author's row if one exists, otherwise inserts it. With a null category the
     * lookup ignores author_category: every row with this id is updated and its category set to
     * "00000000", and a row is inserted only when the id is absent. With a category, only the row
     * matching both id and category is updated, so the same author can get one row per category.
     */
    private static void upsertAuthor(SQLiteDatabase database, PodcastAuthor author, String category) {
        if (database == null || author == null) {
            return;
        }
        boolean hasRow = false;
        if (category == null) {
            hasRow = authorExists(author.getAuthorId(), "00000000", database, true);
            if (hasRow) {
                ContentValues values = toContentValues(author, "00000000");
                String[] args = new String[]{author.getAuthorId()};
                database.update("podcast_author", values, "singer_id = ? ", args);
            }
        } else {
            hasRow = authorExists(author.getAuthorId(), category, database, false);
            if (hasRow) {
                ContentValues values = toContentValues(author, category);
                String[] args = new String[]{author.getAuthorId(), category};
                database.update("podcast_author", values, "singer_id = ? AND author_category = ? ", args);
            }
        }
        if (!hasRow) {
            database.insert("podcast_author", null, toContentValues(author, category));
        }
    }

    /**
     * Saves one author without a category, in its own database session and outside any
     * transaction.
     */
    public static void saveAuthor(PodcastAuthor author) {
        SQLiteDatabase database = null;
        database = DatabaseManager.openWriteDatabase();
        if (database == null) {
            DatabaseManager.closeDatabase();
        } else {
            try {
                upsertAuthor(database, author, null);
            } finally {
                DatabaseManager.closeDatabase();
            }
        }
    }

    public static void saveAuthors(ArrayList<PodcastAuthor> authorList, String category) {
        saveAuthorsInTransaction(authorList, category, true);
    }

    public static void saveAuthors(List<PodcastAuthor> authorList) {
        saveAuthorsInTransaction(authorList, null, true);
    }

    /**
     * Runs upsertAuthor for each author inside one transaction. Order matters for new rows because
     * _id is autoincrement. With forward false the last item is inserted first, so the first item
     * gets the highest _id and comes first in getSubscribedAuthors' _id DESC order. An exception
     * skips setTransactionSuccessful, so endTransaction rolls back every write and the exception
     * is not rethrown.
     */
    private static void saveAuthorsInTransaction(List<PodcastAuthor> authorList, String category, boolean forward) {
        if (authorList == null || authorList.size() == 0) {
            return;
        }
        SQLiteDatabase database = null;
        database = DatabaseManager.openWriteDatabase();
        if (database == null) {
            DatabaseManager.closeDatabase();
        } else {
            try {
                database.beginTransaction();
                if (forward) {
                    int length = authorList.size();
                    for (int i = 0; i < length; i++) {
                        upsertAuthor(database, authorList.get(i), category);
                    }
                } else {
                    for (int i = authorList.size() - 1; i >= 0; i--) {
                        upsertAuthor(database, authorList.get(i), category);
                    }
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
            } finally {
                try {
                    // The nested finally still runs closeDatabase if endTransaction throws.
                    database.endTransaction();
                } finally {
                    DatabaseManager.closeDatabase();
                }
            }
        }
    }

    /**
     * Returns whether at least one row matches. When shouldNotCompareCategory is true the category
     * argument is ignored. String.valueOf turns a null id or category into the text "null".
     */
    private static boolean authorExists(String authorId, String category, SQLiteDatabase database, boolean shouldNotCompareCategory) {
        Cursor cursor = null;
        String sql;
        String[] args;
        if (shouldNotCompareCategory) {
            sql = "select * from podcast_author where singer_id=?";
            args = new String[]{String.valueOf(authorId)};
        } else {
            sql = "select * from podcast_author where singer_id=? AND author_category=?";
            args = new String[]{String.valueOf(authorId), String.valueOf(category)};
        }
        cursor = database.rawQuery(sql, args);
        boolean storeAuthorSuccess = false;
        if (cursor != null) {
            storeAuthorSuccess = cursor.moveToFirst();
            cursor.close();
        }
        return storeAuthorSuccess;
    }

    /**
     * Checks the id the same way findAuthor does, but before opening, so an empty or "0" id never
     * touches the database.
     */
    public static PodcastAuthor getAuthor(String authorId) {
        PodcastAuthor author = null;
        SQLiteDatabase database = null;
        if (TextUtils.isEmpty(authorId) || "0".equals(authorId)) {
            return null;
        }
        database = DatabaseManager.openReadDatabase();
        if (database == null) {
            DatabaseManager.closeDatabase();
        } else {
            try {
                author = findAuthor(database, authorId);
            } finally {
                DatabaseManager.closeDatabase();
            }
        }
        return author;
    }

    /**
     * Returns subscribed authors across all categories, newest _id first. An author with several
     * subscribed rows appears once per row.
     */
    public static ArrayList<PodcastAuthor> getSubscribedAuthors() {
        Cursor cursor = null;
        ArrayList<PodcastAuthor> authorList = new ArrayList<PodcastAuthor>();
        SQLiteDatabase database = DatabaseManager.openReadDatabase();
        if (database == null) {
            DatabaseManager.closeDatabase();
        } else {
            try {
                String sql = "select * from podcast_author where is_subscribed = 1 order by _id DESC";
                cursor = database.rawQuery(sql, null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        PodcastAuthor author = readAuthor(cursor);
                        authorList.add(author);
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                DatabaseManager.closeDatabase();
            }
        }
        return authorList;
    }

    /**
     * Reverse order gives the first item the highest _id among newly inserted rows; see
     * saveAuthorsInTransaction.
     */
    public static void saveAuthorsReversed(List<PodcastAuthor> authorList) {
        saveAuthorsInTransaction(authorList, null, false);
    }

    /**
     * Returns found authors in list order and skips ids with no row. The transaction only groups
     * the reads; an exception stops the loop and returns what was collected so far. Only adjacent
     * repeats are skipped, so [a, a, b, a] queries a, b, a and can return a twice.
     */
    public static ArrayList<PodcastAuthor> getAuthorsByIds(List<String> authorIdList) {
        ArrayList<PodcastAuthor> authorList = new ArrayList<PodcastAuthor>();
        if (authorIdList != null && authorIdList.size() > 0) {
            SQLiteDatabase database = DatabaseManager.openReadDatabase();
            if (database != null) {
                try {
                    database.beginTransaction();
                    String tmp = "";
                    PodcastAuthor author = null;
                    // consecutive duplicate ids are looked up only once
                    for (String id : authorIdList) {
                        if (!id.equals(tmp)) {
                            tmp = id;
                            author = findAuthor(database, id);
                            if (author != null) {
                                authorList.add(author);
                            }
                        }
                    }
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                } finally {
                    database.endTransaction();
                    DatabaseManager.closeDatabase();
                }
            }
        }
        return authorList;
    }

}
