/*
 * Persists topics in the topic table and reads them back as Topic objects ordered by their sort
 * value. Rows are keyed by the pair of id and type. saveTopics always writes type 1 and getTopics
 * reads only type 1, while the cached-count lookup and both flag setters match on id alone.
 * saveTopics also records each topic's songs through SongRelationDao.insertRelations on the same
 * connection and transaction, so topic rows and their relations commit or roll back together.
 * Boolean flags go in as ContentValues booleans and come back as nonzero integers.
 */
package com.weibo.wemusic.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.data.model.Topic;
import com.weibo.wemusic.util.FormatUtil;

import java.util.ArrayList;
import java.util.List;

public final class TopicDao {
    
    /**
     * Looks the topic up by id alone, so a row of any type can supply the answer. Returns 0 for a
     * null or empty id, when no database opens, or when no row matches.
     */
    public static int getCachedCount(String topicId) {
        if (TextUtils.isEmpty(topicId)) {
            return 0;
        }

        int cachedCount = 0;
        final SQLiteDatabase db = DatabaseManager.openReadDatabase();
        if ( db == null ) {
            DatabaseManager.closeDatabase();
            return 0;
        }

        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_NAME, new String[]{COLUMN_CACHED_COUNT}, COLUMN_ID + "=?",
                    new String[]{topicId}, null, null, null);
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
     * The table has no primary key or unique constraint; saveTopics keeps one row per id and type
     * by checking for an existing row before writing. The collection and wifi_cache columns hold
     * the booleans that getTopics reads back with getShort.
     */
    public static String getCreateTableSql() {
        StringBuilder create = new StringBuilder();
        create.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append(" (")
              .append(COLUMN_ID).append(" varchar(12), ")
              .append(COLUMN_TYPE).append(" integer, ")
              .append(COLUMN_NAME).append(" varchar(64), ")
              .append(COLUMN_RECOMMEND_IMAGE_URL).append(" varchar(256), ")
              .append(COLUMN_IMAGE_URL).append(" varchar(256), ")
              .append(COLUMN_COUNT).append(" integer, ")
              .append(COLUMN_CACHED_COUNT).append(" integer, ")
              .append(COLUMN_COLLECTION).append(" boolean, ")
              .append(COLUMN_WIFI_CACHE).append(" boolean, ")
              .append(COLUMN_SORT).append(" integer, ")
              .append(COLUMN_PLAY_TIMES).append(" varchar(20), ")
              .append(COLUMN_INTRO).append(" varchar(256), ")
              .append(COLUMN_COLLECT_DATE).append(" varchar(20), ")
              .append(COLUMN_CREATE_DATE).append(" varchar(20), ")
              .append(COLUMN_UPDATE_DATE).append(" varchar(20)")
              .append(")");
        return create.toString();
    }

    /**
     * Upserts each topic as type 1 in one transaction, so a thrown exception rolls back every
     * topic and relation in the batch. A null or empty list returns without opening the database.
     */
    public static void saveTopics(List<Topic> topics) {
        if (!FormatUtil.isNotEmpty(topics)) {
            return;
        }
            
        final SQLiteDatabase db = DatabaseManager.openWriteDatabase();
        if ( db == null ) {
            DatabaseManager.closeDatabase();
            return;
        }
        
        try {
            db.beginTransaction();
            for (Topic topic : topics) {
                
                ContentValues topicValues = new ContentValues();
                topicValues.put(TopicDao.COLUMN_TYPE, 1);
                topicValues.put(TopicDao.COLUMN_ID, topic.getId());
                
                // Text fields are put only when non-empty. An update therefore keeps whatever was
                // stored before for a blank name, image, intro or date, and an insert leaves those
                // columns null. Counts, flags, sort and play times are always written.
                if (!TextUtils.isEmpty(topic.getName())) {
                    topicValues.put(TopicDao.COLUMN_NAME, topic.getName());
                }
                if (!TextUtils.isEmpty(topic.getRecommendImage())) {
                    topicValues.put(TopicDao.COLUMN_RECOMMEND_IMAGE_URL, topic.getRecommendImage());
                }
                if (!TextUtils.isEmpty(topic.getImageUrl())) {
                    topicValues.put(TopicDao.COLUMN_IMAGE_URL, topic.getImageUrl());
                }
                
                topicValues.put(TopicDao.COLUMN_COUNT, topic.getCount());
                topicValues.put(TopicDao.COLUMN_CACHED_COUNT, topic.getCachedCount());
                topicValues.put(TopicDao.COLUMN_COLLECTION,  topic.isCollected());
                topicValues.put(TopicDao.COLUMN_WIFI_CACHE, topic.isAutoCached());
                topicValues.put(TopicDao.COLUMN_SORT, topic.getSort());
                topicValues.put(TopicDao.COLUMN_PLAY_TIMES, topic.getPlayTimes());
                if(!TextUtils.isEmpty(topic.getIntro())){
                    topicValues.put(TopicDao.COLUMN_INTRO, topic.getIntro());
                }
                if (!TextUtils.isEmpty(topic.getCollectDateStr())) {
                    topicValues.put(TopicDao.COLUMN_COLLECT_DATE, topic.getCollectDateStr());
                }
                if(!TextUtils.isEmpty(topic.getCreateDateStr())){
                    topicValues.put(TopicDao.COLUMN_CREATE_DATE, topic.getCreateDateStr());
                }
                if(!TextUtils.isEmpty(topic.getUpdateDateStr())){
                    topicValues.put(TopicDao.COLUMN_UPDATE_DATE, topic.getUpdateDateStr());
                }
                
                // needUpdate is true when at least one row with this id and type 1 exists; the
                // update then rewrites every such row.
                boolean needUpdate = false;
                Cursor cursor = db.query(TABLE_NAME,
                        null,
                        COLUMN_ID + " = ? AND " + COLUMN_TYPE + " = ?", 
                        new String[]{topic.getId(), String.valueOf(1)},
                        null, null, null);
                if(cursor != null){
                    needUpdate = cursor.moveToFirst();
                    cursor.close();
                }
                if(needUpdate){
                    db.update(TopicDao.TABLE_NAME, topicValues,
                            COLUMN_ID + " = ? and " + COLUMN_TYPE + " = ?",
                            new String[]{topic.getId(), String.valueOf(1)});
                }else{
                    db.insert(TopicDao.TABLE_NAME, null, topicValues);
                }

                // Relations are written only for a non-empty song list; this code does not touch
                // relations for a topic without songs.
                List<Song> songs = topic.getSongs();
                if (FormatUtil.isNotEmpty(songs)) {
                    SongRelationDao.insertRelations(db, 18, topic.getId(), songs);
                }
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
     * Sets the collection flag on every row with this topic's id, whatever its type. topic must
     * not be null, because its id is read for the update.
     */
    public static void setTopicCollected(boolean collected, Topic topic){
        final SQLiteDatabase db = DatabaseManager.openWriteDatabase();
        if ( db == null ) {
            DatabaseManager.closeDatabase();
            return;
        }
        try{
            final ContentValues values = new ContentValues();
            values.put(COLUMN_COLLECTION, collected);
            db.update(TABLE_NAME, values, COLUMN_ID + " = ?", new String[]{topic.getId()});
        } finally{
            DatabaseManager.closeDatabase();
        }
    }
    
    /**
     * Returns type-1 topics in ascending sort order. The list is empty, never null, when no
     * database opens, and it holds the topics read so far if an exception stops the loop.
     */
    public static List<Topic> getTopics(){
        List<Topic> topics = new ArrayList<Topic>();
        
        final SQLiteDatabase db = DatabaseManager.openReadDatabase();
        if ( db == null ) {
            DatabaseManager.closeDatabase();
            return topics;
        }
        Cursor cursor = null;
        try {
            // Nothing is written inside this transaction, so its commit or rollback leaves the
            // stored data unchanged.
            db.beginTransaction();
            cursor = db.query(TopicDao.TABLE_NAME, null, COLUMN_TYPE + " = ?", 
                    new String[]{String.valueOf(1)}, null, null, COLUMN_SORT);
            while (cursor != null && cursor.moveToNext()) {
                Topic topic = new Topic();
                topic.setId(cursor.getString(cursor.getColumnIndex(COLUMN_ID)));
                topic.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
                topic.setRecommendImage(cursor.getString(cursor.getColumnIndex(COLUMN_RECOMMEND_IMAGE_URL)));
                topic.setImageUrl(cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE_URL)));
                topic.setCount(cursor.getInt(cursor.getColumnIndex(COLUMN_COUNT)));
                topic.setCachedCount(cursor.getInt(cursor.getColumnIndex(COLUMN_CACHED_COUNT)));
                // Booleans come back as integers, and any nonzero value means true.
                boolean isCollected = (cursor.getShort(cursor.getColumnIndex(COLUMN_COLLECTION)) != 0 );
                topic.setCollected(isCollected);
                boolean isWifiCache = (cursor.getShort(cursor.getColumnIndex(COLUMN_WIFI_CACHE)) != 0);
                topic.setAutoCached(isWifiCache);
                topic.setSort(cursor.getInt(cursor.getColumnIndex(COLUMN_SORT)));
                topic.setIntro(cursor.getString(cursor.getColumnIndex(COLUMN_INTRO)));
                topic.setPlayTimes(cursor.getString(cursor.getColumnIndex(COLUMN_PLAY_TIMES)));
                topic.setCollectDateStr(cursor.getString(cursor.getColumnIndex(COLUMN_COLLECT_DATE)));
                topic.setCreateDateStr(cursor.getString(cursor.getColumnIndex(COLUMN_CREATE_DATE)));
                topic.setUpdateDateStr(cursor.getString(cursor.getColumnIndex(COLUMN_UPDATE_DATE)));
                // Each topic is inserted before the first listed topic whose sort is equal or
                // greater; otherwise it is appended. For example, with sorts [1, 3], a new topic
                // of sort 3 goes to index 1, ahead of the existing 3. Topics that share a sort
                // therefore end up in reverse of their read order.
                if (!FormatUtil.isNotEmpty(topics)) {
                    topics.add(topic);
                } else {
                    boolean isInsert = false;
                    for (int i = 0; i < topics.size(); i++) {
                        int exsitSort = topics.get(i).getSort();
                        if (topic.getSort() > exsitSort) {
                            continue;
                        } else {
                            topics.add(i, topic);
                            isInsert = true;
                            break;
                        }
                    }
                    if (!isInsert) {
                        topics.add(topic);
                    }
                }
            }
            
            db.setTransactionSuccessful();
            
        } catch (Exception e) {
            // errors are swallowed; the topics read so far are still returned
        } finally {
            if ( cursor != null ) {
                cursor.close();
            }
            db.endTransaction();
            DatabaseManager.closeDatabase();
        }
        return topics;
    }
    
    /**
     * Like setTopicCollected, this matches on id alone and requires a non-null topic.
     */
    public static void setTopicAutoCached(boolean isAutoCache, Topic topic){
        final SQLiteDatabase db = DatabaseManager.openWriteDatabase();
        if ( db == null ) {
            DatabaseManager.closeDatabase();
            return;
        }
     
        try{
            final ContentValues values = new ContentValues();
            values.put(COLUMN_WIFI_CACHE,  isAutoCache);
            db.update(TABLE_NAME, values, COLUMN_ID + "=?",
                            new String[]{topic.getId()});            
        } finally{
            DatabaseManager.closeDatabase();
        }
    }
    
    /**
     * COLUMN_TYPE is part of the row key together with COLUMN_ID; this class writes and lists only
     * rows whose type is 1.
     */
    public static final String TABLE_NAME           = "topic";
    
    public static final String COLUMN_ID            = "id";
    public static final String COLUMN_TYPE          = "type";
    public static final String COLUMN_NAME          = "name";
    public static final String COLUMN_RECOMMEND_IMAGE_URL   = "recommend_image";
    public static final String COLUMN_IMAGE_URL     = "image_url";
    public static final String COLUMN_COUNT         = "count";
    public static final String COLUMN_CACHED_COUNT  = "cached_count";
    public static final String COLUMN_COLLECTION    = "collection";
    public static final String COLUMN_WIFI_CACHE    = "wifi_cache";
    public static final String COLUMN_SORT          = "sort";
    public static final String COLUMN_PLAY_TIMES    = "play_times";
    public static final String COLUMN_INTRO         = "intro";
    public static final String COLUMN_COLLECT_DATE  = "collect_date";
    public static final String COLUMN_CREATE_DATE   = "create_date";
    public static final String COLUMN_UPDATE_DATE   = "update_date";
}
