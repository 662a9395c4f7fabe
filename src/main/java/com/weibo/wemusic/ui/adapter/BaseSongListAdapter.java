/*
 * Backs a list of songs from an AbstractSongList. Rows are read from a cloned snapshot, not the
 * live list, so the count and the rows agree between notifications. setData and
 * notifyDataSetChanged both take a new clone. getCount adds one row for a shared footer when
 * another page exists, and getView returns that footer at the position equal to the song count.
 * Song rows are inflated by createItemView, which stores a SongListHolder as the view tag.
 * bindView refills them: it dims offline songs, loads the cover and marks the selected song.
 * Subclasses that change the tag type must override createItemView and bindView together.
 */
package com.weibo.wemusic.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weibo.image.ImageManager;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.list.AbstractSongList;
import com.weibo.wemusic.data.manager.SongDataManager;
import com.weibo.wemusic.data.model.Song;

import java.util.List;

/**
 * 基本的歌曲adapter基类，可以根据不同情况进行继承和修改
 */
public class BaseSongListAdapter extends BaseAdapter {

    protected Context context;

    protected AbstractSongList sourceData;

    /**
     * Copy of sourceData made by refreshDataSnapshot. Every row read goes through it, so changes
     * to sourceData appear only after setData or notifyDataSetChanged.
     */
    protected AbstractSongList dataSnapshot;// refresh when sourceData updated

    protected Song selectedSong;

    protected View footerView;

    protected View footerProgress;

    protected TextView footerText;

    /**
     * setData runs before the footer is inflated, so the snapshot exists first. The footer is
     * inflated once and the same instance serves every footer row.
     */
    public BaseSongListAdapter(Context context, AbstractSongList data) {
        this.context = context;
        setData(data);
        footerView = LayoutInflater.from(this.context).inflate(
                R.layout.vw_generic_listview_footer,
                null);
        footerProgress = footerView.findViewById(R.id.footer_progress);
        footerText = (TextView) footerView.findViewById(R.id.footer_txt);
    }

    /**
     * If clone throws CloneNotSupportedException, the stack trace is printed and dataSnapshot
     * keeps its previous value, which is still null when this happens during construction.
     */
    private void refreshDataSnapshot() {
        try {
            dataSnapshot = (AbstractSongList) sourceData.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Views of one song row, stored as the row's tag. A field whose id is absent from the inflated
     * layout stays null, which is why icon, defaultImage and playButton are checked before use.
     */
    protected class SongListHolder {
        // 歌曲封面
        protected ImageView icon;

        protected ImageView defaultImage;

        // 歌曲名
        protected TextView nameView;

        // 歌手名
        protected TextView singerView;

        // 用户微博名
        protected TextView weiboNameView;

        protected ImageView playButton;

        // 下载
        protected ImageView downButton;
    }

    // 每个item的布局样式
    protected View inflateItemLayout() {
        return LayoutInflater.from(context).inflate(R.layout.vw_songlist_item, null);
    }

    /**
     * Maps a row position to a song id in the snapshot and resolves it through SongDataManager.
     * Positions outside the snapshot, including the footer row, give null.
     */
    public final Song getSongAt(int position) {
        List<String> songIds = dataSnapshot.getSongIds();
        if (position >= 0 && position < songIds.size()) {
            return SongDataManager.getSongByKey(songIds.get(position));
        }
        return null;
    }

    /**
     * Local songs use their image path and others their thumbnail URL. Offline songs get a 0.2 X
     * scale. SongListImageCallback receives the load result.
     */
    protected void loadThumbnail(View rootView, Song song) {
        SongListHolder holder = (SongListHolder) rootView.getTag();
        String prettyImageUrl = song.isLocalSong() ? song.getImagePath() : song
                .getThumbImageUrl();
        if (holder.icon != null) {
            ImageManager.builder(prettyImageUrl)
                    .setDisplayMode(6).setScaleX(song.isOffline() ? 0.2f : 1)
                    .setLoadingRes(R.drawable.a_discover_card_112)
                    .setListener(new SongListImageCallback(holder, song))
                    .into(holder.icon);
        }
    }

    /**
     * 列表重复利用时绑定数据
     */
    protected void bindView(View contentView, Song song, int position) {
        // Offline songs get 0.2 alpha and all others full alpha. Both branches set every view, so
        // a recycled row never keeps the dimming of the song it showed before.
        SongListHolder holder = (SongListHolder) contentView.getTag();
        if (song.isOffline()) {
            if (holder.icon != null)
                holder.icon.setAlpha(0.2f);

            if (holder.defaultImage != null) {
                holder.defaultImage.setAlpha(0.2f);
            }

            holder.nameView.setAlpha(0.2f);
            holder.singerView.setAlpha(0.2f);
        } else {
            if (holder.icon != null)
                holder.icon.setAlpha(1f);

            if (holder.defaultImage != null) {
                holder.defaultImage.setAlpha(1f);
            }

            holder.nameView.setAlpha(1f);
            holder.singerView.setAlpha(1f);
        }
        loadThumbnail(contentView, song);
        // The play button is used as the selection marker: it is shown only when this song equals
        // selectedSong.
        SongListHolder tag = (SongListHolder) contentView.getTag();
        if (tag.playButton != null) {
            updateSelectedState(tag.playButton, song);
        }

        ((SongListHolder) contentView.getTag()).nameView.setText(song.getName());
        ((SongListHolder) contentView.getTag()).singerView.setText(song.getLegalSingerName());
    }

    /**
     * 设置歌曲列表数据
     */
    public final void setData(AbstractSongList data) {
        // Replaces the source and clones it at once. The list only redraws after
        // notifyDataSetChanged.
        sourceData = data;
        refreshDataSnapshot();
    }

    public final void setSelectedSong(Song selectedSong) {
        this.selectedSong = selectedSong;
    }

    protected View createItemView() {

        View itemView = inflateItemLayout();

        SongListHolder holder = new SongListHolder();

        holder.icon = (ImageView) itemView.findViewById(R.id.song_item_icon);
        holder.defaultImage = (ImageView) itemView.findViewById(R.id.song_item_default);
        holder.nameView = (TextView) itemView.findViewById(R.id.song_item_name);
        holder.singerView = (TextView) itemView.findViewById(R.id.song_item_singer);
        holder.playButton = (ImageView) itemView.findViewById(R.id.song_item_play);
        holder.weiboNameView = (TextView) itemView.findViewById(R.id.song_weibo_name);
        holder.downButton = (ImageView) itemView.findViewById(R.id.collect_item_down);
        itemView.setTag(holder);

        return itemView;
    }

    /**
     * Relies on Song.equals, so a null selectedSong hides every marker. INVISIBLE rather than GONE
     * keeps the row layout the same size.
     */
    protected final void updateSelectedState(View selectMask, Song song) {
        if (song.equals(selectedSong)) {
            selectMask.setVisibility(View.VISIBLE);
        } else {
            selectMask.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Refreshes the footer text from the loading state and makes the footer non-clickable and
     * non-focusable each time it is returned.
     */
    protected final View getFooterView() {
        updateFooter();
        footerView.setClickable(false);
        footerView.setFocusable(false);
        return footerView;
    }

    /**
     * Reads the live sourceData rather than the snapshot, so a page load in progress shows before
     * the next notify.
     */
    public final void updateFooter() {
        // 是否正在加载下一页
        if (!sourceData.isLoadingMore()) {
            footerProgress.setVisibility(View.GONE);
            footerText.setText(R.string.list_load_more); // 加载更多
        } else {
            footerProgress.setVisibility(View.VISIBLE);
            footerText.setText(R.string.list_more_loading);// 正在加载
        }
    }

    @Override
    public int getCount() {
        // Example: 20 songs with a next page give 21 rows, the last one the footer. An empty
        // snapshot gives 0 even when hasNextPage is true, so a lone footer is never shown.
        int count = 0;
        if (dataSnapshot != null) {
            count = dataSnapshot.getSongCount();
            if (count > 0 && dataSnapshot.hasNextPage()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return getSongAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View contentView = convertView;
        // This is the extra row added by getCount. convertView is ignored here and the single
        // footer instance is returned.
        if (position == dataSnapshot.getSongCount()) {
            contentView = getFooterView();
        } else {
            // The footer is never given a tag, so a recycled footer, or any view without a tag, is
            // replaced with a fresh item view.
            if ((contentView == null) || (contentView.getTag() == null)) {
                contentView = createItemView();
            }
            Song song = getSongAt(position);
            if (song != null) {
                bindView(contentView, song, position);
            }
        }
        return contentView;
    }

    @Override
    public void notifyDataSetChanged() {
        // The clone is taken before observers are notified, so the list reads the new snapshot
        // when it queries getCount and getView again.
        refreshDataSnapshot();
        super.notifyDataSetChanged();
    }
}
