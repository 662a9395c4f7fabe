/*
 * A ViewPager that loops and advances on its own. setAdapter wraps the given adapter in a
 * LoopPagerAdapter and records its page count as realCount. The public setCurrentItem and
 * getCurrentItem shift between real indices and wrapped positions, and InternalPageListener snaps
 * from the boundary positions back to the matching real page once scrolling stops. Auto-advance
 * runs as delayed message 0 on autoScrollTimer; it is cancelled on touch, hiding and detach, and
 * restarted on release or when the view is shown again. Touches that stay within the touch slop
 * are reported to the ItemClickListener as taps.
 */
package com.weibo.wemusic.ui.view;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;

import com.weibo.wemusic.ui.adapter.LoopPagerAdapter;
import com.weibo.wemusic.util.WeakHandler;

import java.lang.reflect.Field;

/**
 * 自动scroll并循环的viewpager
 *
 */
public class AutoScrollViewPager extends ViewPager {
    public interface PageSelectedListener {
        void onItemSelected(int position);
    }
    
    public interface ItemClickListener {
        void onItemClick(int position);
    }

    DurationScaleScroller scroller;
	/**
	 * Page count of the adapter passed to setAdapter, not of the wrapping adapter. Looping, the
	 * index shift in getCurrentItem and auto-scroll only apply when it is above one.
	 */
	private int realCount = 0;
    private InternalPageListener internalListener;
    private PageSelectedListener pageSelectedListener;
    private ItemClickListener clickListener;
    private PagerAdapter loopAdapter;
    /**
     * Once startAutoScroll has run, every touch release or cancel restarts scrolling.
     */
    private boolean isAutoScrolling = false;
    /**
     * False only while the view is hidden, so the next change to visible restarts scrolling once.
     */
    private boolean shouldResume = true;
    int interval; // 轮播间隔
    
    /**
     * The down coordinates double as the tap flag. A move beyond the slop zeroes them, and a
     * release counts as a tap only while both are non-zero.
     */
    private float downX;
    private float downY;
    private float upX;
    private float upY;
    private int touchSlop;

    public AutoScrollViewPager(Context context) {
        super(context);
        initListeners();
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListeners();
    }
    
    private void initListeners(){
        internalListener = new InternalPageListener();
        // The internal listener is installed through super so the overridden
        // setOnPageChangeListener cannot replace it; outside listeners become its delegate.
        super.setOnPageChangeListener(internalListener);
        // 初始化时取出touchslop，用于判断单击
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }
    
    /**
     * 重开轮播，用在滑动结束时
     */
    private void resumeAutoScroll(){
    	startAutoScroll(interval != 0 ? interval : 5000);
    }
    
    /**
     * Counts the wrapped adapter's positions, including the boundary copies, unlike realCount.
     */
    private int getRealCount(){
    	return loopAdapter != null ? loopAdapter.getCount() : 0;
    }
    
    public final void stopAutoScroll(){
    	autoScrollTimer.removeMessages(0);
    }
    
    /**
     * Does nothing with one page or fewer. Otherwise any pending step is replaced by one due after
     * interval ms.
     */
    public final void startAutoScroll(int interval){
    	if (realCount > 1) {
    		this.interval = interval;
    		isAutoScrolling = true;
    		autoScrollTimer.removeMessages(0);
    		autoScrollTimer.sendEmptyMessageDelayed(0, interval);
		}
    }
    
    public final void setPageSelectedListener(PageSelectedListener listener){
    	this.pageSelectedListener = listener;
    }
    
    public final void setItemClickListener(ItemClickListener listener){
    	this.clickListener = listener;
    }
    
    /**
     * Swaps ViewPager's private mScroller, through reflection, for a DurationScaleScroller built
     * on ViewPager's own interpolator. If that fails, the stack trace is printed, the default
     * scroller stays and no scale is set. A later call reuses the existing scroller and only sets
     * the scale again.
     */
    public final void initScroller(){
    	if (scroller == null) {
    		try {  
				Field f = ViewPager.class.getDeclaredField("mScroller");  
				f.setAccessible(true);
				Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
				interpolatorField.setAccessible(true);
				scroller = new DurationScaleScroller(getContext(), (Interpolator)interpolatorField.get(null));  
				f.set(this, scroller);
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
    	if (scroller != null) {
    		scroller.setDurationScale(5.0);
    	}
    }
    
    /**
     * 取得真实的位置 需要-1 看定义的时候是否传入了两个替身数据
     */
    @Override
    public int getCurrentItem() {
    	// Wrapped position 0 maps to the last real page, the last wrapped position to the first,
    	// and any other position p to p-1. With realCount 3, position 2 gives 1 and position 0
    	// gives 2. With one page or none, the position is returned unchanged.
    	int position = super.getCurrentItem();
    	int realItem = position;
    	if (realCount > 1) {
    		if (position == 0) {
    			realItem = realCount - 1;
    		} else if (position == loopAdapter.getCount() - 1){
    			realItem = 0;
    		}else{
    			realItem = position-1;
    		}
    	}
        return realItem;
    }

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		autoScrollTimer.removeMessages(0);
	}
	
	/**
	 * Each auto-scroll step is message 0 on this handler, handled by AutoScrollHandlerCallback.
	 */
	WeakHandler autoScrollTimer = new WeakHandler(new AutoScrollHandlerCallback(this));
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (MotionEventCompat.getActionMasked(ev)) {
		case MotionEvent.ACTION_DOWN:
			getParent().requestDisallowInterceptTouchEvent(true);
			// Before a drag starts, a boundary copy is swapped without animation for its real
			// page: the last wrapped position jumps to real page 0, and position 0 to real page
			// realCount-1.
			if (super.getCurrentItem() + 1 == getRealCount()) {
				setCurrentItem(0, false);
			} else if (super.getCurrentItem() == 0) {
				setCurrentItem(realCount - 1, false);
			}
			// The pending step is cancelled so the page does not advance under the finger.
			autoScrollTimer.removeMessages(0);
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			getParent().requestDisallowInterceptTouchEvent(false);
			if (isAutoScrolling) {
				resumeAutoScroll();
			}
			if (scroller != null) {
				final double speed = scroller.getDurationScale();
				// 手指滑动时用正常速度，之后恢复原速度
				scroller.setDurationScale(1);
				// The old scale is restored in a posted Runnable, which runs only after
				// super.onTouchEvent has handled this release at scale 1.
				post(new Runnable() {
					
					public void run() {
						scroller.setDurationScale(speed);
					}
				});
			}
			upX = ev.getX();
			upY = ev.getY();

			// A release counts as a tap only if the down point was not reset and both axes moved
			// less than touchSlop; the coordinates are then cleared and the real index is
			// reported. A down at x or y below 1 px casts to 0 and never counts as a tap.
			if (((int) downX != 0 && (int) downY != 0)
					&& ((int) Math.abs(upX - downX) < touchSlop) 
					&& ((int) Math.abs(upY - downY) < touchSlop)) {
				downX = 0;
				downY = 0;
				upX = 0;
				upY = 0;
				if (clickListener != null) {
					clickListener.onItemClick(getCurrentItem());
				}
			}
			break;
			
		case MotionEvent.ACTION_CANCEL:
			getParent().requestDisallowInterceptTouchEvent(false);
			if (isAutoScrolling) {
				resumeAutoScroll();
			}
			break;

		case MotionEvent.ACTION_MOVE:
			upX = ev.getX();
			upY = ev.getY();
			if ((int) Math.abs(upX - downX) > touchSlop
					|| (int) Math.abs(upY - downY) > touchSlop) {
				// 因为手指已经产生了move事件，所以重置上下坐标，作为单击click的一个开关
				downX = 0;
				downY = 0;
			}
			break;

		default:
			break;
		}
		return super.onTouchEvent(ev);
	}
	
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// 对外面本身被隐藏了的处理
        if(visibility != View.VISIBLE){
        	autoScrollTimer.removeMessages(0);
        	shouldResume = false;
        } else if(visibility == View.VISIBLE && !shouldResume) {
        	// 当viewpager在屏幕外，又被切换回来时
        	autoScrollTimer.removeMessages(0);
        	// Restarts with the last interval, or 5000 ms if none was set, even if scrolling had
        	// not been started before the view was hidden.
        	resumeAutoScroll();
        	shouldResume = true;
        }
	}
	
	@Override
	public void setAdapter(PagerAdapter adapter) {
		// A null adapter is ignored and the current one stays.
		if (adapter != null) {
			realCount = adapter.getCount();
			loopAdapter = new LoopPagerAdapter(adapter);
			super.setAdapter(loopAdapter);
			if (adapter.getCount() != 0) {
				// ResetPagerRunnable is posted to run after this call returns, and only when the
				// adapter has pages.
				post(new ResetPagerRunnable(this));
			}
		}
	}
	
	@Override
	public void setCurrentItem(int item) {
		// Real index i is wrapped position i+1, which skips the leading boundary copy; both
		// overloads add this offset.
		super.setCurrentItem(item + 1);
	}
	
	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(item + 1, smoothScroll);
	}
	
	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		// Outside listeners become the delegate of the internal listener instead of replacing it.
		internalListener.setDelegate(listener);
	}
	
	
	 private final class InternalPageListener implements OnPageChangeListener {
        private OnPageChangeListener delegate;

        public InternalPageListener() {
        }

        public final void setDelegate(OnPageChangeListener listener) {
            delegate = listener;
        }

        @Override
        public final void onPageScrollStateChanged(final int state) {
            // When a scroll settles on a boundary copy, it jumps without animation to the real
            // page that copy mirrors: position 0 to real page realCount-1, and the last wrapped
            // position to real page 0.
            if (state == SCROLL_STATE_IDLE && realCount > 1) {
                if (AutoScrollViewPager.super.getCurrentItem() == 0) {
                	setCurrentItem(realCount - 1, false);
                } else if (AutoScrollViewPager.super.getCurrentItem() == getRealCount() - 1) {
                	setCurrentItem(0, false);
                }
            }

            if (delegate != null) {
                delegate.onPageScrollStateChanged(state);
            }
        }

        @Override
        public final void onPageScrolled(int realposition, float positionOffset, int positionOffsetPixels) {
            if (delegate != null) {
                // 只回调真实页面的滚动
                if(realposition > 0 && realposition <= realCount){
                    delegate.onPageScrolled(realposition - 1, positionOffset, positionOffsetPixels);
                }
            }
        }

        @Override
        public final void onPageSelected(final int position) {
            if (pageSelectedListener != null) {
                // Reports the real index through the mapped getCurrentItem, not the wrapped
                // position it receives.
                pageSelectedListener.onItemSelected(getCurrentItem());
            }
        }
    }
}
