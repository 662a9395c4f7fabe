/*
 * Abstract LinearLayout that lays out a list of items in rows of a fixed column count. setItems
 * rebuilds every child view. With no items the view is hidden; with up to one row the view itself
 * is filled horizontally. With more items it turns vertical, holding one horizontal row per column
 * group with a spacer of rowSpace height between rows. Subclasses supply the item layout and bind
 * each item into its inflated view.
 */
package com.weibo.wemusic.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.weibo.wemusic.R;

import java.util.ArrayList;

/**
 * 
 * 按列数分行排列子项的LinearLayout
 *     
 */
public abstract class DivideLinearView<Type> extends LinearLayout {

    public interface ItemSelectedCallback {
        public void onItemSelected(int index);
    }

    protected ItemSelectedCallback callback;
    protected int columns = 1;
    protected int rowSpace;
    protected Context context;
    protected ArrayList<Type> items = new ArrayList<Type>();

    public DivideLinearView(Context context, int columns) {
        super(context);
        this.columns = columns;
        this.context = context;
        // Gap between rows in pixels, read from a dimension resource and truncated to an int.
        rowSpace = (int) getResources().getDimension(R.dimen.new_song_topic_singer_row_space);
    }

    public DivideLinearView(Context context, AttributeSet attrs, int columns) {
        super(context, attrs);
        this.columns = columns;
        this.context = context;
        rowSpace = (int) getResources().getDimension(R.dimen.new_song_topic_singer_row_space);
    }

    /**
     * Inflates one item view per column into parent, attaching each one, and fetches it back by
     * child index. The index equals i - offset only because parent starts empty. Slots past the
     * last item are made INVISIBLE so they keep their space. For example, 5 items in 3 columns
     * give a second row of items 3 and 4 plus one blank slot.
     */
    private void fillRow(LinearLayout parent, int offset) {
        parent.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = offset; i < offset + columns; i++) {
            LayoutInflater.from(context).inflate(getItemLayoutId(), parent);
            View itemView = parent.getChildAt(i - offset);
            if (itemView != null) {
                if (i >= items.size()) {
                    itemView.setVisibility(INVISIBLE);
                } else {
                    bindItem(itemView, i, items.get(i));
                }
            }
        }
    }

    protected abstract int getItemLayoutId();

    protected abstract void bindItem(View itemView, int index, Type item);

    protected final void setCallback(ItemSelectedCallback callback) {
        this.callback = callback;
    }

    protected final void setItems(ArrayList<Type> items) {
        // Keeps the given list itself rather than a copy; it must not be null, since size() is
        // called on it.
        this.items = items;
        removeAllViews();
        setVisibility(VISIBLE);
        if (this.items.size() == 0) {
            setVisibility(GONE);
            return;
        } else if (this.items.size() <= columns) {
            fillRow(this, 0);
            return;
        }
        setOrientation(LinearLayout.VERTICAL);

        // Rows start at every multiple of columns. A spacer is added before each row except the
        // first, so 5 items in 3 columns give row, spacer, row.
        for (int i = 0, len = this.items.size(); i < len; i += columns) {
            if (i != 0) {
                View rowSpaceView = new View(context);
                ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT, rowSpace);
                rowSpaceView.setLayoutParams(param);
                addView(rowSpaceView);
            }
            LinearLayout row = new LinearLayout(context);
            fillRow(row, i);
            addView(row);
        }
    }

}
