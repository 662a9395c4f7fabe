package com.weibo.wemusic.ui.view;

import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Horizontal drag helper of SwipeBackLayout, built on the support ViewDragHelper with left-edge
 * tracking. It adds an upper limit to the release velocity and slides started through
 * AnimationStartRunnable.
 */
final class DragHelper {

    /**
     * What the layout decides during a drag.
     */
    static abstract class DragHelperCallback {
        /**
         * Whether the pointer may capture the content.
         */
        public abstract boolean a(int pointerId);

        /**
         * Clamps the left edge the content is dragged to.
         */
        public int a(View child, int left) {
            return 0;
        }

        /**
         * The content was let go with the given horizontal velocity.
         */
        public void a(View releasedChild, float xvel) {
        }

        /**
         * The content moved to left, top.
         */
        public void a(View changedView, int left, int top) {
        }
    }

    private final ViewGroup parent;
    private final DragHelperCallback callback;
    private final ViewDragHelper helper;
    /** Upper limit of the release velocity, in pixels per second; 0 leaves it unlimited. */
    private float maxVelocity;

    /** Slide waiting for AnimationStartRunnable. */
    private View pendingView;
    private int pendingLeft;

    private DragHelper(ViewGroup parent, DragHelperCallback callback) {
        this.parent = parent;
        this.callback = callback;
        helper = ViewDragHelper.create(parent, new Callback());
        helper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    /**
     * Creates the helper for parent.
     */
    static DragHelper a(ViewGroup parent, DragHelperCallback callback) {
        return new DragHelper(parent, callback);
    }

    /**
     * Starts the slide that a(View, int) left pending.
     */
    static void startPendingAnimation(DragHelper dragHelper) {
        View child = dragHelper.pendingView;
        if (child != null) {
            dragHelper.pendingView = null;
            if (dragHelper.helper.smoothSlideViewTo(child, dragHelper.pendingLeft, child.getTop())) {
                ViewCompat.postInvalidateOnAnimation(dragHelper.parent);
            }
        }
    }

    /**
     * Minimum fling velocity, in pixels per second.
     */
    final void a(float minVelocity) {
        helper.setMinVelocity(minVelocity);
    }

    /**
     * Maximum velocity passed on at a release, in pixels per second.
     */
    final void b(float maxVelocity) {
        this.maxVelocity = maxVelocity;
    }

    /**
     * Slides child to left, keeping its top. The slide starts on the next pass of the loop, after
     * a layout requested in this one.
     */
    final void a(View child, int left) {
        pendingView = child;
        pendingLeft = left;
        parent.post(new AnimationStartRunnable(this));
    }

    /**
     * Settles the released content at left; only from inside the release callback.
     */
    final boolean a(int left) {
        View child = helper.getCapturedView();
        return helper.settleCapturedViewAt(left, child == null ? 0 : child.getTop());
    }

    /**
     * Moves a settling content one step; true while it still has to move.
     */
    final boolean a() {
        return helper.continueSettling(true);
    }

    /**
     * Whether the pointer went down at the left edge.
     */
    final boolean b(int pointerId) {
        return helper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
    }

    final boolean a(MotionEvent event) {
        return helper.shouldInterceptTouchEvent(event);
    }

    final void b(MotionEvent event) {
        helper.processTouchEvent(event);
    }

    /**
     * Passes the support helper's calls on to the layout's callback.
     */
    private final class Callback extends ViewDragHelper.Callback {
        @Override
        public final boolean tryCaptureView(View child, int pointerId) {
            return callback.a(pointerId);
        }

        @Override
        public final int getViewHorizontalDragRange(View child) {
            // The content can move its whole width.
            return child.getWidth();
        }

        @Override
        public final int clampViewPositionHorizontal(View child, int left, int dx) {
            return callback.a(child, left);
        }

        @Override
        public final void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            callback.a(changedView, left, top);
        }

        @Override
        public final void onViewReleased(View releasedChild, float xvel, float yvel) {
            if (maxVelocity > 0) {
                xvel = Math.max(-maxVelocity, Math.min(maxVelocity, xvel));
            }
            callback.a(releasedChild, xvel);
        }
    }
}
