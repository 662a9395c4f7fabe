/*
 * Universal Image Loader target that passes each loaded image to an ImageSwitcher, so the
 * switcher's change animation runs on every new image. The wrapped view must be an ImageSwitcher,
 * or both setters throw ClassCastException.
 */
package com.weibo.image.ext.core.background;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageSwitcher;

import com.nostra13.universalimageloader.core.imageaware.ViewAware;

/**
 * ImageSwitcher显示器：图片交给ImageSwitcher切换显示，带它的切换动画
 */
public final class ImageSwitcherTarget extends ViewAware {
	public ImageSwitcherTarget(final View view) {
		super(view);
	}

	@Override
	protected void setImageBitmapInto(final Bitmap bitmap, final View view) {
		// Built with the view's resources so the bitmap is scaled for the display density.
		((ImageSwitcher) view).setImageDrawable(new BitmapDrawable(view.getResources(), bitmap));
	}

	/**
	 * A drawable is handed over unchanged.
	 */
	@Override
	protected void setImageDrawableInto(final Drawable drawable, final View view) {
		((ImageSwitcher) view).setImageDrawable(drawable);
	}
}
