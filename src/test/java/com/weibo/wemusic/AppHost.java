package com.weibo.wemusic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.app.ActivityManager;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sina.push.service.SinaPushService;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.weibo.wemusic.player.PlayService;
import com.weibo.wemusic.stub.ApiStubServer;
import com.weibo.wemusic.ui.page.SplashActivity;
import com.weibo.wemusic.util.PreferenceUtil;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

/**
 * Plays the part of the phone for the app under Robolectric: starts the API stand-in, points the
 * app's "server_host" setting at it, reports a Wi-Fi network, delivers the PlayService binding
 * and hands each started activity over, as the launcher and the system would.
 */
public final class AppHost {

	/**
	 * The app's statics (ApiUrls, PreferenceUtil, the singletons) live as long as the JVM, as on a
	 * phone they live as long as the process; surefire gives each test class its own JVM. So the
	 * stand-in keeps one port for the whole JVM, and each test gets a fresh one on that port.
	 */
	private static int port;

	public final ApiStubServer server = new ApiStubServer();
	public final MusicApplication app = MusicApplication.getInstance();
	public ServiceController<SinaPushService> pushService;

	public AppHost() throws Exception {
		server.start(port);
		port = server.getPort();
		prefs().edit().putString("server_host", server.getBaseUrl()).commit();
		setNetwork(ConnectivityManager.TYPE_WIFI, true);
		// The phone's media player knows every source as a track of 200 s.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200000, 0));
	}

	/** The phone's memory card: mounted, with room. */
	public void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
	}

	/** The preferences the app reads: PreferenceUtil opens them once for the process. */
	public SharedPreferences prefs() {
		return ReflectionHelpers.getStaticField(PreferenceUtil.class, "prefs");
	}

	public void setNetwork(int type, boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, type, 0, connected, connected);
		shadowOf(cm).setActiveNetworkInfo(connected ? info : null);
		shadowOf(cm).setNetworkInfo(type, info);
	}

	/**
	 * WeChat installed, as the WeChat SDK looks for it: its package, declaring in its meta-data the
	 * open SDK level of the SDK the app carries, which supports the timeline.
	 */
	public void installWeChat() {
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME;
		weChat.applicationInfo = new ApplicationInfo();
		weChat.applicationInfo.packageName = weChat.packageName;
		weChat.applicationInfo.metaData = new Bundle();
		weChat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.SDK_INT);
		shadowOf(app.getPackageManager()).installPackage(weChat);
	}

	/** The system's side of bindService: creates PlayService and connects the app to it. */
	public PlayService connectPlayService() {
		PlayService service = Robolectric.buildService(PlayService.class).create().get();
		IBinder binder = service.onBind(new Intent(app, PlayService.class));
		for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
			connection.onServiceConnected(new ComponentName(app, PlayService.class), binder);
		}
		return service;
	}

	/**
	 * The system's side of startService for the push client: creates SinaPushService once and
	 * hands it each start command the app sent, as the system does.
	 */
	public void deliverPushCommands() {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
			if (info == null || !SinaPushService.class.getName().equals(info.serviceInfo.name)) {
				continue;
			}
			if (pushService == null) {
				pushService = Robolectric.buildService(SinaPushService.class, intent).create();
				// The system lists the running service, in the process the manifest gives it.
				ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
				running.service = new ComponentName(app, SinaPushService.class);
				running.pid = Process.myPid();
				running.process = info.serviceInfo.processName;
				shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
						.setServices(Collections.singletonList(running));
			}
			pushService.get().onStartCommand(intent, 0, 1);
		}
	}

	/** Starts the app as the launcher does, with the guide already seen unless firstRun. */
	public ActivityController<SplashActivity> launch(boolean firstRun) {
		ActivityController<SplashActivity> splash = startSplash(firstRun);
		connectPlayService();
		return splash;
	}

	/** The launcher's part alone: SplashActivity is shown, the PlayService binding not yet delivered. */
	public ActivityController<SplashActivity> startSplash(boolean firstRun) {
		prefs().edit().putInt("show_guide_version", firstRun ? 0 : Integer.MAX_VALUE).commit();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(app, SplashActivity.class);
		return Robolectric.buildActivity(SplashActivity.class, intent).setup();
	}

	/** Whether a shown TextView under the activity's window holds the text. */
	public static boolean shows(Activity activity, String text) {
		return shows(activity.getWindow().getDecorView(), text);
	}

	public static boolean shows(View view, String text) {
		if (!view.isShown()) {
			return false;
		}
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
			return true;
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

	/** Waits until the app starts an activity of the class given, then creates and shows it. */
	public <T extends Activity> T follow(Class<T> type) {
		Intent next = waitFor(() -> {
			Intent i = shadowOf(app).getNextStartedActivity();
			while (i != null && !type.getName().equals(i.getComponent().getClassName())) {
				i = shadowOf(app).getNextStartedActivity();
			}
			return i;
		});
		T activity = Robolectric.buildActivity(type, next).setup().get();
		idle();
		return activity;
	}

	/** Runs the main looper while background work finishes, until the condition gives a value. */
	public <V> V waitFor(Callable<V> condition) {
		long end = System.currentTimeMillis() + 15000L;
		try {
			while (true) {
				idle();
				V value = condition.call();
				if (value != null && !Boolean.FALSE.equals(value)) {
					return value;
				}
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting");
				}
				Thread.sleep(20L);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Runs what the main looper has due, letting the app's clock go on by 100 ms. */
	public void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100L));
	}

	public void close() {
		server.stop();
	}
}
