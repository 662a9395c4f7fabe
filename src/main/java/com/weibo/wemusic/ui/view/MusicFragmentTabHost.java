package com.weibo.wemusic.ui.view;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;
import android.view.View;

import com.weibo.wemusic.ui.page.BaseFragment;

/**
 * Tab host of the main screen: each tab shows a fragment in the tab content frame named by
 * android:inflatedId. Its saved state also records the current tab's tag.
 */
public class MusicFragmentTabHost extends FragmentTabHost {

    private FragmentManager manager;

    /** Tag of the tab whose page is shown, told when it is left. */
    private String shownTag;

    public MusicFragmentTabHost(Context context) {
        super(context);
    }

    public MusicFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setup(Context context, FragmentManager manager) {
        super.setup(context, manager);
        this.manager = manager;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        shownTag = getCurrentTabTag();
    }

    /**
     * Once the pages are switched, the page left and the page shown hear of it through
     * BaseFragment.onVisibilityChanged.
     */
    @Override
    public void onTabChanged(String tabId) {
        super.onTabChanged(tabId);
        if (manager != null && isAttachedToWindow()) {
            manager.executePendingTransactions();
            notifyVisibility(shownTag, false);
            shownTag = tabId;
            notifyVisibility(tabId, true);
        }
    }

    private void notifyVisibility(String tag, boolean visible) {
        Fragment fragment = tag == null ? null : manager.findFragmentByTag(tag);
        if (fragment instanceof BaseFragment && fragment.getView() != null) {
            ((BaseFragment) fragment).onVisibilityChanged(visible);
        }
    }

    /**
     * Adds a tab whose fragment gets no arguments.
     */
    public final void addTab(TabSpec tabSpec, Class<?> fragmentClass) {
        addTab(tabSpec, fragmentClass, null);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        SavedState ss = new SavedState(super.onSaveInstanceState());
        ss.curTab = getCurrentTabTag();
        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        setCurrentTabByTag(ss.curTab);
    }

    static class SavedState extends View.BaseSavedState {
        public static final Parcelable.Creator CREATOR = new SavedStateCreator();

        String curTab;

        SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel in, byte unused) {
            super(in);
            curTab = in.readString();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeString(curTab);
        }
    }
}
