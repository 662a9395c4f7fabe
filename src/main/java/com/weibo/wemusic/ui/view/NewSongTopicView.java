/*
 * Shows a set of topics through DivideLinearView, passing the value 3 to its constructor. Each
 * item is inflated from vw_newsong_topic and bound with the topic's image, play count and name. A
 * tap on an item's mask goes through TopicClickListener to the callback, which setTopicItems
 * installs as a RelatedTopicItemListener. getHeaderView lazily builds a single label view for
 * callers to place above the row.
 */
package com.weibo.wemusic.ui.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weibo.image.ImageManager;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.model.Topic;

import java.util.ArrayList;

public final class NewSongTopicView extends DivideLinearView<Topic> {

    private TextView labelView;

    public NewSongTopicView(Context context) {
        super(context, 3);
        // Left and right padding both use the margin_left_r dimension; getDimension is truncated
        // to whole pixels.
        setPadding((int) getResources().getDimension(R.dimen.new_song_topic_margin_left_r),
                (int) getResources().getDimension(R.dimen.new_song_topic_margin_top),
                (int) getResources().getDimension(R.dimen.new_song_topic_margin_left_r),
                (int) getResources().getDimension(R.dimen.new_song_topic_margin_bottom));
    }

    @Override
    protected final int getItemLayoutId() {
        return R.layout.vw_newsong_topic;
    }

    @Override
    protected final void bindItem(View root, int pos, Topic item) {
        Topic topic = (Topic) item;
        // A null item leaves the inflated layout as it is, with no data and no click listener.
        if (topic != null) {
            ImageView top1Img = (ImageView) root.findViewById(R.id.new_song_topic_image);
            ImageView top1ImgMask = (ImageView) root.findViewById(R.id.new_song_topic_image_mask);
            TextView playCount = (TextView) root.findViewById(R.id.new_song_topic_play_count);
            TextView topicName = (TextView) root.findViewById(R.id.new_song_topic_name);
            ImageManager.displayWithResources(topic.getRecommendImage(), top1Img,
                    R.drawable.a_discover_card_206, 6);
            // Clicks are taken on the mask view rather than the image; the listener keeps pos so
            // the callback gets this item's index.
            top1ImgMask.setOnClickListener(new TopicClickListener(this, pos));
            playCount.setText(topic.getPlayTimes());
            topicName.setText(topic.getName());
        }
    }

    public final View getHeaderView() {
        // Built once and reused, so every call returns the same view; as with any Android view, it
        // can have only one parent.
        if (labelView == null) {
            labelView = new LabelHeaderView(getContext());
            labelView.setText(R.string.new_song_relative_topic);
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            // Only the left and top margins are set, in pixels.
            params.setMargins(getResources().getDimensionPixelSize(R.dimen.new_song_margin),
                    getResources().getDimensionPixelSize(R.dimen.new_song_header_top),
                    0,
                    0);
            labelView.setLayoutParams(params);
        }

        return labelView;
    }

    public final void setTopicItems(ArrayList<Topic> topics) {
        setItems(topics);
        // The callback is installed after the items; TopicClickListener reads it at click time, so
        // clicks before this call are ignored.
        setCallback(new RelatedTopicItemListener(this));
    }
}
