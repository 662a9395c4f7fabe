/*
 * Shows a single guide page in a ViewPager with slowed page scrolling, then hands the user on to
 * MainActivity. onCreate swaps ViewPager's private scroller for PageScroller by reflection, then
 * wires up GuidePagerAdapter and PageChangeListener. onResume schedules message 10001 three
 * seconds later on a WeakHandler that wraps FinishActivityHandler. Any key press calls finish().
 * finish() is the single exit path: it forwards the launch intent's data and ext_data extras to
 * MainActivity, starts push when notifications are on, and ignores repeat calls through
 * isFinishing().
 */
package com.weibo.wemusic.ui.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.manager.SinaPushManager;
import com.weibo.wemusic.util.PreferenceUtil;
import com.weibo.wemusic.util.WeakHandler;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */
public class NavigationActivity extends Activity {
    private PageChangeListener pageChangeListener;
    private GuidePagerAdapter pagerAdapter;
    private ViewPager guidePager;
    private LinearLayout guideIndex;
    private PageScroller pageScroller;
    private WeakHandler timer;
    /**
     * Millisecond time recorded by the last isRepeatWithinInterval call that returned false; it
     * starts at 0.
     */
    long lastBackTime;

    /**
     * 距上次记录时间不足3秒时返回true，否则记录本次时间并返回false
     */
    boolean isRepeatWithinInterval() {
        long now = System.currentTimeMillis();
        long interval = now - lastBackTime;
        // Example: with lastBackTime=10000, now=12500 gives an interval of 2500, so the call
        // returns true and keeps the old time. now=13000 gives 3000, which fails the strict bound,
        // so the new time is recorded. A zero or negative interval also counts as no repeat.
        if (0L < interval && interval < 3000L) {
            return true;
        }
        lastBackTime = now;
        return false;
    }

    /**
     * 进入主界面
     */
    @Override
    public void finish() {
        // Every exit from the guide goes through here. MainActivity starts with the current
        // intent's data and ext_data extras, and push starts first when notifications are enabled.
        // Only the first call does this: the Back key-up and the 3 s timer both call finish() again.
        if (isFinishing()) {
            return;
        }
        Intent intentToMain = new Intent();
        Intent intent = getIntent();
        if (intent != null) {
            // The cast selects the putExtra(String, Parcelable) overload.
            intentToMain.putExtra("data", (Parcelable) intent.getParcelableExtra("data"));
            intentToMain.putExtra("ext_data", intent.getSerializableExtra("ext_data"));
        }
        intentToMain.setClass(NavigationActivity.this, MainActivity.class);
        if (PreferenceUtil.isNotification()) {
            SinaPushManager.getInstance().startPush();
        }
        startActivity(intentToMain);
        // Called right after startActivity so that these animations apply to this switch of
        // screens.
        overridePendingTransition(R.anim.anim_nativity_enter, R.anim.anim_nativity_exit);
        // super.finish() makes isFinishing() true, which is what makes later calls return early.
        super.finish();
    }

    /**
     * 初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MusicApplication.addActivity(this);
        setContentView(R.layout.vw_navigater);
        guidePager = (ViewPager) findViewById(R.id.guidePages);
        guideIndex = (LinearLayout) findViewById(R.id.guideIndex);
        // 设置页面滚动时间
        try {
            // If mScroller cannot be found or set, the exception is printed and the pager keeps
            // its default scroll timing.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            pageScroller = new PageScroller(NavigationActivity.this);
            field.set(guidePager, pageScroller);
        } catch (SecurityException e1) {
            e1.printStackTrace();
        } catch (NoSuchFieldException e1) {
            e1.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        pageChangeListener = new PageChangeListener();
        pagerAdapter = new GuidePagerAdapter();
        guidePager.setAdapter(pagerAdapter);
        guidePager.setOnPageChangeListener(pageChangeListener);

        timer = new WeakHandler(new FinishActivityHandler(this));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MusicApplication.removeActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key ends the guide, not only Back, and finish() runs before the default key
        // handling.
        finish();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that finish() forwards the extras of the newest launch.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted on every resume, so each pause and resume queues another message.
        timer.sendEmptyMessageDelayed(10001, 3000L);
    }

    /**
     * 自定义ViewPager滚动事件
     */
    public final class PageScroller extends Scroller {
        /** 滚动时间 */
        private int duration = 800;

        /**
         * 构造函数
         * 
         * @param context
         */
        public PageScroller(Context context) {
            super(context);
        }

        @Override
        public final void startScroll(int x, int y, int dx, int dy) {
            // Both overloads ignore the requested duration and use the fixed 800 ms, so every page
            // change, including those ViewPager times itself, animates at one speed.
            super.startScroll(x, y, dx, dy, duration);
        }

        @Override
        public final void startScroll(int startX, int startY, int dx, int dy, int duration) {

            super.startScroll(startX, startY, dx, dy, this.duration);
        }
    }

    /**
     * viewpage页卡切换监听
     */
    final class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public final void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public final void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public final void onPageSelected(int page) {
            int count = guideIndex.getChildCount();
            for (int i = 0; i < count; i++) {
                // Only the indicator whose index equals the selected page is marked selected;
                // indicators beyond the page count stay unselected.
                guideIndex.getChildAt(i).setSelected(i == page);
            }
        }
    }

    /**
     * 导航页Adapter
     */
    final class GuidePagerAdapter extends PagerAdapter {
        final NavigationActivity navigationActivity = NavigationActivity.this;
        /** 布局加载器 */
        private LayoutInflater inflater;
        /** 页卡页面控件集合 */
        private List<View> pageViews;
        /** 页卡页面资源id集合 */
        private List<Integer> pageImageIds;

        /**
         * 构造函数
         */
        public GuidePagerAdapter() {
            inflater = getLayoutInflater();
            pageViews = new ArrayList<View>(1);
            // The page view is inflated once and reused. instantiateItem adds this same View and
            // destroyItem removes it, so it must not be added twice without a removal in between.
            View buttonHolder = inflater.inflate(R.layout.act_navigater_page, null);
            // 进入主界面按钮
            buttonHolder.setOnClickListener(new BackButtonListener(this));
            pageViews.add(buttonHolder);

            pageImageIds = new ArrayList<Integer>(1);
            // pageImageIds is indexed in step with pageViews, and each list holds one entry.
            pageImageIds.add(R.drawable.a_start_guide_7201280);

        }

        /**
         * 销毁页面
         */
        @Override
        public final void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pageViews.get(position));
        }

        /**
         * 返回页数
         */
        @Override
        public final int getCount() {
            // The page count comes from pageViews, so a new page needs an entry in both lists.
            return pageViews.size();
        }

        /**
         * 获取页卡页面的位置
         */
        @Override
        public final int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        /**
         * 初始化页面
         */
        @Override
        public final Object instantiateItem(View container, int position) {
            View view = pageViews.get(position);
            ImageView imgView = (ImageView) view.findViewById(R.id.navigater_page);
            imgView.setImageResource(pageImageIds.get(position));
            ((ViewPager) container).addView(view);
            return view;
        }

        /**
         * 页面判别
         */
        @Override
        public final boolean isViewFromObject(View arg0, Object arg1) {
            // Each page is its own key object, because instantiateItem returns the view itself.
            return arg0 == arg1;
        }
    }

}
