/*
 * Recomputes the remaining character count after every edit of the share text. The budget is 128
 * display units minus the activity's prefixLength and reservedLength. The remainder is shown in
 * remainNumView and turns red once it goes negative.
 */
package com.weibo.wemusic.ui.page.weibo;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import com.weibo.wemusic.R;
import com.weibo.wemusic.util.AppUtils;

final class WordCountWatcher implements TextWatcher {

    final BaseSRCWeiboActivity activity;
    WordCountWatcher(BaseSRCWeiboActivity record){
        this.activity = record;
    }
	
    @Override
    public final void afterTextChanged(Editable s) {
    	// This runs even when s is null.
    	activity.updateRemainCount(activity.reservedLength);
    	if (s != null) {
	    	int count = AppUtils.getDisplayLength(s.toString());
	    	// For example, prefixLength 30, reservedLength 0 and 100 typed units leave -2, shown
	    	// in red because 100 exceeds 98.
	    	activity.remainNumView.setText(128 - activity.prefixLength - activity.reservedLength - count + "");
	
	        if (count > 128 - activity.prefixLength - activity.reservedLength) {
	            activity.remainNumView.setTextColor(Color.RED);
	        } else {
	            activity.remainNumView.setTextColor(activity.getResources().getColor(R.color.remain_num));
	        }
    	}
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
