/*
 * Shows up to four podcast categories as image-and-title slots and reports which category was
 * tapped. initViews fills two parallel view arrays and hides every image. bindCategory stores a
 * category at a slot index and makes that image visible. onClick maps the tapped view back to its
 * slot by view id to find the stored category. The slot index is the shared key across imageViews,
 * titleViews and categories.
 */
package com.weibo.wemusic.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weibo.image.ImageManager;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.model.PodcastCategory;

public final class PodcastCategoryView extends LinearLayout implements View.OnClickListener {
	/**
	 * Sized 4 to match itemCount; index i here, in titleViews and in categories always refers to
	 * the same slot.
	 */
	private ImageView[] imageViews = new ImageView[4];
	private TextView[] titleViews = new TextView[4];
	private PodcastCategoryListener categoryListener;
	/**
	 * The upper bound that bindCategory checks.
	 */
	private final int itemCount = 4;
	private PodcastCategory[] categories = new PodcastCategory[itemCount];

	public PodcastCategoryView(Context context) {
		super(context);
		initViews(context);
	}

	private void initViews(Context context) {
		LayoutInflater.from(context).inflate(R.layout.vw_podcast_item_category, this);
		this.imageViews[0] = ((ImageView) findViewById(R.id.podcast_item_image_one));
		this.imageViews[0].setOnClickListener(this);
		this.imageViews[1] = ((ImageView) findViewById(R.id.podcast_item_image_two));
		this.imageViews[1].setOnClickListener(this);
		this.imageViews[2] = ((ImageView) findViewById(R.id.podcast_item_image_three));
		this.imageViews[2].setOnClickListener(this);
		this.imageViews[3] = ((ImageView) findViewById(R.id.podcast_item_image_four));
		this.imageViews[3].setOnClickListener(this);
		this.titleViews[0] = ((TextView) findViewById(R.id.podcast_item_text_one));
		this.titleViews[1] = ((TextView) findViewById(R.id.podcast_item_text_two));
		this.titleViews[2] = ((TextView) findViewById(R.id.podcast_item_text_three));
		this.titleViews[3] = ((TextView) findViewById(R.id.podcast_item_text_four));
		// 4 is View.INVISIBLE, so unbound slots keep their space in the row but show nothing until
		// bindCategory fills them.
		for (int i = 0; i < this.imageViews.length; i++)
			this.imageViews[i].setVisibility(4);
	}

	public final void bindCategory(PodcastCategory category, int index) {
		// Out-of-range indexes and null categories are ignored; for example, index 4 or -1 leaves
		// all slots untouched.
		if ((index < 0) || (index >= this.itemCount) || (category == null))
			return;
		this.categories[index] = category;
		ImageManager.displayWithResources(category.getImageUrl(), this.imageViews[index], R.drawable.discover_podcast_kind_icon_default, 2);
		this.titleViews[index].setText(category.getTitle());
		// Made visible last, after the image load and title are set.
		this.imageViews[index].setVisibility(0);
	}

	public final void setCategoryListener(PodcastCategoryListener onCategoryClickListener) {
		this.categoryListener = onCategoryClickListener;
	}

	@Override
	public final void onClick(View categoryImageView) {
		// Matching by id works because each of the four images has its own id in the layout.
		int i = categoryImageView.getId();
		// The loop does not stop at a match; with distinct ids, only one slot fires.
		for (int j = 0; j < this.imageViews.length; j++)
			if ((this.imageViews[j].getId() == i) && (this.categoryListener != null))
				this.categoryListener.onCategoryClick(this.categories[j]);
	}

	public static abstract interface PodcastCategoryListener {
		public abstract void onCategoryClick(PodcastCategory category);
	}
}
