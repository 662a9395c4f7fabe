/*
 * Lists weibo comments from a WeiboListLoader, followed by a load-more footer while the loader
 * reports more data. The constructor inflates the single footer view once, and it is returned for
 * the position equal to the data size. updateFooter switches the footer's spinner and text by
 * loading state. Comment rows are recycled through a WeiboCommentViewHolder tag, and each bind
 * attaches new header and row click listeners bound to that row's weibo.
 */
package com.weibo.wemusic.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weibo.image.ImageManager;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.list.WeiboListLoader;
import com.weibo.wemusic.data.model.Weibo;

public final class WeiboCommentAdapter extends BaseAdapter {
	
	private View progressView;
	
	private TextView footerText;
	
	private View footerView;
	
	private WeiboListLoader data;
	
	Context context;
	
	public WeiboCommentAdapter(Context context, WeiboListLoader data) { 
		this.context = context;
		this.data = data;	  
		this.footerView = LayoutInflater.from(this.context).inflate(R.layout.vw_generic_listview_footer, null);
		this.progressView =  footerView.findViewById(R.id.footer_progress);
		this.footerText = (TextView)footerView.findViewById(R.id.footer_txt);
	}
	
	/**
	 * getView also runs this on every footer bind, so the footer's state is current whenever it
	 * scrolls into view.
	 */
	public final void updateFooter() {
		if (!data.isLoadingMore()) {
			progressView.setVisibility(View.GONE);
			footerText.setText(R.string.list_load_more);
		} else {
			progressView.setVisibility(View.VISIBLE);
			footerText.setText(R.string.list_more_loading);
		}
	}

	@Override
	public final int getCount() {
	    // For example, 20 loaded weibos with more available give 21 rows, and the last one is the
	    // footer.
	    if (data.hasMore()) {
            return data.getDataSize() + 1;
        } else {
            return data.getDataSize();
        }
	}

	@Override
	public final Object getItem(int position) {
		if (position < data.getDataSize()) {
		    Object obj = data.getWeibos().get(position);
			return obj;
		}
		// Any position at or past the data size gives the footer view itself, not a Weibo.
		return footerView;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// The footer is returned before the recycle check. It has no tag, so if the list later
		// passes it back as convertView for a comment row, the null-tag check below inflates a new
		// row instead of reusing it.
		if (position == data.getDataSize()) {
			updateFooter();
			return footerView;
		}
		
		if(convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.vw_weibo_comment_detail, null);
			final WeiboCommentViewHolder holder = new WeiboCommentViewHolder();
			holder.photo = (ImageView)convertView.findViewById(R.id.weibo_photo);
			holder.text = (TextView)convertView.findViewById(R.id.weibo_text);
			holder.username = (TextView)convertView.findViewById(R.id.weibo_username);
			holder.header = (RelativeLayout)convertView.findViewById(R.id.weibo_item_header);
			convertView.setTag(holder);
		}
		
		final Weibo item = (Weibo) data.getWeibos().get(position);
		WeiboCommentViewHolder holder = (WeiboCommentViewHolder) convertView.getTag();
		ImageManager.displayWithResources(item.getUserImage(), holder.photo, R.drawable.user_img_weibo, 18);
		holder.text.setTextColor(Color.WHITE);
		holder.text.setText(item.getShowText());
		holder.username.setText(item.getUserName());
		// Both listeners are made again on each bind, so a recycled row acts on the weibo it now
		// shows.
		holder.header.setOnClickListener(new WeiboAvatarClickListener(this, item));
		convertView.setOnClickListener(new WeiboTextClickListener(this, item));
		return convertView;
	}
	
	final class WeiboCommentViewHolder {
		ImageView photo;		
		TextView text;
		TextView username;
		RelativeLayout header;
	}
}
