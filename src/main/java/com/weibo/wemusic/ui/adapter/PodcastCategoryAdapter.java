/*
 * Grid adapter for podcast categories placed four to a row. getItemView picks a layout for each
 * position, giving the first and the last row a variant whose image has an extra top or bottom
 * margin, then fills title and image from the paged list. The holder's special flag records which
 * layout a view uses, so plain positions reuse only plain views.
 */
package com.weibo.wemusic.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weibo.image.ImageManager;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.list.PagedListCache;
import com.weibo.wemusic.data.model.PodcastCategory;

public final class PodcastCategoryAdapter extends
		GenericListAdapter<PodcastCategory> {
	public PodcastCategoryAdapter(Context context,
			PagedListCache<PodcastCategory> pagedListCache) {
		super(context, pagedListCache);
	}

	private CategoryViewHolder createHolder(View view) {
		CategoryViewHolder holder = new CategoryViewHolder();
		holder.image = (ImageView) view
				.findViewById(R.id.podcast_category_grid_image);
		holder.title = (TextView) view
				.findViewById(R.id.podcast_category_grid_text);
		return holder;
	}

	protected final View getItemView(int index, View view) {
		// Items of the first and the last row get their own layout with an extra margin.
		if (index < 4) {
			// Top-row views are inflated anew on each call and never taken from recycling.
			view = LayoutInflater.from(context).inflate(
					R.layout.vw_podcast_category_grid_item_t_b, null);
			CategoryViewHolder holder = createHolder(view);
			holder.special = true;
			view.setTag(holder);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.image
					.getLayoutParams();
			layoutParams
					.setMargins(
							0,
							(int) context.getResources().getDimension(
									R.dimen.podcast_category_top_bottom_margin),
							0, 0);
			holder.image.setLayoutParams(layoutParams);
		} else if (index >= getCount() - (getCount() % 4)) {
			// The last row starts at count minus count % 4: with 10 items that is 8, so items 8
			// and 9 get the bottom margin; with 8 items it is also 8 and no index reaches it.
			view = LayoutInflater.from(context).inflate(
					R.layout.vw_podcast_category_grid_item_t_b, null);
			CategoryViewHolder holder = createHolder(view);
			holder.special = true;
			view.setTag(holder);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.image
					.getLayoutParams();
			layoutParams.setMargins(0, 0, 0, (int) context.getResources().getDimension(R.dimen.podcast_category_top_bottom_margin));
			holder.image.setLayoutParams(layoutParams);
		} else if (view == null || ((CategoryViewHolder) view.getTag()).special) {
			// Reached for a plain position when there is no view, or when the recycled one is
			// special and would bring the variant layout and its margin.
			view = LayoutInflater.from(context).inflate(
					R.layout.vw_podcast_category_grid_item, null);
			CategoryViewHolder holder = createHolder(view);
			holder.special = false;
			view.setTag(holder);
		}
		// Each branch leaves a holder in the tag, so title and image are set for every position.
		PodcastCategory category = dataSource.getItem(index);
		CategoryViewHolder holder = (CategoryViewHolder) view.getTag();
		holder.title.setText(category.getTitle());
		String url = category.getImageUrl();
		ImageManager.displayWithResources(url, holder.image,
				R.drawable.discover_podcast_kind_icon_default, 1);
		return view;
	}

	private final class CategoryViewHolder {
		private ImageView image;
		private boolean special;
		private TextView title;

		private CategoryViewHolder() {
		}
	}
}
