/*
 * Builds a recommendation card with a title, a grid of items and an optional "more" link, all set
 * up in the constructor that takes the info. It inflates the card layout into itself and wraps the
 * info in a CardGridAdapter. It then wraps that in a CardGridRowAdapter, which lays the items out
 * in rows of two or three columns. Tapping "more" logs a statistic and opens the info's more
 * schema as a view intent.
 */
package com.weibo.wemusic.ui.view.card;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.weibo.wemusic.R;
import com.weibo.wemusic.data.manager.StatLogger;
import com.weibo.wemusic.data.model.card.CardBaseInfo;
import com.weibo.wemusic.data.model.card.CardGridSong;
import com.weibo.wemusic.data.model.card.CardGridTopic;
import com.weibo.wemusic.ui.adapter.CardGridAdapter;
import com.weibo.wemusic.ui.adapter.CardGridRowAdapter;
import com.weibo.wemusic.ui.page.MainActivity;
import com.weibo.wemusic.ui.view.CustomListView;

/**
 * 九宫格卡片.
 */
public class CardGridView extends CardBaseView{
	
	private TextView titleView;
	private CardGridAdapter model;
	private CustomListView gridView;
	private Context context;
	private LayoutInflater inflater;
	private TextView moreButton;
	private CardBaseInfo info;
	private CardGridRowAdapter adapter;
	

	public CardGridView(Context context, CardBaseInfo info) {
		super(context);
		this.context = context;
		this.info = info;
		if (inflater == null) {
			inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		// The layout is inflated with this view as its parent, so the findViewById calls below
		// search inside the card.
		inflater.inflate(R.layout.vw_card_grid_view, this);
		model = new CardGridAdapter(this.context, info);
		titleView = (TextView)findViewById(R.id.tv_grid_title);
		gridView = (CustomListView)findViewById(R.id.gv_grid_stub);
		moreButton = (TextView)findViewById(R.id.ll_grid_more);
		moreButton.setOnClickListener(this);
		// This bottom margin is passed to the row adapter for spacing between rows.
		int paddingBottom = (int) getResources().getDimension(R.dimen.card_list_item_margin_bottom);
		// Child card types 2 and 5 give three columns. Types 1, 3 and 4, and any other value, keep
		// two columns.
		int columnCount = 2;
		switch (this.info.getChild_card_type()) {
		case 1:
		case 4:
			columnCount = 2;
			break;
		case 2:
		case 5:
			columnCount = 3;
			break;
		case 3:
			columnCount = 2;
		default:
			break;
		}
		adapter = new CardGridRowAdapter(getContext(), model, columnCount, paddingBottom);
		gridView.setAdapter(adapter);
		// Only these two info types set the title and the visibility of "more". Any other type
		// keeps the text and visibility the layout gives them.
		if (this.info instanceof CardGridSong) {
			titleView.setText(((CardGridSong) this.info).getTitle());
			setMoreVisible(((CardGridSong) this.info).isIs_more());
		} else if(this.info instanceof CardGridTopic){
			titleView.setText(((CardGridTopic) this.info).getTitle());
			setMoreVisible(((CardGridTopic) this.info).isIs_more());
		}
	}

	/**
	 * This constructor inflates nothing and leaves every field null. Any click then fails the
	 * moreButton check in onClick and returns.
	 */
	public CardGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private void setMoreVisible(boolean isVisible){
		if (isVisible) {
			moreButton.setVisibility(View.VISIBLE);
		} else {
			moreButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Reacts only to the "more" button, and only when the info is present and the card lives
		// in a MainActivity.
		if (v == null || v != moreButton || info == null
				|| !(context instanceof MainActivity)) {
			return;
		}
		// The statistic key is the title with 更多 appended. For example, the title 新歌 logs 新歌更多. An
		// empty title logs nothing.
		String sectxt = titleView.getText().toString();
		if (!TextUtils.isEmpty(sectxt)) {
			StatLogger.logRecommend(sectxt + "更多");
		}
		String more_schema = info.getMore_schema();
		// An empty or null schema means the tap only logs the statistic.
		if (!TextUtils.isEmpty(more_schema)) {
			final Intent intent = new Intent(Intent.ACTION_VIEW);
			final Uri uri = Uri.parse(more_schema);
			intent.setData(uri);
			context.startActivity(intent);
		}
	}

}
