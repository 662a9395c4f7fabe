/*
 * Base activity that adds swipe-to-go-back for its subclasses. onCreate clears the window
 * backgrounds and inflates a SwipeBackLayout, onPostCreate attaches that layout once the subclass
 * has set its content, and onDestroy slides it out.
 */
package com.weibo.wemusic.ui.page;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.weibo.wemusic.R;
import com.weibo.wemusic.ui.view.SwipeBackLayout;

/**
 * 侧滑返回基类
 */
public class SwipeBackActivity extends Activity {
    private SwipeBackLayout swipeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window and decor view get no opaque background, so whatever lies behind this
        // activity can show through while it is dragged.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().getDecorView().setBackgroundDrawable(null);
        swipeLayout = (SwipeBackLayout) LayoutInflater.from(this).inflate(R.layout.swipeback_layout, null);
    }

    @Override
    protected void onDestroy() {
        swipeLayout.slideOut();
        super.onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Attaching happens in onPostCreate, after the subclass's onCreate has called
        // setContentView.
        swipeLayout.attachToActivity(this);
    }
}
