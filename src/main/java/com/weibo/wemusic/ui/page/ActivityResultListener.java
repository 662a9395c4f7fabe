/*
 * Contract by which a page receives an Android activity result: the request code, the result code
 * and the returned Intent.
 */
package com.weibo.wemusic.ui.page;

import android.content.Intent;

/**
 * Activity回调
 */
public interface ActivityResultListener {
	public void onActivityResult(int requestCode, int resultCode, Intent data);
}
