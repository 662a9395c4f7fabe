/*
 * Click listener that forwards any click to the main activity's onSecondTabClick, whichever view
 * was clicked.
 */
package com.weibo.wemusic.ui.page;

import android.view.View;

final class MainSecondClickListener
    implements View.OnClickListener
{

    final MainActivity activity;

    MainSecondClickListener(MainActivity mainactivity)
    {
        activity = mainactivity;
    }

    public final void onClick(View view)
    {
        activity.onSecondTabClick();
    }
}
