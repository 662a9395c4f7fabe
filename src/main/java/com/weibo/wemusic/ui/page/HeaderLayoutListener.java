/*
 * Pushes the EmptyView down below the list headers so its empty or loading layout is not covered
 * by them.
 */
package com.weibo.wemusic.ui.page;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

final class HeaderLayoutListener implements ViewTreeObserver.OnPreDrawListener {

    final HeaderListFragment owner;
    
    private final ViewTreeObserver vto;

    HeaderLayoutListener(HeaderListFragment owner, ViewTreeObserver vto) {
        this.owner = owner;
        this.vto = vto;
    }

    @Override
    public final boolean onPreDraw() {
        // Does nothing until the empty view shows. Until then the listener stays registered and
        // checks again on every pre-draw.
        if (this.owner.emptyView.isShowing()) {
            int height = this.owner.headerView.getHeight();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.owner.emptyView.getLayoutParams();
            // topMargin ends as the main header height plus each extra header's height. For
            // example, 120 + 40 + 60 gives 220.
            params.topMargin = height;
            if(this.owner.headerViews != null)
            {
                for(int i = 0; i < owner.headerViews.size(); i++)
                {
                    height = params.topMargin;
                    params.topMargin = height + (this.owner.headerViews.get(i)).getHeight();
                }
            }

            this.owner.emptyView.requestLayout();

            // The observer captured at registration may no longer be alive. In that case the
            // view's current observer is used for removal.
            if (vto.isAlive()) {
                vto.removeOnPreDrawListener(this);
            } else {
                this.owner.emptyView.getViewTreeObserver().removeOnPreDrawListener(this);
            }
        }
        // Returning true lets the current frame draw.
        return true;
    }

}
