/*
 * TextView that animates between a collapsed height of maxLines lines and the full text height.
 * The first measurement records both heights. expand() flips the state and runs an animation that
 * rewrites the layout height on each frame. The line limit is lifted before the view grows and
 * restored only when shrinking ends. A view tagged with tag_expandable_text_view_reused recomputes
 * its heights from line metrics on its next measure outside an animation.
 */
package com.weibo.wemusic.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.weibo.wemusic.AttrIds;
import com.weibo.wemusic.R;

/**
 * 
 * 可展开的textview control
 * 
 */
public class ExpandTextView extends TextView {

    /**
     * Line limit used while collapsed; the second styled attribute can override it.
     */
    private int maxLines = 3;
    private int collapsedHeight;
    private int expandedHeight;
    private long animDuration = 400;
    /**
     * True while the full text is shown; flipped in expand() right after the animation starts.
     */
    private boolean expanded = false;
    private boolean measured;
    /**
     * Set by expand() and cleared when the animation ends, so a second call during an animation is
     * ignored.
     */
    private boolean animating;
    private int viewWidth;
    private OnExpandListener expandListener;
    private OnCollapseListener collapseListener;

    /**
     * 属性设置
     * 
     * @param context
     * @param attrs
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray params = context.obtainStyledAttributes(attrs,
                AttrIds.Styleable.ATTRS_A);

        // Index 0 gives the starting expanded state and index 1 the collapsed line count; the
        // defaults apply when an attribute is absent.
        expanded = params.getBoolean(0,
                false);
        maxLines = params.getInteger(1,
                3);

        params.recycle();
    }

    public final void expand() {
        if (animating) {
            return;
        }
        animating = true;
        // The animation is built before the flag flips, so its constructor reads the old state and
        // animates away from it.
        android.view.animation.Animation ExpandAnimation = new ExpandAnimation();
        startAnimation(ExpandAnimation);
        expanded = !expanded;
    }

    /**
     * constructor
     * 
     * @param context
     */
    public ExpandTextView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    /**
     * constructor
     * 
     * @param context
     * @param attrs
     */
    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    /**
     * constructor
     * 
     * @param context
     * @param attrs
     * @param defStyle
     */
    public ExpandTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    /**
     * 扩展动画
     * 
     */
    private final class ExpandAnimation extends Animation {
        private final int startHeight;
        private final int heightDelta;

        public ExpandAnimation() {
            // When expanded, the animation starts at full height with a negative delta. When
            // collapsed, it starts at the collapsed height and first lifts the line limit, so text
            // beyond maxLines is laid out as the view grows.
            if (expanded) {
                this.startHeight = expandedHeight;
                this.heightDelta = collapsedHeight - expandedHeight;
            } else {
                this.startHeight = collapsedHeight;
                this.heightDelta = expandedHeight - collapsedHeight;
                setMaxLines(Integer.MAX_VALUE);
            }
            setDuration(animDuration);
            setAnimationListener(new ExpandAnimationListener());
        }

        @Override
        protected final void applyTransformation(float interpolatedTime,
                Transformation t) {
            final ViewGroup.LayoutParams params = getLayoutParams();
            params.width = viewWidth;
            // For example, with collapsed 61 and expanded 141, growing at interpolated time 0.5
            // gives 61 + round(80 * 0.5) = 101. The width stays pinned to the first measured
            // width.
            params.height = startHeight
                    + Math.round(heightDelta * interpolatedTime);
            setLayoutParams(params);
        }
    }

    private final class ExpandAnimationListener implements Animation.AnimationListener {

        @Override
        public final void onAnimationStart(Animation animation) {
            animating = true;
        }

        @Override
        public final void onAnimationEnd(Animation animation) {
            animating = false;
            // The line limit is restored only after shrinking finishes, so text is not cut before
            // the height reaches collapsedHeight.
            if (!expanded) {
                setMaxLines(maxLines);
                if (collapseListener != null) {
                    OnCollapseListener listener = collapseListener;
                }
            } else {
                if (expandListener != null) {
                    OnExpandListener listener = expandListener;
                }
            }
        }

        @Override
        public final void onAnimationRepeat(Animation animation) {
        }
    }

    public interface OnExpandListener {
    }

    public interface OnCollapseListener {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The first pass measures with the current line limit to get the expanded height. It then
        // applies maxLines and measures again to get the collapsed height.
        if (!measured) {
            viewWidth = getMeasuredWidth();
            expandedHeight = getMeasuredHeight();
            setMaxLines(maxLines);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            collapsedHeight = getMeasuredHeight();
            measured = true;
            final int h = expanded ? expandedHeight : collapsedHeight;
            setMeasuredDimension(viewWidth, h);
        } else {
            // Otherwise, including during animations, the measurement from super stands, which
            // follows the layout height set by applyTransformation.
            if (getTag(R.id.tag_expandable_text_view_reused) != null
                    && !animating) {
                setTag(R.id.tag_expandable_text_view_reused, null);
                viewWidth = getMeasuredWidth();
                int lineHeight = getLineHeight();
                // Heights come from line height times line count plus one pixel. For example, line
                // height 20, 7 lines and maxLines 3 give 141 and 61. The tag was cleared above, so
                // this runs once per reuse.
                expandedHeight = lineHeight * getLineCount() + 1;
                collapsedHeight = lineHeight * maxLines + 1;
                final int h = expanded ? expandedHeight : collapsedHeight;
                setMeasuredDimension(viewWidth, h);
            }
        }
    }
}
