/*
 * Song list that adds header rows above the songs once data is flagged. The first onListFlag with
 * hasList creates the main header and any extra headers, adds them before the adapter is set, and
 * registers HeaderLayoutListener to offset the empty view. Click positions are shifted by the
 * header count before the base class sees them, so base code keeps indexing songSource directly.
 */
package com.weibo.wemusic.ui.page;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;

import com.weibo.wemusic.data.list.AbstractSongList;
import com.weibo.wemusic.ui.adapter.wrapper.HeaderAdapterWrapper;

import java.util.ArrayList;

public abstract class HeaderListFragment extends BaseSongListFragment {

    protected ArrayList<View> headerViews;

    protected View headerView;

    protected abstract View createHeaderView();

    @Override
    public void onListFlag(AbstractSongList source, boolean hasList) {
        super.loadFailed = false;
        super.updateEditMenu();

        if (hasList) {
            // Headers are added only while the list has none, so repeated flags don't duplicate
            // them. headerView is created once and then reused.
            if (listView.getHeaderViewsCount() <= 0) {
                if (headerView == null) {
                    headerView = createHeaderView();
                    headerViews = createHeaderViews();

                    if (headerView != null && headerView.getVisibility() == View.VISIBLE) {
                        ViewTreeObserver vto = emptyView.getViewTreeObserver();
                        if (vto.isAlive()) {
                            vto.addOnPreDrawListener(new HeaderLayoutListener(this, vto));
                        }
                    }
                }

                // The main header is added as non-selectable, while extra headers use the default
                // addHeaderView.
                listView.addHeaderView(headerView, null, false);
                if(headerViews != null)
                {
                    for(int i = 0; i < headerViews.size(); i++)
                    {
                        listView.addHeaderView(headerViews.get(i));
                    }
                }
            }

            if (listView.getAdapter() == null) {
                if (wrapperAdapter == null) {
                    wrapperAdapter = new HeaderAdapterWrapper(songAdapter);
                }
                wrapperAdapter.setListView(listView);
                listView.setAdapter(wrapperAdapter);
            }
            songAdapter.notifyDataSetChanged();
        }
        updateEmptyState();
    }

    /**
     * Extra headers placed below the main one. Null means there are none.
     */
    protected ArrayList<View> createHeaderViews()
    {
        return null;
    }
    
    public final View getHeaderView() {
        return headerView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Example: with two headers, row 5 becomes song 3.
        super.onItemClick(parent, view, position - listView.getHeaderViewsCount(), id);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return super.onItemLongClick(parent, view, position - listView.getHeaderViewsCount(), id);
    }

    public final ArrayList<View> getHeaderViews() {
        return headerViews;
    }
}
