/*
 * Scale animation that moves through a list of scale values, giving each one 200 ms. The progress
 * decides which pair of neighbouring values to blend, and initialize records the view's centre as
 * the pivot. The first segment starts from the natural scale 1.
 */
package com.weibo.wemusic.ui.view;

import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;

/**
 * 关键帧缩放动画
 */
public final class KeyframeScaleAnimation extends ScaleAnimation {

    /** 缩放中心X坐标 */
    private float pivotX;

    /** 缩放中心Y坐标 */
    private float pivotY;

    /** 每个关键帧的时长 */
    private final long duration = 200L;

    /** 中间的缩放值, 原比例为1.0 */
    private float[] scales;

    /**
     * 构造ScaleAnimation对象
     *
     * @param scales 依次经过的缩放值
     */
    public KeyframeScaleAnimation(float... scales) {
        // The base values are all 1 because applyTransformation computes its own scale whenever
        // scales is non-null, so these pivots only matter on the null fallback.
        super(1f, 1f, 1f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        this.scales = scales;
        if (this.scales != null) {
            // Duration is 200 ms per value, so three values give 600 ms; fill-after keeps the last
            // applied scale once the animation stops.
            this.setDuration(this.scales.length * duration);
            this.setFillAfter(true);
        }
    }

    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation transformation) {
        if (scales == null) {
            super.applyTransformation(interpolatedTime, transformation);
        } else {
            int length = this.scales.length;

            // Worked example: with scales {1.2, 0.9, 1.0} and interpolatedTime 0.5, position is
            // 1.5, index 1, offset 0.5, start 1.2, end 0.9, and the scale is 1.05.
            float position = (float) interpolatedTime * length;
            int index = (int) position;
            float offset = position - index;

            float start, end;

            // Segment 0 goes from scale 1 to the first value, so n values give n segments.
            if (index <= 0) {
                start = 1f;
                end = this.scales[index];
            } else if (index >= length) {
                start = this.scales[index - 1];
                end = 1f;
            } else {
                start = this.scales[index - 1];
                end = this.scales[index];
            }

            float scale = (end - start) * offset + start;
            transformation.getMatrix().setScale(scale, scale, this.pivotX, this.pivotY);
        }
    }

    @Override
    public final void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // Integer division: a view 101 pixels wide gets a pivotX of 50.
        this.pivotX = width / 2;
        this.pivotY = height / 2;
    }

}
