package com.weibo.wemusic;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.sina.push.stub.PushStubServer;
import com.weibo.wemusic.ui.page.MainActivity;
import com.weibo.wemusic.ui.page.NavigationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The start command (see README): starts the API and push stand-ins on loopback and runs the app
 * under Robolectric against them, the way a
 * phone starts it, saves a PNG of each screen under target/screens/ and prints what each main tab
 * shows. -DfirstRun=true starts it as a first run, which shows the guide first. Not a test suite:
 * surefire runs it only when named with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	private int shot;

	@Test
	public void start() throws Exception {
		AppHost host = new AppHost();
		PushStubServer push = new PushStubServer().start();
		System.out.println("API stand-in on " + host.server.getBaseUrl() + ", push stand-in on port 8080");
		host.launch(Boolean.getBoolean("firstRun"));
		if (Boolean.getBoolean("firstRun")) {
			NavigationActivity guide = host.follow(NavigationActivity.class);
			save(host, guide, "guide");
			guide.finish();
		}
		MainActivity main = host.follow(MainActivity.class);
		host.deliverPushCommands();
		System.out.println("push client logged in, gdid " + push.awaitLogin(15, TimeUnit.SECONDS));
		TabWidget tabs = (TabWidget) main.findViewById(android.R.id.tabs);
		for (int i = 0; i < tabs.getTabCount(); i++) {
			tabs.getChildTabViewAt(i).performClick();
			for (int wait = 0; wait < 30; wait++) {
				host.idle();
				Thread.sleep(50L);
			}
			System.out.println("tab " + i + ": " + firstTitles(main.getWindow().getDecorView()));
			save(host, main, "tab" + i);
		}
		push.stop();
		host.close();
	}

	private void save(AppHost host, Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("on top: " + activity.getClass().getSimpleName());
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		// Animations start at the first frame drawn and go on frame by frame, as the clock goes.
		draw(root, bitmap);
		for (int i = 0; i < 50; i++) {
			host.idle();
			draw(root, bitmap);
		}
		File dir = new File("target/screens");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, (++shot) + "-" + name + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** Draws the window at the clock's time, as a phone does, so that animations go on. */
	private static void draw(View root, Bitmap bitmap) {
		ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
		root.draw(new Canvas(bitmap));
	}

	/** The texts of the first items of each list shown on the screen. */
	private static List<String> firstTitles(View view) {
		List<String> titles = new ArrayList<String>();
		if (!view.isShown()) {
			return titles;
		}
		if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; i < list.getChildCount() && i < 3; i++) {
				addTexts(list.getChildAt(i), titles);
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				titles.addAll(firstTitles(group.getChildAt(i)));
			}
		}
		return titles;
	}

	private static void addTexts(View view, List<String> texts) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				addTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
