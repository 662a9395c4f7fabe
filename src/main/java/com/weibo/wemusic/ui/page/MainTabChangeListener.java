/*
 * Logs tab switches in the main tab host through StatLogger.logMain. The tab id is compared with
 * the fragment's titles in order; they match because MainTabFragment uses each title as its tab's
 * tag. Each of the four indexes logs its own fixed label, and an id that matches none logs
 * nothing.
 */
package com.weibo.wemusic.ui.page;

import android.widget.TabHost;

import com.weibo.wemusic.data.manager.StatLogger;

final class MainTabChangeListener
    implements TabHost.OnTabChangeListener
{

    final MainTabFragment page;

    MainTabChangeListener(MainTabFragment maintabfragment)
    {
        page = maintabfragment;
    }

    public final void onTabChanged(String s)
    {
        if(page.tabTitles[0].equals(s))
            StatLogger.logMain("\u53D1\u73B0");
        else
        if(page.tabTitles[1].equals(s))
            StatLogger.logMain("\u6211\u7684");
        else
        if(page.tabTitles[2].equals(s))
            StatLogger.logMain("\u641C\u7D22");
        else
        if(page.tabTitles[3].equals(s))
            StatLogger.logMain("\u8BBE\u7F6E");
    }
}
