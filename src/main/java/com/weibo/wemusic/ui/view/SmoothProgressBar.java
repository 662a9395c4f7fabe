/*
 * A ProgressBar whose indeterminate drawable is always a SmoothProgressDrawable. The constructor
 * builds it from styled attributes, each falling back to a resource default, or uses a bare
 * default in the layout editor. The public controls reach the drawable through getSmoothDrawable,
 * which throws if the drawable has since been replaced by another kind. onDraw draws the drawable
 * itself while it is not running.
 */
package com.weibo.wemusic.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;

import com.weibo.wemusic.AttrIds;
import com.weibo.wemusic.R;

public class SmoothProgressBar extends ProgressBar {

    public SmoothProgressBar(Context context) {
        this(context, null);
    }

    public SmoothProgressBar(Context context, AttributeSet attrs) {
        // Inflation from XML uses spbStyle as the default style attribute, so theme values apply
        // before per-view attributes.
        this(context, attrs, R.attr.spbStyle);
    }

    public SmoothProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Edit mode only gets a default drawable.
        if (isInEditMode()) {
            // The layout editor skips attribute and resource reading and gets a builder-default
            // drawable.
            setIndeterminateDrawable(new SmoothProgressDrawable.Builder(context).a());
        } else {
            // Get resources
            final Resources res = context.getResources();

            // Get styled attributes
            final TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrIds.Styleable.ATTRS_K,
                    defStyle, 0);
            // Each value is read by its index in ATTRS_K, with a spb_default_* resource as
            // fallback.
            final int color = typedArray.getColor(1,
                    res.getColor(R.color.spb_default_color));
            final int sectionsCount = typedArray.getInteger(
                    4,
                    res.getInteger(R.integer.spb_default_sections_count));
            final int separatorLength = typedArray.getDimensionPixelSize(
                    3,
                    res.getDimensionPixelSize(R.dimen.spb_default_stroke_separator_length));
            final float strokeWidth = typedArray.getDimension(
                    2,
                    res.getDimension(R.dimen.spb_default_stroke_width));
            final float speed = typedArray.getFloat(
                    5,
                    Float.parseFloat(res.getString(R.string.spb_default_speed)));
            // The slow-down speed falls back to the plain speed when unset.
            final float speedSlowDown = typedArray.getFloat(
            		7, speed);
            // -1 marks "no interpolator attribute".
            final int iInterpolator = typedArray.getInteger(
            		8, 
            		-1);
            final boolean reversed = typedArray.getBoolean(
                    9,
                    res.getBoolean(R.bool.spb_default_reversed));
            final boolean mirrorMode = typedArray.getBoolean(
                    10,
                    res.getBoolean(R.bool.spb_default_mirror_mode));
            final int colorsId = typedArray.getResourceId(
                    11,
                    0);
            final boolean progressiveStartActivated = typedArray.getBoolean(
                    12,
                    res.getBoolean(R.bool.spb_default_progressiveStart_activated));
            final Drawable drawable = typedArray.getDrawable(
                    13);
            final boolean progressiveStopActivated = typedArray.getBoolean(
                    14,
                    false);
            final boolean startSmoothly = typedArray.getBoolean(
                    15, false);

            typedArray.recycle();

            // With the attribute absent, the interpolator already on the ProgressBar is kept. If
            // the attribute is present, or the bar had none, the code picks 1 linear, 2
            // accelerate-decelerate, 3 decelerate, anything else accelerate. For example,
            // attribute 2 skips getInterpolator and yields AccelerateDecelerateInterpolator.
            Interpolator interpolator = iInterpolator == -1 ? getInterpolator() : null;
            if (interpolator == null){
	            switch (iInterpolator) {
					case 1:
						interpolator = new LinearInterpolator();
						break;
					case 2:
						interpolator = new AccelerateDecelerateInterpolator();
						break;
					case 3:
						interpolator = new DecelerateInterpolator();
						break;
					default:
		                interpolator = new AccelerateInterpolator();
						break;
					}
            }
            // The colors array is used only when its resource id is non-zero and the array has
            // entries. Otherwise the single color attribute is passed.
            int[] colors = null;
            if (colorsId != 0)
                colors = res.getIntArray(colorsId);
			
            final SmoothProgressDrawable.Builder builder = new SmoothProgressDrawable.Builder(context)
                    .b(speed).b()
                    .c(speedSlowDown)
                    .a(interpolator)
                    .a(sectionsCount)
                    .b(separatorLength)
                    .a(strokeWidth)
                    .a(reversed)
                    .b(mirrorMode)
                    .c(progressiveStartActivated)
                    .d(startSmoothly);
            // The optional drawable and the progressive-stop flag reach the builder only when set.
            if (drawable != null)
                builder.a(drawable);
            if (progressiveStopActivated)
                builder.c();
            if (colors != null && colors.length > 0)
            	builder.a(colors);
            else
            	builder.c(color);

            setIndeterminateDrawable(builder.a());
        }
    }

    /**
     * @return The drawable
     */
    private SmoothProgressDrawable getSmoothDrawable() {
        // Every public control goes through here, so each throws RuntimeException once the
        // indeterminate drawable is null or not a SmoothProgressDrawable.
        Drawable d = getIndeterminateDrawable();
        if (d == null || !(d instanceof SmoothProgressDrawable)) {
            throw new RuntimeException("The drawable is not a SmoothProgressDrawable");
        }
        return (SmoothProgressDrawable) d;
    }

    /**
     * Sets the interpolator to the animation.
     * 
     * @param interpolator Animation interpolator
     */
    public final void setSmoothInterpolator(Interpolator interpolator) {
        getSmoothDrawable().a(interpolator);
    }
    
    /**
     * Sets the listener on the drawable.
     * 
     * @param listener The listener
     */
    public final void setProgressListener(SmoothProgressDrawable.ProgressListener listener) {
        getSmoothDrawable().a(listener);
    }
    
    public final void start() {
    	getSmoothDrawable().a();
	}
    
    public final void stop() {
    	getSmoothDrawable().b();
	}
    
    public final void progressiveStop() {
    	getSmoothDrawable().c();
	}
    
	/**
	 * After the base draw, the smooth drawable is drawn again only while isRunning() is false.
	 */
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isIndeterminate()
                && getIndeterminateDrawable() instanceof SmoothProgressDrawable) {
			if (!((SmoothProgressDrawable)(getIndeterminateDrawable())).isRunning()){
			getIndeterminateDrawable().draw(canvas);
		}}
	}
	
    /**
     * The interpolator is kept on the base class. It is also forwarded to the drawable when that
     * drawable is a SmoothProgressDrawable; otherwise only the base class stores it.
     */
    @Override
    public void setInterpolator(Interpolator interpolator) {
        super.setInterpolator(interpolator);

        final Drawable d = getIndeterminateDrawable();
        if (d != null && d instanceof SmoothProgressDrawable) {
            ((SmoothProgressDrawable) d).a(interpolator);
        }
    }
}
