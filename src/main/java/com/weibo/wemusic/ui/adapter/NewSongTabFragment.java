/*
 * Feeds the My Music expandable list. No counts or lists are cached: every call re-reads the
 * favorites from DataManagerRegistry and the collected topics from TopicManager, so the groups
 * follow those managers whenever the list redraws. Group headers are built in code and recognised
 * by their TextView tag. Child rows reuse MenuListAdapter's createRow and bindRow, so they look
 * like the add-to-menu dialog rows. The add icon in a header passes clicks to a
 * NewSongMenuClickListener that holds this adapter.
 */
package com.weibo.wemusic.ui.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weibo.wemusic.R;
import com.weibo.wemusic.data.list.DataManagerRegistry;
import com.weibo.wemusic.data.list.SongListFactory;
import com.weibo.wemusic.data.manager.TopicManager;
import com.weibo.wemusic.data.model.SongMenu;
import com.weibo.wemusic.data.model.Topic;

import java.util.List;

/**
 * The groups of the My Music page. Group 0 holds the listening history, the local songs, my
 * ranking and my podcasts; group 1 holds the liked songs followed by the user's song menus, with
 * the new-menu button in its header; group 2 holds the collected topics and exists only while
 * there are some. The song lists show their song counts, menus and topics their cached counts.
 * MyMusicPage turns the same group and child indexes into pages.
 */
public final class NewSongTabFragment extends BaseExpandableListAdapter {

	/**
	 * The order matters because getChildView fetches counts by child index. Children 0, 1 and 2
	 * show the counts of the search, weibo and friend song lists, and child 3 shows no count.
	 */
	private static final int[] ENTRY_TITLES = { R.string.my_music_listened, R.string.my_music_local,
			R.string.my_music_arrange, R.string.my_music_podcast };

	final Activity activity;

	private final View.OnClickListener newMenuListener;

	public NewSongTabFragment(Activity activity) {
		this.activity = activity;
		// One listener instance is shared by every header this adapter creates.
		this.newMenuListener = new NewSongMenuClickListener(this);
	}

	/**
	 * The list may be null. getChild only indexes it for group 1 children above 0, and
	 * getChildrenCount reports those only when the list is non-null.
	 */
	private static List<SongMenu> getMenus() {
		return DataManagerRegistry.getInstance().getFavorites().getList();
	}

	@Override
	public int getGroupCount() {
		// For example, 0 collected topics gives 2 groups and 1 topic gives 3, so the topic header
		// appears or disappears once the list is redrawn.
		return TopicManager.getInstance().getCollectedCount() > 0 ? 3 : 2;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		switch (groupPosition) {
		case 0:
			return ENTRY_TITLES.length;
		case 1:
			List<SongMenu> menus = getMenus();
			// The extra 1 is the liked-songs row at child 0. For example, 4 menus give 5 children,
			// with menu i at child i + 1.
			return 1 + (menus == null ? 0 : menus.size());
		case 2:
			return TopicManager.getInstance().getCollectedTopics().size();
		default:
			return 0;
		}
	}

	@Override
	public Object getGroup(int groupPosition) {
		// A group has no model object, so its boxed index stands in for it.
		return Integer.valueOf(groupPosition);
	}

	/**
	 * The entry's title in group 0, the liked-songs title for child 0 of group 1, otherwise the
	 * SongMenu or Topic.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		switch (groupPosition) {
		case 0:
			return activity.getString(ENTRY_TITLES[childPosition]);
		case 1:
			// Child 0 is the fixed title, and child n > 0 is menu n - 1, matching
			// getChildrenCount.
			return childPosition == 0 ? activity.getString(R.string.me_commend_title) : getMenus().get(childPosition - 1);
		default:
			// Group 2, the topics, is the only other group getGroupCount can report.
			return TopicManager.getInstance().getCollectedTopics().get(childPosition);
		}
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids repeat across groups, and hasStableIds reports false to match.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		LinearLayout header;
		// A header carries its title TextView as its tag, while child rows carry a RowHolder, so
		// the two kinds of view are never reused for each other.
		if (convertView instanceof LinearLayout && convertView.getTag() instanceof TextView) {
			header = (LinearLayout) convertView;
		} else {
			header = new LinearLayout(activity);
			header.setOrientation(LinearLayout.HORIZONTAL);
			header.setGravity(Gravity.CENTER_VERTICAL);
			header.setBackgroundColor(activity.getResources().getColor(R.color.public_bg));
			int padding = activity.getResources().getDimensionPixelSize(R.dimen.label_padding_left);
			header.setPadding(padding, padding / 2, padding, padding / 2);
			header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			TextView title = new TextView(activity);
			title.setTextSize(13f);
			title.setTextColor(activity.getResources().getColor(R.color.remain_num));
			header.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
			ImageView newMenu = new ImageView(activity);
			newMenu.setImageResource(android.R.drawable.ic_menu_add);
			// Not focusable, so the header row itself still takes the list's touches.
			newMenu.setFocusable(false);
			newMenu.setOnClickListener(newMenuListener);
			header.addView(newMenu);
			header.setTag(title);
		}
		TextView title = (TextView) header.getTag();
		// Child 1 is the add icon, since it is added after the title when the header is built.
		View newMenu = header.getChildAt(1);
		// A header may be reused for another group, so the title and the icon's visibility are set
		// on every bind. Only group 1 shows the icon.
		switch (groupPosition) {
		case 0:
			title.setText(R.string.my_music);
			newMenu.setVisibility(View.GONE);
			break;
		case 1:
			title.setText(R.string.my_music_menus);
			newMenu.setVisibility(View.VISIBLE);
			break;
		default:
			title.setText(R.string.discover_topic);
			newMenu.setVisibility(View.GONE);
			break;
		}
		return header;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		// Only rows tagged with a RowHolder, which are the ones createRow builds, are reused.
		View row = convertView != null && convertView.getTag() instanceof MenuListAdapter.RowHolder ? convertView
				: MenuListAdapter.createRow(activity);
		Object child = getChild(groupPosition, childPosition);
		if (groupPosition == 0) {
			String count;
			switch (childPosition) {
			case 0:
				count = String.valueOf(SongListFactory.getInstance().getSearchList().getSongCount());
				break;
			case 1:
				count = String.valueOf(SongListFactory.getInstance().getWeiboList().getSongCount());
				break;
			case 2:
				count = String.valueOf(SongListFactory.getInstance().getFriendList().getSongCount());
				break;
			// Child 3 gets a null count, which bindRow turns into a hidden count view.
			default:
				count = null;
				break;
			}
			MenuListAdapter.bindRow(row, (String) child, count);
		} else if (child instanceof SongMenu) {
			// Topics are song menus too.
			SongMenu menu = (SongMenu) child;
			MenuListAdapter.bindRow(row, menu.getName(), String.valueOf(menu.getCachedCount()));
		} else {
			// Only group 1 child 0 reaches this branch: the liked-songs title, counted from the
			// collect song loader.
			MenuListAdapter.bindRow(row, (String) child,
					String.valueOf(SongListFactory.getInstance().getCollectSongLoader().getSongCount()));
		}
		return row;
	}
}
