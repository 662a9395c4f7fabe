/*
 * Feeds an expandable list whose groups are release dates from a SingerGroupList and whose
 * children are the song ids stored under each date. Group headers show today, yesterday or the raw
 * date string, measured against the list's current date or else the device clock. Child rows
 * resolve their song through SongDataManager and reuse a ChildViewHolder tag. Each child gets a
 * ChildClickListener with its flat position, which is the number of songs in earlier groups plus
 * the child index, so playback starts at the right song of the whole list.
 */
package com.weibo.wemusic.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weibo.image.ImageManager;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.list.SingerGroupList;
import com.weibo.wemusic.data.manager.SongDataManager;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.util.FormatUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 按发布日期分组的歌手歌曲列表adapter
 */
public final class GroupedSongListAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Package-private so that ChildClickListener can hand the whole list to the player.
     */
    SingerGroupList data;

    private final class ChildViewHolder {
        protected RelativeLayout itemLayout;

        protected ImageView cover;

        protected TextView songName;

        protected TextView singerName;
    }

    public GroupedSongListAdapter(Context context, SingerGroupList data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Finds the date at groupPosition in the dates list, then the id list stored under that
        // date. The child returned is a song id string, not a Song.
        return ((List<?>) data.getSongsByDate().get(data.getDates().get(groupPosition))).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        // Holds the number of songs in all groups before this one; it turns the in-group index
        // into a position in the whole list.
        int offset = 0;
        String date = (String) data.getDates().get(groupPosition);
        List<String> songIds = (List<String>) data.getSongsByDate().get(date);
        String songId = songIds.get(childPosition);
        ChildViewHolder holder;
        Song song = SongDataManager.getSongByKey(songId);
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.vw_singer_fp_item, null);
            holder = new ChildViewHolder();

            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.singer_fp_item);
            holder.cover = (ImageView) convertView.findViewById(R.id.iv_song_bg);
            holder.songName = (TextView) convertView.findViewById(R.id.tv_song_name);
            holder.singerName = (TextView) convertView.findViewById(R.id.tv_singer_name);

            convertView.setTag(holder);
        }

        holder = (ChildViewHolder) convertView.getTag();

        if (FormatUtil.isNotEmpty(data.getDates()) && data.getSongsByDate().size() > 0) {
            // Example: with groups of 3 and 5 songs, child 2 of group 1 gets offset 3, giving flat
            // position 5.
            for (int i = 0; i < groupPosition; i++) {
                offset += ((List<?>) data.getSongsByDate().get(data.getDates().get(i))).size();
            }
        }

        // The shifted position is used only by the click listener; the song id was already looked
        // up with the in-group index.
        childPosition += offset;
        // When the id resolves to no song, the row's views and click listener are left as they
        // were.
        if (null != song) {
            // 图片
            ImageManager.builder(song.getThumbImageUrl())
                    .setDisplayMode(6).setRadius(5)
                    .setLoadingRes(R.drawable.a_discover_card_112)
                    .into(holder.cover);
            // 标题
            holder.songName.setText(song.getName());
            // 歌手
            holder.singerName.setText(song.getSingerName());

            // A new listener is attached on every bind and replaces the one from the row's earlier
            // use.
            holder.itemLayout.setOnClickListener(new ChildClickListener(this, childPosition));
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 when the data, the map or the dates list is missing. Otherwise returns the
        // length of the id list stored under this group's date.
        if (null == data || null == data.getSongsByDate() || null == data.getDates()) {
            return 0;
        }
        return ((List<?>) data.getSongsByDate().get(data.getDates().get(groupPosition))).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        // The group count is the number of entries in the songsByDate map, not the length of the
        // dates list.
        if (null == data || null == data.getSongsByDate()) {
            return 0;
        }
        return data.getSongsByDate().size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        // A new header view is inflated on every call; convertView is not reused.
        convertView = LayoutInflater.from(context).inflate(R.layout.act_singer_group, null);
        TextView pubDate = (TextView) convertView.findViewById(R.id.singer_pub_date);
        if (null != data.getDates() && null != data.getSongsByDate()
                && data.getSongsByDate().size() > 0) {
            String date = (String) data.getDates().get(groupPosition);
            if (!TextUtils.isEmpty(date)) {
                // Dates are parsed as yyyy-MM-dd, which gives midnight in local time.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                StringBuilder dateText = new StringBuilder();
                try {
                    long createDate = format.parse(date).getTime();
                    // When the list carries no current date, the device clock is used, time of day
                    // included.
                    long currendDate = (TextUtils.isEmpty(data.getCurrentDate()) ? new Date()
                            .getTime() : format.parse(data
                            .getCurrentDate()).getTime());
                    long diff = currendDate - createDate;
                    // Integer division truncates. Read at 15:00, a date two days back gives 63
                    // hours, which is 2 days, so the raw date is shown; one day back gives 39
                    // hours, which is 1 day and shows yesterday. The next day's date gives -9
                    // hours, which truncates to 0 and shows today. Dates further ahead give
                    // negative days and show the raw date.
                    int days = (int) (diff / (1000 * 60 * 60 * 24));
                    if (days == 0) {
                        dateText.append(context.getResources().getString(R.string.today));
                    } else if (days == 1) {
                        dateText.append(context.getResources().getString(R.string.yesterday));
                    } else {
                        dateText.append(date);
                    }
                } catch (ParseException e) {
                    // After a parse failure dateText stays empty, so the label is set to empty
                    // text.
                    e.printStackTrace();
                }
                pubDate.setText(dateText.toString());
            }
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
