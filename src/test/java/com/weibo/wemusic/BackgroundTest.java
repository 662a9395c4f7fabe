/*
 * Drives the app's background work against the test server that AppHost holds: polling alarms and
 * their notifications, the font download, song caching as the network comes and goes, the start-up
 * calls, play statistics, traffic counting, the screen-off clean-up and the crash log. Each test
 * gets a new AppHost with storage mounted in setUp, closed in tearDown, and AppRunner gives each
 * test a sandbox of its own, so no statics carry over. Most tests call start() to launch the app
 * and follow it to MainActivity, then act through broadcasts, clicks or alarms. They check the
 * server's request log, Robolectric shadow state or files, waiting through host.waitFor until a
 * probe gives a non-null or true result.
 */
package com.weibo.wemusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.weibo.wemusic.data.database.OnlineSongDao;
import com.weibo.wemusic.data.list.SongListFactory;
import com.weibo.wemusic.data.manager.StringFetcher;
import com.weibo.wemusic.data.manager.login.LoginManager;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.download.StorageUtils;
import com.weibo.wemusic.service.PollingService;
import com.weibo.wemusic.ui.page.MainActivity;
import com.weibo.wemusic.ui.page.TransparentActivity;
import com.weibo.wemusic.ui.view.ShareCardView;
import com.weibo.wemusic.util.PreferenceUtil;
import com.weibo.wemusic.util.TypefaceUtil;
import com.weibo.wemusic.util.log.CrashHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTrafficStats;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The jobs that run without a screen of their own, each from the app's start or its registered broadcast. */
@RunWith(AppRunner.class)
public class BackgroundTest {
	/**
	 * Action the polling receiver takes; it is sent with CATEGORY_DEFAULT and the app's own
	 * package. An "operation" extra of "start" arms the alarm and "stop" cancels it.
	 */
	private static final String POLL_ACTION = "com.weibo.wemusic.action.POLL_SERVICE";
	/**
	 * The link the server's poll message carries: the notification's tap must start an activity
	 * with this data, and TransparentActivity hands it on as the "data" extra.
	 */
	private static final String LINK = "wemusic://ui/poll/sub_poll?list_id=newsongs";
	/**
	 * Font name the app learns at start; every file path checked comes from it through
	 * TypefaceUtil, and the share card's typeface family is expected as FONT + ".ttf".
	 */
	private static final String FONT = "DejaVuSans";

	/**
	 * Made anew for each test in setUp, so nothing it holds outlives one test.
	 */
	private AppHost host;
	/**
	 * Set only by start(); signIn, signOut and the font test read it, so they need start() to have
	 * run first.
	 */
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		// Storage is mounted before any test starts the app.
		host.mountStorage();
	}

	@After
	public void tearDown() {
		// Runs after every test, a failed one included, as JUnit always calls @After methods.
		host.close();
	}

	// ------------------------------------------------------------------ polling notifications

	@Test
	public void bootArmsPollingWhoseMessageIsShownAndOpensItsLink() throws Exception {
		// Boot completion arms polling only after a delay: right after the broadcast no alarm is
		// scheduled, and after 30 seconds of main-looper time one is, repeating every 30 × 60 ×
		// 1000 = 1,800,000 ms.
		host.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		host.idle();
		assertTrue(alarms().getScheduledAlarms().isEmpty());
		// idleFor moves the main looper's clock on, so posts delayed by up to 30 seconds run now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		assertEquals(30 * 60 * 1000L, alarm.getIntervalMs());
		// A poll broadcast without an operation changes nothing.
		host.app.sendBroadcast(new Intent(POLL_ACTION).addCategory(Intent.CATEGORY_DEFAULT).setPackage(host.app.getPackageName()));
		host.idle();
		assertEquals(1, alarms().getScheduledAlarms().size());

		// Taken before the alarm fires, as a lower bound: the next trigger must be at least 59 ×
		// 60 × 1000 = 3,540,000 ms past it, just under the hour the message names.
		long firedAt = System.currentTimeMillis();
		// The shadow alarm manager only records alarms; fire plays the system's part by starting
		// the service the alarm names.
		fire(alarm);
		// Returns the first posted notification once there is one.
		Notification shown = host.waitFor(this::notification);
		assertEquals("New this week", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Five new songs are waiting for you", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertNotNull(shown.getLargeIcon());
		// The large icon is fetched from the server, so its image request shows in the log.
		assertTrue(host.server.getRequestLog().contains("GET /media/img/notify/1.png"));
		// The message names the next poll an hour on: the alarm is set again for then.
		ShadowAlarmManager.ScheduledAlarm next = alarms().peekNextScheduledAlarm();
		assertTrue(next.getTriggerAtMs() >= firedAt + 59 * 60 * 1000L);

		// Sending the content intent starts its activity; the shadow application records the
		// started intent for the next line.
		shown.contentIntent.send();
		Intent tapped = shadowOf(host.app).getNextStartedActivity();
		assertEquals(LINK, tapped.getDataString());
		// Resolving through the package manager shows the manifest sends this link to
		// TransparentActivity.
		assertEquals(TransparentActivity.class.getName(),
				host.app.getPackageManager().resolveActivity(tapped, 0).activityInfo.name);
		// Running TransparentActivity with the tapped intent makes it start the next activity,
		// whose "data" extra must be the parsed link.
		Robolectric.buildActivity(TransparentActivity.class, tapped).setup();
		Intent handedOn = shadowOf(host.app).getNextStartedActivity();
		assertEquals(Uri.parse(LINK), handedOn.getParcelableExtra("data"));
	}

	@Test
	public void pollingShowsNothingWithNotificationsOffAndStopCancelsTheAlarm() {
		// Committed before the start broadcast, so the poll already reads notifications as off.
		host.prefs().edit().putBoolean("notification", false).commit();
		host.app.sendBroadcast(new Intent(POLL_ACTION).addCategory(Intent.CATEGORY_DEFAULT)
				.setPackage(host.app.getPackageName()).putExtra("operation", "start"));
		host.idle();
		fire(alarms().peekNextScheduledAlarm());
		// Waits until the poll request is logged and the one alarm has been moved more than 30
		// minutes on, which shows the poll ran to its end; only then does a missing notification
		// mean anything.
		host.waitFor(() -> logged("/polling/msg") && alarms().getScheduledAlarms().size() == 1
				&& alarms().peekNextScheduledAlarm().getTriggerAtMs() > System.currentTimeMillis() + 30 * 60 * 1000L);
		// Ten idle rounds give any notification work still posted time to finish before the check
		// for none.
		for (int i = 0; i < 10; i++) {
			host.idle();
		}
		assertNull(notification());

		// The stop operation must leave no alarm scheduled.
		host.app.sendBroadcast(new Intent(POLL_ACTION).addCategory(Intent.CATEGORY_DEFAULT)
				.setPackage(host.app.getPackageName()).putExtra("operation", "stop"));
		host.idle();
		assertTrue(alarms().getScheduledAlarms().isEmpty());
	}

	// ------------------------------------------------------------------ font download

	@Test
	public void fontIsFetchedOnWifiOnlyInstalledAndUsedByTheShareCard() throws Exception {
		// Deletes the font, its zip and its partial download, so the fetch starts from nothing.
		clearFont();
		host.setNetwork(ConnectivityManager.TYPE_MOBILE, true);
		start();
		// Off Wi-Fi the font's name is kept but nothing is fetched.
		host.waitFor(() -> FONT.equals(PreferenceUtil.getTypefaceName()));
		// Ten idle rounds give a fetch the chance to start before the check that no font request
		// reached the server.
		for (int i = 0; i < 10; i++) {
			host.idle();
		}
		assertEquals(0, count("/media/font/"));

		host.setNetwork(ConnectivityManager.TYPE_WIFI, true);
		// This broadcast makes the app try the font again, now on Wi-Fi.
		host.app.sendBroadcast(new Intent("com.weibo.wemusic.action.TYPEFACE_INFO"));
		File ttf = new File(TypefaceUtil.getTypefaceFilePath(FONT));
		// A length above 1000 bytes shows the font was written out, not just created.
		host.waitFor(() -> ttf.length() > 1000);
		assertEquals(1, count("/media/font/"));
		// Once installed, the partial download file is gone.
		assertFalse(new File(TypefaceUtil.getTypefaceCachePath(FONT)).exists());
		// Built in main's context, the card's lyric view must use the installed font file as its
		// typeface.
		ShareCardView card = new ShareCardView(main, null);
		TextView lyric = (TextView) card.findViewById(R.id.tv_lyric);
		assertEquals(FONT + ".ttf", shadowOf(lyric.getTypeface()).getFontDescription().getFamilyName());
	}

	@Test
	public void brokenFontZipIsDropped() throws Exception {
		clearFont();
		// An earlier download broke off and its bytes got damaged: the fetch goes on from there.
		byte[] zip = get(host.server.getBaseUrl() + "/media/font/" + FONT + ".zip");
		// Keeps the first half and zeroes everything from byte 100 on: for a 10,000-byte zip, part
		// has 5,000 bytes and bytes 100 to 4,999 become 0.
		byte[] part = Arrays.copyOf(zip, zip.length / 2);
		Arrays.fill(part, 100, part.length, (byte) 0);
		File cache = new File(TypefaceUtil.getTypefaceCachePath(FONT));
		cache.getParentFile().mkdirs();
		// Written where the app keeps a partial download, so its fetch goes on from these bytes.
		Files.write(cache.toPath(), part);
		start();
		File zipFile = new File(TypefaceUtil.getTypefaceZipPath(FONT));
		// Waits for the app's own request and for both the partial file and the zip to be removed.
		host.waitFor(() -> count("/media/font/") == 2 && !cache.exists() && !zipFile.exists());
		assertTrue(new File(TypefaceUtil.getTypefaceFilePath(FONT)).length() < zip.length);
	}

	// ------------------------------------------------------------------ download engine

	@Test
	public void likedSongsAreCachedAsTheNetworkComesAndGoesUntilExit() throws Exception {
		// As the test account, likes three songs and has liked songs cached automatically, so
		// after sign-in the liked list holds three songs set to be cached.
		api("v2/collect/song/likeBatchOperate?songIdList=101,104,105&isLike=true");
		api("setting/addCacheCategory?id=0&type=L&isAutoCached=true");
		host.setNetwork(ConnectivityManager.TYPE_MOBILE, true);
		start();
		signIn();
		// Returns the liked list once it holds all three songs.
		List<Song> liked = host.waitFor(() -> {
			List<Song> songs = SongListFactory.getInstance().getCollectSongLoader().getSongs();
			return songs.size() == 3 ? songs : null;
		});
		// On mobile data the liked songs wait.
		assertEquals(0, count("/media/song/"));

		// Wi-Fi comes and the first one starts; the network goes before the rest are fetched.
		host.setNetwork(ConnectivityManager.TYPE_WIFI, true);
		host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// A 15-second deadline; the loop runs main-looper tasks one at a time and sleeps 5 ms, so
		// the network can be cut as soon as the first song request is logged rather than after the
		// looper drains.
		long end = System.currentTimeMillis() + 15000L;
		while (count("/media/song/") == 0) {
			assertTrue(System.currentTimeMillis() < end);
			if (!shadowOf(Looper.getMainLooper()).isIdle()) {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
			Thread.sleep(5L);
		}
		// Wi-Fi is reported as disconnected and then broadcast, so the download tasks notice the
		// loss.
		host.setNetwork(ConnectivityManager.TYPE_WIFI, false);
		host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Twenty rounds of idling and 10 ms sleeps, at least 200 ms, for the tasks to react to the
		// loss.
		for (int i = 0; i < 20; i++) {
			host.idle();
			Thread.sleep(10L);
		}
		// Bounds rather than exact counts, as a request may already be under way when the network
		// drops.
		assertTrue(cached(liked) <= 1);
		assertTrue(count("/media/song/") <= 2);

		host.setNetwork(ConnectivityManager.TYPE_WIFI, true);
		host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Back on Wi-Fi every liked song ends up cached.
		host.waitFor(() -> cached(liked) == 3);

		// At exit the tasks stop listening to the network.
		assertTrue(connectivityReceiverRegistered());
		// The receiver is found by its class name among those registered, so leaving through the
		// menu must unregister it.
		shadowOf(main).clickMenuItem(1);
		assertFalse(connectivityReceiverRegistered());
	}

	// ------------------------------------------------------------------ start-up syncs

	@Test
	public void startupAsksTheServerAndUsesTheAnswers() throws Exception {
		start();
		// The value comes from the server's answer at start.
		host.waitFor(() -> "wemusic".equals(StringFetcher.getInstance().getValue()));
		host.waitFor(() -> logged("/data/collect/cachedSongs?clientId=") && logged("/ip/verify"));
		// The reported count must equal the songs held locally as read now.
		assertTrue(logged("event=song_cache_num&num=" + OnlineSongDao.getSongCount()));
		// The steps below expect no signed-in user.
		if (LoginManager.isLoggedIn()) {
			signOut();
		}

		// A song heard here is taken off the server later: the history page learns it from song/status.
		shown(main.getWindow().getDecorView(), R.id.iv_play).performClick();
		Song heard = host.waitFor(() -> MusicApplication.getPlayer().getCurrentSong());
		assertFalse(heard.isOffline());
		// Marks the heard song OFFLINE in the server's catalogue, matched by source song id, so
		// the next song/status answer differs from what the app holds.
		host.server.getCatalogue().getAsJsonArray("songs").forEach(song -> {
			if (song.getAsJsonObject().get("id").getAsLong() == heard.getSourceSongId()) {
				song.getAsJsonObject().addProperty("status", "OFFLINE");
			}
		});
		TabWidget tabs = (TabWidget) main.findViewById(android.R.id.tabs);
		tabs.getChildTabViewAt(1).performClick();
		// Returns the my-music list once it has laid out rows.
		ExpandableListView home = host.waitFor(() -> {
			ExpandableListView lv = (ExpandableListView) main.findViewById(R.id.lv_my_music);
			return lv != null && lv.getChildCount() > 0 ? lv : null;
		});
		// Turns group 0, child 0 into a flat list position and clicks that row, which must lead to
		// the song/status request.
		home.performItemClick(null, home.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
		host.waitFor(() -> logged("POST /api/song/status"));
		host.waitFor(heard::isOffline);

		signIn();
		// The sign-in must be followed by a user report carrying the account's name.
		host.waitFor(() -> logged("/setting/addUser?clientId=") && logged("&name=Test%20Listener"));
	}

	@Test
	public void refusedIpStopsOnlinePlayWithTheCodesMessage() {
		// The server now refuses the client's address at the ip/verify step.
		host.server.getCatalogue().addProperty("ip_allowed", false);
		start();
		// Waits until the app has asked, so the refusal is known before play is tapped.
		host.waitFor(() -> logged("/ip/verify"));
		host.idle();
		View play = host.waitFor(() -> shown(main.getWindow().getDecorView(), R.id.iv_play));
		play.performClick();
		host.idle();
		// Returns the latest dialog once one exists; its texts must include the refusal message.
		Dialog dialog = host.waitFor(ShadowDialog::getLatestDialog);
		assertTrue(texts(dialog.getWindow().getDecorView()).contains(host.app.getString(R.string.ip_invalid_msg)));
		// No song file was requested.
		assertEquals(0, count("/media/song/"));
	}

	// ------------------------------------------------------------------ stats and location

	@Test
	public void playStatsCarryTheCityAndEventsReachTheAnalyticsAgent() {
		start();
		View play = host.waitFor(() -> shown(main.getWindow().getDecorView(), R.id.iv_play));
		play.performClick();
		// The play report carries the city code found for the location fix.
		host.waitFor(() -> logged("/playbackLog/v2/add?playPercentage=0.0&sourceSongId=125&userId=") && logged("&cityCode=110100&"));
		// State 2: playing.
		host.waitFor(() -> MusicApplication.getPlayer().getState() == 2);
		main.findViewById(R.id.mini_play).performClick();
		// analytics matches log lines of tag "Analytics" by prefix; the trailing space keeps a
		// longer event name with the same start from matching.
		host.waitFor(() -> analytics("event SM2Play "));
		TabWidget tabs = (TabWidget) main.findViewById(android.R.id.tabs);
		tabs.getChildTabViewAt(1).performClick();
		host.idle();
		assertTrue(analytics("event SM3InNewSong "));
		assertTrue(analytics("event SM3InMain "));
		assertTrue(analytics("resume MainActivity"));
		// Exit reports a play end too, but nothing is playing any more, so nothing more is reported.
		shadowOf(main).clickMenuItem(1);
		// Exactly one play event, as exit finds nothing playing.
		assertEquals(1, analyticsCount("event SM2Play "));
	}

	@Test
	@Config(shadows = BackgroundTest.UidTraffic.class)
	public void mobileTrafficIsCountedButWifiTrafficIsNot() {
		// A static counter, so it is zeroed to give the first reading a known base.
		UidTraffic.bytes = 0;
		host.setNetwork(ConnectivityManager.TYPE_MOBILE, true);
		start();
		TabWidget tabs = (TabWidget) main.findViewById(android.R.id.tabs);
		// Tab 3 shows the throughput figure.
		tabs.getChildTabViewAt(3).performClick();
		host.idle();
		TextView throughput = (TextView) main.findViewById(R.id.throughput_record);
		// Waits for the first shown figure and keeps it as the base.
		String before = host.waitFor(() -> throughput.getText().length() > 0 ? throughput.getText().toString() : null);
		// Adds 3 × 1024 × 1024 = 3,145,728 received bytes; 15 seconds of looper time later the
		// shown figure must be 3.0 higher, within 0.01, so the view counts in units of 1024 × 1024
		// bytes.
		UidTraffic.bytes += 3 * 1024 * 1024;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		String after = throughput.getText().toString();
		assertEquals(3.0, megabytes(after) - megabytes(before), 0.01);
		// On Wi-Fi another 5 MiB must leave the figure unchanged.
		host.setNetwork(ConnectivityManager.TYPE_WIFI, true);
		UidTraffic.bytes += 5 * 1024 * 1024;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		assertEquals(after, throughput.getText().toString());
	}

	// ------------------------------------------------------------------ daily clean-up and crash log

	@Test
	public void screenOffDropsSongsNoListHoldsAtMostOnceADay() throws Exception {
		// The account likes two songs before the app starts, so sign-in fills the liked list with
		// them.
		api("v2/collect/song/likeBatchOperate?songIdList=101,104&isLike=true");
		start();
		signIn();
		host.waitFor(() -> SongListFactory.getInstance().getCollectSongLoader().getSongs().size() == 2);
		// Signing out drops the liked list, whose songs no list holds any more.
		signOut();
		int before = OnlineSongDao.getSongCount();
		host.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// At least the two songs the dropped list held must be removed.
		host.waitFor(() -> OnlineSongDao.getSongCount() <= before - 2);
		int cleaned = OnlineSongDao.getSongCount();

		// The same again within the day: the next screen-off leaves them.
		signIn();
		// Waits until the list and the database hold the two songs again.
		host.waitFor(() -> SongListFactory.getInstance().getCollectSongLoader().getSongs().size() == 2
				&& OnlineSongDao.getSongCount() >= cleaned + 2);
		signOut();
		int again = OnlineSongDao.getSongCount();
		host.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// Ten rounds with 20 ms sleeps give a clean-up the chance to run before the count is
		// compared.
		for (int i = 0; i < 10; i++) {
			host.idle();
			Thread.sleep(20L);
		}
		assertEquals(again, OnlineSongDao.getSongCount());
	}

	private void signOut() throws InterruptedException {
		// The loads that follow a sign-in (user info, the tab's refresh) answer first, as before a
		// user's next tap: one still on its way after the sign-out would fill the liked list again.
		for (int i = 0; i < 20; i++) {
			host.idle();
			Thread.sleep(20L);
		}
		// Tab 3 holds the logout row.
		TabWidget tabs = (TabWidget) main.findViewById(android.R.id.tabs);
		tabs.getChildTabViewAt(3).performClick();
		host.idle();
		main.findViewById(R.id.rl_logout).performClick();
		// Confirms the logout in the dialog it opens.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		// Waits until the user is out and the liked list is empty.
		host.waitFor(() -> !LoginManager.isLoggedIn() && SongListFactory.getInstance().getCollectSongLoader().getSongs().isEmpty());
		for (int i = 0; i < 10; i++) {
			host.idle();
		}
	}

	@Test
	public void crashIsWrittenToTheLogWithItsCause() throws Exception {
		// The crash log's path is built here exactly as the app must build it.
		File log = new File(StorageUtils.getDir(26), "crash.txt");
		log.getParentFile().mkdirs();
		// A log grown past its limit is started afresh.
		Files.write(log.toPath(), new byte[600 * 1024]);
		start();
		// start() must have installed the app's handler for uncaught exceptions.
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
		// An exception with a cause, thrown on a named thread, goes to that handler; join waits
		// for the thread to end.
		Thread worker = new Thread(() -> {
			throw new IllegalStateException("boom", new java.io.IOException("disk full"));
		}, "worker");
		worker.start();
		worker.join();
		// Returns the log's text once the cause's message appears in it.
		String text = host.waitFor(() -> {
			String t = new String(Files.readAllBytes(log.toPath()), "UTF-8");
			return t.contains("disk full") ? t : null;
		});
		assertTrue(log.length() < 100 * 1024);
		assertTrue(text.contains("Thread Name:worker"));
		assertTrue(text.contains("java.lang.IllegalStateException: boom"));
		assertTrue(text.contains("wifi"));
	}

	// ------------------------------------------------------------------ helpers

	/** Stands in for the system's per-app traffic counters. */
	@Implements(TrafficStats.class)
	public static class UidTraffic extends ShadowTrafficStats {
		/**
		 * Returned by getUidRxBytes for any uid; tests add to it to make received traffic.
		 */
		static long bytes;

		@Implementation
		protected static long getUidRxBytes(int uid) {
			return bytes;
		}

		@Implementation
		protected static long getUidTxBytes(int uid) {
			// Sent bytes stay at zero, so all counted traffic is the received figure.
			return 0L;
		}
	}

	/** Starts the app and waits until the main screen lists the new songs. */
	private void start() {
		// Launches the app and follows it to the MainActivity it starts.
		host.launch(false);
		main = host.follow(MainActivity.class);
		host.waitFor(() -> shown(main.getWindow().getDecorView(), R.id.iv_play));
	}

	/**
	 * Tab 1 holds the sign-in button; the wait ends when LoginManager reports a signed-in user.
	 */
	private void signIn() {
		TabWidget tabs = (TabWidget) main.findViewById(android.R.id.tabs);
		tabs.getChildTabViewAt(1).performClick();
		host.idle();
		main.findViewById(R.id.btn_my_music_login).performClick();
		host.waitFor(LoginManager::isLoggedIn);
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE));
	}

	/** The system's side of an alarm going off: starts the service its PendingIntent names. */
	private static void fire(ShadowAlarmManager.ScheduledAlarm alarm) {
		// The intent the alarm's PendingIntent was made from; it must target PollingService before
		// the service is started with flags 0 and start id 1.
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(PollingService.class.getName(), intent.getComponent().getClassName());
		Robolectric.buildService(PollingService.class, intent).create().startCommand(0, 1);
	}

	private Notification notification() {
		NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> all = shadowOf(nm).getAllNotifications();
		// The first posted notification, or null when none is posted.
		return all.isEmpty() ? null : all.get(0);
	}

	private void clearFont() {
		for (String path : new String[] {TypefaceUtil.getTypefaceFilePath(FONT), TypefaceUtil.getTypefaceZipPath(FONT),
				TypefaceUtil.getTypefaceCachePath(FONT)}) {
			// A missing file is simply not deleted; the result is ignored.
			new File(path).delete();
		}
	}

	/**
	 * True if any request log line contains the text.
	 */
	private boolean logged(String part) {
		for (String line : host.server.getRequestLog()) {
			if (line.contains(part)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Counts request log lines containing the text: the font test expects 1 after one app fetch,
	 * or 2 when the test fetched too.
	 */
	private int count(String part) {
		int n = 0;
		for (String line : host.server.getRequestLog()) {
			if (line.contains(part)) {
				n++;
			}
		}
		return n;
	}

	private static boolean analytics(String start) {
		return analyticsCount(start) > 0;
	}

	/**
	 * Counts log lines of tag "Analytics" starting with the text.
	 */
	private static int analyticsCount(String start) {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
			if (item.msg.startsWith(start)) {
				n++;
			}
		}
		return n;
	}

	private boolean connectivityReceiverRegistered() {
		for (Object wrapper : shadowOf(host.app).getRegisteredReceivers()) {
			// Compares class names as strings, so the test needs no access to the receiver's
			// class.
			if (((org.robolectric.shadows.ShadowApplication.Wrapper) wrapper).broadcastReceiver.getClass().getName()
					.equals("com.weibo.wemusic.download.ConnectivityReceiver")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Counts the songs that report a cached file.
	 */
	private static int cached(List<Song> songs) {
		int n = 0;
		for (Song song : songs) {
			if (song.haveCache()) {
				n++;
			}
		}
		return n;
	}

	private static double megabytes(String text) {
		// Strips all but digits and dots, so "3.5 MB" reads as 3.5; the text is expected to hold
		// one number.
		return Double.parseDouble(text.replaceAll("[^0-9.]", ""));
	}

	/** What the account did earlier, on another device: a call to the API as the signed-in user. */
	private void api(String path) throws Exception {
		get(host.server.getBaseUrl() + "/api/" + path + "&accessToken=test-token-1&userId=1000000001");
	}

	/**
	 * Reads the whole response in 8 KiB chunks until read returns -1; an error status makes
	 * getInputStream throw, failing the caller.
	 */
	private static byte[] get(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = c.getInputStream()) {
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		}
	}

	/**
	 * Depth-first search for a shown view with the id; a subtree whose root isn't shown is
	 * skipped, and null while hidden lets waitFor wait for visibility.
	 */
	private static View shown(View v, int id) {
		if (!v.isShown()) {
			return null;
		}
		if (v.getId() == id) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = shown(((ViewGroup) v).getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Collects the text of every TextView in the tree, hidden ones included.
	 */
	private static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		if (v instanceof TextView) {
			out.add(String.valueOf(((TextView) v).getText()));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}
}
