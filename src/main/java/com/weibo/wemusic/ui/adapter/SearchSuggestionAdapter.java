/*
 * Backs the search suggestion list. getItem flattens a SearchCompletionList into one position
 * range of singers, then albums, then auto-complete entries, treating a null list as empty.
 * getView inflates or reuses a tagged row and then sets its height, icon, text and click listener
 * from the type of item at that position. Each bind attaches a new SingerClickListener,
 * AlbumClickListener or SearchClickListener that holds this adapter and the item. setSearchResult
 * only stores the data, so the rows change after the caller calls notifyDataSetChanged.
 */
package com.weibo.wemusic.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weibo.wemusic.R;
import com.weibo.wemusic.data.model.Album;
import com.weibo.wemusic.data.model.SearchCompletion;
import com.weibo.wemusic.data.model.SearchCompletionList;
import com.weibo.wemusic.data.model.Singer;

import java.util.ArrayList;

/**
 * 搜索结果的适配器，包括歌手、专辑和自动完成词条信息
 * 
 */
public final class SearchSuggestionAdapter extends BaseAdapter {
	private Context context;
	/**
	 * 搜索结果实体
	 */
	private SearchCompletionList searchResult;
	/**
	 * 选择后的监听器
	 */
	ItemSelectListener listener;
	
	/**
	 * Constructor
	 * @param context
	 */
	public SearchSuggestionAdapter(Context context) {
		super();
		this.context = context;
	}

	/**
	 * 设置搜索结果的数据实体
	 * @param searchResult
	 */
	public final void setSearchResult(SearchCompletionList searchResult) {
		// The adapter is not notified here, so a list showing it keeps its old rows until
		// notifyDataSetChanged is called.
		this.searchResult = searchResult;
	}
	
	/**
	 * 设置监听器，主要用来处理点击后的事件
	 * @param listener
	 */
	public void setListener(ItemSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public final int getCount() {
		// Rows run singers first, then albums, then auto-complete entries. Any position past all
		// three maps to a null item.
		return searchResult == null ? 0 : searchResult.getDataSize();
	}

	@Override
	public final Object getItem(int position) {
		// Stays null with no search result, or for a position no section covers.
		Object data = null;
		if (searchResult != null) {
			ArrayList<Singer> singers = searchResult.getSingers();
			ArrayList<Album> albums = searchResult.getAlbums();
			// A missing singer or album list counts as size 0, so the later sections shift down.
			int singerSize = singers == null ? 0 : singers.size();
			int albumSize = albums == null ? 0 : albums.size();
			// Example with 2 singers and 3 albums: positions 0–1 are singers, 2–4 are albums at
			// index position-2, and 5 onward are completions at index position-5.
			if (singerSize > 0 && position < singerSize) {
				// 歌手信息
				data = singers.get(position);
			} else if (albumSize > 0 && position >= singerSize
					&& position < singerSize + albumSize) {
				// 专辑信息
				data = albums.get(position - singerSize);
			} else {
				// 搜索自动完成的词条
				ArrayList<SearchCompletion> quickSearchList = searchResult
						.getQuick_search_list();
				if (quickSearchList != null) {
					// Completions start after all singers and albums. For example, with 2 singers
					// and 3 albums, position 7 reads completion 2.
					int index = position - (singerSize + albumSize);
					// Guards both ends, so a negative position or one beyond the completions
					// yields null.
					if (index >= 0 && index < quickSearchList.size()) {
						data = quickSearchList.get(index);
					}
				}
			}
		}
		return data;
	}

	@Override
	public final long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		SearchViewHolder viewHolder;
		// An untagged view is not a row built here, so a fresh layout is inflated and its holder
		// stored as the tag.
		if (convertView == null || convertView.getTag() == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			// It is inflated without a parent, so the layout's root params are not applied. Each
			// branch below sets the row's AbsListView params itself.
			convertView = inflater.inflate(R.layout.item_search_result, null);
			viewHolder = new SearchViewHolder();
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.item_icon);
			viewHolder.moreButton = (ImageButton) convertView
					.findViewById(R.id.item_more);
			viewHolder.author = (TextView) convertView
					.findViewById(R.id.item_author);
			viewHolder.songName = (TextView) convertView
					.findViewById(R.id.item_song);
			viewHolder.layout = (RelativeLayout) convertView
					.findViewById(R.id.item_layout);
			convertView.setTag(viewHolder);
		}
		SearchCompletion searchItem;
		Object data = getItem(position);
		// A position with no data returns the row still showing whatever it last displayed.
		if (data == null) {
			return convertView;
		}
		viewHolder = (SearchViewHolder) convertView.getTag();
		// The tag set above is never null for rows built here. This only covers a reused view with
		// some other non-null tag that is not a holder.
		if (viewHolder == null) {
			return convertView;
		}
		
		if (data instanceof SearchCompletion) {
			// Rows are recycled across item types, so each branch sets its own height: small for
			// completions, large for singers and albums.
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					context.getResources().getDimensionPixelSize(
							R.dimen.small_item_height));
			viewHolder.layout.setLayoutParams(layoutParams);
			// 自动完成的歌曲信息
			viewHolder.moreButton.setVisibility(View.GONE);
			// Visibility is reset in every branch because a recycled row may have shown another
			// item type.
			viewHolder.icon.setVisibility(View.VISIBLE);
			viewHolder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.a_search_importing_icon_search));
			searchItem = (SearchCompletion) data;
			StringBuilder builder = new StringBuilder();
			builder.append(searchItem.getName()).append("  ") // 歌曲名称
					.append(searchItem.getSinger_name()); // 歌手名称
			viewHolder.songName.setText(builder.toString());
			viewHolder.author.setVisibility(View.GONE);
			// Clicking a completion submits "name  singer", joined with two spaces, as the search
			// keyword.
			viewHolder.layout.setOnClickListener(new SearchClickListener(this, builder));
		} else if (data instanceof Singer) {
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					context.getResources().getDimensionPixelSize(R.dimen.large_item_height));
			viewHolder.layout.setLayoutParams(layoutParams);
			viewHolder.icon.setVisibility(View.VISIBLE);
			viewHolder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.a_search_importing_icon_singer));
			// Singers show only the name. The author line is hidden and the more button is shown,
			// as for albums.
			viewHolder.songName.setText(((Singer)data).getSingerName());
			viewHolder.author.setVisibility(View.GONE);
			viewHolder.moreButton.setVisibility(View.VISIBLE);
			// The listener captures this row's item, so a recycled row gets a new listener on each
			// bind.
			viewHolder.layout.setOnClickListener(new SingerClickListener(this, data));
		} else if (data instanceof Album) {
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					context.getResources().getDimensionPixelSize(R.dimen.large_item_height));
			viewHolder.layout.setLayoutParams(layoutParams);
			viewHolder.icon.setVisibility(View.VISIBLE);
			viewHolder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.a_search_importing_icon_cd));
			viewHolder.moreButton.setVisibility(View.VISIBLE);
			viewHolder.songName.setText(((Album)data).getName());
			viewHolder.author.setVisibility(View.GONE);
			// Albums bind like singers and differ only in icon and name source.
			viewHolder.layout.setOnClickListener(new AlbumClickListener(this, data));
		}
		// An item of none of the three types leaves the recycled row's previous content unchanged.
		return convertView;
	}

	/**
	 * 搜索ITEM的视图
	 * 
	 */
	private final class SearchViewHolder {
		ImageView icon;
		ImageButton moreButton;
		TextView author;
		TextView songName;
		RelativeLayout layout;
	}
}
