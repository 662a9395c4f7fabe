/*
 * Click listener that forwards any click to the main activity's onFirstTabClick, whichever view
 * was clicked.
 */
package com.weibo.wemusic.ui.page;

import android.view.View;

final class MainFirstClickListener
    implements View.OnClickListener
{

    final MainActivity activity;

    MainFirstClickListener(MainActivity mainactivity)
    {
        activity = mainactivity;
    }

    public final void onClick(View view)
    {
        activity.onFirstTabClick();
    }
}
