/*
 * Holds the in-memory topic list, loaded from TopicDao when the singleton is created and kept in
 * ascending order of sort value. insertTopic places each topic after the last entry whose sort is
 * not larger; an entry with an equal sort is replaced, both in memory and in the topic database
 * table. Collection state lives on the Topic objects. getCollectedTopics returns collected topics
 * newest first by collect date, and resetCollectionState clears the flags in memory and in the
 * database. getTopics hands out the CopyOnWriteArrayList itself.
 */
package com.weibo.wemusic.data.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.weibo.wemusic.data.database.DatabaseManager;
import com.weibo.wemusic.data.database.TopicDao;
import com.weibo.wemusic.data.model.Topic;
import com.weibo.wemusic.util.FormatUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TopicManager {

	private static TopicManager instance = new TopicManager();
	private CopyOnWriteArrayList<Topic> topics = new CopyOnWriteArrayList<Topic>();
	/**
	 * Starts at Integer.MAX_VALUE; it is only set and read through setMaxSort and getMaxSort and
	 * plays no part in ordering.
	 */
	private int maxSort;
	
	private TopicManager() {
		maxSort = Integer.MAX_VALUE;
		// Loaded topics go through insertTopic too. A loaded topic whose sort equals an earlier
		// one replaces it and deletes that earlier row from the table.
		addTopics(TopicDao.getTopics());
	}
	
	private void insertTopic(Topic topic) {
		// An equal topic already held is removed first, so it is re-inserted at its sort position
		// instead of being duplicated.
		if (topics.contains(topic)) {
			topics.remove(topic);
		}
		if(FormatUtil.isNotEmpty(topics)) {
			int size = topics.size();
			
			// Scans from the end for the last topic whose sort is not greater than the new one.
			// With sorts [1,3,5], a new sort 4 stops at 3 and is inserted at index 2, giving
			// [1,3,4,5]. A new sort 0 finds no such topic and is added at index 0.
			for(int i=size-1; i>=0; i--) {
				if(topic.getSort() >= topics.get(i).getSort()) {
					//先移除数据库的原数据
					if(topic.getSort() == topics.get(i).getSort()) {
						//删除数据库里排序相同的原专题
						String id = topics.get(i).getId();
						// Without a writable database, the old row stays and only the in-memory
						// list changes.
						SQLiteDatabase database = DatabaseManager.openWriteDatabase();
						if(database == null) {
							DatabaseManager.closeDatabase();
						} else {
							try {
								database.beginTransaction();
								Cursor cursor = database.query("topic", null, "id = ?",
										new String[] { id }, null, null, null);
								// The row is deleted only if a row with that id is found.
								boolean exists = cursor != null ? cursor.moveToFirst() : false;
								if (cursor != null) {
									cursor.close();
								}
								if (exists) {
									database.delete("topic", "id = ?", new String[] { id });
								}
								database.setTransactionSuccessful();
							} catch(Exception e) {
								// 忽略数据库异常，继续替换内存中的专题
							} finally {
								// endTransaction sits in its own try, so closeDatabase runs even
								// if ending the transaction throws.
								try {
									database.endTransaction();
								} finally {
									DatabaseManager.closeDatabase();
								}
							}
						}
						// In-place replacement keeps at most one topic per sort value.
						topics.remove(i);
						topics.add(i, topic);
					} else {
						topics.add(i+1, topic);
					}
					return;
				}
			}
			topics.add(0, topic);
		} else {
			topics.add(topic);
		}
	}
	
	private static void insertSortedByDate(final List<Topic> listTarget,
			final Topic newTopic) {
		// Inserts before the first entry with an older collect date, giving newest-first order.
		// Entries without a date are skipped, and a new topic without a date is appended at the
		// end.
		if (FormatUtil.isNotEmpty(listTarget)) {
			for (int i = 0; i < listTarget.size(); i++) {
				Date newTopicDate = newTopic.getCollectDate();
				Date itemDate = listTarget.get(i).getCollectDate();
				if (newTopicDate == null || itemDate == null) {
					continue;
				}
				if (newTopicDate.getTime() > itemDate.getTime()) {
					listTarget.add(i, newTopic);
					return;
				}
			}
		}

		listTarget.add(newTopic);
	}

	public static TopicManager getInstance() {
		return instance;
	}
	
	public Topic getTopicById(String id) {
		if(FormatUtil.isNotEmpty(topics)) {
			for(Topic topic : topics) {
				// id must not be null, because equals is called on it.
				if(id.equals(topic.getId())) {
					return topic;
				}
			}
		}
		return null;
	}
	
	/**
	 * 
	 * @param page 当前页
	 * @param page_size	每页条数
	 * @return 排序值不超过该页范围的专题
	 */
	public CopyOnWriteArrayList<Topic> getTopicPage(int page, int page_size) {
		// Highest sort included for the page: page 2 with size 10 gives 19. Since topics ascend by
		// sort, the loop stops at the first larger sort and returns that prefix. Page 0 gives -1,
		// so only negative sorts would qualify.
		int maxsort = page*page_size-1;
		CopyOnWriteArrayList<Topic> pagetopics = new CopyOnWriteArrayList<Topic>();
		for(int i=0; i<topics.size() && topics.get(i).getSort()<=maxsort; i++) {
			pagetopics.add(topics.get(i));
		}
		return pagetopics;
	}
	
	public void saveTopics() {
		TopicDao.saveTopics(topics);
	}
	
	public void setMaxSort(int sort) {
		maxSort = sort;
	}
	
	public void addTopics(List<Topic> otherTopics) {
		if(FormatUtil.isNotEmpty(otherTopics)) {
			for(Topic topic : otherTopics) {
				insertTopic(topic);
			}
		}
	}
	
	public void setTopicCollected(boolean isCollected, Topic topic) {
		topic.setCollected(isCollected);
		// The collect date, formatted in local time, is stamped or cleared only for topics already
		// held. In either case the topic is then inserted or repositioned by sort.
		if (topics.contains(topic)) {
			if (isCollected) {
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				topic.setCollectDateStr(format.format(new Date(System
						.currentTimeMillis())));
			} else {
				topic.setCollectDateStr(null);
			}
		}
		insertTopic(topic);
	}
	
	public boolean containsAllTopics(List<Topic> otherTopics) {
		// Membership uses Topic.equals; an empty argument list returns true, and a null one
		// throws.
		for(Topic topic : otherTopics) {
			if (!topics.contains(topic)) {
				return false;
			}
		}
		return true;
	}
	
	public List<Topic> getCollectedTopics() {
		ArrayList<Topic> newTopics = new ArrayList<Topic>();
		// Walks topics in sort order and builds a separate newest-first ArrayList, so later
		// changes to topics do not affect the returned list.
		for (int i = 0; i < topics.size(); i++) {
			final Topic topic = topics.get(i);
			if (topic.isCollected()) {
				insertSortedByDate(newTopics, topic);
			}
		}
		return newTopics;
	}
	
	public int getCollectedCount() {
		int count = 0;
		if(FormatUtil.isNotEmpty(topics)) {
			for(Topic topic : topics) {
				if(topic.isCollected()) {
					count++;
				}
			}
		}
		return count;
	}
	
	public List<Topic> getTopics() {
		// Returns the live list, so callers see later changes and can modify it directly.
		return topics;
	}
	
	public int getMaxSort() {
		return maxSort;
	}
	
	public void resetCollectionState() {
		for(int i=0; i<topics.size(); i++) {
			Topic topic = topics.get(i);
			topic.setCollected(false);
			topic.setAutoCached(false);
		}
		// Memory flags are cleared first. Without a writable database, the table keeps its old
		// values; otherwise the null where clause updates every row of the topic table.
		SQLiteDatabase database = DatabaseManager.openWriteDatabase();
		if(database == null) {
			DatabaseManager.closeDatabase();
		} else {
			try {
				ContentValues values = new ContentValues();
				values.put("collection", false);
				values.put("wifi_cache", false);
				database.update("topic", values, null, null);
			} finally {
				DatabaseManager.closeDatabase();
			}
		}
	}
}
