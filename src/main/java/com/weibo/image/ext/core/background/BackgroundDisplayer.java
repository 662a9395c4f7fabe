/*
 * Wraps a View for the image loader so that each loaded bitmap or drawable becomes the view's
 * background rather than its image content. A bitmap is first wrapped in a BitmapDrawable that
 * uses the view's resources.
 */
package com.weibo.image.ext.core.background;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.nostra13.universalimageloader.core.imageaware.ViewAware;

/**
 * 背景显示器
 */
public final class BackgroundDisplayer extends ViewAware {
	public BackgroundDisplayer(final View view) {
		super(view);
	}

	@Override
	protected void setImageBitmapInto(final Bitmap bitmap, final View view) {
		view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
	}

	@Override
	protected void setImageDrawableInto(final Drawable drawable, final View view) {
		view.setBackgroundDrawable(drawable);
	}
}
