package com.weibo.wemusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.sina.weibo.sdk.a.a.e;
import com.weibo.image.ext.core.display.RoundedDisplayer.RoundedDrawable;
import com.weibo.wemusic.data.manager.login.LoginManager;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.download.StorageUtils;
import com.weibo.wemusic.service.LockService;
import com.weibo.wemusic.ui.page.AboutActivity;
import com.weibo.wemusic.ui.page.FeedbackActivity;
import com.weibo.wemusic.ui.page.HotWordsFragment;
import com.weibo.wemusic.ui.page.LockActivity;
import com.weibo.wemusic.ui.page.MainActivity;
import com.weibo.wemusic.ui.page.ProfileFragment;
import com.weibo.wemusic.ui.page.SearchFragment;
import com.weibo.wemusic.util.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(AppRunner.class)
public class ProfileTest {
	private AppHost host;
	private MainActivity main;
	private View page;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	@After
	public void tearDown() {
		host.close();
	}

	@Test
	public void signInShowsTheUserAndLogoutClearsTheAccount() {
		openProfile();
		// Without a network the sign-in the prompt offers is refused.
		host.setNetwork(ConnectivityManager.TYPE_WIFI, false);
		promptButton(R.id.dialog_ok);
		assertEquals(main.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
		assertFalse(LoginManager.isLoggedIn());

		host.setNetwork(ConnectivityManager.TYPE_WIFI, true);
		page.findViewById(R.id.rl_login).performClick();
		host.waitFor(() -> "Test Listener".equals(text(R.id.tv_user_name)));
		assertEquals(View.GONE, page.findViewById(R.id.rl_login).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.rl_logout).getVisibility());
		assertTrue(host.server.getRequestLog().toString().contains("/2/users/show.json?access_token=test-token-1&uid=1000000001"));
		assertEquals("Test Listener", PreferenceUtil.getLoginInfo().getUser().getName());

		page.findViewById(R.id.rl_logout).performClick();
		promptButton(R.id.dialog_ok);
		host.waitFor(() -> PreferenceUtil.getLoginInfo() == null);
		assertFalse(LoginManager.isLoggedIn());
		assertEquals(View.VISIBLE, page.findViewById(R.id.rl_login).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.profile_user_ll).getVisibility());
	}

	@Test
	public void signInThroughTheWeiboClientCancelledStaysOutAndFailedFallsBackToTheWeb() {
		PackageInfo client = new PackageInfo();
		client.packageName = "com.sina.weibo";
		shadowOf(host.app.getPackageManager()).installPackage(client);
		openProfile();
		promptButton(R.id.dialog_cancel);

		page.findViewById(R.id.rl_login).performClick();
		ShadowActivity.IntentForResult ask = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(e.SSO_ACTION, ask.intent.getAction());
		shadowOf(main).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
		host.idle();
		assertEquals(main.getString(R.string.fail_login), ShadowToast.getTextOfLatestToast());
		assertFalse(LoginManager.isLoggedIn());
		assertEquals(View.VISIBLE, page.findViewById(R.id.rl_login).getVisibility());

		page.findViewById(R.id.rl_login).performClick();
		ask = shadowOf(main).getNextStartedActivityForResult();
		shadowOf(main).receiveResult(ask.intent, Activity.RESULT_CANCELED, new Intent().putExtra("error", "client failed"));
		host.waitFor(() -> "Test Listener".equals(text(R.id.tv_user_name)));
		assertTrue(LoginManager.isLoggedIn());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the next start's splash decodes the cached start page
	public void settingsSwitchesActAndAreKeptAcrossStarts() {
		host.launch(false);
		// Notifications and the lock screen are on by default: the start starts push and LockService.
		LockService lock = startedService(LockService.class);
		assertEquals(Integer.valueOf(500), pushCommand());
		openProfileTab();
		promptButton(R.id.dialog_cancel);
		CheckBox notification = (CheckBox) page.findViewById(R.id.switcher_notification);
		CheckBox lockScreen = (CheckBox) page.findViewById(R.id.switcher_lock_screen);
		CheckBox autoCache = (CheckBox) page.findViewById(R.id.wifi_cache_topic);
		CheckBox cacheOnMobile = (CheckBox) page.findViewById(R.id.down_podcast_2g_3g);
		assertTrue(notification.isChecked() && lockScreen.isChecked() && !autoCache.isChecked() && !cacheOnMobile.isChecked());

		// Off, the running client is only asked to reconnect; the next start leaves push off.
		notification.performClick();
		assertEquals(Integer.valueOf(602), pushCommand());
		lockScreen.performClick();
		host.idle();
		assertTrue(shadowOf(lock).isStoppedBySelf());
		autoCache.performClick();
		cacheOnMobile.performClick();

		// The next start starts neither, and the page shows the switches as they were left.
		main.finish();
		host.idle();
		host.launch(false);
		openProfileTab();
		for (Intent i = shadowOf(host.app).getNextStartedService(); i != null; i = shadowOf(host.app).getNextStartedService()) {
			assertFalse(String.valueOf(i), String.valueOf(i.getAction()).startsWith("sina.push.action.service."));
			assertFalse(String.valueOf(i), i.getComponent() != null && LockService.class.getName().equals(i.getComponent().getClassName()));
		}
		assertFalse(((CheckBox) page.findViewById(R.id.switcher_notification)).isChecked());
		assertFalse(((CheckBox) page.findViewById(R.id.switcher_lock_screen)).isChecked());
		assertTrue(((CheckBox) page.findViewById(R.id.wifi_cache_topic)).isChecked());
		assertTrue(((CheckBox) page.findViewById(R.id.down_podcast_2g_3g)).isChecked());
		((CheckBox) page.findViewById(R.id.switcher_notification)).performClick();
		assertEquals(Integer.valueOf(500), pushCommand());
		((CheckBox) page.findViewById(R.id.switcher_lock_screen)).performClick();
		assertNotNull(startedService(LockService.class));
	}

	@Test
	public void onAMobileNetworkSongsPlayOnlyWithTheirSwitchOn() {
		host.launch(false);
		startMain();
		host.setNetwork(ConnectivityManager.TYPE_MOBILE, true);
		// With the switch off (as it starts) a tap is asked about and refused.
		tapInSearch("Morning Light");
		TextView asked = (TextView) host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog()).findViewById(R.id.dialog_content);
		assertEquals(main.getString(R.string.network_dialog_poll_mobile_content), asked.getText().toString());
		promptButton(R.id.dialog_cancel);
		assertNotEquals(2, MusicApplication.getPlayer().getState());
		backToTabs();

		showProfileTab();
		promptButton(R.id.dialog_cancel);
		((CheckBox) page.findViewById(R.id.switcher_2g_3g)).performClick();
		playFromSearch("Morning Light");
		assertEquals(2, MusicApplication.getPlayer().getState());
	}

	@Test
	public void sleepTimerPausesPlaybackWhenItRunsOutAndCancellingKeepsPlaying() {
		host.launch(false);
		startMain();
		playFromSearch("Morning Light");
		showProfileTab();
		promptButton(R.id.dialog_cancel);
		CheckBox timer = (CheckBox) page.findViewById(R.id.switcher_timer_stop);
		TextView left = (TextView) page.findViewById(R.id.time_stop);

		// Opened, it counts down from 30 minutes; switched off, the countdown ends and play goes on.
		timer.performClick();
		host.idle();
		assertEquals("29:59", left.getText().toString());
		Thread first = host.waitFor(() -> countdown());
		timer.performClick();
		host.waitFor(() -> !first.isAlive());
		assertEquals(2, MusicApplication.getPlayer().getState());

		// 15 minutes picked on the bar; when they have passed, playback is paused and the timer closes.
		timer.performClick();
		host.idle();
		tap(page.findViewById(R.id.time_stop_seekbar), 0);
		assertEquals("14:59", left.getText().toString());
		passTime(host.waitFor(() -> countdown()));
		host.waitFor(() -> !timer.isChecked());
		assertEquals(3, MusicApplication.getPlayer().getState());
		assertEquals(View.GONE, left.getVisibility());
	}

	@Test
	public void clearCacheEmptiesTheSongCacheButKeepsThePlayingSong() {
		host.mountStorage();
		openProfile();
		promptButton(R.id.dialog_cancel);
		((CheckBox) page.findViewById(R.id.switcher_save_when_listen)).performClick();
		// Songs listened to with "save while listening" on leave their files in the cache: the song
		// found, then the next one; then the mini player pauses.
		playFromSearch("Morning Light");
		File cache = new File(StorageUtils.getDir(20));
		host.waitFor(() -> cache.list().length >= 1);
		main.findViewById(R.id.mini_play_next).performClick();
		host.waitFor(() -> cache.list().length >= 2);
		main.findViewById(R.id.mini_play).performClick();
		// (A tap while the next song loads stops it rather than pausing.)
		host.waitFor(() -> MusicApplication.getPlayer().getState() == 3 || MusicApplication.getPlayer().getState() == 4);
		String kept = MusicApplication.getPlayer().getCurrentSong().getSaveName();
		List<String> files = Arrays.asList(cache.list());
		showProfileTab();
		assertNotEquals(main.getString(R.string.cache_songs_size) + "0.0M", text(R.id.profile_clean_text));

		// Cancelled: nothing goes.
		page.findViewById(R.id.profile_clean_cache_file).performClick();
		promptButton(R.id.dialog_cancel);
		assertEquals(files, Arrays.asList(cache.list()));

		page.findViewById(R.id.profile_clean_cache_file).performClick();
		promptButton(R.id.dialog_ok);
		AlertDialog waiting = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.cache_clean_waiting), ((TextView) waiting.findViewById(R.id.version_check)).getText().toString());
		host.waitFor(() -> !waiting.isShowing());
		assertEquals(main.getString(R.string.cache_songs_size) + "0.0M", text(R.id.profile_clean_text));
		assertTrue(cache.list().length < files.size());
		for (String name : cache.list()) {
			assertTrue(name, name.startsWith(kept + "."));
		}
	}

	@Test
	public void lockScreenOpensOnScreenOffWhilePlayingAndActs() {
		host.launch(false);
		// The lock screen is on by default, so the start starts LockService.
		startedService(LockService.class);
		startMain();
		// Nothing playing: screen-off opens nothing.
		host.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		host.idle();
		assertNull(nextLockScreen());

		playFromSearch("Morning Light");
		host.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		host.idle();
		LockActivity screen = Robolectric.buildActivity(LockActivity.class, nextLockScreen()).setup().get();
		ImageView cover = (ImageView) screen.findViewById(R.id.song_cover);
		host.waitFor(() -> cover.getDrawable() instanceof RoundedDrawable);
		assertEquals("Morning Light", ((TextView) screen.findViewById(R.id.song_name)).getText().toString());
		assertEquals("Ada Lin", ((TextView) screen.findViewById(R.id.songer_name)).getText().toString());
		assertTrue(AppHost.shows(screen.findViewById(R.id.song_lyric), "Morning light on the water"));

		screen.findViewById(R.id.song_start).performClick();
		assertTrue(MusicApplication.getPlayer().isPaused());
		screen.findViewById(R.id.song_start).performClick();
		screen.findViewById(R.id.song_next).performClick();
		host.waitFor(() -> MusicApplication.getPlayer().getState() == 2
				&& "Paper Boats".equals(((TextView) screen.findViewById(R.id.song_name)).getText().toString()));

		// The Home key's broadcast closes it.
		host.app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		host.idle();
		assertTrue(screen.isFinishing());

		// So does dragging it from the left edge all the way to the right.
		host.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		host.idle();
		LockActivity again = Robolectric.buildActivity(LockActivity.class, nextLockScreen()).setup().get();
		View decor = again.getWindow().getDecorView();
		swipe(decor, decor.getWidth() + 50);
		assertTrue(again.isFinishing());
	}

	@Test
	public void feedbackAsksSignInThenSendsTheText() {
		openProfile();
		promptButton(R.id.dialog_cancel);
		page.findViewById(R.id.rl_feedback).performClick();
		promptButton(R.id.dialog_ok);
		FeedbackActivity feedback = host.follow(FeedbackActivity.class);

		// Only blanks: refused, nothing sent.
		EditText content = (EditText) feedback.findViewById(R.id.ev_feedback_input);
		content.setText("   ");
		feedback.findViewById(R.id.title_right_layout).performClick();
		assertEquals(feedback.getString(R.string.input_null), ShadowToast.getTextOfLatestToast());

		content.setText("Lyrics lag behind");
		assertEquals(String.valueOf(255 - 17), ((TextView) feedback.findViewById(R.id.tv_text_num)).getText().toString());
		((EditText) feedback.findViewById(R.id.et_contact_you)).setText("qq 12345");
		feedback.findViewById(R.id.title_right_layout).performClick();
		host.waitFor(() -> feedback.isFinishing());
		assertEquals(feedback.getString(R.string.send_success), ShadowToast.getTextOfLatestToast());
		@SuppressWarnings("unchecked")
		Map<String, String> sent = (Map<String, String>) host.server.getPostsAndFeedback().get(0);
		assertEquals("Lyrics lag behind", sent.get("content"));
		assertEquals("Test Listener,qq 12345", sent.get("contact"));
	}

	@Test
	public void aboutShowsTheVersion() {
		openProfile();
		page.findViewById(R.id.rl_about).performClick();
		AboutActivity about = host.follow(AboutActivity.class);
		assertTrue(AppHost.shows(about, about.getString(R.string.app_version)));
		assertTrue(AppHost.shows(about, about.getString(R.string.about_title)));
	}

	@Test
	public void versionCheckOffersTheNewerVersionAndDownloadsIt() throws Exception {
		openProfile();
		promptButton(R.id.dialog_cancel);
		// The server's version is this one: the check dialog says so, and nothing is offered.
		host.server.getCatalogue().getAsJsonObject("upgrade").addProperty("version", main.getString(R.string.app_version));
		page.findViewById(R.id.rl_check_verson).performClick();
		AlertDialog checking = ShadowAlertDialog.getLatestAlertDialog();
		host.waitFor(() -> main.getString(R.string.latest_version).equals(
				((TextView) checking.findViewById(R.id.version_check)).getText().toString()));
		host.waitFor(() -> !checking.isShowing());

		host.server.getCatalogue().getAsJsonObject("upgrade").addProperty("version", "9.9.9");
		page.findViewById(R.id.rl_check_verson).performClick();
		AlertDialog offer = host.waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != checking && d.isShowing() && d.findViewById(R.id.dialog_ok) != null ? d : null;
		});
		assertTrue(((TextView) offer.findViewById(R.id.dialog_content)).getText().toString().startsWith("Faster lists."));
		offer.findViewById(R.id.dialog_ok).performClick();
		// The download shows its progress notification from 0 %; at 100 % it goes away.
		NotificationManager notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification progress = shadowOf(notifications).getNotification(0);
		assertEquals(main.getString(R.string.version_update_notify_tickertext), String.valueOf(progress.tickerText));
		assertEquals(main.getString(R.string.version_update_now), ShadowToast.getTextOfLatestToast());
		File apk = new File(StorageUtils.getDir(25), "9.9.9.apk");
		Intent install = host.waitFor(() -> {
			Intent i = shadowOf(host.app).getNextStartedActivity();
			while (i != null && !Intent.ACTION_VIEW.equals(i.getAction())) {
				i = shadowOf(host.app).getNextStartedActivity();
			}
			return i;
		});
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
		assertTrue(apk.length() > 0);
		host.waitFor(() -> shadowOf(notifications).getNotification(0) == null);
	}

	// ------------------------------------------------------------------ helpers

	/**
	 * Lets the countdown's seconds pass at once: each of its one-second sleeps is cut short, as the
	 * clock would end it, until the thread has counted down to its end.
	 */
	private static void passTime(Thread countdown) {
		long end = System.currentTimeMillis() + 15000L;
		while (countdown.isAlive() && System.currentTimeMillis() < end) {
			if (countdown.getState() == Thread.State.TIMED_WAITING) {
				countdown.interrupt();
			}
			Thread.yield();
		}
		assertFalse(countdown.isAlive());
	}

	/** The sleep timer's countdown thread, or null. */
	private static Thread countdown() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof com.weibo.wemusic.data.model.TimeStopThread && t.isAlive()) return t;
		}
		return null;
	}

	/** A finger put down on the view at x and lifted there. */
	private void tap(View view, int x) {
		long t = android.os.SystemClock.uptimeMillis();
		int y = view.getHeight() / 2;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		host.idle();
	}

	/** The system's side of startService: creates the service of the type the app started and starts it. */
	@SuppressWarnings("unchecked")
	private <T extends android.app.Service> T startedService(Class<T> type) {
		Intent started = host.waitFor(() -> {
			Intent i = shadowOf(host.app).getNextStartedService();
			while (i != null && (i.getComponent() == null || !type.getName().equals(i.getComponent().getClassName()))) {
				i = shadowOf(host.app).getNextStartedService();
			}
			return i;
		});
		return (T) Robolectric.buildService(type, started).create().startCommand(0, 1).get();
	}

	/** The command (500 start, 501 stop) of the next request the app sent to its push service, or null. */
	private Integer pushCommand() {
		host.idle();
		for (Intent i = shadowOf(host.app).peekNextStartedService(); i != null; i = shadowOf(host.app).peekNextStartedService()) {
			shadowOf(host.app).getNextStartedService();
			if (i.getAction() != null && i.getAction().startsWith("sina.push.action.service.")) {
				return i.getIntExtra("key.command", 0);
			}
		}
		return null;
	}

	/** The lock screen the app asked for (an implicit intent the manifest resolves), or null. */
	private Intent nextLockScreen() {
		Intent i = shadowOf(host.app).getNextStartedActivity();
		while (i != null && !"com.weibo.wemusic.lockscreen".equals(i.getAction())) {
			i = shadowOf(host.app).getNextStartedActivity();
		}
		if (i != null) {
			assertEquals(LockActivity.class.getName(), host.app.getPackageManager().resolveActivity(i, 0).activityInfo.name);
		}
		return i;
	}

	/**
	 * Plays a song the way a user does: the search tab, the hot word "Morning", then the song's row
	 * in the results; goes back to the tabs once it plays.
	 */
	private void playFromSearch(String name) {
		tapInSearch(name);
		host.waitFor(() -> MusicApplication.getPlayer().getState() == 2
				&& name.equals(MusicApplication.getPlayer().getCurrentSong().getName()));
		backToTabs();
	}

	/** Opens the search tab, searches its hot word "Morning" and taps the result named. */
	private void tapInSearch(String name) {
		TabWidget tabs = (TabWidget) main.findViewById(android.R.id.tabs);
		tabs.getChildTabViewAt(2).performClick();
		ListView words = host.waitFor(() -> {
			HotWordsFragment hot = find(main.getSupportFragmentManager(), HotWordsFragment.class);
			ListView list = hot == null ? null : (ListView) hot.getView().findViewById(R.id.key_word_list);
			return list != null && list.getCount() > 2 ? list : null;
		});
		click(words, 2);
		ListView results = host.waitFor(() -> {
			SearchFragment search = find(main.getSupportFragmentManager(), SearchFragment.class);
			ListView list = search == null ? null : (ListView) search.getView().findViewById(R.id.songlist_list);
			return list != null && list.getVisibility() == View.VISIBLE && list.getCount() > 2 ? list : null;
		});
		for (int i = 0; i < results.getCount(); i++) {
			if (results.getItemAtPosition(i) instanceof Song && name.equals(((Song) results.getItemAtPosition(i)).getName())) {
				click(results, i);
				return;
			}
		}
		throw new AssertionError(name + " not found");
	}

	/** Goes back from the search page to the tabs. */
	private void backToTabs() {
		main.onBackPressed();
		host.waitFor(() -> find(main.getSupportFragmentManager(), SearchFragment.class) == null);
	}

	private void click(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		host.idle();
	}

	/** A finger put down at the left edge of the view and dragged right to x, then lifted. */
	private void swipe(View view, int x) {
		long t = android.os.SystemClock.uptimeMillis();
		int y = view.getHeight() / 2;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, y, 0));
		for (int step = 1; step <= 10; step++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 16, MotionEvent.ACTION_MOVE, 2 + (x - 2) * step / 10, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y, 0));
		host.idle();
	}

	/** Starts the app and opens the Profile tab the way the user does. */
	private void openProfile() {
		host.launch(false);
		openProfileTab();
	}

	/** Opens the Profile tab of the main screen the app has started. */
	private void openProfileTab() {
		startMain();
		showProfileTab();
	}

	/** Shows the main screen the app has started; the user waits for its first tab's new songs. */
	private void startMain() {
		main = host.follow(MainActivity.class);
		ListView newSongs = (ListView) main.findViewById(R.id.lv_newsong);
		host.waitFor(() -> newSongs.getCount() > 2);
	}

	/** Taps the Profile tab of the main screen. */
	private void showProfileTab() {
		TabWidget tabs = (TabWidget) main.findViewById(android.R.id.tabs);
		tabs.getChildTabViewAt(3).performClick();
		host.idle();
		page = host.waitFor(() -> {
			ProfileFragment f = find(main.getSupportFragmentManager(), ProfileFragment.class);
			return f == null ? null : f.getView();
		});
	}

	/** Taps a button of the app's prompt (DialogUtil's dlg_base) now showing. */
	private void promptButton(int id) {
		AlertDialog d = host.waitFor(() -> {
			AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
			return latest != null && latest.isShowing() ? latest : null;
		});
		d.findViewById(id).performClick();
		host.idle();
	}

	private String text(int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
		if (fm == null || fm.getFragments() == null) return null;
		for (Fragment f : fm.getFragments()) {
			if (f == null) continue;
			if (type.isInstance(f) && f.getView() != null) return type.cast(f);
			T t = find(f.getChildFragmentManager(), type);
			if (t != null) return t;
		}
		return null;
	}
}
