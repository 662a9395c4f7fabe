/*
 * Root fragment holding the main four-tab host. initViews builds one tab per entry of the parallel
 * tabClasses, tabIcons and tabTitles arrays, using the title as the tab tag and an icon-only
 * indicator. It then installs a MainTabChangeListener and calls the activity's initTabs. Once the
 * host exists, selectTab switches tabs by the codes 10001 to 10004.
 */
package com.weibo.wemusic.ui.page;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.ui.view.MusicFragmentTabHost;

public final class MainTabFragment extends BaseFragment
{
    public static final String behaviorName = MusicApplication.getInstance().getString(R.string.behavior_page_main);
    /**
     * Fragment class for each tab. Index j here, in tabIcons and in tabTitles describes the same
     * tab, and both MainTabChangeListener and selectTab rely on this order.
     */
    private static Class tabClasses[] = {
        DiscoverFragment.class, MyMusicPage.class, HotWordsFragment.class, ProfileFragment.class
    };
    private MusicFragmentTabHost tabHost;
    private int tabIcons[] = {
        R.drawable.selector_tab_found, R.drawable.selector_tab_mine, R.drawable.selector_tab_search, R.drawable.selector_tab_setting
    };
    /**
     * Titles double as tab tags, which is what MainTabChangeListener compares against.
     */
    String tabTitles[] = {
        MusicApplication.getInstance().getString(R.string.discover), MusicApplication.getInstance().getString(R.string.my_music), MusicApplication.getInstance().getString(R.string.hot_words), MusicApplication.getInstance().getString(R.string.profile)
    };

    public MainTabFragment()
    {
    }

    public final View createView(LayoutInflater layoutinflater)
    {
        return layoutinflater.inflate(R.layout.act_main_tabhost, null);
    }

    /**
     * Does nothing before initViews has set tabHost, or for a code outside 10001 to 10004.
     * Example: 10003 selects index 2, the HotWordsFragment tab.
     */
    public final void selectTab(int i)
    {
        if(tabHost != null && tabHost.getTabWidget() != null)
        {
            switch(i)
            {
            case 10001:
                tabHost.setCurrentTab(0);
                break;

            case 10002:
                tabHost.setCurrentTab(1);
                break;

            case 10003:
                tabHost.setCurrentTab(2);
                break;

            case 10004:
                tabHost.setCurrentTab(3);
                break;

            default:
                break;
            }
        }
    }

    protected final void initViews()
    {
        tabHost = (MusicFragmentTabHost)rootView.findViewById(android.R.id.tabhost);
        // The host is set up with the child fragment manager before any addTab call.
        tabHost.setup(getActivity(), getChildFragmentManager());
        // The loop runs to tabClasses.length, so tabIcons and tabTitles need at least that many
        // entries.
        int i = tabClasses.length;
        for(int j = 0; j < i; j++)
        {
            TabHost.TabSpec tabspec = tabHost.newTabSpec(tabTitles[j]);
            ImageView imageview = new ImageView(getActivity());
            imageview.setImageResource(tabIcons[j]);
            tabspec = tabspec.setIndicator(imageview);
            tabHost.addTab(tabspec, tabClasses[j]);
            // Child j of the tab widget is the indicator that the preceding addTab just created.
            tabHost.getTabWidget().getChildAt(j).setBackgroundResource(R.drawable.selector_tab_background);
        }

        // A null divider drawable removes the separators between the tab indicators.
        tabHost.getTabWidget().setDividerDrawable(null);
        tabHost.getTabWidget().setBackgroundResource(R.drawable.a_tabbar_bg);
        tabHost.setOnTabChangedListener(new MainTabChangeListener(this));
        ((MainActivity)activity).initTabs();
    }

    public final String getPageName()
    {
        return behaviorName;
    }
}
