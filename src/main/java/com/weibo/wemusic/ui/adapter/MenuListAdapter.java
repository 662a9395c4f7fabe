package com.weibo.wemusic.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weibo.wemusic.R;
import com.weibo.wemusic.data.model.SongMenu;

import java.util.List;

/**
 * The user's song menus in the add-to-menu dialogs: each row shows the menu name and, unless
 * setSimpleMode was called, how many of its songs are cached. Row i is menus.get(i), so the
 * dialogs' click listeners index the same list.
 */
public final class MenuListAdapter extends BaseAdapter {

	private final Context context;

	private final List<SongMenu> menus;

	private boolean simpleMode;

	public MenuListAdapter(Context context, List<SongMenu> menus) {
		this.context = context;
		this.menus = menus;
	}

	/**
	 * Shows the names only.
	 */
	public final void setSimpleMode() {
		simpleMode = true;
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return menus == null ? 0 : menus.size();
	}

	@Override
	public final Object getItem(int position) {
		return menus != null && position >= 0 && position < menus.size() ? menus.get(position) : null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null && convertView.getTag() instanceof RowHolder ? convertView : createRow(context);
		SongMenu menu = (SongMenu) getItem(position);
		if (menu != null) {
			bindRow(view, menu.getName(), simpleMode ? null : String.valueOf(menu.getCachedCount()));
		}
		return view;
	}

	/**
	 * A row of the height of a menu item: the name on the left and a count on the right.
	 */
	static View createRow(Context context) {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.to_menu_item_height));
		int padding = context.getResources().getDimensionPixelSize(R.dimen.label_padding_left);
		row.setPadding(padding, 0, padding, 0);
		RowHolder holder = new RowHolder();
		holder.name = new TextView(context);
		holder.name.setTextSize(15f);
		holder.name.setSingleLine(true);
		row.addView(holder.name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		holder.count = new TextView(context);
		holder.count.setTextSize(13f);
		holder.count.setTextColor(context.getResources().getColor(R.color.remain_num));
		row.addView(holder.count, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		row.setTag(holder);
		return row;
	}

	/**
	 * A null count hides the count.
	 */
	static void bindRow(View row, String name, String count) {
		RowHolder holder = (RowHolder) row.getTag();
		holder.name.setText(name);
		if (count == null) {
			holder.count.setVisibility(View.GONE);
		} else {
			holder.count.setText(count);
			holder.count.setVisibility(View.VISIBLE);
		}
	}

	static final class RowHolder {
		TextView name;
		TextView count;
	}
}
