/*
 * A ListView that keeps a SongHeaderScrollListener, built with this list, as its only registered
 * scroll listener. Listeners set from outside are kept in userScrollListener instead of replacing
 * it. getHeaderOffset estimates a height from the adapter's rows, and setHeaderCallback stores a
 * StateChangeCallback alongside.
 */
package com.weibo.wemusic.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.weibo.wemusic.ui.page.StateChangeCallback;

public class SongHeaderListView extends ListView {
	
	/**
	 * Field initializers run before any constructor body, so the listener exists when
	 * initScrollListener registers it.
	 */
	private final AbsListView.OnScrollListener scrollListener = new SongHeaderScrollListener(this);
	/**
	 * Receives any listener set through setOnScrollListener by other code; it is not registered
	 * with the ListView.
	 */
	AbsListView.OnScrollListener userScrollListener;
    StateChangeCallback headerCallback;
    
    public SongHeaderListView(final Context context, final AttributeSet attributeSet, final int defStyle) {
        super(context, attributeSet, defStyle);
        initScrollListener();
    }
    
    private void initScrollListener() {
	    setOnScrollListener(scrollListener);
    }
    
	public SongHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScrollListener();
	}

	public SongHeaderListView(Context context) {
		super(context);
		initScrollListener();
	}

	public final void setHeaderCallback(final StateChangeCallback headerChangeCallback) {
        headerCallback = headerChangeCallback;
    }
	
	/**
	 * Builds the view at adapter position 2 as a sample row, measures it unconstrained, and
	 * multiplies its height by count minus 3. Example: 10 items with a 120px row give 120 × 7 =
	 * 840. A null adapter or 2 or fewer items give 0. Every row is taken to be as tall as the
	 * sample.
	 */
	public final int getHeaderOffset() {
        final int headerOffset;
        final ListAdapter adapter = getAdapter();
        if (adapter != null && adapter.getCount() > 2) {
            final View firstSong = adapter.getView(2, null, this);
            firstSong.measure(0, 0);
            headerOffset = firstSong.getMeasuredHeight() * (adapter.getCount() - 3);
        } else {
            headerOffset = 0;
        }
        return headerOffset;
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
		// Only the internal listener reaches the ListView; any other listener is stored in
		// userScrollListener.
		if (onScrollListener == scrollListener)
            super.setOnScrollListener(onScrollListener);
        else
            userScrollListener = onScrollListener;
	}
}
