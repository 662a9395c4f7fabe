/*
 * Switches the MV player activity's window between video fullscreen and normal mode. It sets or
 * clears two window flags, the system UI visibility and the requested orientation, depending on
 * the flag it receives.
 */
package com.weibo.wemusic.ui.page;

import com.weibo.wemusic.ui.view.FullscreenVideoChromeClient;

final class FullscreenCallback implements FullscreenVideoChromeClient.FullscreenListener {

	FullscreenCallback(MvPlayerActivty mvplayeractivty) {
		super();
		activity = mvplayeractivty;
	}

	@Override
	public final void onFullscreenChanged(boolean flag) {
		if (flag) {
			android.view.WindowManager.LayoutParams layoutparams = activity.getWindow().getAttributes();
			// Window attributes are read, changed and written back with setAttributes, because
			// changing the copy alone has no effect.
			layoutparams.flags = layoutparams.flags | 0x400;
			layoutparams.flags = layoutparams.flags | 0x80;
			activity.getWindow().setAttributes(layoutparams);
			if (android.os.Build.VERSION.SDK_INT >= 14) {
				// The system UI visibility call is made only on SDK 14 and later.
				activity.getWindow().getDecorView().setSystemUiVisibility(1);
			}
			activity.setRequestedOrientation(0);
		} else {
			android.view.WindowManager.LayoutParams layoutparams1 = activity.getWindow().getAttributes();
			// -1025 is ~0x400 and -129 is ~0x80, so these ANDs clear exactly the bits the
			// fullscreen branch set and keep all the others.
			layoutparams1.flags = layoutparams1.flags & -1025;
			layoutparams1.flags = layoutparams1.flags & -129;
			activity.getWindow().setAttributes(layoutparams1);
			if (android.os.Build.VERSION.SDK_INT >= 14) {
				activity.getWindow().getDecorView().setSystemUiVisibility(0);
			}
			
			activity.setRequestedOrientation(1);
		}
	}

	final MvPlayerActivty activity;
}
