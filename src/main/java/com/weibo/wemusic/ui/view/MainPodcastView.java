/*
 * Shows one podcast song as a home-screen section. bindSong fills the header, cover image, names,
 * counts and intro, or hides the whole view when given null. The stored song is shared with
 * onClick, which either opens a detail fragment carrying the song or plays it through the
 * application player. onMoreClick opens the podcast list fragment. Both navigation paths cast the
 * constructor's context to MainActivity, so the view must be created with that activity as its
 * context.
 */
package com.weibo.wemusic.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weibo.image.ImageManager;
import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.manager.StatLogger;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.data.list.AbstractSongList;
import com.weibo.wemusic.data.manager.SongDataManager;
import com.weibo.wemusic.ui.page.MainActivity;
import com.weibo.wemusic.ui.page.PodcastDetailFragment;
import com.weibo.wemusic.ui.page.PodcastMainFragment;
import com.weibo.wemusic.util.FormatUtil;

import java.util.List;

public class MainPodcastView extends LinearLayout implements View.OnClickListener, MainSection {
	private RelativeLayout podcastBg;
	private ImageView podcastImage;
	private TextView songName;
	private TextView singerName;
	private TextView listenedNum;
	private TextView commendNum;
	private TextView podcastDesc;
	private ImageView playSongButton;
	/**
	 * Last song passed to bindSong; onClick reads it, so clicks before any bind see null.
	 */
	private Song song;
	private MainMusicHeaderView header;
	private Context context;

	public MainPodcastView(Context context) {
		super(context);
		this.context = context;
		this.initView();
	}

	public MainPodcastView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.initView();
	}
	
	public MainPodcastView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		this.initView();
	}

	/**
	 * Inflates the layout into this view itself, then registers this instance as the header's more
	 * listener and as the click listener for the background area and the play button.
	 */
	private void initView() {
		inflate(this.context, R.layout.vw_main_podcast, this);
		this.setOrientation(LinearLayout.VERTICAL);
		header = (MainMusicHeaderView) findViewById(R.id.hv_header);
		podcastBg = (RelativeLayout) findViewById(R.id.rl_podcast_bg);
		podcastImage = (ImageView) findViewById(R.id.iv_podcast_image);
		playSongButton = (ImageView) findViewById(R.id.iv_play_song);
		songName = (TextView) findViewById(R.id.tv_song_name);
		singerName = (TextView) findViewById(R.id.tv_singer_name);
		listenedNum = (TextView) findViewById(R.id.tv_listened_num);
		commendNum = (TextView) findViewById(R.id.tv_commend_num);
		podcastDesc = (TextView) findViewById(R.id.tv_podcast_desc);
		header.setTitle(R.string.podcast_name);
		header.setMoreListener(this);
		podcastBg.setOnClickListener(this);
		playSongButton.setOnClickListener(this);
	}

	@Override
	public final void onMoreClick() {
        ((MainActivity) context).showFragment(new PodcastMainFragment());
        StatLogger.logMain("播客more");

	}

	/**
	 * set podcast song
	 * @param song
	 * @param totalSize 
	 */
	public final void bindSong(Song song, final int totalSize) {
		this.song = song;
		if (song != null) {
			this.setVisibility(View.VISIBLE);
			// The more link shows only when there is more than one podcast: totalSize 1 hides it,
			// 2 shows it.
			if(totalSize > 1){
				header.setMoreVisible(View.VISIBLE);
			}else{
				header.setMoreVisible(View.GONE);
			}
			ImageManager.builder(song.getBackgroundImgUrl()).
			setCornerRadius(4).setFadeDuration(5).
			setLoadingRes(R.drawable.main_podcast_bg).into(podcastImage);
			
			songName.setText(song.getName());
			singerName.setText(song.getSingerName());
			
			long listenCount = song.getPlayCount();
			// The same localized unit string goes to the formatter for both the play count and the
			// like count.
			String wan = this.context.getResources().getString(R.string.wan);
			String listenCountFormat = FormatUtil.formatCount(listenCount, wan);
			listenedNum.setText(listenCountFormat);
			
			long likeCount = song.getLikeCount();
			String likeCountFormat = FormatUtil.formatCount(likeCount, wan);
			commendNum.setText(likeCountFormat);
			
			podcastDesc.setText(song.getPodcastIntro());
		}else{
			this.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Passes the bound song under the key extra_song so the detail fragment receives it in its
		// arguments.
		case R.id.rl_podcast_bg:
            PodcastDetailFragment detailPage = new PodcastDetailFragment();
			Bundle args = new Bundle();
			args.putSerializable("extra_song", this.song);
			detailPage.setArguments(args);
			((MainActivity) this.context).showFragment(detailPage);
			StatLogger.logMain("播客详情");
			break;

		case R.id.iv_play_song:
			// Plays from the player's current playlist. If indexOf finds the song there, by the
			// list's equality, that index is played. Otherwise the song is saved, its key is
			// inserted at position 0, and index 0 is played.
			AbstractSongList songlist = MusicApplication.getPlayer().getCurrentPlaylist();
			List<Song> songs = songlist.getSongs();
			int index = -1;
			if (songs != null) {
				index = songs.indexOf(song);
			}
			if (index != -1) {
				MusicApplication.getPlayer().playSongAt(songlist, index);
			} else {
				SongDataManager.saveSong(song);
				songlist.insertSong(0, song.getKey());
				MusicApplication.getPlayer().playSongAt(songlist, 0);
			}
			StatLogger.logMain("播客歌曲play");
			break;
		}
	}
}
