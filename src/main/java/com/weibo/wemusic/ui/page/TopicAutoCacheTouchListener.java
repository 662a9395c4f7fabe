/*
 * Intercepts touches on the auto-cache switch in the topic detail header and decides whether the
 * switch may toggle itself. If the switch is on, or the topic is not collected, the touch is
 * consumed and a dialog is shown for events with action 1 that are not repeat clicks. Only when
 * the switch is off and the topic is collected does the touch pass through, so the switch toggles
 * and CollectCheckedListener queues caching.
 */
package com.weibo.wemusic.ui.page;

import android.view.MotionEvent;
import android.view.View;

import com.weibo.wemusic.R;
import com.weibo.wemusic.ui.view.TopicDetailHeader;
import com.weibo.wemusic.util.DialogUtil;

final class TopicAutoCacheTouchListener implements View.OnTouchListener {
    final TopicDetailFragment page;

    TopicAutoCacheTouchListener(TopicDetailFragment topicdetailfragment) {
        super();
        page = topicdetailfragment;
    }

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		boolean returnVal = true;
		if(((TopicDetailHeader)page.getHeaderView()).isSwitchChecked()) {
			if(event.getAction() == 1) {
	    		if(TopicDetailFragment.isRepeatClick(page)) {
	    			// A repeat click is still consumed, so the switch does not toggle.
	    			return true;
	    		}
	    		DialogUtil.showDialogByResIdsWithCallbackPair(page.activity, 
	    				R.string.autocache_is_close_title, R.string.autocache_is_close, 
	    				new AutoCacheCloseDialogListener(this));
	    	}
		}
		else if(!page.topic.isCollected()) {
	    if(event.getAction() == 1) {
	    	if(TopicDetailFragment.isRepeatClick(page)) {
	    		return true;
	    	}
	    	DialogUtil.showDialogByResIds(page.activity, R.string.topic_dialog_title,R.string.topic_autocache_open_uncollect, -1, 
	    				R.string.topic_autocache_open_uncollect_ok);
	    }
    	}
		else {
			returnVal = false;
		}
		return returnVal;
	}
}
