/*
 * Pages the topic list from the server into TopicManager, 12 topics per request. handleResult
 * reads the requested page number back from the task. A first page merges any new topics, records
 * the server count as max sort and schedules TopicLoadTask to save topics in the background. Later
 * pages set the current page and report the added items. hasMore turns max sort into a page count
 * and compares it with the current page.
 */
package com.weibo.wemusic.data.list;

import com.weibo.wemusic.async.RequestTask;
import com.weibo.wemusic.data.api.ApiUrls;
import com.weibo.wemusic.data.manager.TaskExecutor;
import com.weibo.wemusic.data.manager.TopicManager;
import com.weibo.wemusic.data.model.Topic;
import com.weibo.wemusic.data.model.TopicList;
import com.weibo.wemusic.data.parser.Parser;
import com.weibo.wemusic.data.parser.SimpleParser;
import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.util.FormatUtil;

import org.apache.http.HttpStatus;

/**
 * 话题列表
 */
public final class PagedTopicListLoader extends PagedListCache<Topic> {

	public PagedTopicListLoader(){
		this.pageSize = 12;
	}
	
	@Override
	public final int size2() {
		// Counts the topics TopicManager holds for the current page and page size.
		return TopicManager.getInstance().getTopicPage(this.page, this.pageSize).size();
	}
	
	@Override
	protected final boolean handleResult(final TaskResult localTaskResult) {
		// The task's result carries the page number the request was made for; it must be an
		// Integer.
		int curPage = (Integer)((RequestTask)localTaskResult.getTask()).getResult();
		if ((localTaskResult.getContent() instanceof TopicList)) {
			boolean isNeedNotify = false;
			final TopicList topicList = (TopicList) localTaskResult.getContent();
			if (curPage <= 1) { // 第一页
				// A first page with at most pageSize items resets page to 1; otherwise page keeps
				// its current value.
				if (topicList.getDataSize() <= pageSize) {
					page = 1;
				}
				if (topicList != null && FormatUtil.isNotEmpty(topicList.getList())) {
					if(topicList.getDataSize() == 0){
						TopicManager.getInstance().setMaxSort(0);
					}else{
						// Topics are added, and listeners told of a change, only when some
						// returned topic is not already held.
						if (!TopicManager.getInstance().containsAllTopics(topicList.getList())) {
							TopicManager.getInstance().addTopics(topicList.getList());
							isNeedNotify = true;
						}
						TopicManager.getInstance().setMaxSort(topicList.getCount());
					}
					notifyStateChanged(isNeedNotify);
					TaskExecutor.getInstance().execute(new TopicLoadTask(this));
				} else {
					// An absent or empty first-page list is reported as an error with code 200.
					notifyError(HttpStatus.SC_OK);
				}
			} else { // 分页
				page = curPage;
				if (FormatUtil.isNotEmpty(topicList.getList())) {
					TopicManager.getInstance().setMaxSort(topicList.getCount());
					TopicManager.getInstance().addTopics(topicList.getList());
				}
				// Listeners are told about the page's items even when the list is empty.
				notifyItemsAdded(topicList.getList());
			}
			return true;
		}
		return false;
	}

	@Override
	public final String buildUrl(int pageNumber) {
		return String.format(ApiUrls.topicList, pageNumber, pageSize);
	}
	

	@Override
	public final boolean hasMore() {
		int size = TopicManager.getInstance().getMaxSort();
		// Ceiling division: a max sort of 25 with pageSize 12 gives 2 remainder 1, so 3 pages, and
		// hasMore is true while page is below 3.
		int maxPage = size / pageSize;
		if (size % pageSize != 0) {
			maxPage += 1;
		}
		if (maxPage > page) {
			return true;
		}
		return false;
	}

	@Override
	public final Parser createParser() {
		return new SimpleParser(TopicList.class);
	}

	@Override
	protected final void saveToCache() {
		// Runs on TopicLoadTask's background thread after a first-page result.
		TopicManager.getInstance().saveTopics();
	}
	
	public final void resetPage() {
		page = 1;
	}
	
	public final int getPage() {
		return this.page;
	}
}
