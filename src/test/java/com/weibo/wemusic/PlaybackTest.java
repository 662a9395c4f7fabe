package com.weibo.wemusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.player.PlayManager;
import com.weibo.wemusic.ui.page.DiscoverFragment;
import com.weibo.wemusic.ui.page.HistoryFragment;
import com.weibo.wemusic.ui.page.MainActivity;
import com.weibo.wemusic.ui.page.PlayerActivity;
import com.weibo.wemusic.ui.page.PollListFragment;
import com.weibo.wemusic.ui.page.PopularSongFragment;
import com.weibo.wemusic.ui.view.LyricView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

/**
 * Playback: playing a chart, the player screen, streaming into the cache, lyrics, the
 * notification and outside events, and play records, each from the app's start.
 */
@RunWith(AppRunner.class)
public class PlaybackTest {
	/** The stand-in's songs are its 2 s tone repeated 20 times. */
	private static final int SONG_MS = 40000;

	private AppHost host;
	private MainActivity main;
	private PlayManager player;
	/** Set when the stand-in is down: the phone's media player cannot load songs from it either. */
	private volatile boolean unreachable;
	/** What the app asked the (shadow) MediaPlayer to play, in order. */
	private final List<DataSource> played = Collections.synchronizedList(new ArrayList<DataSource>());

	@Before
	public void setUp() throws Exception {
		PacedAudioTrack.samples = 0;
		PacedAudioTrack.loudSamples = 0;
		host = new AppHost();
		host.mountStorage();
		// The phone's media player knows every source it is given as a song of SONG_MS.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(SONG_MS, 100);
			if (unreachable) {
				info.scheduleErrorAtOffset(100, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
			}
			return info;
		});
		start();
	}

	/** Starts the app and lets its first screen finish loading. */
	private void start() {
		host.launch(false);
		main = host.follow(MainActivity.class);
		player = MusicApplication.getPlayer();
		host.waitFor(() -> ((ListView) main.findViewById(R.id.lv_newsong)).getCount() > 1);
	}

	@After
	public void tearDown() {
		host.close();
	}

	// ---------------------------------------------------------------- jobs

	@Test
	public void playAList() {
		ListView chart = openChart();
		final Song first = songAt(chart, 0);
		final Song second = songAt(chart, 1);
		tapSong(chart, 0);
		host.waitFor(() -> player.getState() == 2);
		assertEquals(first, player.getCurrentSong());
		List<String> queue = player.getCurrentPlaylist().getSongIds();
		assertEquals(first.getKey(), queue.get(0));
		assertEquals(second.getKey(), queue.get(1));

		// The mini player shows the song and toggles it; next goes on to the second song.
		View mini = main.findViewById(R.id.main_mini_player);
		assertEquals(View.VISIBLE, mini.getVisibility());
		assertTrue(texts(mini).contains(first.getLegalSingerName()));
		mini.findViewById(R.id.mini_play).performClick();
		host.idle();
		assertEquals(3, player.getState());
		mini.findViewById(R.id.mini_play).performClick();
		host.idle();
		assertEquals(2, player.getState());
		mini.findViewById(R.id.mini_play_next).performClick();
		host.waitFor(() -> player.getState() == 2);
		assertEquals(second, player.getCurrentSong());

		// The player screen: song, queue pane, seek, previous.
		mini.findViewById(R.id.mini_player).performClick();
		PlayerActivity screen = host.follow(PlayerActivity.class);
		List<String> shown = texts(screen.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.contains(second.getLegalSingerName()));
		assertTrue(shown.toString(), shown.contains(first.getName()));
		SeekBar seek = (SeekBar) screen.findViewById(R.id.play_seekbar);
		drag(seek, 0.5f);
		assertTrue("position " + player.getPosition(), player.getPosition() >= SONG_MS / 2);
		screen.findViewById(R.id.player_play_btn).performClick();
		host.idle();
		assertEquals(3, player.getState());
		screen.findViewById(R.id.player_prev).performClick();
		host.waitFor(() -> player.getState() == 2);
		assertEquals(first, player.getCurrentSong());
		screen.finish();

		// A song taken off the catalogue is not played: the player says so.
		tapSong(chart, positionOf(chart, "Last Ferry"));
		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(notice.isShowing());
		assertTrue(allTexts(notice.getWindow().getDecorView()).contains(host.app.getString(R.string.offline_msg)));
		assertNotEquals(2, player.getState());
	}

	@Test
	public void playModesChooseTheNextSong() {
		ListView chart = openChart();
		tapSong(chart, 0);
		host.waitFor(() -> player.getState() == 2);
		PlayerActivity screen = openPlayer();
		SeekBar seek = (SeekBar) screen.findViewById(R.id.play_seekbar);
		ImageView mode = (ImageView) screen.findViewById(R.id.player_mode);

		// In order: the end of a song plays the one after it.
		assertEquals(R.drawable.selector_playmode_loop, shadowOf(mode.getDrawable()).getCreatedFromResId());
		assertEquals(songAt(chart, 1), finish(seek));

		// Shuffle: each end picks a song not played since shuffle began.
		mode.performClick();
		host.idle();
		assertEquals(R.drawable.selector_playmode_random, shadowOf(mode.getDrawable()).getCreatedFromResId());
		List<Song> shuffled = new ArrayList<Song>();
		shuffled.add(player.getCurrentSong());
		for (int i = 0; i < 3; i++) {
			Song next = finish(seek);
			assertFalse(shuffled.toString() + " then " + next, shuffled.contains(next));
			shuffled.add(next);
		}

		// Repeat one: the end plays the same song again; next still moves on.
		mode.performClick();
		host.idle();
		assertEquals(R.drawable.selector_playmode_single_circle, shadowOf(mode.getDrawable()).getCreatedFromResId());
		Song current = player.getCurrentSong();
		assertEquals(current, finish(seek));
		screen.findViewById(R.id.player_next).performClick();
		host.waitFor(() -> player.getState() == 2);
		assertNotEquals(current, player.getCurrentSong());

		// The modes go round: back to in order.
		mode.performClick();
		host.idle();
		assertEquals(R.drawable.selector_playmode_loop, shadowOf(mode.getDrawable()).getCreatedFromResId());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the next start's splash decodes the cached start page
	public void queueAndPositionComeBackOnNextStart() {
		ListView chart = openChart();
		final Song third = songAt(chart, 2);
		tapSong(chart, 2);
		host.waitFor(() -> player.getState() == 2);
		List<String> queue = new ArrayList<String>(player.getCurrentPlaylist().getSongIds());
		main.findViewById(R.id.mini_play).performClick();
		host.idle();

		// The app ends (the system unbinds its service) and is started again.
		MusicApplication.getPlayService().onUnbind(new Intent());
		main.finish();
		start();
		assertEquals(queue, player.getCurrentPlaylist().getSongIds());
		assertEquals(third, player.getCurrentSong());
		View mini = main.findViewById(R.id.main_mini_player);
		assertEquals(View.VISIBLE, mini.getVisibility());
		assertTrue(texts(mini).contains(third.getLegalSingerName()));
		mini.findViewById(R.id.mini_play).performClick();
		host.waitFor(() -> player.getState() == 2);
		assertEquals(third, player.getCurrentSong());
	}

	@Test
	public void streamsIntoTheCacheAndPlaysTheCacheNextTime() {
		ListView chart = keepWhatIsPlayedAndOpenChart();
		final Song first = songAt(chart, 0);
		final Song second = songAt(chart, 1);
		tapSong(chart, 0);
		host.waitFor(() -> player.getState() == 2);
		// StreamPlayer downloads the song and its decoder feeds the tone's PCM to the audio track.
		assertTrue(host.server.getRequestLog().toString().contains("/media/song/" + first.getSourceSongId() + ".mp3"));
		assertTrue(played.isEmpty());
		host.waitFor(() -> PacedAudioTrack.loudSamples > 1000);
		assertEquals(44100, PacedAudioTrack.sampleRate);
		assertEquals(1, PacedAudioTrack.channels);
		assertEquals(SONG_MS, player.getDuration(), 1000);
		for (int i = 0; i < 20; i++) {
			host.idle();
			sleep(25);
		}
		assertTrue("position " + player.getPosition(), player.getPosition() > 500);

		// Near the end (the player's seek), the song finishes: it is kept in the cache and the next one streams.
		PlayerActivity screen = openPlayer();
		drag((SeekBar) screen.findViewById(R.id.play_seekbar), 0.95f);
		host.waitFor(() -> second.equals(player.getCurrentSong()));
		host.waitFor(() -> first.haveCache());
		screen.finish();

		// Played again, it comes from the cache through the media player, not from the network.
		tapSong(chart, 0);
		host.waitFor(() -> player.getState() == 2 && first.equals(player.getCurrentSong()));
		assertTrue(played.contains(DataSource.toDataSource(first.getSavePath())));
		assertEquals(1, count(host.server.getRequestLog(), "/media/song/" + first.getSourceSongId() + ".mp3"));
	}

	@Test
	public void lyricFollowsThePosition() {
		ListView chart = openChart();
		int withLyric = positionOf(chart, "Morning Light");
		int without = positionOf(chart, "Lighthouse");
		tapSong(chart, withLyric);
		host.waitFor(() -> player.getState() == 2);
		final PlayerActivity screen = openPlayer();
		((ViewPager) screen.findViewById(R.id.play_viewpager)).setCurrentItem(2);
		host.idle();

		// The lyric page shows the song's LRC lines, and the line sung now is highlighted.
		ViewGroup lines = host.waitFor(() -> lyricLines(screen));
		assertEquals("[Morning Light, Morning light on the water, Wake me when the ships come in, "
				+ "Every wave a little letter, Morning light again]", allTexts(lines).toString());
		showLyric(screen, "Morning light again"::equals);
		assertTrue(player.getPosition() >= 1500);
		// Moved back to the start, the highlight goes back with it.
		drag((SeekBar) screen.findViewById(R.id.play_seekbar), 0f);
		String line = showLyric(screen, text -> text != null && !"Morning light again".equals(text));
		assertTrue(line, Arrays.asList("Morning Light", "Morning light on the water", "Wake me when the ships come in").contains(line));

		// A song without lyrics shows the page's empty state.
		tapSong(chart, without);
		String none = host.app.getString(R.string.no_lyric);
		host.waitFor(() -> {
			sleep(50);
			return texts(screen.findViewById(R.id.play_viewpager)).contains(none);
		});
	}

	@Test
	public void aSongRenamedOnTheServerShowsItsNewNameOnThePlayer() {
		ListView chart = openChart();
		int at = positionOf(chart, "Lighthouse");
		final Song song = songAt(chart, at);
		synchronized (host.server) {
			for (JsonElement e : host.server.getCatalogue().getAsJsonArray("songs")) {
				if ("Lighthouse".equals(e.getAsJsonObject().get("name").getAsString())) {
					e.getAsJsonObject().addProperty("name", "Lighthouse (Live)");
				}
			}
		}
		tapSong(chart, at);
		host.waitFor(() -> player.getState() == 2);
		// The player screen fetches the song's details, and the new name replaces the shown one.
		final PlayerActivity screen = openPlayer();
		host.waitFor(() -> {
			frame(screen);
			sleep(50);
			return allTexts(screen.getWindow().getDecorView()).contains("Lighthouse (Live)");
		});
		assertEquals("Lighthouse (Live)", song.getName());
	}

	@Test
	public void notificationAndOutsideEventsControlPlayback() {
		ListView chart = openChart();
		// Songs not in the cache (a cached song plays on over mobile data without asking).
		int start = uncached(chart, 2);
		final Song first = songAt(chart, start);
		final Song second = songAt(chart, start + 1);
		tapSong(chart, start);
		host.waitFor(() -> player.getState() == 2);

		// The notification shows the song; its buttons send the control operations.
		View bar = notificationBar();
		assertEquals(Arrays.asList(first.getName(), first.getLegalSingerName()), allTexts(bar));
		bar.findViewById(R.id.next_play).performClick();
		host.waitFor(() -> player.getState() == 2 && second.equals(player.getCurrentSong()));
		notificationBar().findViewById(R.id.mini_play).performClick();
		host.waitFor(() -> player.getState() == 3);
		notificationBar().findViewById(R.id.mini_play).performClick();
		host.waitFor(() -> player.getState() == 2);
		notificationBar().findViewById(R.id.prev_play).performClick();
		host.waitFor(() -> player.getState() == 2 && first.equals(player.getCurrentSong()));

		// Audio focus: lost pauses, regained resumes.
		AudioManager audio = (AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE);
		AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		host.idle();
		assertEquals(3, player.getState());
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		host.idle();
		assertEquals(2, player.getState());

		// A call pauses until it ends.
		TelephonyManager phone = (TelephonyManager) host.app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		host.idle();
		assertEquals(3, player.getState());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		host.idle();
		assertEquals(2, player.getState());

		// Unplugging the headset pauses.
		host.app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		host.idle();
		assertEquals(3, player.getState());
		main.findViewById(R.id.mini_play).performClick();
		host.waitFor(() -> player.getState() == 2);

		// Wi-Fi gone, on mobile data: playing stops and the alert asks; the user goes on.
		host.setNetwork(ConnectivityManager.TYPE_WIFI, false);
		host.setNetwork(ConnectivityManager.TYPE_MOBILE, true);
		host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		host.idle();
		assertEquals(3, player.getState());
		Dialog alert = ShadowDialog.getLatestDialog();
		assertTrue(alert.isShowing());
		assertTrue(allTexts(alert.getWindow().getDecorView()).contains(host.app.getString(R.string.network_dialog_poll_mobile_content)));
		clickText(alert.getWindow().getDecorView(), host.app.getString(R.string.network_dialog_poll_mobile_ok));
		host.waitFor(() -> player.getState() == 2);
		// Allowed once, a further change on mobile data goes on playing.
		host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		host.idle();
		assertEquals(2, player.getState());

		// Quit from the notification ends the app.
		notificationBar().findViewById(R.id.iv_quit).performClick();
		host.idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void playedSongsAreRecorded() {
		ListView chart = openChart();
		final Song first = songAt(chart, 0);
		final Song second = songAt(chart, 1);
		tapSong(chart, 0);
		host.waitFor(() -> player.getState() == 2);
		main.findViewById(R.id.mini_play_next).performClick();
		host.waitFor(() -> player.getState() == 2 && second.equals(player.getCurrentSong()));
		// Each play is logged on the stand-in (PlayStatsTracker).
		host.waitFor(() -> count(host.server.getRequestLog(), "playbackLog/v2/add?playPercentage=0.0&sourceSongId=" + second.getSourceSongId() + "&") == 1);
		assertEquals(1, count(host.server.getRequestLog(), "playbackLog/v2/add?playPercentage=0.0&sourceSongId=" + first.getSourceSongId() + "&"));

		// My music's listening history has the latest first; a song played again moves up, not in twice.
		TabWidget tabs = (TabWidget) main.findViewById(android.R.id.tabs);
		tabs.getChildTabViewAt(1).performClick();
		ExpandableListView mine = host.waitFor(() -> (ExpandableListView) main.findViewById(R.id.lv_my_music));
		mine.performItemClick(null, 1, 0);
		final ListView history = host.waitFor(() -> {
			HistoryFragment page = find(main.getSupportFragmentManager(), HistoryFragment.class);
			ListView list = page == null ? null : (ListView) page.getView().findViewById(R.id.songlist_list);
			return list != null && list.getCount() >= 2 ? list : null;
		});
		assertEquals(second, songAt(history, 0));
		assertEquals(first, songAt(history, 1));
		tapSong(history, 1);
		host.waitFor(() -> player.getState() == 2 && first.equals(player.getCurrentSong()));
		host.waitFor(() -> first.equals(songAt(history, 0)));
		assertEquals(second, songAt(history, 1));
		int times = 0;
		for (int i = 0; i < history.getAdapter().getCount(); i++) {
			times += first.equals(songAt(history, i)) ? 1 : 0;
		}
		assertEquals(1, times);
	}

	@Test
	public void failedDownloadRetriesTheNextSongsThenGivesUp() {
		ListView chart = keepWhatIsPlayedAndOpenChart();
		int start = uncached(chart, 5);
		unreachable = true;
		host.server.stop();
		tapSong(chart, start);
		// Each song fails in turn (download, then the media player); after three retries it says so.
		final Song fifth = songAt(chart, start + 4);
		final String error = host.app.getString(R.string.network_error);
		host.waitFor(() -> fifth.equals(player.getCurrentSong()) && error.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(5, played.size());
		assertEquals(5, player.getState());
	}

	// ---------------------------------------------------------------- helpers

	private ListView openChart() {
		DiscoverFragment discover = host.waitFor(() -> find(main.getSupportFragmentManager(), DiscoverFragment.class));
		((ViewPager) discover.getView().findViewById(R.id.viewpager_featured_pager)).setCurrentItem(3);
		ExpandableListView polls = host.waitFor(() -> {
			PollListFragment page = find(main.getSupportFragmentManager(), PollListFragment.class);
			ExpandableListView list = page == null ? null : (ExpandableListView) page.getView().findViewById(R.id.lv_music_poll);
			return list != null && list.getCount() > 2 ? list : null;
		});
		// Charts > Popular
		polls.performItemClick(null, 1, 0);
		return host.waitFor(() -> {
			PopularSongFragment page = find(main.getSupportFragmentManager(), PopularSongFragment.class);
			ListView list = page == null ? null : (ListView) page.getView().findViewById(R.id.songlist_list);
			return list != null && list.getCount() > 5 ? list : null;
		});
	}

	private static Song songAt(ListView list, int position) {
		return (Song) list.getAdapter().getItem(position);
	}

	private void tapSong(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		host.idle();
	}

	private PlayerActivity openPlayer() {
		main.findViewById(R.id.mini_player).performClick();
		return host.follow(PlayerActivity.class);
	}

	/** Seeks to the end of the playing song and returns the song that plays after it. */
	private Song finish(SeekBar seek) {
		drag(seek, 0.99f);
		return host.waitFor(() -> player.getState() == 2 && player.getPosition() < SONG_MS / 2 ? player.getCurrentSong() : null);
	}

	/** Settings: "keep what is listened to" on. */
	private ListView keepWhatIsPlayedAndOpenChart() {
		TabWidget tabs = (TabWidget) main.findViewById(android.R.id.tabs);
		tabs.getChildTabViewAt(3).performClick();
		CheckBox keep = host.waitFor(() -> (CheckBox) main.findViewById(R.id.switcher_save_when_listen));
		assertFalse(keep.isChecked());
		keep.performClick();
		tabs.getChildTabViewAt(0).performClick();
		host.idle();
		return openChart();
	}

	/** The play notification's collapsed view, as the status bar shows it. */
	private View notificationBar() {
		Notification shown = shadowOf(MusicApplication.getPlayService()).getLastForegroundNotification();
		return shown.contentView.apply(host.app, new FrameLayout(host.app));
	}

	/**
	 * Lets playback and the screen run (the player updates the lyric at most once a second) until
	 * the highlighted lyric line is one the test looks for, and gives it.
	 */
	private String showLyric(final PlayerActivity screen, final Predicate<String> wanted) {
		return host.waitFor(() -> {
			frame(screen);
			sleep(300);
			String line = highlighted(lyricLines(screen));
			return wanted.test(line) ? line : null;
		});
	}

	private static void clickText(View view, String text) {
		if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
			view.performClick();
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				clickText(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}

	/** The first position of n songs in a row that are not in the cache (earlier tests may have cached some). */
	private static int uncached(ListView list, int n) {
		int start = 0;
		for (int i = 0; i < n; i++) {
			if (songAt(list, start + i).haveCache()) {
				start += i + 1;
				i = -1;
			}
		}
		return start;
	}

	private static int positionOf(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof Song && name.equals(((Song) item).getName())) {
				return i;
			}
		}
		throw new AssertionError("no " + name);
	}

	/** The lyric view's lines, once it shows more than one. */
	private static ViewGroup lyricLines(PlayerActivity screen) {
		View pager = screen.findViewById(R.id.play_viewpager);
		List<LyricView> found = new ArrayList<LyricView>();
		findLyric(pager, found);
		if (found.isEmpty()) {
			return null;
		}
		ViewGroup lines = (ViewGroup) found.get(0).getChildAt(0);
		return lines.getChildCount() > 1 ? lines : null;
	}

	private static void findLyric(View view, List<LyricView> out) {
		if (view instanceof LyricView) {
			out.add((LyricView) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				findLyric(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** The text of the lyric line drawn in the highlight colour. */
	private static String highlighted(ViewGroup lines) {
		if (lines == null) {
			return null;
		}
		for (int i = 0; i < lines.getChildCount(); i++) {
			TextView line = (TextView) lines.getChildAt(i);
			if (line.getCurrentTextColor() == 0xFF0CE0EB) {
				return String.valueOf(line.getText());
			}
		}
		return null;
	}

	/** The screen draws a frame (scroll animations move on in a draw). */
	private static void frame(Activity screen) {
		View root = screen.getWindow().getDecorView();
		root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888)));
	}

	/** Texts of a view that is not on the screen (a notification's views). */
	private static List<String> allTexts(View view) {
		List<String> out = new ArrayList<String>();
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			out.add(String.valueOf(((TextView) view).getText()));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(allTexts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}

	private static int count(List<String> log, String part) {
		int n = 0;
		synchronized (log) {
			for (String line : log) {
				if (line.contains(part)) {
					n++;
				}
			}
		}
		return n;
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** The user's finger puts the bar's thumb at the fraction given. */
	private void drag(SeekBar bar, float fraction) {
		float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
		float y = bar.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		host.idle();
	}

	private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
		if (fm == null || fm.getFragments() == null) {
			return null;
		}
		for (Fragment f : fm.getFragments()) {
			if (f == null) {
				continue;
			}
			if (type.isInstance(f) && f.getView() != null) {
				return type.cast(f);
			}
			T child = find(f.getChildFragmentManager(), type);
			if (child != null) {
				return child;
			}
		}
		return null;
	}

	private static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		addTexts(view, out);
		return out;
	}

	private static void addTexts(View view, List<String> out) {
		if (view instanceof TextView && view.isShown()) {
			out.add(String.valueOf(((TextView) view).getText()));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				addTexts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
