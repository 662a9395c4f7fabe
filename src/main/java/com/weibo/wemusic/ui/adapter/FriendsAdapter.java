/*
 * Feeds an expandable list of friends grouped under letter headers. The group array is fetched
 * once from FriendManager in the constructor. Group headers are built in code as letter labels,
 * and child rows show an avatar and a name in a recycled layout. Groups that are null or empty
 * keep their slot but render as zero-size headers, and a null group reports no children.
 */
package com.weibo.wemusic.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weibo.image.ImageManager;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.list.FriendManager;
import com.weibo.wemusic.data.model.User;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 * @ 好友列表适配器
 */
public final class FriendsAdapter  extends BaseExpandableListAdapter {
	
	/**
	 * Fetched once in the constructor; each index is one header, and entries may be null, which is
	 * checked everywhere except getGroup.
	 */
	private ArrayList<User>[] friendGroups;
	private FriendManager dataManager;

	protected Context context;
	
	public FriendsAdapter(Context context) {
		super();
		this.context = context;
		dataManager = FriendManager.getInstance();
		friendGroups = dataManager.getGroupedFriends();
	}

	/**
	 * 获取FriendDataManager实例
	 * @return
	 */
	public final FriendManager getDataManager() {
		return dataManager;
	}
	
	/**
	 * 获取某个Child项数据
	 * @param groupPosition
	 * @param childPosition
	 * @return
	 */
	@Override
	public final Object getChild(int groupPosition, int childPosition) {
		Object child = null;
		// A null group has no children, so null is returned instead of indexing into it.
		if (friendGroups[groupPosition] != null) {
			child = friendGroups[groupPosition].get(childPosition);
		}
		return child;
	}

	/**
	 * 获取child项ID
	 */
	@Override
	public final long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * 获取child项UI
	 */
	@Override
	public final View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		FriendViewHolder holder;
		// A view without a holder tag cannot be reused and is inflated afresh.
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.vw_friends_list_item, null);
			holder = new FriendViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.friend_avator);
			holder.nameView = (TextView) convertView.findViewById(R.id.friend_name);
			convertView.setTag(holder);
		}
		holder = (FriendViewHolder) convertView.getTag();
		
		// 填冲数据
		ArrayList<User> users = friendGroups[groupPosition];
		
		if (users != null) {
			// The avatar is loaded with the default friend drawable set on the builder, and the
			// name comes from the same child.
			ImageManager.builder(users.get(childPosition).getImage())
			.setScaleType(ImageScaleType.EXACTLY).setDefaultDrawable(context.getResources().getDrawable(R.drawable.weibo_friends_default_avator)).setRadius(6).setDisplayMode(4)
			.into(holder.avatar);
			holder.nameView.setText(users.get(childPosition).getName());
		}
		return convertView;
	}

	/**
	 * 分组下Child项数量
	 */
	@Override
	public final int getChildrenCount(int groupPosition) {
		int size = 0;
		if (friendGroups[groupPosition] != null) {
			size = friendGroups[groupPosition].size();
		}
		return size;
	}

	/**
	 * 获取分组项数据
	 */
	@Override
	public final Object getGroup(int groupPosition) {
		return friendGroups[groupPosition];
	}

	/**
	 * 获取组头数量
	 */
	@Override
	public final int getGroupCount() {
		return friendGroups.length;
	}

	/**
	 * 获取组头项ID
	 */
	@Override
	public final long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * 获取组头项UI
	 */
	@Override
	public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A new header view is built on every call, so convertView is not reused.
		LinearLayout layout = new LinearLayout(context);
		if(friendGroups[groupPosition] == null || friendGroups[groupPosition].size() == 0){
			// Null or empty groups get a 0 by 0 layout, so their letter keeps its index in the
			// adapter but takes no space.
			layout.setLayoutParams(new AbsListView.LayoutParams(0, 0));
		} else {
			layout.setBackgroundColor(0x40000000);
			layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, 
					context.getResources().getDimensionPixelSize(R.dimen.at_friends_group_item_height)));
			TextView title = new TextView(context);
			title.setGravity(Gravity.CENTER_VERTICAL);
			title.setTextColor(0xFFFFFFFF);
			title.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.FILL_PARENT));
			title.setPadding(context.getResources().getDimensionPixelSize
					(R.dimen.at_friends_alpha_left_margin), 0, 0, 0);
			// Index 26 is the catch-all # header; indexes 0 to 25 map to A to Z by adding 65, so
			// index 2 gives C.
			if (groupPosition == 26) {
				title.setText("#");
			} else {
				title.setText(String.valueOf((char)(65 + groupPosition)));
			}
			layout.addView(title);
		}
		return layout;
	}

	/**
	 * 返回分组下的固定项ID
	 */
	@Override
	public final boolean hasStableIds() {
		// Ids are the group and child positions themselves, which this reports as stable.
		return true;
	}

	/**
	 * 设置child项目是否可以被选中
	 */
	@Override
	public final boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	
	private final class FriendViewHolder {
		private ImageView avatar;
		private TextView nameView;
	}

}
