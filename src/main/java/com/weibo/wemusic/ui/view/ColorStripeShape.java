/*
 * Shape that draws one horizontal line through the vertical middle of its bounds, split into
 * equal-width segments, one per color, from left to right.
 */
package com.weibo.wemusic.ui.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.shapes.Shape;

/**
 * 由多段等宽的不同颜色依次排成的横线形状。
 *
 */
public final class ColorStripeShape extends Shape {

    /** 线条粗细. */
    private float strokeWidth;

    /**
     * 各段的颜色，按顺序从左到右绘制。
     */
    private int[] colors;

    /**
     * 创建一个多色横线的形状。
     *
     * @param strokeWidth 线条粗细
     * @param colors 各段的颜色，按顺序从左到右绘制。
     */
    public ColorStripeShape(float strokeWidth, int[] colors) {
        this.strokeWidth = strokeWidth;
        this.colors = colors;
    }

    @Override
    public final void draw(Canvas canvas, Paint paint) {
        // Each segment spans width divided by the number of colors: a width of 300 with three
        // colors gives segments 0–100, 100–200 and 200–300, all at y = height/2.
        float unit = 1f / colors.length;
        paint.setStrokeWidth(strokeWidth);
        int i = 0;
        for (int color : colors) {
            paint.setColor(color);
            // Java evaluates arguments left to right, so ++i advances between the start and end x,
            // and each segment ends exactly where the next begins.
            canvas.drawLine(i * unit * getWidth(), getHeight() / 2f, ++i * unit * getWidth(), getHeight() / 2f, paint);
        }
    }
}
