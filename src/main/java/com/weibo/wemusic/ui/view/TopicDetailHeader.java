/*
 * Header view for a topic detail screen: the constructor inflates a layout into itself, looks up
 * its child widgets once and stores them in a ViewHolder kept as the view's tag. Every other
 * method fetches that holder from the tag, so each would fail with a ClassCastException if setTag
 * were later called with another object. bind fills the widgets from a Topic, setCollected swaps
 * the collect icon and plays a scale animation, and the setters attach outside listeners to the
 * play button, cache switch, intro text and collect button.
 */
package com.weibo.wemusic.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weibo.image.ImageManager;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.model.Topic;

public final class TopicDetailHeader extends LinearLayout {
    private Context context;

    public TopicDetailHeader(Context ctx) {
        super(ctx);
        context = ctx;
        // Inflating with this as the root attaches the layout as children of this LinearLayout, so
        // view is this header itself and the lookups search its own tree.
        View view = LayoutInflater.from(context).inflate(
                R.layout.vw_topic_detail_header, this);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.coverImage = (ImageView) view
                .findViewById(R.id.topic_detail_iv);
        viewHolder.playTimesText = (TextView) view
                .findViewById(R.id.topic_detail_palytimes);
        viewHolder.collectButton = (ImageView) view
                .findViewById(R.id.topic_detail_collect);
        viewHolder.playButton = (ImageView) view
                .findViewById(R.id.topic_detail_play);
        viewHolder.introText = (TextView) view
                .findViewById(R.id.topic_detail_intro);
        viewHolder.introMoreButton = (ImageView) view
                .findViewById(R.id.topic_detail_intro_more);
        viewHolder.introLayout = (RelativeLayout) view
                .findViewById(R.id.topic_detail_intro_rv);
        viewHolder.autoCacheSwitch = (CheckBox) view
                .findViewById(R.id.topic_detail_switch_bt);
        viewHolder.switchLayout = (RelativeLayout) view
                .findViewById(R.id.topic_detail_switch);
        viewHolder.switchText = (TextView) view
                .findViewById(R.id.topic_detail_switch_txt);
        setTag(viewHolder);
    }

    public final void setOnPlayClickListener(View.OnClickListener l) {
        ViewHolder viewHolder = (ViewHolder) getTag();
        viewHolder.playButton.setOnClickListener(l);
    }

    public final void setOnSwitchTouchListener(View.OnTouchListener l) {
        ViewHolder viewHolder = (ViewHolder) getTag();
        viewHolder.autoCacheSwitch.setOnTouchListener(l);
    }

    public final void setOnSwitchCheckedListener(CompoundButton.OnCheckedChangeListener l) {
        ViewHolder viewHolder = (ViewHolder) getTag();
        viewHolder.autoCacheSwitch.setOnCheckedChangeListener(l);
    }

    public final void bind(final Topic topic, final boolean playable) {
        // A null topic hides the whole header and leaves every widget holding the values of the
        // previous bind.
        if (topic == null) {
            setVisibility(View.GONE);
            return;
        }
        // A later non-null bind shows the header again after a null one hid it.
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }

        ViewHolder viewHolder = (ViewHolder) getTag();

        // playable only changes visibility of the switch, its layout and its label; the checked
        // state is still set from the topic either way.
        if (playable) {
            viewHolder.autoCacheSwitch.setVisibility(View.VISIBLE);
            viewHolder.switchLayout.setVisibility(View.VISIBLE);
            viewHolder.switchText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.autoCacheSwitch.setVisibility(View.GONE);
            viewHolder.switchText.setVisibility(View.GONE);
            viewHolder.switchLayout.setVisibility(View.GONE);
        }
        viewHolder.autoCacheSwitch.setChecked(topic.isAutoCached());
        ImageManager.displayWithResources(topic.getImageUrl(),
                viewHolder.coverImage, R.drawable.topic_default_bg,
                1);
        viewHolder.playTimesText.setText(topic.getPlayTimes());
        // bind uses the star drawables while setCollected uses collect_press and collect_normal,
        // so the icon shown depends on which of the two ran last.
        if (topic.isCollected()) {
            viewHolder.collectButton
                    .setImageResource(R.drawable.a_discover_recommend_topic_button_star_press);
        } else {
            viewHolder.collectButton
                    .setImageResource(R.drawable.a_discover_recommend_topic_button_star);
        }
        // An intro that is null or empty shows the no-intro string and hides the more button.
        if (TextUtils.isEmpty(topic.getIntro())) {
            viewHolder.introText.setText(context.getResources().getString(
                    R.string.topic_no_intro));
            viewHolder.introMoreButton.setVisibility(View.GONE);
        } else {
            viewHolder.introText.setText(topic.getIntro());
            viewHolder.introMoreButton.setVisibility(View.VISIBLE);
        }
    }

    public final void setCollected(boolean isCollected) {
        ViewHolder viewHolder = (ViewHolder) getTag();

        // Both branches restart the same scale animation; clearAnimation stops one still running
        // so quick repeated taps start it over.
        if (isCollected) {
            viewHolder.collectButton
                    .setImageResource(R.drawable.collect_press);
            viewHolder.collectButton.clearAnimation();
            viewHolder.collectButton
                    .startAnimation(new KeyframeScaleAnimation(2, 0.8f, 1));
        } else {
            viewHolder.collectButton
                    .setImageResource(R.drawable.collect_normal);
            viewHolder.collectButton.clearAnimation();
            viewHolder.collectButton
                    .startAnimation(new KeyframeScaleAnimation(2, 0.8f, 1));
            // Un-collecting also unchecks the auto-cache switch, which fires a listener set
            // through setOnSwitchCheckedListener when the switch was checked.
            viewHolder.autoCacheSwitch.setChecked(false);
        }
    }

    public final boolean isSwitchChecked() {
        ViewHolder viewHolder = (ViewHolder) getTag();
        return viewHolder.autoCacheSwitch.isChecked();
    }

    public final void resetSwitch() {
        ViewHolder viewHolder = (ViewHolder) getTag();
        viewHolder.autoCacheSwitch.setChecked(false);
    }

    public final void setOnIntroClickListener(View.OnClickListener l) {
        ViewHolder viewHolder = (ViewHolder) getTag();
        // The listener goes on the intro text, not on introMoreButton or introLayout.
        viewHolder.introText.setOnClickListener(l);
    }

    public final void setOnCollectClickListener(View.OnClickListener l) {
        ViewHolder viewHolder = (ViewHolder) getTag();
        viewHolder.collectButton.setOnClickListener(l);
    }

    /**
     * Child views found once in the constructor, so later calls skip findViewById.
     */
    private final class ViewHolder {
        ImageView coverImage;
        TextView playTimesText;
        ImageView collectButton;
        ImageView playButton;
        TextView introText;
        ImageView introMoreButton;
        RelativeLayout introLayout;
        CheckBox autoCacheSwitch;
        RelativeLayout switchLayout;
        TextView switchText;
    }
}
