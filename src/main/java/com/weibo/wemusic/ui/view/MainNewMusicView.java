/*
 * Main page section for newly released songs. A grid of Song items from a Poll's new list sits
 * under a header. Tapping "more" names the PollInfo for the adapter's uicode with the new music
 * title, then opens PollDetailPage for that uicode. Grid cells have no click handler. updateData
 * stores the uicode in the adapter, which onMoreClick later reads.
 */
package com.weibo.wemusic.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.weibo.wemusic.R;
import com.weibo.wemusic.data.play.PlayerManager;
import com.weibo.wemusic.data.manager.StatisticsManager;
import com.weibo.wemusic.data.model.Poll;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.ui.adapter.NewMusicAdapter;
import com.weibo.wemusic.ui.page.MainActivity;
import com.weibo.wemusic.ui.page.PollDetailPage;
import com.weibo.wemusic.util.ListLayoutUtils;

import java.util.List;

/**
 * Main 页面新歌首发部分
 */
public class MainNewMusicView extends LinearLayout implements MainSection {

    private Context context;
    private NewMusicAdapter adapter;
    private MainMusicHeaderView header;
    private GridView gridView;

    public MainNewMusicView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public MainNewMusicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public MainNewMusicView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        inflate(context, R.layout.vw_main_new_music, this);
        this.setOrientation(VERTICAL);
        adapter = new NewMusicAdapter(context);
        gridView = (GridView) findViewById(R.id.gv_new_famous);
        header = (MainMusicHeaderView) findViewById(R.id.hv_header);
        gridView.setAdapter(adapter);
        header.setMoreListener(this);
        // Passing null leaves the grid cells without an item click handler.
        gridView.setOnItemClickListener(null);
    }

    @Override
    public final void onMoreClick() {
        // 点击更多
    	String uicode = "" + adapter.getUicode();
    	// Sets the PollInfo name before the detail page is shown.
    	PlayerManager.getInstance().getPollInfo(uicode).setName(getResources().getString(R.string.new_music_name));
        MainActivity mainActivity = (MainActivity) context;
        mainActivity.showPage(PollDetailPage.newInstance(uicode));
        StatisticsManager.logClick("新歌首发more");
    }

    public final void updateData(Poll poll) {
    	// Hides the section when the poll, its new list, or that list's contents are missing.
    	boolean display = (poll != null && poll.getNewList() != null && poll.getNewList()
    			.size() > 0); 
		if (display) {
			this.setVisibility(VISIBLE);
		} else {
			this.setVisibility(GONE);
			return ;
		}
		List<Song> songList = poll.getNewList();
		adapter.setData(songList);
		adapter.setUicode(poll.getUicode());
		// Unlike the chart section, the total here is the list's own size.
		adapter.setTotalCount(songList.size());
		adapter.notifyDataSetChanged();
        // The height is recalculated after the data change and before the more button is decided.
        ListLayoutUtils.setGridViewHeight(gridView, 3);
		if (adapter.hasMore()) {
			header.setMoreVisible(VISIBLE);
		} else {
			header.setMoreVisible(GONE);
		}
	}

}
