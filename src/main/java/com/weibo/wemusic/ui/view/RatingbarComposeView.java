/*
 * A five-star rating control. Touching a star sets a level from 1 to 5, fills the stars up to that
 * level, shows the matching label and notifies the listener. Each touch also submits a
 * RatingTouchTask to TaskExecutor.
 */
package com.weibo.wemusic.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weibo.wemusic.R;
import com.weibo.wemusic.data.manager.TaskExecutor;
import com.weibo.wemusic.util.WeakHandler;

import java.util.ArrayList;

/**
 * 自定义评分组合控件
 */
public class RatingbarComposeView extends LinearLayout implements View.OnTouchListener {

    private Context context;

    private View contentView;

    /**
     * The order here sets each star's list index: star1 is index 0 and star5 is index 4.
     */
    private int[] starId = {
            R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5
    };

    /**
     * Index 0 is a placeholder, so rateStr[level] maps levels 1 to 5 directly to their labels.
     */
    private String[] rateStr = {
            "占位", "很差", "一般", "还行", "不错", "怒赞"
    };

    private TextView rateStrTv;

    /**
     * Filled by initViews in starId order.
     */
    private ArrayList<ImageView> imageViewList = new ArrayList<ImageView>(5);

    /**
     * 评分等级
     */
    int level = 0;

    /**
     * 缩放起始位置
     */
    float fromX = 0;

    /**
     * 步长
     */
    float step = 0.2F;

    /**
     * 缩放目标
     */
    float toX = 0;

    /**
     * 星星触摸事件处理器
     */
    WeakHandler mHandler = new WeakHandler(new RatingHandlerCallback(this));

    /**
     * 评分改变监听器
     */
    private OnRatingChangeListener changeListener;

    public RatingbarComposeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public RatingbarComposeView(Context context) {
        super(context);
        this.context = context;
        initViews();

    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // Inflated without a parent and added afterwards, so the layout root's own layout_
        // attributes are not applied.
        contentView = LayoutInflater.from(context).inflate(R.layout.ratingbarcomposel, null);
        this.addView(contentView);
        for (int id : starId) {
            // Looked up on this view, which now contains contentView. Each star gets the touch
            // listener and the empty-star background.
            ImageView imageView = (ImageView) this.findViewById(id);
            imageView.setOnTouchListener(this);
            imageView.setBackgroundDrawable(context.getResources().getDrawable(
                    R.drawable.a_player_share_weibo_icon_star));
            imageViewList.add(imageView);
        }
        rateStrTv = (TextView) contentView.findViewById(R.id.rating_text);
    }

    /**
     * 图片Id与评级相匹配来设置星星
     */
    private void initStar(int index) {
        // The first index stars get the pressed image and the rest the normal one; for example, 3
        // fills indexes 0 to 2 and clears 3 and 4, and 0 clears all.
        for (int i = 0; i < index; i++) {
            imageViewList.get(i).setBackgroundDrawable(
                    context.getResources().getDrawable(R.drawable.a_player_share_weibo_icon_star_press));
        }
        for (int count = imageViewList.size(); count > index; count--) {
            imageViewList.get(count - 1).setBackgroundDrawable(
                    context.getResources().getDrawable(R.drawable.a_player_share_weibo_icon_star));
        }

    }

    /**
     * 播放缩放动画
     */
    public final void playStarAnimation(float fromX, float toX, float fromY, float toY, int imageViewIndex) {
        // Scales around the star's centre for 200ms; imageViewIndex must be 0 to 4.
        ScaleAnimation scaleAnimation = new ScaleAnimation(fromX, toX, fromY, toY,
                Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        scaleAnimation.setDuration(200L);
        imageViewList.get(imageViewIndex).startAnimation(scaleAnimation);
    }

    /**
     * 设置评分监听器
     */
    public final void setOnRatingChangeListener(OnRatingChangeListener l) {
        this.changeListener = l;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // onTouch runs for every MotionEvent of a gesture (down, move, up), so each event repeats
        // the update, the listener call and the task submission. A view that is not a star keeps
        // the previous level.
        if (v.getId() == R.id.star1) {
            level = 1;
        } else if (v.getId() == R.id.star2) {
            level = 2;
        } else if (v.getId() == R.id.star3) {
            level = 3;
        } else if (v.getId() == R.id.star4) {
            level = 4;
        } else if (v.getId() == R.id.star5) {
            level = 5;
        }
        initStar(level);
        // Levels 1 to 5 pass this check; level 0, before any star is touched, shows no label and
        // does not notify.
        if (level > 0 && level <= rateStr.length) {
            rateStrTv.setText(rateStr[level]);
            initStar(level);
            if (changeListener != null) {
                changeListener.onRatingChanged(level, rateStr[level]);
            }
        }
        // The label is revealed only from INVISIBLE; a GONE label stays hidden.
        if (rateStrTv.getVisibility() == View.INVISIBLE) {
            rateStrTv.setVisibility(View.VISIBLE);
        }
        TaskExecutor.getInstance().execute(new RatingTouchTask(this));
        // Returning true consumes the event, so the rest of the gesture keeps arriving here.
        return true;
    }

    /**
     * 评分改变监听器
     */
    public interface OnRatingChangeListener {

        /**
         * 当评分改变时被调用
         */
        public void onRatingChanged(int level, String rateStr);
    }

}
