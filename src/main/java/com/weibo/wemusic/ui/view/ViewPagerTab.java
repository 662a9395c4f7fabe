/*
 * Draws a horizontally scrolling row of text tabs bound to a ViewPager, with a sliding underline,
 * vertical dividers and an optional bottom border. readAttributes sets up paints, sizes,
 * animations and the tab container. setViewPager then builds one TextView per adapter page and
 * installs a TabPageChangeListener, which moves the indicator through onPageScrolled. onDraw
 * paints the indicator from indicatorX and indicatorWidth. selectedPosition drives the text colors
 * and is saved and restored with instance state.
 */
package com.weibo.wemusic.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ViewPagerTab extends HorizontalScrollView {
    public ViewPager.OnPageChangeListener onPageChangeListener;
    /**
     * Sole child of this scroll view, holding one TextView per page; child index equals page
     * index.
     */
    LinearLayout tabContainer;
    ViewPager viewPager;
    private LinearLayout.LayoutParams tabLayoutParams;
    private int textColorNormal;
    private Paint underlinePaint;
    private Paint bottomBorderPaint;
    private Paint dividerPaint;
    private float dividerHeight;
    private float bottomBorderHeight;
    private float underlineHeight;
    private int textColorSelected;
    private float tabTextSize;
    /**
     * Number of tabs built by setViewPager; updateTabColors visits this many children.
     */
    private int tabCount;
    private int tabBackgroundResId;
    private int tabPadding;
    /**
     * Index of the tab drawn in textColorSelected; kept across instance state.
     */
    int selectedPosition;
    OnTabSelectedListener onTabSelectedListener;
    /**
     * Underline width in pixels, blended between neighbouring tab widths during a swipe.
     */
    int indicatorWidth;
    /**
     * Left edge of the underline. It starts at Integer.MAX_VALUE, so the underline lies far past
     * the right edge until onPageScrolled first runs.
     */
    float indicatorX = Integer.MAX_VALUE;
    /**
     * Bound to the Looper of the constructing thread; setViewPager posts autoScrollTask on it.
     */
    Handler handler = new Handler();
    private Runnable autoScrollTask = new TabLayoutRunnable(this);
    /**
     * One listener shared by every tab TextView.
     */
    private OnClickListener tabClickListener = new TabClickListener(this);

    public ViewPagerTab(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public ViewPagerTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public ViewPagerTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    /**
     * Non-TextView children are skipped. postInvalidate, unlike invalidate, may be called off the
     * UI thread and schedules the redraw of the underline.
     */
    final void updateTabColors() {
        for (int i = 0; i < tabCount; i++) {
            View view = tabContainer.getChildAt(i);
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                if (i == selectedPosition) {
                    textView.setTextColor(textColorSelected);
                } else {
                    textView.setTextColor(textColorNormal);
                }
            }
        }
        postInvalidate();
    }

    /**
     * Places the underline for a pager position and a fraction offsetPercent toward the next page.
     * The width blends from this tab's width to the next tab's, and x slides from this tab's left
     * edge by that fraction of its width. Example: tabs 100 px and 140 px wide, left edge 200,
     * offset 0.5. The width is 100 + 40 * 0.5 + 0.5 = 120.5, truncated to 120, and x is 200 + 50 =
     * 250.
     */
    void onPageScrolled(int position, float offsetPercent) {
        View selectedTab = tabContainer.getChildAt(position);
        // Tabs not built yet, or position past the last tab: there is nothing to move.
        if (selectedTab == null) {
            return;
        }

        int selectedWidth = selectedTab.getWidth();
        // The last tab has no right neighbour, so indicatorWidth keeps its previous value.
        if (position < tabCount - 1) {
            final int nextWidth = tabContainer.getChildAt(position + 1).getWidth();
            indicatorWidth = (int) (selectedWidth + (nextWidth - selectedWidth) * offsetPercent + 0.5f);
        }
        indicatorX = tabContainer.getChildAt(position).getLeft() + (selectedWidth * offsetPercent);

        final int viewWidth = getWidth();
        // Centre of the underline; with x 250 and width 120 it is 310. In a 480 px view, 310 >
        // 240, so the strip scrolls to 70 and the underline sits mid-view. Once scrolled, the
        // second condition keeps adjusting so the strip can come back toward 0;
        // HorizontalScrollView clamps out-of-range targets.
        int scrollPos = (int) (indicatorX + (indicatorWidth / 2));
        if (scrollPos > viewWidth / 2 || computeHorizontalScrollOffset() != 0) {
            scrollTo(scrollPos - viewWidth / 2, 0);
        }
        //redraw the underline
        invalidate();
    }

    /**
     * Every constructor calls this, so the container and all paints and sizes exist before
     * setViewPager or onDraw runs. Attributes are read by index, and dp and sp defaults are
     * converted to pixels; on a density-2.0 screen the 4 dp underline becomes 8 px.
     */
    private void readAttributes(final Context context, final AttributeSet attrs) {
        final Resources resources = getResources();
        final DisplayMetrics dm = resources.getDisplayMetrics();
        final int defaultLineColor = 0x66000000;
        final int defaultDividerColor = 0x66000000;

        final int defaultUnderlineColor = 0xFF6595F9;
        final float defaultDividerHeight = 20;
        // With a zero default, onDraw skips the bottom border unless the attribute gives it a
        // height.
        final float defaultBottomBorderHeight = 0;
        final float defaultUnderlineHeight = 4;
        final float defaultTabTextSize = 16;
        // attributes are read by their index within the styleable array
        final TypedArray a = context.obtainStyledAttributes(attrs, com.weibo.wemusic.AttrIds.Styleable.ATTRS_M);
        tabBackgroundResId = a.getResourceId(0, 0);
        int mUnderlineColor = a.getColor(5, defaultUnderlineColor);
        int mDividerColor = a.getColor(4, defaultDividerColor);
        int mDefaultUnderlineColor = a.getColor(6, defaultLineColor);
        bottomBorderHeight = a.getDimension(3, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, defaultBottomBorderHeight, dm));
        this.dividerHeight = a.getDimension(1, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, defaultDividerHeight, dm));
        underlineHeight = a.getDimension(2, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, defaultUnderlineHeight, dm));
        tabTextSize = a.getDimension(9, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, defaultTabTextSize, dm));
        textColorNormal = a.getColor(7, Color.BLACK);
        textColorSelected = a.getColor(8, Color.BLACK);
        // Tab side padding is a fixed 1 dp, not an attribute.
        tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm);
        a.recycle();

        // Fill-viewport stretches the container to this view's width when the tabs are narrower. A
        // ViewGroup skips onDraw unless willNotDraw is cleared, and onDraw paints the underline.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        // Layout animation for this view's own child, the container: it slides down from 80 px
        // above over 750 ms and fades in over 100 ms.
        AnimationSet set = new AnimationSet(true);
        Animation animation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -80, Animation.ABSOLUTE, 0);
        animation.setDuration(750);
        set.addAnimation(animation);
        Animation animation2 = new AlphaAnimation(0.0f, 1.0f);
        animation2.setDuration(100);
        set.addAnimation(animation2);
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.2f);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        setLayoutAnimation(controller);
        tabContainer = new LinearLayout(getContext());
        tabContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        tabContainer.setBackgroundColor(0x33000000);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabContainer.setGravity(Gravity.CENTER);

        LinearLayout linearLayout = tabContainer;
        // Layout animation for the tabs: each slides in from 250 px to the right and fades in over
        // 750 ms, starting 800 ms late. Successive tabs are staggered by 0.2 of the duration.
        AnimationSet animationSet = new AnimationSet(true);
        Animation localAnimation1 = new TranslateAnimation(Animation.ABSOLUTE, 250, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
        localAnimation1.setDuration(750);
        animationSet.addAnimation(localAnimation1);
        Animation localAlphaAnimation = new AlphaAnimation(0.0F, 1.0F);
        localAlphaAnimation.setDuration(750);
        animationSet.addAnimation(localAlphaAnimation);
        animationSet.setStartOffset(800);
        LayoutAnimationController localLayoutAnimationController = new LayoutAnimationController(animationSet, 0.2F);
        localLayoutAnimationController.setOrder(LayoutAnimationController.ORDER_NORMAL);
        linearLayout.setLayoutAnimation(localLayoutAnimationController);

        addView(tabContainer);

        // Zero width plus a weight makes the tabs divide the container width by weight; every tab
        // receives this same object.
        tabLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);

        underlinePaint = new Paint();
        underlinePaint.setAntiAlias(true);
        underlinePaint.setStyle(Paint.Style.FILL);
        underlinePaint.setColor(mUnderlineColor);

        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setStyle(Paint.Style.FILL);
        dividerPaint.setColor(mDividerColor);

        bottomBorderPaint = new Paint();
        bottomBorderPaint.setAntiAlias(true);
        bottomBorderPaint.setStyle(Paint.Style.FILL);
        bottomBorderPaint.setColor(mDefaultUnderlineColor);
    }

    // lets the page change listener move the indicator
    static void access$500(ViewPagerTab tab, int position, float offsetPercent) {
        tab.onPageScrolled(position, offsetPercent);
    }

    public final void setOnPageChangeListener(final ViewPager.OnPageChangeListener listener) {
        onPageChangeListener = listener;
    }

    /**
     * The pager's adapter must already be set, since getAdapter() is dereferenced; a null pager is
     * ignored. Tabs are rebuilt only when none exist or their count differs from the adapter's.
     * Otherwise only the colors are refreshed.
     */
    public final void setViewPager(final ViewPager v) {
        if (v != null) {
            viewPager = v;
            if (tabContainer == null || v.getAdapter().getCount() != tabContainer.getChildCount() || tabContainer.getChildCount() == 0) {
                // The pager keeps a single listener through this setter, so this replaces any set
                // before and routes page scrolls to this strip.
                v.setOnPageChangeListener(new TabPageChangeListener(this));
                PagerAdapter adapter = v.getAdapter();
                tabContainer.removeAllViews();
                // tabCount is reset and then incremented per tab. After the loop it equals the
                // adapter count, and each tab's id equals its index.
                tabCount = 0;

                for (int i = 0, count = adapter.getCount(); i < count; i++) {
                    CharSequence title = adapter.getPageTitle(i);
                    TextView textView = new TextView(getContext());
                    textView.setLayoutParams(tabLayoutParams);
                    textView.setGravity(Gravity.CENTER);
                    textView.setSingleLine();
                    textView.setPadding(tabPadding, 0, tabPadding, 0);
                    textView.setBackgroundResource(tabBackgroundResId);
                    textView.setOnClickListener(tabClickListener);
                    textView.setTextColor(textColorNormal);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
                    textView.setText(title);
                    textView.setId(tabCount++);
                    // All tabs share this LayoutParams object, so this weight applies to every tab
                    // alike and they still split the width equally.
                    tabLayoutParams.weight = 360;
                    tabContainer.addView(textView);
                }

                // autoScrollTask runs 2000 ms after each rebuild.
                handler.postDelayed(autoScrollTask, 2000);
                updateTabColors();
                return;
            }
            updateTabColors();
        }
    }

    public final void setOnTabSelectedListener(OnTabSelectedListener tabSelectedListener) {
        this.onTabSelectedListener = tabSelectedListener;
    }

    /**
     * Paints dividers, then the underline, then the bottom border, each only when its height is
     * positive.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int height = getHeight();
        final int width = getWidth();

        // draw a vertical divider
        if (dividerHeight > 0) {
            for (int i = 0; i < tabContainer.getChildCount(); i++) {
                View child = tabContainer.getChildAt(i);
                // Vertical inset that centres each divider. With height 96 and dividerHeight 40,
                // the 1 px wide bar runs from 28 to 68, just left of each tab, the first one
                // included.
                float dividerHeightPx = (height - dividerHeight) / 2;
                canvas.drawRect(child.getLeft() - 1, dividerHeightPx, child.getLeft(), height - dividerHeightPx, dividerPaint);
            }
        }

        // draw an underline
        if (underlineHeight > 0) {
            canvas.drawRect(indicatorX, height - underlineHeight, indicatorX + indicatorWidth, height, underlinePaint);
        }

        // draw a bottom border
        if (bottomBorderHeight > 0) {
            // Offsetting by getScrollX keeps the border spanning the visible width while the strip
            // is scrolled.
            canvas.drawRect(getScrollX(), height - bottomBorderHeight, getScrollX() + width, height, bottomBorderPaint);
        }
    }

    /**
     * Expects the TabsSaveState made by onSaveInstanceState. It restores the selected index and
     * moves the indicator there with zero offset; if the tabs are not built yet, onPageScrolled
     * simply returns.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        TabsSaveState savedState = (TabsSaveState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        selectedPosition = savedState.selectedTab;
        onPageScrolled(selectedPosition, 0);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        TabsSaveState savedState = new TabsSaveState(superState);
        savedState.selectedTab = selectedPosition;
        return savedState;
    }

    public static interface OnTabSelectedListener {
        public void onTabSelected(int index);
    }

    /**
     * Adds the selected tab index to the superclass state. writeToParcel writes it after the super
     * state, and the Parcel constructor reads it back in that same order.
     */
    static class TabsSaveState extends BaseSavedState {
        /**
         * Parcelable requires this static CREATOR field to rebuild the state from a Parcel.
         */
        public static final Creator<TabsSaveState> CREATOR = new TabsSaveStateCreator();
        private int selectedTab;

        @SuppressWarnings("UnusedDeclaration")
        public TabsSaveState(final Parcel source) {
            super(source);
            this.selectedTab = source.readInt();
        }

        public TabsSaveState(final Parcelable superState) {
            super(superState);
        }

        @Override
        public int describeContents() {
            return super.describeContents();
        }

        @Override
        public void writeToParcel(final Parcel out, final int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(this.selectedTab);
        }

    }
}
