/*
 * Draws a vertical column of index letters and reports which letter the finger is on. setLetters
 * supplies the characters and onSizeChanged records the size. onDraw splits the height into equal
 * rows and stores letterHeight, which onTouchEvent then reuses to turn a touch y into a row, so
 * touches map correctly only after a draw with letters. The reported value is the letter's
 * alphabet position, not its row.
 */
package com.weibo.wemusic.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.weibo.wemusic.R;

/**
 * 微博通讯录字母导航
 *
 */
public class AlphabetBar extends View {
	private LetterListener letterListener;
	private int viewWidth;
	private int viewHeight;
	private int textSize;
	private Paint paint;
	private char[] letters; // 总满足条件的字符
	private int letterHeight; // 每个字母的高度
	
	public AlphabetBar(Context context) {
		super(context);
		initPaint(context);
	}

	public AlphabetBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint(context);
	}

	public AlphabetBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint(context);
	}

	private void initPaint(Context context) {
		textSize = context.getResources().getDimensionPixelSize(R.dimen.at_friends_alphabet_textsize);
		paint = new Paint();
		paint.setTextSize(textSize);
		paint.setColor(0xffffffff);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public final void setOnLetterChangeListener(LetterListener letterListener) {
		this.letterListener = letterListener;
	}

	public final void setLetters(char[] letters) {
		this.letters = letters;
		invalidate();
	}

	/**
	 * 供元素绘制
	 */
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (letters == null || letters.length <= 0)
			return;
		// 计算每个字母绘制的位置
		letterHeight = viewHeight / letters.length;
		// 计算基线位置
		int baseline = (letterHeight + textSize) / 2;
		// Rows use integer sizes. A 540 px bar with 27 letters gives rows of 20 px, and with
		// textSize 12 the baseline is (20+12)/2 = 16, so letter i is drawn horizontally centered
		// at y = 20*i + 16.
		int baseleft = viewWidth / 2;
		for (int i = 0; i < letters.length; i++) {
			canvas.drawText(String.valueOf(letters[i]), baseleft, letterHeight
					* i + baseline, paint);
		}
	}

	/**
	 * 获取控件宽高
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
	}

	/**
	 * 手势滑动监听
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (letters == null || letters.length == 0)
			return true;
		int action = event.getAction();
		float y = event.getY();
		// A touch above or below the letters is clamped to the first or last row.
		int pos = (int) y / letterHeight;
		if (pos < 0) {
			pos = 0;
		} else if (pos > letters.length - 1) {
			pos = letters.length - 1;
		}
		
		int realPos = 0;
		// '#' maps to 26 and any other letter to its offset from 'A'. For letters {'B','D','#'}, a
		// touch in row 1 reports 3.
		if (letters[pos]=='#') {
			realPos = 26;
		} else {
			realPos = letters[pos] - 'A';
		}
		
		// Only down and move report a letter; up and cancel are consumed silently.
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (letterListener != null) {
				letterListener.onLetterSelected(realPos);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (letterListener != null) {
				letterListener.onLetterSelected(realPos);
			}
			break;
		default:
			break;
		}
		// Returning true for every event, even with no letters, keeps the whole gesture on this
		// view.
		return true;
	}

	/**
	 * 字符选择监听接口
	 */
	public interface LetterListener {
		/** 选中的字母索引 */
		void onLetterSelected(int index);
	}

}
