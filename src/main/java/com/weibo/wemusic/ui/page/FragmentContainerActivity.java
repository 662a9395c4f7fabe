/*
 * Routes a deep link to a page: the activity reads a Uri (extra "data") and an optional
 * Serializable (extra "ext_data") from its launching Intent, passes the Uri to UriPlayHandler,
 * then branches on the Uri path to start another activity or put a page fragment into
 * main_container. Fragments go through the private showFragment, which tags each one by its page
 * name and reattaches a detached existing fragment instead of adding a second copy. Back handling
 * pops the fragment back stack first and finishes the activity once it is empty. onResume uses
 * miniPlayer, which initFragments assigns.
 */
package com.weibo.wemusic.ui.page;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.weibo.wemusic.R;
import com.weibo.wemusic.data.cache2.PodcastAuthorPool;
import com.weibo.wemusic.data.list.AbstractSongList;
import com.weibo.wemusic.data.manager.SongDataManager;
import com.weibo.wemusic.data.manager.UriPlayHandler;
import com.weibo.wemusic.data.model.PodcastAuthor;
import com.weibo.wemusic.data.model.Singer;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.data.model.Topic;
import com.weibo.wemusic.ui.view.MiniPlayer;
import com.weibo.wemusic.util.log.AppLogger;

import java.io.Serializable;

public class FragmentContainerActivity
extends BaseFragmentActivity
{
	private MiniPlayer miniPlayer = null;
	private Uri 	uri = null;
	private Serializable extraData = null;
	FrameLayout container;

	/**
	 * Animations are set only when the fragment goes on the back stack. If a fragment with the
	 * same tag already exists, the new instance is dropped and the existing one is only attached
	 * when detached. For example, showing a second page named "X" while "X" is attached changes
	 * nothing. commitAllowingStateLoss lets this run after the state has been saved, at the cost
	 * of the change being lost if the activity is restored.
	 */
	private void showFragment(Fragment fragment, boolean addToBackStack) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (addToBackStack) {
			transaction.setCustomAnimations(R.anim.anim_trans_enter, R.anim.anim_stay_exit, R.anim.anim_stay_enter, R.anim.anim_trans_exit);
		}
		
		// The cast requires every fragment passed in to implement PageNamed, otherwise a
		// ClassCastException is thrown here.
		String fragmentName = ((PageNamed) fragment).getPageName();
		Fragment existFragment = fragmentManager.findFragmentByTag(fragmentName);
		if (existFragment == null) {
			transaction.add(R.id.main_container, fragment, ((PageNamed) fragment).getPageName());
			if (addToBackStack) {
				transaction.addToBackStack(((PageNamed) fragment).getPageName());
			}
		} else {
			if (existFragment.isDetached()) {
				transaction.attach(existFragment);
			}
		}
		
		transaction.commitAllowingStateLoss();
	}
	
	@Override
	public final void showFragment(Fragment fragment) {
		showFragment(fragment, true);
	}
	
	@Override
	public final boolean canGoBack() {
		// Because && binds tighter than ||, this is true whenever the back stack has entries (for
		// example 2 gives true whatever super says) and defers to super only when the stack is
		// empty.
		return super.canGoBack() && fragmentManager.getBackStackEntryCount() == 0 || fragmentManager.getBackStackEntryCount() > 0;
	}

	@Override
	public final void goBack() {
		// Pops one entry at a time and only finishes once no entries remain, matching canGoBack.
		if (fragmentManager.getBackStackEntryCount() > 0) {
			fragmentManager.popBackStackImmediate();
		} else {
			finish();
		}
	}
	
	/**
	 * 初始化界面
	 */
	@Override
	protected final void initFragments() {
		setContentView(R.layout.act_fragment_container);
		container = (FrameLayout) findViewById(R.id.main_container);
		miniPlayer = (MiniPlayer) findViewById(R.id.main_mini_player);
		miniPlayer.setVisibilityListener(new MiniPlayerMarginListener(this));
		
		Intent data = this.getIntent();
		// Both fields stay null if the extras are absent, and the routing below then does nothing.
		if (data != null) {
			uri = (Uri) data.getParcelableExtra("data");
			extraData = data.getSerializableExtra("ext_data");
		}
		
		if (uri != null) {
			AppLogger.error("FragmentContainerActivity", "url:" + uri.toString());
			String command = uri.getPath();
			if (TextUtils.isEmpty(command) == false) {
				
				// Every non-empty path is handed to the play handler before routing; the second
				// argument is true only for "/player".
				UriPlayHandler.getInstance().playFromUri(uri, 
						"/player".equals(command), false);
				
				if (command.equals("/player")) {
					Intent intent = new Intent();
					intent.setClass(FragmentContainerActivity.this, PlayerActivity.class);
					startActivity(intent);
				} 
				else if (command.equals("/new_song_detail")){ 
					// A missing or non-numeric song_id makes Long.valueOf throw (for example "abc"
					// gives NumberFormatException), so the catch logs it and closes the activity
					// instead of showing an empty page.
					String songId = uri.getQueryParameter("song_id");
					
					try {
						NewSongDetailFragment fragment = new NewSongDetailFragment();
						Bundle bundle = new Bundle();
						bundle.putLong("key_song_id", Long.valueOf(songId));
						fragment.setArguments(bundle);
						// Pages opened from a link use showFragment(fragment, false), so they are
						// not on the back stack and goBack finishes the activity.
						showFragment(fragment, false);
					} catch (Exception e) {
						AppLogger.error("FragmentContainerActivity", "invalid song_id:" + songId);
						finish();
					}
					
				}  
				else if (command.equals("/popular_list")){
					PopularSongFragment fragment = new PopularSongFragment();
					showFragment(fragment, false);
				} 
				else if (command.equals("/singer")){
					SingerListPage fragment = new SingerListPage();
					showFragment(fragment, false);
				} 
				else if (command.equals("/poll/sub_poll")) {
					String listId = uri.getQueryParameter("list_id");
					String sourceDesc = uri.getQueryParameter("source_desc");
					PollSongListFragment pollFragment = PollSongListFragment.newInstance(listId, sourceDesc);
					
					AbstractSongList list = pollFragment.getSongSource();
					Song songs[] = new Song[0];
					if (list != null && songs.length > 0) {
						Song song = songs[0];
						SongDataManager.saveSong(song);
						list.insertSong(0, song.getKey());
					}
					showFragment(pollFragment, false);
				} 
				else if (command.equals("/pod/sub_pod") || command.equals("/pod/program_pod")){ // 节目单
					// extraData must be a Song or null here; another Serializable type throws
					// ClassCastException. The passed Song is preferred, and the song_id query
					// value is the fallback.
					Song song = (Song) extraData;
					PodcastDetailFragment fg = new PodcastDetailFragment();
					Bundle bundle = new Bundle();
					if (song != null) {
						bundle.putSerializable("extra_song", song);
					} else {
						bundle.putString("extra_song_id", 
								uri.getQueryParameter("song_id"));
					}
					fg.setArguments(bundle);
					showFragment(fg, false);
				} 
				else if (command.equals("/pod/author_pod")) { // 主持人广播详情
					Song song = (Song) extraData;
					PodcastAuthorPage fg = new PodcastAuthorPage();
					Bundle bundle = new Bundle();
					if (song != null) {
						// Falls back to the song id when the pool has no author for this song, as
						// well as when no Song was passed.
						PodcastAuthor author = PodcastAuthorPool.getInstance().getAuthorOfSong(song);
						if (author != null) {
							bundle.putString("extra_author_id", 
									author.getAuthorId());
						} else {
							bundle.putString("extra_song_id", 
									uri.getQueryParameter("song_id"));
						}
					} else {
						bundle.putString("extra_song_id", 
								uri.getQueryParameter("song_id"));
					}
					fg.setArguments(bundle);
					showFragment(fg, false);
				} 
				else if (command.equals("/topic/sub_topic")) {
					String topicId = uri.getQueryParameter("list_id");
					// Without list_id no fragment is shown, and the activity stays on an empty
					// container.
					if (topicId != null) {
						TopicDetailFragment fg = new TopicDetailFragment();
						Bundle bundle = new Bundle();
						// A passed Topic object is preferred over the list_id string; the source
						// tag is "P" in both cases.
						if (extraData != null && extraData instanceof Topic) {
							bundle.putSerializable("key_entity", (Topic)extraData);
						} else {
							bundle.putSerializable("key_topic_id", topicId);
						}
						bundle.putString("key_source_from", 
								"P");
						fg.setArguments(bundle);
						showFragment(fg, false);
					}
				} 
				else if (command.equals("/h5")){ // h5
					// The url query value is forwarded unchanged, and may be null if the link
					// lacks it.
					String url = uri.getQueryParameter("url");
					Intent intent = new Intent(this, WebBrowser.class);
					intent.putExtra("weimusic_extra_url", url);
					startActivity(intent);
				} else if (command.equals("/singer/singer_home")){
					Singer singer = (Singer) extraData;

					SongListPage fragment = new SongListPage();
					Bundle bundle = new Bundle();
					if (singer != null) {
						bundle.putSerializable("data", singer);
					} else {
						// If the id cannot be parsed, the activity finishes and returns, so no
						// fragment is created with a bad id.
						long singerId = 0;
						try {
							singerId = Long.valueOf(uri.getQueryParameter("singer_id"));
						} catch (Exception e) {
							e.printStackTrace();
							finish();
							return;
						}
						bundle.putLong("singer_id", singerId);
					}
					fragment.setArguments(bundle);
					showFragment(fragment, false);
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		// Refreshes the mini player's song each time the page returns to the foreground, before
		// super.onResume.
		miniPlayer.updateSongInfo();
		super.onResume();
	}
	
	@Override
	public final String getPageName() {
		return "FragmentContainerActivity";
	}
	
}
