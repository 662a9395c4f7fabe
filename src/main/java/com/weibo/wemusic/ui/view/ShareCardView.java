/*
 * Shows a lyric card: a rounded background image, lyric text and an author line, inflated from one
 * layout. Callers fill the text with setLyrics or setLyricText and the image with loadBackground.
 * captureBitmap renders the lyric area into a bitmap for sharing. The two buttons forward clicks
 * to the ShareImageActions set through setActionListener, so that listener must be set before
 * either button is clicked.
 */
package com.weibo.wemusic.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weibo.image.ImageManager;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.manager.login.LoginManager;
import com.weibo.wemusic.lyric.LyricEntry;
import com.weibo.wemusic.lyric.LyricList;
import com.weibo.wemusic.ui.page.weibo.ShareImageActions;
import com.weibo.wemusic.util.AppUtils;
import com.weibo.wemusic.util.PreferenceUtil;
import com.weibo.wemusic.util.TypefaceUtil;

import java.util.ArrayList;

public class ShareCardView extends LinearLayout implements View.OnClickListener {
	
	/**
	 * Holds the last list passed to setLyrics; it is stored even when null.
	 */
	private LyricList lyrics;
	public boolean ready = false;
	/**
	 * The last non-empty path given to loadBackground, as a file-scheme URI when the path does not
	 * start with "http"; an empty path leaves it unchanged.
	 */
	public String imageUrl;
	private ImageView bgImage;
	
	private TextView lyricView;
	private TextView authorView;
	private ImageView changeBgButton;
	private ImageView changeLyricButton;
	private Typeface typeface;
	
	private ShareImageActions actionListener;
	private View maskLayer;
	private RelativeLayout lyricLayout;

	public ShareCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.vw_weibo_share_cardview, this);
		
		// The custom typeface is looked up by the name saved in preferences and may be null;
		// setTypeface(null) on the text views then means the default typeface.
		typeface = TypefaceUtil.loadTypeface(PreferenceUtil.getTypefaceName());
		
		bgImage = (ImageView) findViewById(R.id.iv_lyric_bg);
		maskLayer = findViewById(R.id.share_masklayer);
		maskLayer.setBackgroundResource(R.drawable.share_card_corner);
		lyricLayout = (RelativeLayout) findViewById(R.id.rl_lyric);
		lyricView = (TextView) findViewById(R.id.tv_lyric);
		lyricView.setTypeface(typeface);
		authorView = (TextView) findViewById(R.id.tv_author);
		authorView.setTypeface(typeface);
		changeBgButton = (ImageView) findViewById(R.id.iv_changeBg);
		changeLyricButton = (ImageView) findViewById(R.id.iv_changelyric);
		changeBgButton.setOnClickListener(this);
		changeLyricButton.setOnClickListener(this);
		
		// The signed-in user's name is used only when both the login info and its user are
		// non-null; otherwise a fixed fallback name follows the "by  " prefix.
		String authorText = "by  " + (LoginManager.getInstance().getLoginInfo() != null
				&& LoginManager.getInstance().getLoginInfo().getUser() != null
				? LoginManager.getInstance().getLoginInfo().getUser().getName() : " 微音乐");
		authorView.setText(authorText);
		
		// With no loadable typeface, the TYPEFACE_INFO action is broadcast from the view's
		// context.
		if(typeface == null){
			getContext().sendBroadcast(new Intent("com.weibo.wemusic.action.TYPEFACE_INFO"));
		}
	}
	
	/**
	 * The author line is made visible only for the duration of the draw, so the captured image
	 * carries it while the on-screen card keeps it hidden. Returns null when the lyric area has
	 * zero width or height (createBitmap throws IllegalArgumentException) or memory runs out, so
	 * callers must handle null. RGB_565 has no alpha, so transparent areas come out black.
	 */
	public final Bitmap captureBitmap(){
		authorView.setVisibility(View.VISIBLE);
		Bitmap b = null;
		try {
			b = Bitmap.createBitmap(lyricLayout.getWidth(), lyricLayout.getHeight(), Bitmap.Config.RGB_565);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			b = null;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			b = null;
		}
		if(b != null && !b.isRecycled()){
			Canvas c = new Canvas(b);
			lyricLayout.draw(c);			
		}
		authorView.setVisibility(View.INVISIBLE);
		return b;
	}
	
	/**
	 * Cut-off rule for setLyrics: 8 lines or fewer are shown in full, joined by newlines with none
	 * at the end. With 10 lines, indexes 0 to 6 are appended with newlines, then "...." and the
	 * loop stops, giving 7 lines plus an ellipsis line.
	 */
	private static final int MAX_LYRIC_NUM = 8;
	private static final int HIDE_LYRIC_NUM = 6;
	public final void setLyrics(LyricList lyrics){
		this.lyrics = lyrics;
		// A null list leaves the current text on screen untouched.
		if(this.lyrics != null){
			ArrayList<LyricEntry> entrys = lyrics.getLines();
			StringBuilder builder = new StringBuilder();
			int length = entrys.size();
			for(int i = 0; i < length; i++){
				builder.append(entrys.get(i).line.getText());
				if(i != length - 1)
					builder.append("\n");
				
				if(length > MAX_LYRIC_NUM && i == HIDE_LYRIC_NUM){
					builder.append("....");
					break;
				}
			}
			// Hangul text switches the view to the default typeface; nothing here switches it back
			// for later text.
			if (AppUtils.isHangul(builder.toString())) {
				lyricView.setTypeface(null);
			}
			lyricView.setText(builder.toString());
		}
	}
	
	public final void setActionListener(ShareImageActions listener){
		actionListener = listener;
	}
	
	/**
	 * Sets ready-made text with no line limit and hides the change-lyric button; nothing here
	 * makes the button visible again.
	 */
	public final void setLyricText(String lyric){
		if (AppUtils.isHangul(lyric)) {
			lyricView.setTypeface(null);
		}
		lyricView.setText(lyric);
		changeLyricButton.setVisibility(View.INVISIBLE);
	}
	/**
	 * All three branches load with EXACTLY scaling, display mode 68, radius 4 and corner radius
	 * 20. They differ only in the URL and in whether a placeholder drawable is given.
	 */
	public final void loadBackground(String path) {
		if (! TextUtils.isEmpty(path)) {
			imageUrl = path;
			// Any path not starting with "http" is converted by Scheme.FILE.wrap before loading. This branch
			// passes no placeholder drawable.
			if(!path.startsWith("http")){
				imageUrl = com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme.FILE.wrap(path);
				ImageManager.builder(imageUrl)
				.setScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
				.setDisplayMode(68)
				.setRadius(4)
				.setCornerRadius(20)
				.into(bgImage);
			}else{
				// Remote URLs keep imageUrl as given and show the share background drawable as
				// placeholder.
				ImageManager.builder(imageUrl)
				.setScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
				.setDefaultDrawable(getResources().getDrawable(R.drawable.a_player_share_weibo_bg))
				.setDisplayMode(68)
				.setRadius(4)
				.setCornerRadius(20)
				.into(bgImage);
			}

		} else {
			// An empty or null path loads an empty URL with the placeholder, so the default share
			// background is what appears.
			ImageManager.builder("")
			.setScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
			.setDefaultDrawable(getResources().getDrawable(R.drawable.a_player_share_weibo_bg))
			.setDisplayMode(68)
			.setRadius(4)
			.setCornerRadius(20)
			.into(bgImage);
		}
	}
		
	/**
	 * The change-background button calls clearLyrics and the change-lyric button calls
	 * openLyricSelect; other ids and null views are ignored.
	 */
	@Override
	public void onClick(View v) {
		if(v != null){
			switch(v.getId()){
			case R.id.iv_changeBg:
				actionListener.clearLyrics();
				break;
			case R.id.iv_changelyric:
				actionListener.openLyricSelect();
				break;
			}
		}
	}
	
}
