/*
 * A round download-status button: an icon chosen by state, with a progress ring around it.
 * setState picks one of four bitmaps and setProgress sets the ring's sweep, and both trigger a
 * redraw. onMeasure sizes the view from the current icon, and onSizeChanged centers the icon and
 * builds the ring bounds. onDraw draws the icon and, for every state except 3, an arc that starts
 * at the top.
 */
package com.weibo.wemusic.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.weibo.wemusic.R;
import com.weibo.wemusic.util.DisplayUtil;

public class CircleProgress extends View {
	/** 4种状态对应的图标 */
	private Bitmap[] icons;
	/** 状态 */
	private int state = 0;
	/** 画笔 */
	private Paint paint;
	/** 最外圈的左上和右下斜坐标 */
	private RectF arcBounds;
	/** 进度 */
	private float progress;
	/** 内圈半径 */
	private float innerRadius;
	/** 外圈半径 */
	private float outerRadius;
	/** 图标左位置 */
	private int iconLeft;
	/** 图标上位置 */
	private int iconTop;
	/** 绘圈的颜色 */
	private int ringColor;
	/** 宽度 */
	private float strokeWidth;
	
	/*
	 * 构造函数
	 */	
	public CircleProgress(Context context) {
		super(context);
		initResources(context);
	}
	public CircleProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initResources(context);
	}

	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		initResources(context);
	}
	
	/*
	 * private methods
	 */	

	/**
	 * 获得要显示的宽度或高度值
	 * 
	 * @return 测量后的大小
	 */
	private int measureSize(int measureSpec, boolean isWidth) {
		// Outside EXACTLY, the size is the current state's icon plus padding, capped by the spec
		// size under AT_MOST. A 48 px icon with 4 px padding on each side wants 56; under AT_MOST
		// 40 it gets 40, and under UNSPECIFIED 56.
		int result = 0;
		// 从 MeasureSpec 中获取对应的测量模式和大小值
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) { // 精确值
			result = specSize;
		} else { // 按图标大小，不超过给定大小
			if (isWidth) {
				result = icons[state].getWidth() + getPaddingLeft() + getPaddingRight();
			} else {
				result = icons[state].getHeight() + getPaddingTop() + getPaddingBottom();
			}

			if (specMode == MeasureSpec.AT_MOST && result > specSize)
				result = specSize;

		}
		return result;
	}

	private void initResources(Context context) {
		innerRadius = DisplayUtil.dpToPx(9.8f);
		outerRadius = DisplayUtil.dpToPx(12.4f);
		ringColor = 0xff13ac9c;
		
		// The stroke is as thick as the gap between the two radii. The arc is drawn on the outer
		// radius with the stroke centered on it, so the ring extends half that width on each side
		// of outerRadius.
		strokeWidth = outerRadius - innerRadius;
		// Array order is the state value: states 0 to 3 select these bitmaps in turn, and onDraw
		// skips the ring only for index 3.
		icons = new Bitmap[] {
				BitmapFactory.decodeResource(context.getResources(), R.drawable.a_personal_podcast_download_icon_wating), 
				BitmapFactory.decodeResource(context.getResources(), R.drawable.a_personal_podcast_download_icon_stop),
				BitmapFactory.decodeResource(context.getResources(), R.drawable.a_personal_podcast_download_icon_download),
				BitmapFactory.decodeResource(context.getResources(), R.drawable.a_discover_podcast_home_details_button_play)
		};
		paint = new Paint();
	}

	

	/*
	 * public methods
	 */	

	public final int getState() {
		return state;
	}

	/**
	 * Progress is a fraction of a full turn: 0.25 sweeps 90 degrees and 1 draws a full ring. No
	 * clamping is done here.
	 */
	public final void setProgress(float progress) {
		this.progress = progress;
		invalidate();
	}

	public final void setState(final int state) {
		this.state = state;
		invalidate();
	}
	/*
	 * 主复写
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(icons[state], iconLeft, iconTop, paint);
		
		// 状态3不画进度圈
		if (state != 3) {
			paint.setStyle(Paint.Style.STROKE);
			//最外面一圈的圆圈
			paint.setStrokeWidth(strokeWidth);
			paint.setColor(ringColor);
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.STROKE);
			// Starts at -90 degrees, straight up, and sweeps clockwise by 360 * progress.
			canvas.drawArc(arcBounds, -90, 360 * progress, false, paint);
		}

	}

	/** 测定大小 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width and height are measured separately against the same current icon.
		setMeasuredDimension(measureSize(widthMeasureSpec, true), measureSize(heightMeasureSpec, false));
	}

	/** 改变大小 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The icon is centered using the size of the current state's bitmap at the time of the
		// resize. For example, a 56 px view with a 48 px icon gives iconLeft 4.
		iconLeft = (getMeasuredWidth() - icons[state].getWidth()) / 2;
		iconTop = (getMeasuredHeight() - icons[state].getHeight()) / 2;
		
		int r = getMeasuredWidth() / 2;
		// The ring's square is centered on the middle of the view with half-side outerRadius,
		// independent of padding.
		arcBounds = new RectF(r - outerRadius, getMeasuredHeight() / 2 - outerRadius, r + outerRadius, getMeasuredHeight() / 2 + outerRadius);
	}

}
