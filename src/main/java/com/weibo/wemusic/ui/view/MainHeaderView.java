/*
 * Top header of the main screen. Four tappable areas open the personal center, my music, radio and
 * search pages on the hosting MainActivity. Two images show the logged-in user's avatar and the
 * playing radio's cover, and refresh reloads both from current global state. registerReceiver and
 * unregisterReceiver add and remove one receiver instance for "action_play_holder_changed". The
 * context given to any constructor must be a MainActivity, because clicks cast it.
 */
package com.weibo.wemusic.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.weibo.image.ImageLoader;
import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.play.PlayingItem;
import com.weibo.wemusic.data.play.RadioPlayingItem;
import com.weibo.wemusic.data.manager.StatisticsManager;
import com.weibo.wemusic.data.manager.login.LoginManager;
import com.weibo.wemusic.data.model.LoginInfo;
import com.weibo.wemusic.data.model.Radio;
import com.weibo.wemusic.data.model.User;
import com.weibo.wemusic.player.MusicPlayer;
import com.weibo.wemusic.ui.page.MainActivity;
import com.weibo.wemusic.ui.page.MyMusicPage;
import com.weibo.wemusic.ui.page.PersonalCenterPage;
import com.weibo.wemusic.ui.page.SearchPage;
import com.weibo.wemusic.ui.page.WeiboRadioPage;
import com.weibo.wemusic.util.BroadcastUtil;

public class MainHeaderView extends FrameLayout implements OnClickListener {

	/**
	 * Used for inflation and for the cast to MainActivity in onClick.
	 */
	private Context context;
	private LinearLayout weiboRadioLayout;
	private LinearLayout myMusicLayout;
	private LinearLayout searchLayout;
	private RelativeLayout userImageLayout;
	private ImageView userImage;
	private ImageView pullImage;
	private View progressBar;
	
	/**
	 * Created once per view with this view passed in; the same instance goes to register and
	 * unregister, so unregister can match it.
	 */
	private BroadcastReceiver playHolderReceiver = new PlayHolderReceiver(this); // 播放拦截器

	public MainHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		// initViews must run before setListeners, which needs the views it looks up. Every
		// constructor keeps this order.
		initViews();
		setListeners();
	}

	public MainHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
		setListeners();
	}

	public MainHeaderView(Context context) {
		super(context);
		this.context = context;
		initViews();
		setListeners();
	}

	private void initViews() {
		// Inflates the layout into this frame, so the IDs below are found inside it.
		inflate(context, R.layout.vw_main_top_header, this);
		weiboRadioLayout = (LinearLayout) findViewById(R.id.ll_weibo_radio);
		pullImage = (ImageView) findViewById(R.id.pull_image);
		userImage = (ImageView) findViewById(R.id.iv_user_image);
		userImageLayout = (RelativeLayout) findViewById(R.id.rl_user_image_layout);
		searchLayout = (LinearLayout) findViewById(R.id.ll_search);
		myMusicLayout = (LinearLayout) findViewById(R.id.ll_my_music);
		progressBar = findViewById(R.id.req_progressbar);
	}

	private void setListeners() {
		userImageLayout.setOnClickListener(this);
		myMusicLayout.setOnClickListener(this);
		weiboRadioLayout.setOnClickListener(this);
		searchLayout.setOnClickListener(this);
	}
	
	final void updateRadioCover() {
		MusicPlayer player = MusicApplication.getPlayer();
		// A missing player is treated like nothing playing and takes the fallback image.
		PlayingItem item = (player != null ? player.getPlayingItem() : null);
		if (item != null && item.isRadio()) {
			// The cast relies on isRadio being true only for RadioPlayingItem instances.
			Radio radio = ((RadioPlayingItem) item).getRadio();
			if (radio != null) {
				ImageLoader.display(radio.getImageUrl(), pullImage,  R.drawable.bg_main_cover);
			} else {
				// Same fallback image as when no radio is playing.
				ImageLoader.display(com.a.a.b.d.d.DRAWABLE.b("2130837507"), pullImage);
			}
		} else {
			ImageLoader.display(com.a.a.b.d.d.DRAWABLE.b("2130837507"), pullImage);
		}
	}

	/**
	 * Reloads the avatar first, then the cover. Both read shared state, so this can run any time
	 * after construction.
	 */
	public final void refresh() {
		loadUserImage();
		updateRadioCover();
	}
	
	public final void setProgressVisible(int visible) {
		progressBar.setVisibility(visible);
	}
	
	public final void loadUserImage() {
		LoginManager loginManager = LoginManager.getInstance();
		LoginInfo info = loginManager.getLoginInfo();
		User user = null;
		// Missing login info, or a login without a user, falls back to the default avatar below.
		if (info != null) {
			user = info.getUser();
		}
		if(user != null){
			ImageLoader.display(user.getImage(), 
					userImage, R.drawable.icon_default_photo, 16);
		} else {
			ImageLoader.load(com.a.a.b.d.d.DRAWABLE.b("2130837573")).into(userImage);
		}
	}
	
	public final void registerReceiver(){
        IntentFilter intentFilter = new IntentFilter("action_play_holder_changed");
        // Listens only for the play-holder-changed action, through the app's BroadcastUtil rather
        // than the context.
        BroadcastUtil.register(playHolderReceiver, intentFilter);
	}
	
	public final void unregisterReceiver() {
        BroadcastUtil.unregister(playHolderReceiver);
	}
	
	@Override
	public void onClick(View v) {
		// Each branch logs the click label and then shows a new page instance. Any other ID does
		// nothing.
		switch (v.getId()) {
		case R.id.rl_user_image_layout :
			//点击个人中心
			StatisticsManager.logClick("个人中心");
			// This cast fails if the view was built with a context that is not a MainActivity.
			MainActivity mainActivity = (MainActivity) context;
			mainActivity.showPage(new PersonalCenterPage());
			break;				
		case R.id.ll_my_music:
			//点击 我的音乐
			StatisticsManager.logClick("我的音乐");
			MainActivity mainActivity2 = (MainActivity) context;
			mainActivity2.showPage(new MyMusicPage());
			break;
		case R.id.ll_weibo_radio:
			//点击微博电台
			StatisticsManager.logClick("微博电台");
			MainActivity mainActivity3 = (MainActivity) context;
			mainActivity3.showPage(new WeiboRadioPage());
			break;
		case R.id.ll_search:
			//点击搜索
			StatisticsManager.logClick("搜索");
			MainActivity mainActivity4 = (MainActivity) context;
			mainActivity4.showPage(new SearchPage());
			break;
		default:
			break;
		}
	}
}
