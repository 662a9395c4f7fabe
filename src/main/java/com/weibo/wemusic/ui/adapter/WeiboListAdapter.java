/*
 * Lists weibos on the play screen, each with the author's avatar and name, a recommended marker
 * and text whose keyword is highlighted, plus a load-more footer. Rows reuse WeiboListViewHolder
 * tags and one shared WeiboActionClickListener. Each clickable child is tagged with its row
 * position, so the listener can copy it into selectedPosition and call onTextClick or
 * onAvatarClick. Those methods share the selected weibo or its author's profile, log a statistics
 * event, reset selectedPosition to -100 and refresh the list.
 */
package com.weibo.wemusic.ui.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weibo.image.ImageManager;
import com.weibo.wemusic.R;
import com.weibo.wemusic.async.HttpUtil;
import com.weibo.wemusic.data.list.WeiboListLoader;
import com.weibo.wemusic.data.manager.StatLogger;
import com.weibo.wemusic.data.model.Weibo;
import com.weibo.wemusic.util.WeiboShareUtils;

import java.util.List;

public final class WeiboListAdapter extends BaseAdapter {
	
    private WeiboListLoader data;
    
	private Context context;
	
	private View progressView;
	
	private TextView footerText;
	
	private View footerView;
	
	/**
	 * -100 means no selection. The field is package-visible so WeiboActionClickListener can set it
	 * just before calling onTextClick or onAvatarClick.
	 */
	int selectedPosition = -100;
	
	/**
	 * One listener instance serves every row, which is why the row position travels in view tags
	 * instead of in the listener.
	 */
	private View.OnClickListener clickListener = new WeiboActionClickListener(this);
    
    /**
     * Returns null when the loader has no list or when position is at or past its end.
     */
    private Weibo getWeibo(int position) {
        List<Weibo> weibos = data.getWeibos();
    	if(weibos != null && position < weibos.size()) {
    		return (Weibo) weibos.get(position);
    	}
    	return null;
    }

	/**
	 * This constructor leaves data null, so getCount reports zero rows until a loader exists.
	 */
	public WeiboListAdapter(Context context) {
		this.context = context;
		initFooter();
	}
	
	public WeiboListAdapter(Context context, 
			WeiboListLoader data) {
		this.context = context;
		this.data = data;
		initFooter();
	}
	
	/**
	 * The footer is inflated once per adapter and reused for every footer bind.
	 */
	private void initFooter() {
		footerView = LayoutInflater.from(this.context).inflate(R.layout.vw_weibolist_footer, null);
		progressView = footerView.findViewById(R.id.footer_progress);
		footerText = (TextView) footerView.findViewById(R.id.footer_txt);
	}

	protected final void onTextClick() {
		List<Weibo> weibos = data.getWeibos();
		// The range check turns a reset selection of -100, or one past the end, into a no-op.
		if (selectedPosition < weibos.size() && selectedPosition >= 0) {
			Weibo weibo = weibos.get(selectedPosition);
			WeiboShareUtils.shareWeibo(context, weibo);
			StatLogger.logPlayCenter("微博正文");
			// The selection is reset before the refresh, so the next action needs a fresh position
			// from a click.
			selectedPosition = -100;
			notifyDataSetChanged();
		}
	}

	protected final void onAvatarClick() {
		List<Weibo> weibos = data.getWeibos();
		if (selectedPosition < weibos.size() && selectedPosition >= 0) {
			Weibo weibo = (Weibo) weibos.get(selectedPosition);
			WeiboShareUtils.shareUserProfile(context, weibo);
			StatLogger.logPlayCenter("微博头像");
			selectedPosition = -100;
			notifyDataSetChanged();
		}
	}
	
	@Override
	public final int getCount() {
		if(data != null) {
			int dataSize = data.getDataSize();
			// No footer is added for an empty list. For example, 0 weibos give 0 rows even when
			// more can load, while 10 weibos with more give 11 rows.
			dataSize = (dataSize != 0 && data.hasMore()) ? dataSize + 1 : dataSize;
			//有数据且下面可以加载更多的才显示footer
			return dataSize;
		}
		return 0;
	}

	@Override
	public final Object getItem(int position) {
		return getWeibo(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// A position equal to the data size is the extra row getCount adds for the footer.
		if (position == data.getDataSize()) {
			footerText.setTextColor(0xFFDCDCDC);
			if (!data.isLoadingMore()) {
				progressView.setVisibility(View.GONE);
				// Without a network, the footer shows a different prompt in place of load-more.
				if(!HttpUtil.isNetworkAvailable()){
					footerText.setText(R.string.more_weibo);
				}else{
					footerText.setText(R.string.list_load_more);
				}
			} else {
				progressView.setVisibility(View.VISIBLE);
				footerText.setText(R.string.list_more_loading);
			}
			// The shared footer has no tag, so if it later comes back as convertView for a weibo
			// row, the null-tag check below inflates a new row.
			convertView = footerView;
		} else {
			if(convertView == null || convertView.getTag() == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.vw_play_weibo_item, null);
				WeiboListViewHolder holder = new WeiboListViewHolder();
				holder.contentView = convertView.findViewById(R.id.player_weibo_content);
				holder.avatarView = (ImageView) convertView.findViewById(R.id.player_weibo_item_user_image);
				holder.nameView = (TextView) convertView.findViewById(R.id.player_weibo_item_user_name);
				holder.recommendView = (TextView) convertView.findViewById(R.id.player_weibo_item_recommended);
				holder.textView = (TextView) convertView.findViewById(R.id.player_weibo_item_text);
				// Listeners are attached only when a row is inflated. Recycled rows keep the
				// shared listener and only get new position tags.
				holder.contentView.setOnClickListener(clickListener);
				holder.avatarView.setOnClickListener(clickListener);
				holder.nameView.setOnClickListener(clickListener);				
				convertView.setTag(holder);
			}
			Weibo weibo = getWeibo(position);
			if(weibo != null) {
				WeiboListViewHolder holder = (WeiboListViewHolder) convertView.getTag();
				ImageManager.displayWithResources(weibo.getUserImage(), holder.avatarView, R.drawable.user_img_weibo, 18);			
				holder.nameView.setText(weibo.getUserName());
				if(weibo.isRecommend()) {
					holder.recommendView.setVisibility(View.VISIBLE);
				} else {
					holder.recommendView.setVisibility(View.GONE);
				}
				//显示时关键字需要高亮显示
				String showText = weibo.getShowText();
				if(TextUtils.isEmpty(showText)) {
					holder.textView.setText("");
				} else {
					String keyword = weibo.getKeyword();
					// Only the first occurrence of the keyword is colored. For example, the text
					// "abcab" with keyword "ab" gives indexOf 0, so the span covers characters 0
					// to 2, exclusive of 2.
					if(!TextUtils.isEmpty(keyword) && showText.contains(keyword)) {
						int position1 = showText.indexOf(keyword);
						SpannableString ss = new SpannableString(showText);
						int color = context.getResources().getColor(R.color.play_weibo_recommend);
						ss.setSpan(new ForegroundColorSpan(color), 
								position1, position1 + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						holder.textView.setText(ss);
					} else {
						holder.textView.setText(showText);					
					}
				}
				holder = (WeiboListViewHolder) convertView.getTag();
				// The tags are rewritten on each bind, so a recycled row reports its current
				// position to the shared click listener.
				holder.contentView.setTag(position);
				holder.avatarView.setTag(position);
				holder.nameView.setTag(position);
			}			
		}
		return convertView;
	}
	
	private final class WeiboListViewHolder {  
        private View contentView;
        private ImageView avatarView;
        private TextView nameView;
        private TextView recommendView;
        private TextView textView;
    }
	
	/**
	 * Null observers are ignored here instead of being passed on to BaseAdapter.
	 */
	@Override
	public final void unregisterDataSetObserver(DataSetObserver observer) {
		if(observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}
}
