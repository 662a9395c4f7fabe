/*
 * A base layout for cards: a RelativeLayout that is its own click listener, with an empty onClick
 * that subclasses such as CardGridView override.
 */
package com.weibo.wemusic.ui.view.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 卡片的基类
 */
public class CardBaseView extends RelativeLayout implements View.OnClickListener {
	
	public CardBaseView(Context context) {
		super(context);
	}

	public CardBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onClick(View v) {

	}
}
