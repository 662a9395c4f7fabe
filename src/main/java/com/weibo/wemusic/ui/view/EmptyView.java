/*
 * Placeholder view that inflates one layout holding two blocks: an empty-state block with a
 * message and a button, and a loading block with a message. Each block is shown or hidden on its
 * own through the setters. hideAll hides both blocks, and isShowing reports whether either one is
 * visible. The starting visibility of each part comes from the inflated layout.
 */
package com.weibo.wemusic.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weibo.wemusic.R;

/**
 * 
 * 应用于无数据之后的状态view
 * 
 */
public class EmptyView extends RelativeLayout {

    private Context context;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    private Button emptyButton;

    private RelativeLayout loadingLayout;
    private TextView loadingText;

    public EmptyView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * Both constructors call this before any setter can run, so every setter can rely on these
     * references. They are looked up among this view's own inflated children.
     */
    private void initViews() {
        inflate(context, R.layout.vw_empty, this);
        emptyLayout = (LinearLayout) findViewById(R.id.internal_empty_layout);
        emptyText = (TextView) findViewById(R.id.internal_empty_txt);
        emptyButton = (Button) findViewById(R.id.internal_empty_button);
        loadingLayout = (RelativeLayout) findViewById(R.id.internal_loading_layout);
        loadingText = (TextView) findViewById(R.id.internal_loading_txt);
    }

    public final void setButtonClickListener(OnClickListener listener) {
        emptyButton.setOnClickListener(listener);
    }

    public final void setEmptyText(String text) {
        emptyText.setText(text);
    }

    public final void setEmptyTextRes(int res) {
        emptyText.setText(res);
    }

    /**
     * Always sets the same string resource; the loading text cannot be passed in.
     */
    public final void setLoadingText() {
        loadingText.setText(R.string.search_waiting_prompt);
    }

    /**
     * Only changes the button's label; its click handling comes from setButtonClickListener.
     */
    public final void setAddSongButtonText() {
        emptyButton.setText(R.string.add_menu_song);
    }

    public final void showEmptyLayout() {
        emptyLayout.setVisibility(View.VISIBLE);
    }

    public final void hideEmptyLayout() {
        emptyLayout.setVisibility(View.GONE);
    }

    /**
     * Clicks anywhere on the empty block go to this listener, separately from the button's own
     * listener.
     */
    public final void setEmptyLayoutClickListener(OnClickListener listener) {
        emptyLayout.setOnClickListener(listener);
    }

    public final void showLoadingLayout() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    public final void hideLoadingLayout() {
        loadingLayout.setVisibility(View.GONE);
    }

    public final void showButton() {
        emptyButton.setVisibility(View.VISIBLE);
    }

    public final void hideButton() {
        emptyButton.setVisibility(View.GONE);
    }

    /**
     * Returns true if at least one of the two blocks is VISIBLE; both INVISIBLE and GONE count as
     * hidden.
     */
    public final boolean isShowing() {
        return loadingLayout.getVisibility() == View.VISIBLE
                || emptyLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * The button's own visibility is left as it was, so it keeps that state the next time the
     * empty block is shown.
     */
    public final void hideAll() {
        loadingLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
    }
}
