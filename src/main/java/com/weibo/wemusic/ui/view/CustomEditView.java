/*
 * EditText that, right after construction, uses reflection to set the private TextView field
 * mCursorDrawableRes to 0, so no cursor drawable resource is applied. If the field can't be
 * reached, the stack trace is printed and the default cursor stays.
 */
package com.weibo.wemusic.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;

public class CustomEditView extends EditText {

	public CustomEditView(Context context) {
		this(context, null);
	}

	public CustomEditView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomEditView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		try {
			Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
			f.setAccessible(true);
			f.setInt(this, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
