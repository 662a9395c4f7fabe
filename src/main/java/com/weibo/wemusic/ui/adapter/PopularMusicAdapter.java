/*
 * Song list adapter for ranked popular-music rows. createItemView inflates the row and keeps a
 * holder in its tag. bindView fills in the background image, name, singer, a rank label from
 * position + 1 coloured by rank, and a score with a change icon. The snapshot's list type chooses
 * day or week figures, and each falls back to the song's general value when empty.
 */
package com.weibo.wemusic.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weibo.image.ImageManager;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.list.AbstractSongList;
import com.weibo.wemusic.data.model.Song;

public final class PopularMusicAdapter extends BaseSongListAdapter {
    
    public PopularMusicAdapter(Context context, AbstractSongList dataSnapshot) {
        super(context, dataSnapshot);
    }

    @Override
    protected final View createItemView() {
        View view = LayoutInflater.from(context).inflate(R.layout.vw_popular_music_item, null);
        PopularMusicViewHolder holder = new PopularMusicViewHolder();
        holder.defaultBackground = (ImageView) view.findViewById(R.id.iv_song_default_bg);
        holder.background = (ImageView) view.findViewById(R.id.iv_song_bg);
        holder.name = (TextView) view.findViewById(R.id.pop_name);
        holder.author = (TextView) view.findViewById(R.id.pop_author);
        holder.topRank = (TextView) view.findViewById(R.id.pop_top);
        holder.score = (TextView) view.findViewById(R.id.pop_score);
        view.setTag(holder);
        return (view);
    }

    @Override
    protected final void bindView(View view, Song song, int position) {
        // A view without a holder is left untouched. song is dereferenced below, so it must be
        // non-null.
        PopularMusicViewHolder holder = (PopularMusicViewHolder) view.getTag();
        if (holder == null) {
            return;
        }

        ImageManager.builder(song.getMidImageUrl()).setDisplayMode(6)
                .setLoadingRes(R.drawable.a_discover_card_112).setListener(new PopularImageCallback(this, holder))
                .into(holder.background);

        holder.name.setText(song.getName());

        // The rank label is formatted from position + 1, so position 0 shows rank 1.
        String topString = String.format(context.getString(R.string.popular_music_top), (position + 1));

        // The first three positions each get their own colour, and all later positions share one.
        if (position == 0) {
            holder.topRank.setTextColor(context.getResources().getColor(R.color.pop_top1));
        } else if (position == 1) {
            holder.topRank.setTextColor(context.getResources().getColor(R.color.pop_top2));
        } else if (position == 2) {
            holder.topRank.setTextColor(context.getResources().getColor(R.color.pop_top3));
        } else {
            holder.topRank.setTextColor(context.getResources().getColor(R.color.pop_top_other));
        }
        holder.topRank.setText(topString);

        holder.author.setText(song.getSingerName());

        String update = null;
        String scoreStr = null;
        Drawable drawable = null;
        // List type 10 selects the daily change and score, and any other type selects the weekly
        // ones.
        if (dataSnapshot.getListType() == 10) {
            update = song.getDayChangeType();
            scoreStr = song.getDayPopularScoreStr();
        } else {
            update = song.getWeekChangeType();
            scoreStr = song.getWeekPopularScoreStr();
        }

        // Empty per-period values fall back to the song's general change type and popular score.
        if (TextUtils.isEmpty(update)) {
            update = song.getChangeType();
        }
        if (TextUtils.isEmpty(scoreStr)) {
            scoreStr = song.getPopularScore();
        }

        // "up" and "down" each get their own icon and text colour, and any other non-empty value
        // gets the minus icon. The icon is drawn to the right of the score text.
        if (!TextUtils.isEmpty(update)) {
            // 排行变化
            if (update.equals("up")) {
                drawable = context.getResources().getDrawable(R.drawable.a_discover_recommend_hotsong_icon_up);
                holder.score.setTextColor(context.getResources().getColor(R.color.pop_top1));
            } else if (update.equals("down")) {
                drawable = context.getResources().getDrawable(R.drawable.a_discover_recommend_hotsong_icon_down);
                holder.score.setTextColor(context.getResources().getColor(R.color.pop_top2));
            } else {
                drawable = context.getResources().getDrawable(R.drawable.a_discover_recommend_hotsong_icon_minus);
                holder.score.setTextColor(context.getResources().getColor(R.color.pop_author));
            }
            // setCompoundDrawables uses the bounds already set on the drawable, here its minimum
            // width and height.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.score.setCompoundDrawables(null, null, drawable, null);
            holder.score.setCompoundDrawablePadding((int) context.getResources().getDimension(
                    R.dimen.popular_music_songnamedrawable_padding));
        } else {
            // With no change type the icon is cleared, because a reused row may still carry the
            // previous one.
            holder.score.setCompoundDrawables(null, null, null, null);
            holder.score.setTextColor(context.getResources().getColor(R.color.pop_author));
        }

        if (!TextUtils.isEmpty(scoreStr)) {
            // Scores longer than four characters are cut to their first four, so "123456" shows as
            // "1234".
            String scoreText = null;
            // 歌曲人气值，截取前4位
            if (scoreStr.length() > 4) {
                scoreText = scoreStr.substring(0, 4);
            } else {
                scoreText = scoreStr;
            }
            holder.score.setVisibility(View.VISIBLE);
            holder.score.setText(scoreText);
        } else {
            // INVISIBLE rather than GONE keeps the score's space in the row layout.
            holder.score.setVisibility(View.INVISIBLE);
        }
    }

    final class PopularMusicViewHolder {
        public ImageView defaultBackground;
        public ImageView background;
        public TextView name;
        public TextView author;
        public TextView topRank;
        public TextView score;
    }
}
