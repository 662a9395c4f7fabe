/*
 * Draws a custom progress track over the standard SeekBar once the default drawing is done. A
 * 3-pixel blue strip runs from the left edge to the progress point, and a gradient bitmap is
 * stretched over the strip's final stretch. A dot bitmap is then centred on the progress point.
 * Both bitmaps are fetched from resources on every draw.
 */
package com.weibo.wemusic.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.weibo.wemusic.R;

/**
 * 
 * 自定义seekbar
 * 
 */
public class ColorSeekBar extends SeekBar {

	public ColorSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);

	}
	
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The division is integer arithmetic done before the float conversion, and 4 pixels are
		// kept at each side. For example, width 208, progress 50 and max 100 give 200*50/100 =
		// 100, so endx is 104. getMax() must be non-zero.
		float unite = (this.getWidth() - 8) * this.getProgress() / this.getMax();
		float endx = unite + 4;
		
		Bitmap bitmap = ((BitmapDrawable) this.getResources().getDrawable(
				R.drawable.a_player_player_home_progressbar_gradualchange)).getBitmap();
		
		float top = this.getPaddingTop() + (this.getHeight() - this.getPaddingTop() - this.getPaddingBottom() - 3) / 2.0f;
		float buttom = top + 3;
		Paint p = new Paint();
		p.setStyle(Paint.Style.FILL);
		p.setARGB(255, 94, 205, 251);
		canvas.drawRect(0, top, endx, buttom, p);
		// The gradient ends exactly at the progress point, with its own width, at the strip's
		// 3-pixel height.
		float startx = endx - bitmap.getWidth();
		canvas.drawBitmap(bitmap, null, new RectF(startx, top, endx, buttom), null);
		
		
		bitmap = ((BitmapDrawable) this.getResources().getDrawable(
				R.drawable.a_player_player_home_progressbar_dot)).getBitmap();
		
		top = this.getPaddingTop() + (this.getHeight() - this.getPaddingTop() - this.getPaddingBottom() - bitmap.getHeight()) / 2.0f;
		buttom = top + bitmap.getHeight();
		// Shifting by half the dot's width centres the dot on the progress point.
		endx = endx + bitmap.getWidth() / 2;
		startx = endx - bitmap.getWidth();
		canvas.drawBitmap(bitmap, null, new RectF(startx, top, endx, buttom), null);
		

	}
}
