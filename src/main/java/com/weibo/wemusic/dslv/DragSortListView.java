package com.weibo.wemusic.dslv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.weibo.wemusic.R;

/**
 * ListView whose rows can be moved by dragging their handle (the child with id drag_handle).
 * While a row is dragged, a copy of it follows the finger and the list scrolls near its edges;
 * on release the drop listener gets the row's old and new position. Dragging is off until a
 * drop listener is set.
 */
public class DragSortListView extends ListView {

    /**
     * Told where a dragged row was dropped.
     */
    public interface g {
        /**
         * @param from the row's position before the drag
         * @param to the position it was dropped at
         */
        public void a(int from, int to);
    }

    /** Share of the height, at the top and at the bottom, where a drag scrolls the list. */
    private static final float SCROLL_REGION = 1 / 6F;
    private static final int SCROLL_STEP = 20;

    private g dropListener;

    private final Paint floatPaint = new Paint();
    private final Rect handleRect = new Rect();
    private Bitmap floatBitmap;
    private boolean dragging;
    private int dragFrom;
    private int floatTop;
    /** Distance from the finger to the top of the dragged row. */
    private int touchOffset;

    public DragSortListView(Context context) {
        super(context);
        floatPaint.setAlpha(0xCC);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        floatPaint.setAlpha(0xCC);
    }

    public DragSortListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        floatPaint.setAlpha(0xCC);
    }

    /**
     * Sets the drop listener, which also turns dragging on.
     */
    public void a(g listener) {
        dropListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (dropListener != null && ev.getAction() == MotionEvent.ACTION_DOWN
                && startDrag((int) ev.getX(), (int) ev.getY())) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                moveFloat((int) ev.getY());
                break;
            case MotionEvent.ACTION_UP:
                moveFloat((int) ev.getY());
                drop();
                break;
            case MotionEvent.ACTION_CANCEL:
                stopDrag();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Starts a drag when (x, y) falls on the visible handle of a row.
     */
    private boolean startDrag(int x, int y) {
        final int position = pointToPosition(x, y);
        if (position == INVALID_POSITION) {
            return false;
        }
        final View row = getChildAt(position - getFirstVisiblePosition());
        if (row == null) {
            return false;
        }
        final View handle = row.findViewById(R.id.drag_handle);
        if (handle == null || handle.getVisibility() != View.VISIBLE) {
            return false;
        }
        // The handle's frame in list coordinates.
        handle.getDrawingRect(handleRect);
        offsetDescendantRectToMyCoords(handle, handleRect);
        if (!handleRect.contains(x, y) || row.getWidth() <= 0 || row.getHeight() <= 0) {
            return false;
        }
        floatBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(floatBitmap));
        dragFrom = position;
        floatTop = row.getTop();
        touchOffset = y - row.getTop();
        dragging = true;
        invalidate();
        return true;
    }

    /**
     * Moves the copy of the row with the finger, scrolling the list near its top and bottom.
     */
    private void moveFloat(int y) {
        final int maxTop = getHeight() - floatBitmap.getHeight();
        floatTop = Math.max(0, Math.min(maxTop, y - touchOffset));
        final int region = (int) (getHeight() * SCROLL_REGION);
        if (y < region) {
            smoothScrollBy(-SCROLL_STEP, 0);
        } else if (y > getHeight() - region) {
            smoothScrollBy(SCROLL_STEP, 0);
        }
        invalidate();
    }

    /**
     * Finds the row under the middle of the copy and reports the move.
     */
    private void drop() {
        final int from = dragFrom;
        final int middle = floatTop + floatBitmap.getHeight() / 2;
        int to = pointToPosition(getWidth() / 2, middle);
        if (to == INVALID_POSITION) {
            final View first = getChildAt(0);
            to = first != null && middle < first.getTop() ? getFirstVisiblePosition()
                    : getLastVisiblePosition();
        }
        final int count = getCount() - getFooterViewsCount();
        to = Math.max(getHeaderViewsCount(), Math.min(count - 1, to));
        stopDrag();
        if (to >= 0) {
            dropListener.a(from, to);
        }
    }

    private void stopDrag() {
        dragging = false;
        if (floatBitmap != null) {
            floatBitmap.recycle();
            floatBitmap = null;
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragging && floatBitmap != null) {
            canvas.drawBitmap(floatBitmap, 0, floatTop, floatPaint);
        }
    }
}
