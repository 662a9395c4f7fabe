/*
 * Shows weibo comments for a song and lets a logged-in user share a new one. initViews builds a
 * WeiboListLoader, which reports back through the LoadListener methods here. The adapter is
 * created then but attached to the list only when a load ends or when EnsureLoadedRunnable fires,
 * so hasAdapter also tells whether first results are shown. updateViewState maps adapter presence,
 * refreshing and hasError onto the title bar progress and the empty view. A share through
 * ShareWeiboActivity is added locally as a new Weibo when its result returns.
 */
package com.weibo.wemusic.ui.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.manager.SongDataManager;
import com.weibo.wemusic.data.manager.login.LoginManager;
import com.weibo.wemusic.data.model.LoginInfo;
import com.weibo.wemusic.data.model.User;
import com.weibo.wemusic.data.model.Weibo;
import com.weibo.wemusic.data.list.LoadListener;
import com.weibo.wemusic.data.list.WeiboListLoader;
import com.weibo.wemusic.ui.adapter.WeiboCommentAdapter;
import com.weibo.wemusic.ui.page.weibo.ShareWeiboActivity;
import com.weibo.wemusic.ui.view.EmptyView;
import com.weibo.wemusic.ui.view.WeiboLoginDialog;
import com.weibo.wemusic.util.FormatUtil;

public final class WeiboCommentFragment extends BaseFragment implements LoadListener {
    protected static final String pageName = MusicApplication.getInstance().getString(R.string.behavior_page_weibo_comment);

    /**
     * -1 until initViews reads the sourceSongId argument; shareWeibo uses it to look up the song.
     */
    private long sourceSongId = -1L;
    private EmptyView emptyView;

    private Handler handler = new Handler();
    private AbsListView.OnScrollListener scrollListener = new CommentScrollListener(this);

    ListView listView;
    /**
     * Set by a nonzero load code and cleared when a load starts or ends; it picks the empty-view
     * text.
     */
    private boolean hasError;

    WeiboListLoader commentData;

    /**
     * Id of the weibo to scroll to after the first load.
     */
    private long selectedWeiboId;

    WeiboCommentAdapter adapter;

    /**
     * Title bar shows progress while nothing is attached or a refresh runs; otherwise progress is
     * off and the right button is shown.
     */
    private void updateViewState() {
        if (!hasAdapter()) {
            titleBar.showProgress(true);
        } else if (commentData != null && commentData.isRefreshing()) {
            titleBar.showProgress(true);
        } else {
            titleBar.showProgress(false);
            titleBar.setRightVisible(true);
        }

        // Empty view shows loading until the adapter is attached or while an empty list refreshes.
        // It shows the empty text once a load gives nothing and hides both layouts when data
        // exists.
        if (!hasAdapter()) {
            emptyView.showLoadingLayout();
            emptyView.hideEmptyLayout();
        } else if (commentData.getDataSize() <= 0) {
            if (commentData.isRefreshing()) {
                emptyView.showLoadingLayout();
                emptyView.hideEmptyLayout();
            } else {
                emptyView.hideLoadingLayout();
                emptyView.showEmptyLayout();
                if (hasError) {
                    emptyView.setEmptyTextRes(R.string.have_no_network);
                } else {
                    emptyView.setEmptyTextRes(R.string.default_weibo);
                }
            }
        } else {
            emptyView.hideLoadingLayout();
            emptyView.hideEmptyLayout();
        }
    }

    /**
     * Request code 10001 is matched in onActivityResult to add the shared weibo to the list.
     */
    final void shareWeibo() {
        Intent intent = new Intent(activity, ShareWeiboActivity.class);
        intent.putExtra("share_type", 501);
        intent.putExtra("share_song", SongDataManager.getSongByKey(String.valueOf(sourceSongId)));
        startActivityForResult(intent, 10001);
    }

    @Override
    public final View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.vw_weibo_comment_main, null);
    }

    @Override
    public final void onLoadStart() {
        hasError = false;
        adapter.notifyDataSetChanged();
        updateViewState();
    }

    /**
     * code 0 means success. 200 toasts server_data_error and any other nonzero code toasts
     * network_error; both set hasError.
     */
    @Override
    public final void onLoadProgress(int code) {
        titleBar.showProgress(false);
        adapter.updateFooter();
        if (code != 0) {
            hasError = true;
            if (code == 200) {
                Toast.makeText(activity, R.string.server_data_error, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        }
        updateViewState();
    }

    @Override
    public final void onLoadEnd(boolean loadMore) {
        // Only loadMore true touches the list: the first call attaches the adapter and later calls
        // redraw it.
        hasError = false;
        if (loadMore) {
            if (hasAdapter()) {
                adapter.notifyDataSetChanged();
            } else {
                listView.setAdapter(adapter);
            }

            if (commentData.getDataSize() > 0) {
                // The selected weibo is searched only while at most 20 items are loaded. For
                // example, a match at index 3 posts a scroll to 3, and no match posts nothing.
                if (commentData.getDataSize() <= 20) {
                    int selectedWeiboIndex = -1;
                    if (FormatUtil.isNotEmpty(commentData.getWeibos())) {
                        for (int i = 0; i < commentData.getWeibos().size(); i++) {
                            if (((Weibo) commentData.getWeibos().get(i)).getWeiboId() == selectedWeiboId) {
                                selectedWeiboIndex = i;
                                break;
                            }
                        }
                    }
                    if (-1 != selectedWeiboIndex)
                        handler.post(new ScrollToPositionRunnable(this, selectedWeiboIndex));
                }
            }
        }
        updateViewState();
    }

    @Override
    protected final void initViews() {
        titleBar.setTitleRes(R.string.weibo_comment);
        titleBar.setRightImage(R.drawable.selector_play_rating_btn);
        emptyView = (EmptyView) rootView.findViewById(R.id.empty_view);
        // Reads type, sourceSongId and selectedWeiboId from the arguments, so getArguments must be
        // non-null.
        int sourceType = getArguments().getInt("type");
        sourceSongId = getArguments().getLong("sourceSongId");
        selectedWeiboId = getArguments().getLong("selectedWeiboId");
        // With -1, only the list is bound and the loading state shown; no loader, adapter or
        // scroll listener is created.
        if (selectedWeiboId == -1L) {
            listView = (ListView) rootView.findViewById(R.id.weibo_comment_lv);
            updateViewState();
        } else {
            // CommentLoadCallback waits out the rest of 800 ms from this time. For example,
            // entering 300 ms before completion gives a 500 ms delay before EnsureLoadedRunnable
            // runs.
            enterTime = System.currentTimeMillis();
            commentData = new WeiboListLoader();
            commentData.setTask(new CommentLoadCallback(this));
            commentData.setListener(this);
            commentData.setSource(sourceType, sourceSongId);

            listView = (ListView) rootView.findViewById(R.id.weibo_comment_lv);
            updateViewState();
            // Not attached yet; onLoadEnd(true) or EnsureLoadedRunnable attaches it.
            adapter = new WeiboCommentAdapter(activity, commentData);

            listView.setOnScrollListener(scrollListener);
        }
    }

    @Override
    public final void onRightClick() {
        // When not logged in, the dialog's ShareLoginReceiver calls shareWeibo after login
        // succeeds.
        if (LoginManager.isLoggedIn()) {
            shareWeibo();
        } else {
            WeiboLoginDialog.show(activity, activity.getString(R.string.login_score), new ShareLoginReceiver(this));
        }
    }

    protected final Runnable createEnsureLoadedTask() {
        return new EnsureLoadedRunnable(this);
    }

    /**
     * listView is set in both initViews branches, so this holds only after initViews.
     */
    protected final boolean hasAdapter() {
        return listView.getAdapter() != null;
    }

    /**
     * Needs the loader, so it is usable only when selectedWeiboId was not -1.
     */
    protected final void reloadData() {
        commentData.refresh();
        updateViewState();
    }

    @Override
    public final String getPageName() {
        return pageName;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful share result with data is used; other results go straight to super.
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK && data != null) {

            LoginInfo loginInfo = LoginManager.getInstance().getLoginInfo();
            // Without login info or a user, no weibo is added.
            if (loginInfo == null) {
                return;
            }

            User loginUser = loginInfo.getUser();
            if (loginUser == null) {
                return;
            }
            String message = data.getStringExtra("share_weibo_content");
            // A missing share_weibo_id falls back to 0, and the new Weibo takes its author fields
            // from the logged-in user.
            long weiboId = data.getLongExtra("share_weibo_id", 0L);
            Weibo weibo = new Weibo();
            weibo.setText(message);
            weibo.setUserImage(loginUser.getImage());
            weibo.setWeiboId(weiboId);
            weibo.setUid(loginUser.getId());
            weibo.setUserName(loginUser.getName());
            commentData.addWeibo(weibo);

            adapter.notifyDataSetChanged();

            updateViewState();

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

}
