/*
 * Shows a new song's detail page: song row, MV, background intro, Weibo comments and topics,
 * stacked in one LinearLayout inside a scroll view. An EmptyView covers the loading, empty and
 * offline states. onCreate posts DelayedDetailLoader, which reads the song id and starts the
 * fetch, and the retry listener repeats that fetch. onTaskFinished receives the result, rebuilds
 * the content through showDetail and records success or failure. The helper classes in this
 * package read and write its package-private fields loading, songId, song, songInfoView and
 * requestHandle.
 */
package com.weibo.wemusic.ui.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.weibo.wemusic.R;
import com.weibo.wemusic.async.TaskFinishedListener;
import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.data.cache2.GetRequestPool.GetRequest;
import com.weibo.wemusic.data.manager.NewSongDetailManager;
import com.weibo.wemusic.data.manager.SongDataManager;
import com.weibo.wemusic.data.model.NewSongDetail;
import com.weibo.wemusic.data.model.Singer;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.data.model.Topic;
import com.weibo.wemusic.data.model.WeiboList;
import com.weibo.wemusic.ui.view.BackIntroView;
import com.weibo.wemusic.ui.view.CustomScrollView;
import com.weibo.wemusic.ui.view.EmptyView;
import com.weibo.wemusic.ui.view.MvItemView;
import com.weibo.wemusic.ui.view.NewSongTopicView;
import com.weibo.wemusic.ui.view.SongItemView;
import com.weibo.wemusic.ui.view.WeiboCommentView;

import java.util.ArrayList;

/**
 * 新歌详情页面
 */
public final class NewSongDetailFragment extends BaseFragment implements TaskFinishedListener {

    /**
     * Holds the content rows; its child count decides whether the page has content.
     */
    private LinearLayout       pageContainer;
    private EmptyView          emptyView;

    private BackIntroView      backView;
    private NewSongTopicView   topicView;
    private WeiboCommentView  commentView;
    private CustomScrollView   scrollContainer;

    /**
     * Shared manager for detail lookups and fetches.
     */
    NewSongDetailManager       dataManager           = NewSongDetailManager.getInstance();
    private ArrayList<View> viewList = new ArrayList<View>();
    /**
     * True while a fetch is running; it makes updateEmptyState show the loading layout.
     */
    boolean                    loading;
    /**
     * Set by onTaskFinished on a failed result; it makes the empty layout show the no-network
     * text.
     */
    private boolean            loadFailed;
    /**
     * -1 until DelayedDetailLoader reads the id from the arguments.
     */
    long                       songId                = -1;
    SongItemView                       songInfoView;
    /**
     * Locally cached song for songId, or null when there is none; it decides which fetch callback
     * is used.
     */
    Song song;
    private MvItemView         mvView;
    /**
     * Handle of the latest fetch, released in onDestroy.
     */
    GetRequest requestHandle;

    /**
     * Requires initViews to have run, since pageContainer is assigned there.
     */
    final boolean hasChildViews() {
        return pageContainer.getChildCount() > 0;
    }

    /**
     * Precedence: content hides both layouts; otherwise a running load shows the loading layout;
     * otherwise the empty layout shows, with the no-network text after a failure.
     */
    final void updateEmptyState() {
        if (hasChildViews()) {
            emptyView.hideLoadingLayout();
            emptyView.hideEmptyLayout();
        } else if (loading) {
            emptyView.showLoadingLayout();
            emptyView.hideEmptyLayout();
        } else {
            emptyView.hideLoadingLayout();
            emptyView.showEmptyLayout();
            if (loadFailed) {
                emptyView.setEmptyTextRes(R.string.have_no_network);
            }
        }
    }

    /**
     * 创建视图
     */
    @Override
    public View createView(LayoutInflater inflater) {
        View fragmentView = inflater.inflate(R.layout.vw_new_song_detail, null);
        return fragmentView;
    }

    /**
     * Clears the container and rebuilds its rows in a fixed order, adding each section only when
     * its data is present.
     */
    public void showDetail(NewSongDetail newSongDetail) {
        if (newSongDetail == null || getActivity() == null) {
            return;
        }
        // Clearing first keeps repeated calls from stacking duplicate sections.
        pageContainer.removeAllViews();
        Song base = newSongDetail.getBasic();
        String name = null;
        ArrayList<Singer> singers = null;
        if (base != null) {
            singers = base.getSingerList();
            name = base.getName();
            // The song, MV and intro views are created once and reused; the comment and topic
            // views are new on every call.
            if (songInfoView == null) {
                songInfoView = new SongItemView(getActivity());
            }
            // This binds the song field, not base, so callers assign song before calling.
            songInfoView.setSong(song);
            pageContainer.addView(songInfoView);
        }
        NewSongDetail.Mv mv = newSongDetail.getMv();
        // An MV without a URL is skipped.
        if (mv != null && !TextUtils.isEmpty(mv.getMvUrl())) {
            if (mvView == null) {
                mvView = new MvItemView(getActivity());
            }
            mvView.setMv(mv);
            // name comes from the basic info and is null when there is none.
            mvView.setSongName(name);
            pageContainer.addView(mvView);
        }
        NewSongDetail.Back back = newSongDetail.getBack();
        if (back != null) {
            if (backView == null) {
                backView = new BackIntroView(getActivity());
            }
            backView.setSingers(singers);
            backView.setBackIntro(back);
            NewSongDetail.RelativeMessage msg = newSongDetail.getRelativeMessage();
            // Related users are applied only when the message carries a user list.
            if (msg != null && msg.getWeiboUserList() != null) {
                backView.setRelatedUsers(msg.getWeiboUserList());
            }
            pageContainer.addView(backView);
        }
        WeiboList list = newSongDetail.getWeiboList();
        if (list != null) {
            commentView = new WeiboCommentView(getActivity());
            commentView.setWeiboId(songId);
            commentView.bindWeiboList(list);
            pageContainer.addView(commentView);
        }
        NewSongDetail.RelativeMessage msg = newSongDetail.getRelativeMessage();
        if (msg != null) {
            ArrayList<Topic> topics = msg.getTopicList();
            if (topics != null && topics.size() > 0) {
                topicView = new NewSongTopicView(getActivity());
                topicView.setTopicItems(topics);
                // The topic header is a separate view, added above the topic list.
                pageContainer.addView(topicView.getHeaderView());
                pageContainer.addView(topicView);
            }
        }
    }

    @Override
    protected void initViews() {
        scrollContainer = (CustomScrollView) rootView.findViewById(R.id.scroll_container);
        emptyView = (EmptyView) rootView.findViewById(R.id.empty_view);
        pageContainer = (LinearLayout) rootView.findViewById(R.id.ll_page);
        
        // Tapping the empty layout retries through DetailRetryClickListener.
        emptyView.setEmptyLayoutClickListener(new DetailRetryClickListener(this));
        // The page starts in the loading state so the loading layout shows until
        // DelayedDetailLoader runs.
        loading = true;
        updateEmptyState();
    }

    @Override
    public String getPageName() {
        return "新歌详情";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first load is deferred by 800 ms and done by DelayedDetailLoader.
        loadHelper.postDelayed(new DelayedDetailLoader(this), 800L);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the handle of the last fetch, if there is one.
        if (requestHandle != null)
            requestHandle.release();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the song row when the page comes back to the foreground.
        if (songInfoView != null) {
            songInfoView.refresh();
        }
    }

    @Override
    public void onTaskFinished(TaskResult result) {
        loading = false;
        titleBar.showProgress(false);
        // Success needs code 200 and a NewSongDetail payload; anything else, including a null
        // result, counts as a failure.
        if (result != null && result.getCode() == 200 && (result.getContent() instanceof NewSongDetail)) {
            // The cached song is read again so showDetail binds the latest entry.
            song = SongDataManager.getSongByKey(songId + "");
            showDetail((NewSongDetail) result.getContent());
            loadFailed = false;
        } else {
            // A failure keeps whatever content is already shown; updateEmptyState shows the
            // no-network text only if the page is empty.
            loadFailed = true;
        }
        updateEmptyState();
    }
}
