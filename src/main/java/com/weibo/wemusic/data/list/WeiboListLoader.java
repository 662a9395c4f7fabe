/*
 * Loads weibos related to one song, optionally within a radio, page by page into the inherited
 * weibos list. Constructors seed that list with weibos stored locally for the song. refresh and
 * loadNextPage build a GET URL and pass it to GetRequestPool with this object as callback and the
 * page number, which returns as the task's result. onTaskFinished copies the totals, then replaces
 * the list on page 1 or appends on later pages. It reports through LoadListener and saves a first
 * page in the background.
 */
package com.weibo.wemusic.data.list;

import com.weibo.wemusic.async.RequestTask;
import com.weibo.wemusic.async.TaskFinishedListener;
import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.data.api.ApiUrls;
import com.weibo.wemusic.data.cache2.GetRequestPool;
import com.weibo.wemusic.data.manager.SongDataManager;
import com.weibo.wemusic.data.manager.TaskExecutor;
import com.weibo.wemusic.data.model.Weibo;
import com.weibo.wemusic.data.model.WeiboList;
import com.weibo.wemusic.data.parser.WeiboListParser;
import com.weibo.wemusic.util.FormatUtil;

import org.apache.http.HttpStatus;

import java.util.List;

/**
 * 歌曲相关微博列表
 */
public final class WeiboListLoader extends WeiboList implements TaskFinishedListener {

	private static final long serialVersionUID = 7568193244430384828L;
	/**
	 * 类型 ： 1 --电台下歌曲相关微博列表 2--歌曲相关微博列表
	 */
	protected int type;
	/**
	 * 歌曲ID
	 */
	long sourceSongId;
	/**
	 * 电台ID
	 */
	private String radioId;
	/**
	 * loading is set by refresh and loadingMore by loadNextPage; onTaskFinished clears both on
	 * every outcome.
	 */
	private boolean loading;
	private boolean loadingMore;
	/**
	 * 当前页码
	 */
	protected int page = 1;
	/**
	 * 是否已加载
	 */
	private boolean hasLoaded;
	/**
	 * 完成任务
	 */
	private RefreshListener task;
	/**
	 * 完成回调监听
	 */
	protected LoadListener listener;
	
	public WeiboListLoader(){
		
	}

	/**
	 * 组织加载单曲相关微博
	 */
	public WeiboListLoader(long songId){
		this.type = 2;
		this.sourceSongId = songId;
		// Stored weibos are read synchronously here; a null or empty result leaves the inherited
		// list unchanged.
		List<Weibo> weibos = SongDataManager.getWeibosBySongId(sourceSongId);
		if (FormatUtil.isNotEmpty(weibos)) {
			this.weibos = weibos;
		}
	}
	
	/**
	 * 组织加载某电台下歌曲相关微博
	 */
	public WeiboListLoader(long songId, String fmId) {
		this.type = 1;
		this.sourceSongId = songId;
		this.radioId = fmId;
		List<Weibo> weibos = SongDataManager.getWeibosBySongId(sourceSongId);
		if (FormatUtil.isNotEmpty(weibos)) {
			this.weibos = weibos;
		}
	}
	
	/**
	 * 加载某页 数据
	 * @param page
	 */
	private void loadPage(int page) {
		GetRequestPool pool = GetRequestPool.getInstance();
		StringBuilder url = new StringBuilder();
		switch(type) {
			// 电台下歌曲相关微博
			case 1:
				url.append(ApiUrls.radioSongWeibos).append("?");
				// 电台ID为 -1 时不带电台参数
				if (!"-1".equals(radioId)){
					url.append("radioId=").append(radioId);
					url.append("&");
				}
				break;
			// 加载歌曲相关微博
			case 2:
				url.append(ApiUrls.songWeibos).append("?");
				break;
			default:
				break;
		}
		// E.g. type 2, song 42, page 3 gives songWeibos?sourceSongId=42&page=3&count=20; count is
		// fixed at 20.
		url.append("sourceSongId=").append(sourceSongId);
		url.append("&").append("page=").append(page);
		url.append("&").append("count=").append(20);
		
		pool.getOrCreate(url.toString(), new WeiboListParser(), this, Integer.valueOf(page));
	}
	
	/**
	 * 取消任务
	 */
	public final void cancelTask(){
		// The listener is fired once and cleared, so a second call does nothing until setTask is
		// called again.
		if (task != null){
			task.onComplete();
			task = null;
		}
	}
	
	/**
	 * 设置加载 类型以及歌曲ID
	 * @param type
	 */
	public final void setSource(int type, long sourceSongId) {
		this.type = type;
		this.sourceSongId = sourceSongId;
		// Stored weibos for the new song are reloaded on a worker thread, which then calls
		// cancelTask.
		TaskExecutor.getInstance().execute(new WeiboListRefreshTask(this));
	}
	
	/**
	 * 设置任务加载监听
	 * @param task
	 */
	public final void setTask(RefreshListener task) {
		this.task = task;
	}
	
	/**
	 * 设置完成回调监听
	 * @param listener
	 */
	public final void setListener(LoadListener listener) {
		this.listener = listener;
	}
	
	/**
	 * 是否还有更多数据
	 */
	public final boolean hasMore() {
		// An empty list means no more. Once a first page has loaded, there is no more when the
		// total is at most the size: total 45 with 40 held is true, total 40 is false. Stored
		// weibos before any load give true.
		if (getDataSize() > 0) {
			if (hasLoaded && getTotalCount() <= getDataSize()) {
				return false;
			}
		} else {
			return false;
		}
		return true;
	}
	
	/**
	 * 加载下一页
	 */
	public final void loadNextPage(){
		loadingMore = true;
		// The page field itself only advances when the response for page + 1 arrives.
		loadPage(page + 1);
	}
	
	/**
	 * 刷新
	 */
	public final void refresh(){
		loading = true;
		loadPage(1);
	}
	
	/**
	 * 加载更多中
	 * @return
	 */
	public final boolean isLoadingMore() {
		return loadingMore;
	}
	
	/**
	 * 刷新中
	 * @return
	 */
	public final boolean isRefreshing() {
		return loading;
	}
	
	/**
	 * 添加微博
	 *
	 * @param weibo
	 */
	public final void addWeibo(Weibo weibo) {
		// Prepended at index 0 and persisted in the background; nothing happens if the list is
		// null.
		if (weibos != null){
			weibos.add(0, weibo);
			TaskExecutor.getInstance().execute(new WeiboListAddTask(this));
		}
	}
	
	/**
	 * 完成加载
	 */
	@Override
	public final void onTaskFinished(TaskResult result) {
		loading = false;
		loadingMore = false;
		if (result.getCode() == HttpStatus.SC_OK) {
			// The page the request was made for, as passed to getOrCreate in loadPage.
			int curPage = (Integer) ((RequestTask) result.getTask()).getResult();
			if ((result.getContent() instanceof WeiboList)) {
				WeiboList list = (WeiboList) result.getContent();
				// 设置总数
				setTotalCount(list.getTotalCount());
				setPerPageCount(list.getPerPageCount());
				if (listener != null){
					listener.onLoadStart();
				}
				this.page = curPage;
				if (page <= 1) {
					List<Weibo> weibos = list.getWeibos();
					this.hasLoaded = true;
					boolean load = false;
					// An empty first page keeps the old weibos, reports progress 0 and ends with
					// onLoadEnd(false).
					if (!FormatUtil.isNotEmpty(weibos)) {
						if (listener != null) {
							listener.onLoadProgress(0);
						}
					} else {
						// The old list is cleared only when the new first page has weibos.
						this.weibos.clear();
						addWeibos(weibos);
						load = true;
					}
					if (listener != null) {
						listener.onLoadEnd(load);
					}
					// The first-page save is queued whether or not the page had weibos.
					TaskExecutor.getInstance().execute(new WeiboListCacheTask(this));
				} else {
					List<Weibo> weibos = list.getWeibos();
					if (FormatUtil.isNotEmpty(weibos)) {
						addWeibos(weibos);
					}
					if (listener != null) {
						listener.onLoadStart();
					}
				}
				return ;
			}
		}
		// A non-OK HTTP code or non-WeiboList content is passed to onLoadProgress as the code.
		if (listener != null) {
			listener.onLoadProgress(result.getCode());
		}
	}
}
