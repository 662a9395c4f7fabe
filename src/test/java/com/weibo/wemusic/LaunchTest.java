/*
 * Robolectric tests that start the app at its splash screen and check the main tabs, the first-run
 * guide, deep links and the splash start-page cache against the server that AppHost exposes. Each
 * test gets a new AppHost in setUp and closes it in tearDown. The tests chain screens with follow,
 * which yields the next activity of the given class, and waitFor, which holds until a condition on
 * the screen or server holds. The start-page test edits the server catalogue between launches to
 * change what the splash finds.
 */
package com.weibo.wemusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabWidget;

import com.google.gson.JsonElement;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.weibo.wemusic.download.StorageUtils;
import com.weibo.wemusic.ui.page.FragmentContainerActivity;
import com.weibo.wemusic.ui.page.MainActivity;
import com.weibo.wemusic.ui.page.NavigationActivity;
import com.weibo.wemusic.ui.page.SongListPage;
import com.weibo.wemusic.ui.page.SplashActivity;
import com.weibo.wemusic.ui.page.TopicDetailFragment;
import com.weibo.wemusic.ui.page.TransparentActivity;
import com.weibo.wemusic.util.PreferenceUtil;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(AppRunner.class)
public class LaunchTest {
	/**
	 * Built again before every test, so no screen or server state carries over between tests.
	 */
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	@After
	public void tearDown() {
		// JUnit runs this even when a test fails, so the host is closed after every test.
		host.close();
	}

	@Test
	public void launchShowsTabsWithContentFromServer() {
		host.launch(false);
		MainActivity main = host.follow(MainActivity.class);
		TabWidget tabs = (TabWidget) main.findViewById(android.R.id.tabs);
		// Expects exactly four tabs; adding or removing a tab breaks this check and the tab
		// indices used below.
		assertEquals(4, tabs.getTabCount());
		// Discover's first child lists the new songs of the stand-in's catalogue.
		host.waitFor(() -> AppHost.shows(main, "Blue Morning"));
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager_featured_pager);
		assertEquals(4, pager.getAdapter().getCount());
		// Steps through pages 1 to 3 and idles after each change, so the pager has settled before
		// its current item is read.
		for (int i = 1; i < 4; i++) {
			pager.setCurrentItem(i);
			host.idle();
			assertEquals(i, pager.getCurrentItem());
		}
		// Indices 1 and 3 pick tabs by position; the text waited for shows which page came up.
		tabs.getChildTabViewAt(1).performClick();
		host.waitFor(() -> AppHost.shows(main, "Listening history"));
		tabs.getChildTabViewAt(3).performClick();
		host.waitFor(() -> AppHost.shows(main, "Lock screen player"));
	}

	@Test
	public void firstRunShowsGuideThenMain() {
		// With true the launch counts as a first run, so the guide comes before the main screen.
		host.launch(true);
		NavigationActivity guide = host.follow(NavigationActivity.class);
		// Finishing the guide is what leads on to MainActivity.
		guide.finish();
		host.follow(MainActivity.class);
	}

	@Test
	public void splashGivesUpWhenPlayServiceNeverBinds() {
		// The play service is never bound here, so the splash must finish by itself; the next
		// check proves it started nothing.
		ActivityController<SplashActivity> splash = host.startSplash(false);
		host.waitFor(() -> splash.get().isFinishing());
		assertNull(shadowOf(host.app).getNextStartedActivity());
	}

	@Test
	public void linkOpensItsPageInRunningApp() {
		host.launch(false);
		MainActivity main = host.follow(MainActivity.class);
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("wemusic://ui/topic/sub_topic?list_id=2"));
		Robolectric.buildActivity(TransparentActivity.class, link).setup();
		// TransparentActivity does not open the page itself; it sends the link on to MainActivity.
		Intent toMain = shadowOf(host.app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
		// MainActivity is singleTask: the system hands the intent to the running instance.
		ReflectionHelpers.callInstanceMethod(main, "onNewIntent", ClassParameter.from(Intent.class, toMain));
		FragmentContainerActivity page = host.follow(FragmentContainerActivity.class);
		assertTrue(shownFragment(page) instanceof TopicDetailFragment);
		host.waitFor(() -> AppHost.shows(page, "Night Drive"));
	}

	@Test
	public void containerOpensSingerHomeAndIgnoresUnknownPath() {
		host.launch(false);
		host.follow(MainActivity.class);
		// The singer_home path should be shown as a SongListPage for singer 1.
		FragmentContainerActivity singer = Robolectric.buildActivity(FragmentContainerActivity.class,
				container("wemusic://ui/singer/singer_home?singer_id=1")).setup().get();
		assertTrue(shownFragment(singer) instanceof SongListPage);
		host.waitFor(() -> AppHost.shows(singer, "Ada Lin"));

		FragmentContainerActivity unknown = Robolectric.buildActivity(FragmentContainerActivity.class,
				container("wemusic://ui/no/such/page")).setup().get();
		// Lets pending work run first, so the null below reflects the path and not timing.
		host.idle();
		assertNull(shownFragment(unknown));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the splash decodes the cached image as a phone does
	public void startPageFromTheServerIsCachedAndShownByTheNextSplash() {
		// With no start page the server answers no URL: nothing is kept and the default splash stays.
		JsonElement page = host.server.getCatalogue().remove("start_page");
		// This launch asks the server for the start page, which the request log then shows.
		relaunch();
		host.waitFor(() -> host.server.getRequestLog().toString().contains("/start/page"));
		host.idle();
		assertTrue(TextUtils.isEmpty(PreferenceUtil.getSplashAdvertiseUrl()));
		// Puts the start page back; the next splash still shows the default view, since the image
		// is not yet cached.
		host.server.getCatalogue().add("start_page", page);
		assertFalse(relaunch() instanceof ImageView);

		// The cache entry is keyed by the start page's URL string.
		File cached = new UnlimitedDiskCache(new File(StorageUtils.getDir(23))).get(page.getAsString());
		// Waits until more than 10 bytes are on disk, meaning the image has been written.
		host.waitFor(() -> cached.length() > 10);
		assertTrue(relaunch() instanceof ImageView);
	}

	/** Starts the app through the main screen and closes it again; gives what the splash showed. */
	private View relaunch() {
		SplashActivity splash = host.launch(false).get();
		// The first child of the content view is what the splash put on screen.
		View shown = ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
		MainActivity main = host.follow(MainActivity.class);
		host.waitFor(() -> AppHost.shows(main, "Blue Morning"));
		// Finishing the main screen lets the next relaunch start again from the splash.
		main.finish();
		host.idle();
		return shown;
	}

	private Intent container(String uri) {
		// The container reads its target page from a Uri passed under the "data" extra.
		return new Intent(host.app, FragmentContainerActivity.class).putExtra("data", Uri.parse(uri));
	}

	private static Fragment shownFragment(FragmentContainerActivity activity) {
		// Returns null when no fragment was added, which the unknown-path check relies on.
		return activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
	}
}
