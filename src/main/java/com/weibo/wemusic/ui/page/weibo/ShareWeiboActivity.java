/*
 * Specialises the share page for posting to Weibo. It assembles the final post text from the
 * editor content and the suffix, picks the endpoint, and supplies the card bitmap to send. After a
 * rating share that has a post id, it returns the posted text and id to the caller.
 */
package com.weibo.wemusic.ui.page.weibo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;

public class ShareWeiboActivity extends ShareBaseActivity {

	private static final String weiboShareBehavior = MusicApplication.getInstance().getString(R.string.behavior_page_weibo_share);
	
	@Override
	public final String buildShareText(String content) {
		String result;
   		
        // A rating post with a prefix puts the prefix first, and an H5 post is the content plus
        // the page URL. All other cases append the sendRequest suffix and a song page link built
        // from the source song id. A 501 post without a rating prefix takes this last form.
        if (this.shareType == 501 
        		&& !TextUtils.isEmpty(ratingPrefix)) {
        	StringBuffer resultSB = new StringBuffer();
        	resultSB.append(ratingPrefix);
        	resultSB.append(content);
        	resultSB.append(sendRequest(content));
            resultSB.append(" http://weibo.com/p/10151501_")
            		.append(song.getSourceSongId());
        	result = resultSB.toString();
        	
        } else if (this.shareType == 601) {
        	StringBuffer resultSB = new StringBuffer();
        	resultSB.append(content).append(h5Url);
        	result = resultSB.toString();
        	
        } else {
        	StringBuffer resultSB = new StringBuffer();
        	resultSB.append(content);
        	resultSB.append(sendRequest(content));
            resultSB.append(" http://weibo.com/p/10151501_")
                    .append(song.getSourceSongId());
        	result = resultSB.toString();
        }
        
        return result;
    }
	
	@Override
	public void finish() {
	    // 评分分享成功后 通过返回结果带回分享的内容
		if (sentWeiboId != 0 && this.shareType == 501) {
			StringBuffer sb = new StringBuffer();
			if (this.shareType == 501 
					&& !TextUtils.isEmpty(ratingPrefix)) {
				sb.append(ratingPrefix);
			}
			// "微音乐" only makes the argument non-blank, so the suffix is always parenthesised here,
			// whatever the editor holds.
			sb.append(contentEdit.getText().toString()).append(sendRequest("微音乐"));
			
			Intent data = new Intent();
			data.putExtra("share_weibo_content", sb.toString());
			data.putExtra("share_weibo_id", sentWeiboId);
			setResult(Activity.RESULT_OK, data);
		}
		
	    getWindow().setSoftInputMode(
	            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		super.finish();
	}
	
	@Override
	public final void setApiUrl() {
		// A visible card selects the upload endpoint. A missing or hidden card selects the update
		// endpoint.
		if (cardView != null && cardView.getVisibility() == View.VISIBLE) {
        	apiUrl = "https://api.weibo.com/2/statuses/upload.json";
        } else {
        	apiUrl = "https://api.weibo.com/2/statuses/update.json";
        }
	}

	@Override
	public final String getPageName() {
    	return weiboShareBehavior;
    }
	
	@Override
	public final Bitmap getShareImage() {
		return cardView.captureBitmap();
	}
}
