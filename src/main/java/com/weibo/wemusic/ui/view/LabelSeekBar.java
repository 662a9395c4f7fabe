/*
 * A seek bar with four snap levels at progress 0, 80, 160 and 240, each with a text label above
 * the track. onProgressChanged picks the label nearest the progress, slides it down into view and
 * slides any other shown label back up. SeekAnimationListener sets each label's final margin when
 * its animation ends and re-checks the current level, reversing the move if the progress has
 * changed. A label's tag is non-null while it animates, so no second animation starts on it; touch
 * start and stop go to an optional TrackingListener.
 */
package com.weibo.wemusic.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.weibo.wemusic.R;

import java.util.ArrayList;
import java.util.List;

public class LabelSeekBar extends RelativeLayout implements SeekBar.OnSeekBarChangeListener {
    /**
     * Maximum progress; divided by SEEKBAR_PER_LEVEL_PIXEL it gives three steps between four
     * levels.
     */
    private static final int SEEKBAR_RANGE = 240;
    private static final int SEEKBAR_PER_LEVEL_PIXEL = 80;

    private SeekBar seekBar;
    private int level;
    private int labelMarginBottom;
    /**
     * Labels currently shown, updated when an animation starts rather than when it ends.
     */
    private List<TextView> visibleLabels = new ArrayList<TextView>(4);
    private Context context;
    private TrackingListener listener;
    private TextView firstLabel;
    private TextView secondLabel;
    private TextView thirdLabel;
    private TextView fourthLabel;
    private TextView[] labels;

    public LabelSeekBar(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public LabelSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public LabelSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    /**
     * Runs at the end of a show or hide animation and turns the animated offset into real layout
     * params.
     */
    private final class SeekAnimationListener implements Animation.AnimationListener {
        private boolean show;
        private TextView label;

        public SeekAnimationListener(TextView label, boolean show) {
            this.label = label;
            this.show = show;
        }

        @Override
        public final void onAnimationEnd(Animation animation) {
            // The animation was filled after, so it is cleared before the matching margin is set:
            // 0 for a shown label, labelMarginBottom for a hidden one.
            label.clearAnimation();
            RelativeLayout.LayoutParams lp;
            if (show) {
                lp = (RelativeLayout.LayoutParams) label.getLayoutParams();
                lp.addRule(RelativeLayout.ABOVE, R.id.time_stop_seekbar);
                lp.bottomMargin = 0;
                label.setLayoutParams(lp);
            } else {
                lp = (RelativeLayout.LayoutParams) label.getLayoutParams();
                lp.addRule(RelativeLayout.ABOVE, R.id.time_stop_seekbar);
                lp.bottomMargin = labelMarginBottom;
                label.setLayoutParams(lp);
            }

            // If the progress moved during the animation, the label is sent the other way and
            // keeps its tag; only when its state matches the current level is the tag cleared, so
            // onProgressChanged may animate it again.
            if (label == labels[(seekBar.getProgress() + SEEKBAR_PER_LEVEL_PIXEL / 2)
                    / SEEKBAR_PER_LEVEL_PIXEL]) {
                if (!show)
                    showLabel(label);
                else
                    label.setTag(null);
            } else {
                if (show)
                    hideLabel(label);
                else
                    label.setTag(null);
            }
        }

        @Override
        public final void onAnimationRepeat(Animation animation) {
        }

        @Override
        public final void onAnimationStart(Animation animation) {

        }
    }

    private void showLabel(TextView label) {
        // Moves the label down by labelMarginBottom over 200 ms, matching the zero bottom margin
        // set when it ends.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, labelMarginBottom);
        animation.setDuration(200);
        animation.setFillAfter(true);
        animation.setAnimationListener(new SeekAnimationListener(label, true));
        animation.setInterpolator(new AccelerateInterpolator());
        label.startAnimation(animation);
        visibleLabels.add(label);
    }

    private void hideLabel(TextView label) {
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -labelMarginBottom);
        animation.setDuration(200);
        animation.setFillAfter(true);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setAnimationListener(new SeekAnimationListener(label, false));
        label.startAnimation(animation);
        visibleLabels.remove(label);
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.vw_textseekbar, this);
        seekBar = (SeekBar) findViewById(R.id.time_stop_seekbar);

        Resources res = context.getResources();
        // Rebuilds the track from a layer drawable: one drawable as the background layer and
        // another, clipped horizontally from the left, as the progress layer.
        LayerDrawable ld = (LayerDrawable) res.getDrawable(R.drawable.layer_time_stop);

        ld.setDrawableByLayerId(android.R.id.background, res.getDrawable(R.drawable.seekbar_selected));
        ld.setDrawableByLayerId(android.R.id.progress, new ClipDrawable(res
                .getDrawable(R.drawable.seekbar_not_selected), Gravity.LEFT,
                ClipDrawable.HORIZONTAL));

        seekBar.setProgressDrawable(ld);
        seekBar.setThumb(res.getDrawable(R.drawable.seekbar_thumb));

        seekBar.setMax(SEEKBAR_RANGE);
        // Starts at the second level.
        seekBar.setProgress(SEEKBAR_PER_LEVEL_PIXEL);
        seekBar.setOnSeekBarChangeListener(this);

        firstLabel = (TextView) findViewById(R.id.tv1);
        secondLabel = (TextView) findViewById(R.id.tv2);
        thirdLabel = (TextView) findViewById(R.id.tv3);
        fourthLabel = (TextView) findViewById(R.id.tv4);
        labels = new TextView[] {
                firstLabel, secondLabel, thirdLabel, fourthLabel
        };

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int padding;
        int width = metrics.widthPixels;

        // Measured with unspecified specs to get the label's natural width before any layout pass.
        firstLabel.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int labelWidth = firstLabel.getMeasuredWidth();
        padding = (int) context.getResources().getDimension(R.dimen.person_center_seekbar_padding);
        // Spacing between adjacent levels, taking the track as the screen width less the padding
        // on each side: screen 720, padding 60 and label width 40 give spacing 200, outer margins
        // 40 and inner margins 160.
        width = (width - padding * 2) / 3;

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) firstLabel
                .getLayoutParams();
        lp.leftMargin = padding - labelWidth / 2;
        lp = (RelativeLayout.LayoutParams) secondLabel.getLayoutParams();
        lp.leftMargin = width - labelWidth;
        lp = (RelativeLayout.LayoutParams) thirdLabel.getLayoutParams();
        lp.rightMargin = width - labelWidth;
        lp = (RelativeLayout.LayoutParams) fourthLabel.getLayoutParams();
        lp.rightMargin = padding - labelWidth / 2;

        labelMarginBottom = (int) context.getResources().getDimension(R.dimen.person_center_tv_marginbt);
    }

    /**
     * Level 45 makes getStepCount return 15 and resetProgress move to progress 80.
     */
    public final void setDefaultLevel() {
        level = 45;
    }

    /**
     * Set the interface to listen for changes to seekbar's
     * {@link TrackingListener} state
     */
    public final void setTrackingListener(TrackingListener listener) {
        this.listener = listener;
    }

    /**
     * Rounds the progress to the nearest level and returns its index: progress 130 becomes (130 +
     * 40) / 80 = 2 and is moved to 160.
     */
    public final int snapProgress() {
        int centerOfSlice = (seekBar.getProgress() + SEEKBAR_PER_LEVEL_PIXEL / 2);
        int factor = centerOfSlice / SEEKBAR_PER_LEVEL_PIXEL;
        seekBar.setProgress(factor * SEEKBAR_PER_LEVEL_PIXEL);
        return factor;
    }

    public final int getStepCount() {
        return level / 3;
    }

    public final void resetProgress() {
        // level / 3 must not be 0, so level must be at least 3 or this throws ArithmeticException;
        // level 45 gives (30 / 15 - 1) * 80 = 80.
        int newProgress = (30 / (level / 3) - 1) * SEEKBAR_PER_LEVEL_PIXEL;
        seekBar.setProgress(newProgress);
        // Calls the handler directly with a null bar so the labels follow the new progress; the
        // handler never reads the bar.
        onProgressChanged(null, newProgress, false);
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Uses the same rounding as snapProgress, so the chosen label is the level nearest the
        // progress.
        TextView currentLabel = labels[(progress + SEEKBAR_PER_LEVEL_PIXEL / 2)
                / SEEKBAR_PER_LEVEL_PIXEL];

        for (TextView label : labels) {
            if (label == currentLabel) {
                // A null tag means the label is idle; the tag is set before the animation starts
                // so repeated progress events don't start another one.
                if (!visibleLabels.contains(label) && label.getTag() == null) {
                    label.setTag(new Object());
                    showLabel(label);
                }
            } else {
                if (visibleLabels.contains(label) && label.getTag() == null) {
                    label.setTag(new Object());
                    hideLabel(label);
                }
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (listener != null)
            listener.onTrackStart();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (listener != null)
            listener.onTrackStop();
    }

    public interface TrackingListener {
        void onTrackStart();

        void onTrackStop();
    }
}
