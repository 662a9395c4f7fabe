/*
 * Main page section that lists music people. A header titled with the music person name sits above
 * a list fed by PersonMusicAdapter. updateList hides the whole section when there is no data,
 * shows "more" when the count is above 3, and resizes the list after new rows arrive. Tapping
 * "more" opens MorePersonMusicPage on the host MainActivity.
 */
package com.weibo.wemusic.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.weibo.wemusic.R;
import com.weibo.wemusic.data.manager.StatisticsManager;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.ui.adapter.PersonMusicAdapter;
import com.weibo.wemusic.ui.page.MainActivity;
import com.weibo.wemusic.ui.page.MorePersonMusicPage;
import com.weibo.wemusic.util.ListLayoutUtils;

import java.util.List;

/**
 * Main 页面音乐人显示部分
 *
 */
public class MainMusicPersonView extends LinearLayout implements
        MainSection {

    private Context context;
    private PersonMusicAdapter adapter;
    private MainMusicHeaderView header;
    private ListView listView;

    public MainMusicPersonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public MainMusicPersonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public MainMusicPersonView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        inflate(context, R.layout.vw_main_popularity_or_person_music, this);
        this.setOrientation(VERTICAL);
        listView = (ListView) findViewById(R.id.lv_popularity);
        // Only the top padding is replaced, using a dimension resource; the other sides keep their
        // layout values.
        listView.setPadding(
                listView.getPaddingLeft(),
                context.getResources().getDimensionPixelOffset(
                        R.dimen.music_person_listview_pad_top),
                listView.getPaddingRight(), listView.getPaddingBottom());
        header = (MainMusicHeaderView) findViewById(R.id.hv_header);
        header.setTitle(R.string.music_person_name);
        adapter = new PersonMusicAdapter(context);
        listView.setAdapter(adapter);
        // Registers this view as the header's more listener, so onMoreClick receives the taps.
        header.setMoreListener(this);
    }

    @Override
    public final void onMoreClick() {
        // 点击muisc_person的更多按钮
        MainActivity mainActivity = (MainActivity) context;
        mainActivity.showPage(new MorePersonMusicPage());
        StatisticsManager.logClick("音乐人more");
    }

    public final void updateList(List<Song> list, int count) {
        // A null or empty list hides the section and returns early. The adapter keeps whatever
        // rows it had before.
        boolean display = (list != null && list.size() > 0);
        if (display) {
            this.setVisibility(VISIBLE);
        } else {
            this.setVisibility(GONE);
            return ;
        }
        // count is checked on its own, not against list.size(). For example, count 5 shows more
        // and count 3 hides it.
        if (count > 3) {
            header.setMoreVisible(VISIBLE);
        } else {
            header.setMoreVisible(GONE);
        }
        adapter.setData(list);
        adapter.notifyDataSetChanged();
        // Runs after notifyDataSetChanged, so the height is set from the new rows.
        ListLayoutUtils.setListViewHeight(listView);
    }

}
