package com.weibo.wemusic.data.model;

import com.weibo.wemusic.util.FormatUtil;

public class TopicList extends JsonDataListTemplate<Topic> {

	private static final long serialVersionUID = 1L;

	/**
	 * 向列表中添加一个Topic
	 * 
	 * @param topic Topic
	 * @return true=添加成功；false=添加失败
	 */
	public boolean addTopic(Topic topic) {
		// Duplicates are judged by Topic.equals, so a second topic with the same id is rejected.
		if (topic != null && !list.contains(topic)) {
			list.add(topic);
			return true;
		}
		return false;
	}

	/**
	 * 清空Topic列表
	 */
	public void clearTopics() {
		list.clear();
	}

	/**
	 * 判断列表中是否包含该Topic
	 * 
	 * @param topic Topic
	 * @return true=包含；false=不包含
	 */
	public boolean contains(Topic topic) {
		return topic == null ? false : list.contains(topic);
	}

	/**
	 * 取得Topic列表长度
	 * 
	 * @return Topic列表长度
	 */
	public int getDataSize() {
		// Returns 0 when FormatUtil.isNotEmpty reports the list empty.
		return FormatUtil.isNotEmpty(list) ? list.size() : 0;
	}

	/**
	 * 从列表中删除一个Topic
	 * 
	 * @param topic Topic
	 * @return true=删除成功；false=删除失败
	 */
	public boolean removeTopic(Topic topic) {
		return topic == null ? false : list.remove(topic);
	}
}
