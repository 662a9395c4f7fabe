/*
 * Handles clicks on every WeiboListAdapter row with one shared instance. It reads the row position
 * from the clicked view's tag, stores it in the adapter's selectedPosition and runs the text or
 * avatar action, then refreshes the list.
 */
package com.weibo.wemusic.ui.adapter;

import android.view.View;

import com.weibo.wemusic.R;

final class WeiboActionClickListener implements android.view.View.OnClickListener {

	final WeiboListAdapter adapter;

	WeiboActionClickListener(WeiboListAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
			case R.id.player_weibo_content:
				// The tag must be an Integer; WeiboListAdapter.getView tags these views with their
				// row position on each bind.
				int contentPosition = (Integer) view.getTag();
				// -100 is the adapter's "no selection" value, and a view tagged with it returns
				// without refreshing the list.
				if(contentPosition != -100) {
					adapter.selectedPosition = contentPosition;
					adapter.onTextClick();
				} else {
					return;
				}
				break;
			case R.id.player_weibo_item_user_image:
			case R.id.player_weibo_item_user_name:
				int userNamePosition = (Integer) view.getTag();
				if(userNamePosition != -100) {
					adapter.selectedPosition = userNamePosition;
					adapter.onAvatarClick();
				} else {
					return;
				}
				break;
		}
		// Ids outside the switch also reach this line, so clicks on such views only refresh the
		// list.
		adapter.notifyDataSetChanged();
	}

}
