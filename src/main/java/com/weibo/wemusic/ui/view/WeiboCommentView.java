/*
 * Builds a vertical comment section from a WeiboList: a header label, at most two comment rows, a
 * load-more row when the total exceeds two, then a separator line. Each row is inflated and filled
 * through a CommentViewHolder. Its header and body get listeners that receive this view and the
 * row's Weibo. setWeiboId only stores the id in weiboId.
 */
package com.weibo.wemusic.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weibo.image.ImageManager;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.model.Weibo;
import com.weibo.wemusic.data.model.WeiboList;
import com.weibo.wemusic.util.FormatUtil;

import java.util.List;

public class WeiboCommentView extends LinearLayout {

	public WeiboCommentView(Context context) {
		super(context);
		this.context = context;
	}

	public WeiboCommentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	
	public WeiboCommentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}


	public final void setWeiboId(long weiboId){
		this.weiboId= weiboId;
	}
	
	
	private List<Weibo> weibos;
	private boolean hasMore;
	Context context;
	long weiboId;
	
	/**
	 * hasMore compares the list's total count, not the returned rows, with 2. So a list returning
	 * 2 rows out of 30 still gets a load-more row. When FormatUtil.isNotEmpty rejects the list,
	 * the view is hidden and no children are added.
	 */
	public final void bindWeiboList(WeiboList weiboList) {
		weibos = weiboList.getWeibos();
		hasMore = weiboList.getTotalCount() > 2;
		setOrientation(LinearLayout.VERTICAL);
		if (!FormatUtil.isNotEmpty(weibos)) {
			setVisibility(View.GONE);
			return;
		}

		// subList is a view backed by the original list and keeps only its first two entries.
		if (weibos.size() > 2)
			weibos = weibos.subList(0, 2);
		
		TextView tv = new LabelHeaderView(getContext());
		tv.setText(R.string.weibo_comment);
		// The header is indented by new_song_margin and pushed down by new_song_header_top.
		LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param.setMargins(getResources().getDimensionPixelSize(R.dimen.new_song_margin), 
				getResources().getDimensionPixelSize(R.dimen.new_song_header_top), 0, 0);
		tv.setLayoutParams(param);
		addView(tv);
		
			
		int size = weibos.size();
		for (int i = 0; i < size; i++) {
			Weibo weibo = weibos.get(i);

			// Inflated without a parent, so the row's layout params come from the addView call
			// below.
			View view = LayoutInflater.from(context).inflate(R.layout.vw_weibo_comment_detail, null);
			CommentViewHolder holder = new CommentViewHolder();
			holder.avatar = (ImageView) view.findViewById(R.id.weibo_photo);
			holder.content = (TextView) view.findViewById(R.id.weibo_text);
			holder.userName = (TextView) view.findViewById(R.id.weibo_username);
			holder.header = (RelativeLayout) view.findViewById(R.id.weibo_item_header);
			view.setTag(holder);
			
			CommentViewHolder viewHolder = (CommentViewHolder) view.getTag();
			ImageManager.displayWithResources(weibo.getUserImage(), viewHolder.avatar, R.drawable.user_img_weibo, 18);
			viewHolder.content.setText(weibo.getShowText());
			viewHolder.userName.setText(weibo.getUserName());
			// The header area and the whole row get separate listeners, each bound to this row's
			// Weibo.
			viewHolder.header.setOnClickListener(new AvatarClickListener(this, weibo));
			view.setOnClickListener(new TextClickListener(this, weibo));

			addView(view,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			
			// Only the last row hides its dashed line; with two rows, only the second does.
			// INVISIBLE keeps the line's space.
			if (i >= size - 1) {
				view.findViewById(R.id.comment_dash_line).setVisibility(View.INVISIBLE);
			}
		}
		
		// The load-more row appears below the comments only when the total count exceeds two.
		if (hasMore) {
			View weiboMore = LayoutInflater.from(context).inflate(R.layout.load_more_text, null);
			weiboMore.setOnClickListener(new HotCommentMoreClickListener(this));
			addView(weiboMore);
		}
		
		View separator = new View(context);
		separator.setBackgroundResource(R.drawable.line_alpha10);
		// The separator is a fixed 2 px tall. Its side margins come from new_song_margin and its
		// top margin from weibo_comment_line_margin_top, both rounded to whole pixels.
		LinearLayout.LayoutParams separatorParams = new LayoutParams(LayoutParams.MATCH_PARENT, 2); 
		int margin_h = Math.round(context.getResources().getDimension(R.dimen.new_song_margin));
		int margin_bottom = Math.round(context.getResources().getDimension(R.dimen.weibo_comment_line_margin_top));
		separatorParams.leftMargin = margin_h;
		separatorParams.rightMargin = margin_h;
		separatorParams.topMargin = margin_bottom;
		addView(separator, separatorParams);
	}
	
	/**
	 * Child views of one comment row, stored as that row's tag.
	 */
	final class CommentViewHolder {
		ImageView avatar;
		TextView content;
		TextView userName;
		RelativeLayout header;
	}

}
