/*
 * Tests the app's handling of push messages by running it under AppHost against a local
 * PushStubServer. Each test follows the same order: launch, follow MainActivity, deliver the
 * queued push commands to the push service, and wait for the client to log in to the stub before
 * sending messages or counting logins. setUp creates a new host and stub for every test, and
 * tearDown releases them. Notifications and the mock server's request log are read back to check
 * what the client did with each message.
 */
package com.weibo.wemusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sina.push.stub.PushStubServer;
import com.weibo.wemusic.data.manager.SinaPushManager;
import com.weibo.wemusic.data.model.Singer;
import com.weibo.wemusic.ui.page.FragmentContainerActivity;
import com.weibo.wemusic.ui.page.MainActivity;
import com.weibo.wemusic.ui.page.NavigationActivity;
import com.weibo.wemusic.ui.page.TransparentActivity;
import com.weibo.wemusic.util.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(AppRunner.class)
public class PushTest {
	private AppHost host;
	/**
	 * Started in setUp before any test launches the app; the client's logins and the messages it
	 * receives all go through this stub.
	 */
	private PushStubServer push;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		push = new PushStubServer().start();
	}

	@After
	public void tearDown() {
		// The push service is null-checked because a test may end before any command reaches it;
		// it is destroyed before the stub stops.
		if (host.pushService != null) {
			host.pushService.destroy();
		}
		push.stop();
		host.close();
	}

	/** A push message as the push API sends it: the app's message is the JSON text of mps.data. */
	private static String message(String title, String schema) {
		return "{\"mps\":{\"title\":\"" + title + "\",\"data\":{\"mps\":{\"title\":\"" + title
				+ "\",\"content\":\"Tap to open\"},\"acts\":[\"open\",\"" + schema + "\"]}},"
				+ "\"extra\":{\"handle_by_app\":\"1\"}}";
	}

	@Test
	public void pushMessageShowsNotificationThatOpensTopic() throws Exception {
		host.launch(false);
		MainActivity main = host.follow(MainActivity.class);
		host.deliverPushCommands();

		// Returns the gdid the client logged in with, or null if no login arrived within 15
		// seconds.
		String gdid = push.awaitLogin(15, TimeUnit.SECONDS);
		assertNotNull("client logged in", gdid);
		// The lambda turns an empty aid into null, so waitFor keeps polling until the app has
		// stored the gdid it got at login.
		assertEquals(gdid, host.waitFor(() -> TextUtils.isEmpty(PreferenceUtil.getPushAid()) ? null
				: PreferenceUtil.getPushAid()));

		push.send(message("New topic", "wemusic://ui/topic/sub_topic?list_id=1"));
		// Sent between two valid messages, so a notification for the third one shows the client
		// read past the broken text.
		push.send("{\"mps\":{\"title\":"); // malformed: the client drops it and reads on
		push.send(message("Singer of the week", "wemusic://ui/singer/singer_home?singer_id=1"));
		Notification topic = host.waitFor(() -> notification("New topic"));
		Notification singer = host.waitFor(() -> notification("Singer of the week"));
		assertEquals(2, titledNotifications().size());
		Intent singerTap = shadowOf(singer.contentIntent).getSavedIntent();
		assertEquals("Ada Lin", ((Singer) singerTap.getSerializableExtra("data")).getSingerName());

		// With notifications turned off a message is still looked up, but not shown.
		PreferenceUtil.setNotification(false);
		push.send(message("Muted", "wemusic://ui/singer/singer_home?singer_id=1"));
		// Two lookups, one for "Singer of the week" and one for "Muted", prove the muted message
		// was processed; the idle passes then give a late notification time to appear before
		// counting.
		host.waitFor(() -> singerLookups() == 2);
		for (int i = 0; i < 5; i++) {
			host.idle();
		}
		assertEquals(2, titledNotifications().size());
		PreferenceUtil.setNotification(true);

		// Tapping: the system resolves the view intent to TransparentActivity, which hands the link
		// to the running (singleTask) MainActivity.
		Intent tap = shadowOf(topic.contentIntent).getSavedIntent();
		ResolveInfo target = host.app.getPackageManager().resolveActivity(tap, 0);
		assertEquals(TransparentActivity.class.getName(), target.activityInfo.name);
		// Setting up TransparentActivity with the tap intent makes it start MainActivity, which
		// the next line picks up.
		Robolectric.buildActivity(TransparentActivity.class, tap).setup();
		Intent toMain = shadowOf(host.app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
		// MainActivity is already running, so the link is handed to it through onNewIntent rather
		// than by building a new instance.
		new Instrumentation().callActivityOnNewIntent(main, toMain);
		FragmentContainerActivity page = host.follow(FragmentContainerActivity.class);
		assertTrue(host.waitFor(() -> shows(page.getWindow().getDecorView(), "Songs for the Sea")));
	}

	@Test
	public void firstRunKeepsOneSession() throws Exception {
		// On a first run both the guide and the splash start push; the second start finds the
		// channel running and only tells the gdid again.
		host.launch(true);
		host.follow(NavigationActivity.class).finish();
		host.follow(MainActivity.class);
		host.deliverPushCommands();
		String gdid = push.awaitLogin(15, TimeUnit.SECONDS);
		assertEquals(gdid, host.waitFor(() -> TextUtils.isEmpty(PreferenceUtil.getPushAid()) ? null
				: PreferenceUtil.getPushAid()));
		// Twenty idle passes give a second start of push time to log in again before the login
		// count is checked.
		for (int i = 0; i < 20; i++) {
			host.idle();
		}
		assertEquals(1, push.getLogins());
	}

	@Test
	public void heartbeatAlarmRightAfterCloseIsIgnored() throws Exception {
		host.launch(false);
		host.follow(MainActivity.class);
		host.deliverPushCommands();
		assertNotNull("client logged in", push.awaitLogin(15, TimeUnit.SECONDS));

		// The app closes push; a heartbeat alarm already on its way reaches the service before
		// it stops itself.
		SinaPushManager.getInstance().stopPush();
		host.deliverPushCommands();
		// The heartbeat broadcast is limited to the app's own package.
		host.app.sendBroadcast(new Intent("com.sina.heartbeat.action.1000").setPackage(host.app.getPackageName()));
		host.idle();
		// Still one login: the late heartbeat did not open a new session.
		assertEquals(1, push.getLogins());
	}

	/** The system's side of startService for the push client: the manifest's service gets each command. */

	private long singerLookups() {
		// Counts every request in the mock server's log whose text contains getPushSinger.
		return host.server.getRequestLog().stream().filter(r -> r.contains("getPushSinger")).count();
	}

	/**
	 * Only notifications with EXTRA_TITLE are kept, so the counts in the tests ignore untitled
	 * ones.
	 */
	private List<Notification> titledNotifications() {
		NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> list = new ArrayList<Notification>();
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			if (n.extras.getCharSequence(Notification.EXTRA_TITLE) != null) {
				list.add(n);
			}
		}
		return list;
	}

	/**
	 * Returns the first titled notification whose title matches, or null so that waitFor keeps
	 * polling.
	 */
	private Notification notification(String title) {
		for (Notification n : titledNotifications()) {
			if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
				return n;
			}
		}
		return null;
	}

	/**
	 * Searches depth first; a TextView with the exact text counts only if it is actually shown on
	 * screen.
	 */
	private static boolean shows(View view, String text) {
		if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
			return view.isShown();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
