/*
 * Shows the current song's cover, name and a flipping line of extra info, and opens the song's
 * source on tap. setSong drives all display. It picks an image address by falling back through the
 * song's image fields and loads it into an ImageSwitcher whose children come from makeView. It
 * also rebuilds a ViewFlipper that always holds the singer line and holds a source line only when
 * the song names one. A tap on that flipper reaches onClick, which opens an installed client
 * through the song's scheme for either of two named sources, or an in-app WebBrowser page
 * otherwise, and logs the jump.
 */
package com.weibo.wemusic.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import com.weibo.image.ImageManager;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.manager.StatLogger;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.ui.page.WebBrowser;
import com.weibo.wemusic.util.AppUtils;
import com.weibo.wemusic.util.log.AppLogger;

/**
 * 播放专辑view
 *
 */
public class AlbumView extends RelativeLayout implements OnClickListener, ViewSwitcher.ViewFactory {
	private Context context;
	private ImageSwitcher imageSwitcher;
	private MarqueeTextView songNameView;
	
	private TextView singerView;
	private TextView sourceView;
	private ViewFlipper extraFlipper;
	
	private Song song;

	public AlbumView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public AlbumView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}
	
	private void initViews() {
		View root = inflate(context, R.layout.vw_album_image, this);
		imageSwitcher = (ImageSwitcher) root.findViewById(R.id.player_album_imageswitcher);
		// The factory has to be set before any image is loaded, because the switcher builds its
		// ImageView children through makeView at this point.
		imageSwitcher.setFactory(this);
		imageSwitcher.setInAnimation(context, R.anim.anim_fade_in);
		imageSwitcher.setOutAnimation(context, R.anim.anim_fade_out);
    	songNameView = (MarqueeTextView)root.findViewById(R.id.player_song_name);
    	extraFlipper = (ViewFlipper) root.findViewById(R.id.player_song_extra_vf);
    	extraFlipper.setOnClickListener(this);
    	singerView = createInfoTextView();
    	sourceView = createInfoTextView();
    	// Only the singer line is attached here; sourceView stays detached until setSong finds a
    	// source to show.
    	extraFlipper.addView(singerView);
	}
	
	/**
	 * ViewFlipper 中需要的textview
	 * @return
	 */
	private TextView createInfoTextView() {
		TextView textView = new TextView(context);
		textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		textView.setTextSize(12);
    	textView.setGravity(Gravity.CENTER_HORIZONTAL);
		textView.setTextColor(Color.WHITE);
		return textView;
	}

	public final void setSong(Song song) {
		this.song = song;
		// Flipping is stopped and the source line detached first, so a song without a source shows
		// only the singer line. This also keeps sourceView from being added twice, which addView
		// rejects for a view that already has a parent.
		extraFlipper.stopFlipping();
		extraFlipper.removeView(sourceView);
		// 歌手名
		if (this.song != null) {
			singerView.setText(this.song.getSingerName());
			String originSource = this.song.getOriginSource();
			if (!TextUtils.isEmpty(originSource)) {
				// 歌曲来源
				sourceView.setText(getResources().getString(R.string.song_source, originSource));
				extraFlipper.addView(sourceView);
				// Flipping starts only when the flipper has two children to alternate between.
				extraFlipper.startFlipping();
			}
		} else {
			singerView.setText("");
		}
		// A local song uses its stored path. A remote one tries the full, then the mid, then the
		// thumb address, and takes the first non-empty one. A null song leaves url null.
		String url = null;
		if (song != null) {
			if (song.isLocalSong()) {
				url = song.getImagePath();
			} else {
				url = song.getImageUrl();
				if (TextUtils.isEmpty(url)) {
					url = song.getMidImageUrl();
				}
				if (TextUtils.isEmpty(url)) {
					url = song.getThumbImageUrl();
				}
			}
		}
		// a_play_600 is shown while the image loads.
		ImageManager.builder(url).setDisplayMode(4).setLoadingRes(R.drawable.a_play_600).setRadius(12).into(imageSwitcher);
		String songName = this.song != null ? this.song.getName() : "";
		// 名字后面补一个透明字符
		int symbolIndex = String.valueOf(songName).length();
		songName += "音";
		SpannableString spannableString = new SpannableString(songName);
		// Color 0 is fully transparent ARGB, so the extra character takes up width but draws
		// nothing.
		spannableString.setSpan(new ForegroundColorSpan(0), symbolIndex, symbolIndex + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		songNameView.setText(spannableString);
	}

	@Override
	public View makeView() {
		// Called by the switcher for each child it needs; every child fills the switcher and crops
		// the cover to fill it.
		ImageView imageView = new ImageView(context);
		imageView.setBackgroundColor(Color.TRANSPARENT);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		return imageView;
	}

	/**
	 * 根据歌曲的来源信息，跳转到相应歌曲资源的客户端或者web页面。
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The flipper is the only view registered with this listener, so this is the only case.
		case R.id.player_song_extra_vf:
			if (song != null) {
				String originSource = song.getOriginSource(); // 歌曲来源
				String webUrl = song.getH5Url(); // 歌曲web页
				String downloadUrl = song.getOriginSourceScheme(); // 客户端scheme
				
				boolean isSongFromMigu = getResources().getString(
						R.string.migu_name).equals(originSource); // 是否来自咪咕

				boolean isSongFromXiami = getResources().getString(
						R.string.xiami_name).equals(originSource); // 是否来自虾米

				// A client counts as usable only when the song comes from that source, the package
				// named in string resources is installed, and the song carries a non-empty scheme.
				boolean hasMiguClient = isSongFromMigu
						&& AppUtils.isPackageInstalled(context, getResources()
								.getString(R.string.migu_package))
						&& !TextUtils.isEmpty(downloadUrl);
				boolean hasXiamiClient = isSongFromXiami
						&& AppUtils.isPackageInstalled(context, getResources()
								.getString(R.string.xiami_package))
						&& !TextUtils.isEmpty(downloadUrl);

				// Songs from any other source open nothing, but the stat log below still records
				// the tap.
				if (isSongFromMigu || isSongFromXiami) {
					if (hasMiguClient || hasXiamiClient) {
						// 打开客户端
						AppLogger.info("AlbumView", "打开客户端 " + originSource + "：" + downloadUrl);
						if (!TextUtils.isEmpty(downloadUrl)) {
							try {
								Uri uri = Uri.parse(downloadUrl);
								Intent intent = new Intent(Intent.ACTION_VIEW, uri);
								// Any failure to start the activity, such as no app handling the
								// scheme, is caught and shown as a toast.
								context.startActivity(intent);
							} catch (Exception e) {
								Toast.makeText(context, "未找到支持的客户端", Toast.LENGTH_SHORT).show();
							}
						}
					} else {
						AppLogger.info("AlbumView", "打开浏览器 " + originSource + "：" + webUrl);
						if (!TextUtils.isEmpty(webUrl)) {
							// Fallback when no client can be used; nothing opens if the song has
							// no web page address.
							Intent intent = new Intent(context, WebBrowser.class);
							intent.putExtra("weimusic_extra_url", webUrl);
							context.startActivity(intent);
						}
					}
				}
			}
			// Logged on every flipper tap, including when song is null.
			StatLogger.logPlayCenter("跳转歌曲来源");
			break;
		}
	}
}
