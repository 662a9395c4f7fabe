/*
 * Drives the Discover tab's pages through their views against the test server: new songs and the
 * banner, a song's detail page, the offline retry views, buying, topics, podcasts, charts and
 * musicians. Each test makes a new AppHost and starts the app with start or startController, which
 * builds MainActivity from the intent the launch starts. Rows are found by their shown text
 * through label and row, or itemClick for adapter views; every click idles the looper, and
 * asynchronous answers are awaited with host.waitFor. network(false) and network(true) both switch
 * the reported Wi-Fi and stop or restart the server on the same port, so requests really fail
 * offline. Links pass through open, as the system would deliver them, and checks count substrings
 * in the server's request log.
 */
package com.weibo.wemusic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.weibo.wemusic.data.manager.offline.OfflineOperationManager;
import com.weibo.wemusic.stub.ApiStubServer;
import com.weibo.wemusic.ui.page.FragmentContainerActivity;
import com.weibo.wemusic.ui.page.MainActivity;
import com.weibo.wemusic.ui.page.MvPlayerActivty;
import com.weibo.wemusic.ui.page.NewSongDetailFragment;
import com.weibo.wemusic.ui.page.PodcastAuthorPage;
import com.weibo.wemusic.ui.page.PodcastCategoryDetailPage;
import com.weibo.wemusic.ui.page.PodcastCategoryPage;
import com.weibo.wemusic.ui.page.PodcastDetailFragment;
import com.weibo.wemusic.ui.page.PodcastMainFragment;
import com.weibo.wemusic.ui.page.PodcastMoreFragment;
import com.weibo.wemusic.ui.page.PollListFragment;
import com.weibo.wemusic.ui.page.NewSongListFragment;
import com.weibo.wemusic.ui.page.TopicListFragment;
import com.weibo.wemusic.ui.page.PollSongListFragment;
import com.weibo.wemusic.ui.page.PopularSongFragment;
import com.weibo.wemusic.ui.page.SingerListPage;
import com.weibo.wemusic.ui.page.SongListPage;
import com.weibo.wemusic.ui.page.WeiboCommentFragment;
import com.weibo.wemusic.ui.page.TopicDetailFragment;
import com.weibo.wemusic.ui.page.TransparentActivity;
import com.weibo.wemusic.ui.view.AutoScrollViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * The Discover tab's jobs, from the app's start against the API stand-in. The app's singletons
 * outlive a test as they outlive a start on a phone, so the tests run in name order and the first
 * one meets a first start.
 */
@RunWith(AppRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class DiscoverTest {
	/**
	 * Made anew in setUp for each test and closed in tearDown.
	 */
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	@After
	public void tearDown() {
		host.close();
	}

	@Test
	public void newSongsListUnderBannerWhoseTapOpensItsLink() {
		MainActivity main = start();
		ListView list = (ListView) main.findViewById(R.id.lv_newsong);
		// More than two rows, so the banner and songs are laid out, not just the header.
		host.waitFor(() -> list.getCount() > 2);
		List<String> shown = texts(list);
		// The shown texts are the failure message, so a failed check prints what was on screen.
		assertTrue(shown.toString(), shown.contains("Blue Morning"));
		assertTrue(shown.toString(), shown.contains("Northern Lights"));

		// A banner leading to a page opens on a mobile network too: only an app download waits for Wi-Fi.
		host.setNetwork(ConnectivityManager.TYPE_MOBILE, true);
		// The banner is the first AutoScrollViewPager in the list's view tree.
		AutoScrollViewPager banner = find(list, AutoScrollViewPager.class);
		// tap sends a touch down and up at (20, 20) rather than a click.
		tap(banner);
		Intent link = shadowOf(host.app).getNextStartedActivity();
		assertEquals("wemusic://ui/topic/sub_topic?list_id=1", String.valueOf(link.getData()));
		// Passes the link through TransparentActivity and the running main screen; returns the
		// page activity it opens.
		FragmentActivity page = open(link, main);
		TopicDetailFragment topic = fragment(page, TopicDetailFragment.class);
		host.waitFor(() -> texts(topic.getView()).contains("Songs for the Sea"));
	}

	@Test
	public void newSongDetailPlaysAndLeadsToMvSingerTopicAndComments() {
		MainActivity main = start();
		ListView list = (ListView) main.findViewById(R.id.lv_newsong);
		host.waitFor(() -> texts(list).contains("Blue Morning"));

		// Opened without network the page shows its no-network view; a tap on it retries.
		network(false);
		// The row with id ll_newsong holding the song's title.
		click(row(list, "Blue Morning", R.id.ll_newsong));
		NewSongDetailFragment detail = host.waitFor(() -> find(main.getSupportFragmentManager(), NewSongDetailFragment.class));
		View empty = detail.getView().findViewById(R.id.empty_view);
		host.waitFor(() -> texts(empty).contains(main.getString(R.string.have_no_network)));
		network(true);
		// With NO_ID, row returns the nearest clickable view around the text, here the no-network
		// view's retry.
		click(row(empty, main.getString(R.string.have_no_network), View.NO_ID));
		host.waitFor(() -> texts(detail.getView()).contains("Recorded in one morning by the sea."));
		List<String> shown = texts(detail.getView());
		// the song, its singer and the related singers, two hot comments, the related topic
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Blue Morning", "Ada Lin", "Blue Tide Trio",
				"Already my favourite of the year.", "Play it at the club please.", "Songs for the Sea")));

		click(detail.getView().findViewById(R.id.song_icon));
		// State 2 and the song's name together show this song began to play.
		host.waitFor(() -> MusicApplication.getPlayer().getState() == 2
				&& "Blue Morning".equals(MusicApplication.getPlayer().getCurrentSong().getName()));

		click(detail.getView().findViewById(R.id.mv_play));
		Intent mv = shadowOf(host.app).getNextStartedActivity();
		assertEquals(MvPlayerActivty.class.getName(), mv.getComponent().getClassName());
		// The MV page's address is built from the server's base URL.
		assertEquals(host.server.getBaseUrl() + "/web/mv/125", mv.getStringExtra("ext_url"));

		// The clickable row showing the more-comments text opens the comment page.
		click(row(detail.getView(), main.getString(R.string.more_weibo), View.NO_ID));
		WeiboCommentFragment comments = host.waitFor(() -> find(main.getSupportFragmentManager(), WeiboCommentFragment.class));
		host.waitFor(() -> texts(comments.getView()).contains("New single sounds great."));
		// Back pops the comment page; idling lets the transaction finish before the detail page is
		// used again.
		main.onBackPressed();
		host.idle();

		// The topic's image mask sits next to its title, so row finds it through a parent's
		// findViewById.
		click(row(detail.getView(), "Songs for the Sea", R.id.new_song_topic_image_mask));
		TopicDetailFragment topic = host.waitFor(() -> find(main.getSupportFragmentManager(), TopicDetailFragment.class));
		host.waitFor(() -> texts(topic.getView()).contains("Morning Light"));
		main.onBackPressed();
		host.idle();

		// Searched only inside item_container, so the singer's name elsewhere on the page is not
		// matched.
		click(row(detail.getView().findViewById(R.id.item_container), "Ada Lin", View.NO_ID));
		SongListPage singer = host.waitFor(() -> find(main.getSupportFragmentManager(), SongListPage.class));
		host.waitFor(() -> texts(singer.getView()).contains("Paper Boats"));
	}

	/**
	 * Runs first (see the class order), so nothing of the Discover lists is held yet, as at a phone's
	 * first start.
	 */
	@Test
	public void firstStartOfflineListsOfferRetryThatReloadsWithTabProgressAndRefreshBackInForeground() {
		// Offline before start, so each list's first load fails.
		network(false);
		// The controller is kept to drive pause, stop and restart later.
		ActivityController<MainActivity> controller = startController();
		MainActivity main = controller.get();
		// The tab progress bar shared by the Discover lists.
		View progress = main.findViewById(R.id.smooth_progressbar);

		// New songs: the no-network view; its retry loads the list, with the tab progress meanwhile.
		View newSongs = fragment(main, NewSongListFragment.class).getView();
		// Returns the retry view once the list shows it.
		View retry = host.waitFor(() -> shownRetry(newSongs));
		assertTrue(texts(retry).contains(main.getString(R.string.have_no_network)));
		network(true);
		retry.performClick();
		// Visible right after the click, before any answer, and hidden once the list has loaded.
		assertEquals(View.VISIBLE, progress.getVisibility());
		host.waitFor(() -> texts(newSongs).contains("Blue Morning"));
		assertNotEquals(View.VISIBLE, progress.getVisibility());
		assertNull(shownRetry(newSongs));

		// Topics, podcasts and charts: offline each shows its retry view; the retry reloads it.
		network(false);
		// Opening the topics list offline shows a network-error toast besides the retry view.
		discoverTab(main, R.string.discover_topic, R.id.lv_topic);
		View topics = fragment(main, TopicListFragment.class).getView();
		View topicRetry = host.waitFor(() -> shownRetry(topics));
		assertEquals(main.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
		network(true);
		topicRetry.performClick();
		assertEquals(View.VISIBLE, progress.getVisibility());
		host.waitFor(() -> texts(topics).contains("Songs for the Sea") && progress.getVisibility() != View.VISIBLE);

		network(false);
		// The podcast tab is opened by its title; its page has no list id for discoverTab.
		click(row(main.findViewById(R.id.pager_tab), main.getString(R.string.discover_podcast), View.NO_ID));
		View podcasts = fragment(main, PodcastMainFragment.class).getView();
		View podcastRetry = host.waitFor(() -> shownRetry(podcasts));
		network(true);
		click(podcastRetry);
		host.waitFor(() -> texts(podcasts).contains("Tech Talk: Streaming"));

		network(false);
		discoverTab(main, R.string.discover_poll, R.id.lv_music_poll);
		View charts = fragment(main, PollListFragment.class).getView();
		View chartRetry = host.waitFor(() -> shownRetry(charts));
		network(true);
		chartRetry.performClick();
		assertEquals(View.VISIBLE, progress.getVisibility());
		host.waitFor(() -> texts(charts).contains("Rock") && progress.getVisibility() != View.VISIBLE);

		// Covered by another page of the app and back: nothing is refreshed.
		int charted = requests("/poll_list/listByModule"), topicked = requests("/topic/list?page=1");
		// A stop and restart while the process still counts as in front: ten idle rounds later no
		// chart request was sent.
		controller.pause().stop();
		controller.restart().resume();
		for (int i = 0; i < 10; i++) host.idle();
		assertEquals(charted, requests("/poll_list/listByModule"));
		// Left for another app and back: the shown list refreshes, the others when next shown.
		ActivityManager.RunningAppProcessInfo away = new ActivityManager.RunningAppProcessInfo(host.app.getPackageName(),
				android.os.Process.myPid(), null);
		// Marks the app's process as in the background while the activity stops; the importance is
		// changed on the same object the list holds before restarting.
		away.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		ActivityManager am = (ActivityManager) host.app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setProcesses(Collections.singletonList(away));
		controller.pause().stop();
		away.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		controller.restart().resume();
		// Exactly one more chart request: the shown list refreshed once.
		host.waitFor(() -> requests("/poll_list/listByModule") == charted + 1);
		// The topics list was not shown, so it waits until opened again.
		assertEquals(topicked, requests("/topic/list?page=1"));
		discoverTab(main, R.string.discover_topic, R.id.lv_topic);
		host.waitFor(() -> requests("/topic/list?page=1") == topicked + 1);
	}

	@Test
	public void buyButtonAsksBuyStatusUnpaidUnlessBought() throws Exception {
		MainActivity main = start();
		ListView list = (ListView) main.findViewById(R.id.lv_newsong);
		host.waitFor(() -> texts(list).contains("Northern Lights"));
		click(row(list, "Northern Lights", R.id.ll_newsong));
		NewSongDetailFragment detail = host.waitFor(() -> find(main.getSupportFragmentManager(), NewSongDetailFragment.class));
		// Returns the buy button once the page has inflated it.
		Button buy = host.waitFor(() -> (Button) detail.getView().findViewById(R.id.song_buy));
		host.waitFor(() -> buy.isShown() && texts(detail.getView()).contains("Northern Lights"));
		assertEquals(main.getString(R.string.new_song_buy), buy.getText().toString());

		// Without the Weibo client the button only offers to get it.
		click(buy);
		// AppHost.shows checks the dialog's root view for the message.
		assertTrue(AppHost.shows(dialogButton(R.id.dialog_cancel).getRootView(), main.getString(R.string.new_song_buy_dialog_message)));
		click(dialogButton(R.id.dialog_cancel));
		// Cancelling starts no activity.
		assertNull(shadowOf(host.app).getNextStartedActivity());

		// Installs the client package the buy button looks for, so it goes on to sign-in.
		PackageInfo weibo = new PackageInfo();
		weibo.packageName = "com.sina.weibo";
		shadowOf(host.app.getPackageManager()).installPackage(weibo);
		click(buy);
		// Signed out: the sign-in (through the Weibo client) comes first, then the buy status, and
		// the unpaid song goes to payment.
		click(dialogButton(R.id.dialog_ok));
		// The sign-in started for a result; receiveResult hands back a token, expiry and user id
		// as a successful sign-in.
		ShadowActivity.IntentForResult ask = shadowOf(main).getNextStartedActivityForResult();
		shadowOf(main).receiveResult(ask.intent, Activity.RESULT_OK, new Intent().putExtra("access_token", "test-token-1")
				.putExtra("expires_in", "2592000").putExtra("uid", "1000000001"));
		Intent pay = host.waitFor(() -> {
			// (the request to the Weibo client's sign-in page is also listed)
			Intent i = shadowOf(host.app).getNextStartedActivity();
			// Takes the next started intent; one without data is skipped once and the following
			// one taken.
			return i == null || i.getData() != null ? i : shadowOf(host.app).getNextStartedActivity();
		});
		assertEquals("sinaweibo", pay.getData().getScheme());
		// The payment link's url parameter names the song.
		assertTrue(pay.getDataString(), pay.getData().getQueryParameter("url").contains("10151501_124"));
		// The app asked the buy status for song 124 before sending the user to pay.
		assertTrue(host.server.getRequestLog().toString().contains("/buy/get_user_buy_info?sourceSongId=124"));
		assertTrue(buy.isEnabled());

		// Signed in, a bought song shows as bought once its buy status comes. Only the test marks it bought.
		boughtByTestListener(123L);
		main.onBackPressed();
		host.idle();
		click(row(list, "Tide Tables", R.id.ll_newsong));
		// Waits for a detail fragment other than the first one, the page of the song just opened.
		NewSongDetailFragment bought = host.waitFor(() -> {
			NewSongDetailFragment f = find(main.getSupportFragmentManager(), NewSongDetailFragment.class);
			return f != detail ? f : null;
		});
		Button boughtButton = host.waitFor(() -> (Button) bought.getView().findViewById(R.id.song_buy));
		host.waitFor(() -> main.getString(R.string.new_song_has_buy).equals(boughtButton.getText().toString()));
		// A bought song's button is disabled.
		assertFalse(boughtButton.isEnabled());
	}

	@Test
	public void topicListPagesOnWithLoadMore() {
		MainActivity main = start();
		ListView list = discoverTab(main, R.string.discover_topic, R.id.lv_topic);
		host.waitFor(() -> texts(list).contains("Songs for the Sea"));
		// The first page holds these topics but not Lullabies, which only the second page brings.
		assertTrue(texts(list).containsAll(Arrays.asList("Night Drive", "Quiet Study")));
		assertFalse(texts(list).contains("Lullabies"));

		// Offline, scrolling to the end asks for no more and says so.
		network(false);
		drag(list);
		// The drag sends no request offline; the toast says why.
		assertEquals(main.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
		network(true);
		long tapped = System.currentTimeMillis();
		// The next drag comes only after 1,600 ms of wall time past this point.
		host.waitFor(() -> System.currentTimeMillis() - tapped > 1600);
		drag(list);
		host.waitFor(() -> texts(list).containsAll(Arrays.asList("Summer Songs", "Lullabies")));
		// Exactly one request for page 2 with 12 items.
		assertEquals(1, requests("/topic/list?page=2&count=12"));
		// The first page's rows stay, so page 2 is added to the list.
		assertTrue(texts(list).contains("Songs for the Sea"));
	}

	@Test
	public void topicDetailExpandsIntroPlaysAllCollectsAndCachesItsSongs() {
		MainActivity main = start();
		// The user lets collected topics cache their songs (Profile tab).
		TabWidget tabs = (TabWidget) main.findViewById(android.R.id.tabs);
		// Tab 3 holds the auto-cache switch.
		click(tabs.getChildTabViewAt(3));
		CheckBox autoCache = host.waitFor(() -> (CheckBox) main.findViewById(R.id.wifi_cache_topic));
		// Clicked only when off, so the setting ends up on whatever it was before.
		if (!autoCache.isChecked()) {
			click(autoCache);
		}
		click(tabs.getChildTabViewAt(0));

		ListView list = discoverTab(main, R.string.discover_topic, R.id.lv_topic);
		host.waitFor(() -> texts(list).contains("Songs for the Sea"));
		// The topic's image mask row opens its detail page.
		click(row(list, "Songs for the Sea", R.id.iv_mask_bg));
		TopicDetailFragment topic = host.waitFor(() -> find(main.getSupportFragmentManager(), TopicDetailFragment.class));
		host.waitFor(() -> texts(topic.getView()).containsAll(Arrays.asList("Morning Light", "Blue Harbour")));

		// The intro opens the overlay with the full text; a tap on the overlay hides it.
		click(topic.getView().findViewById(R.id.topic_detail_intro));
		TextView overlay = (TextView) main.findViewById(R.id.main_overlay_text);
		assertTrue(overlay.isShown());
		assertEquals("Everything about boats, harbours and tides.\nPut it on and open the window.", overlay.getText().toString());
		click(overlay);
		assertFalse(overlay.isShown());

		// Play-all starts with the topic's first song.
		click(topic.getView().findViewById(R.id.topic_detail_play));
		host.waitFor(() -> MusicApplication.getPlayer().getState() == 2
				&& "Morning Light".equals(MusicApplication.getPlayer().getCurrentSong().getName()));

		// Signed out, collecting signs in (on the web) first; the collect then reaches the stand-in.
		View collect = topic.getView().findViewById(R.id.topic_detail_collect);
		click(collect);
		click(dialogButton(R.id.dialog_ok));
		// Waits until the queued operation is sent and the server got one collect request.
		host.waitFor(() -> topicOperationsDone() && requests("/topic/add2Category") == 1);

		// Un-collecting asks first: cancelled, nothing is sent; confirmed, the stand-in drops it.
		click(collect);
		// Cancelling sends nothing; the second confirmed attempt sends one removal.
		click(dialogButton(R.id.dialog_cancel));
		click(collect);
		click(dialogButton(R.id.dialog_ok));
		host.waitFor(() -> topicOperationsDone() && requests("/topic/delFromCategory") == 1);

		// Collected again while signed in, the topic is also cached: the stand-in learns of both, and
		// the topic's songs are fetched.
		host.mountStorage();
		click(collect);
		// The second collect and a cache category of type T for the topic must both reach the
		// server.
		host.waitFor(() -> topicOperationsDone() && requests("/topic/add2Category") == 2
				&& requests("id=1&userId=1000000001&type=T&isAutoCached=true") == 1);
		// Both of the topic's songs are requested from the server.
		host.waitFor(() -> requests("/media/song/104.mp3") > 0 && requests("/media/song/105.mp3") > 0);
	}

	/**
	 * Whether the app holds no topic operation still to send. The queue sends what waits when
	 * asked, as the topic page asks each time it loads its songs.
	 */
	private static boolean topicOperationsDone() {
		return !OfflineOperationManager.getInstance().containsCollectTopic("1")
				&& !OfflineOperationManager.getInstance().containsCacheTopic("1");
	}

	@Test
	public void podcastHomeMoreCategoriesAuthorProgrammeAndSubscribe() throws Exception {
		MainActivity main = start();
		// The podcast tab is opened by its title.
		click(row(main.findViewById(R.id.pager_tab), main.getString(R.string.discover_podcast), View.NO_ID));
		View home = main.findViewById(R.id.podcast_main_content);
		host.waitFor(() -> texts(home).containsAll(Arrays.asList("Tech Talk: Streaming", "Bedtime Tales: The Moon", "Tech Talk: Headphones")));

		// The more button in the row headed by the new-podcasts title.
		click(row(home, main.getString(R.string.podcast_new), R.id.podcast_item_more));
		PodcastMoreFragment more = host.waitFor(() -> find(main.getSupportFragmentManager(), PodcastMoreFragment.class));
		host.waitFor(() -> texts(more.getView()).containsAll(Arrays.asList("Tech Talk: Streaming", "Episode 1: Harbour Stories")));
		main.onBackPressed();
		host.idle();

		click(row(home, main.getString(R.string.podcast_category), R.id.podcast_item_more));
		PodcastCategoryPage categories = host.waitFor(() -> find(main.getSupportFragmentManager(), PodcastCategoryPage.class));
		AbsListView grid = (AbsListView) categories.getView().findViewById(R.id.podcast_category_grid);
		host.waitFor(() -> texts(grid).containsAll(Arrays.asList("Stories", "Technology")));
		// itemClick taps the adapter row showing the text, as a user's tap on it would.
		itemClick(grid, "Stories");
		PodcastCategoryDetailPage stories = host.waitFor(() -> find(main.getSupportFragmentManager(), PodcastCategoryDetailPage.class));
		AbsListView authors = (AbsListView) stories.getView().findViewById(R.id.podcast_category_detail_list);
		host.waitFor(() -> texts(authors).containsAll(Arrays.asList("Harbour Voices", "Bedtime Tales")));
		itemClick(authors, "Harbour Voices");
		PodcastAuthorPage author = host.waitFor(() -> find(main.getSupportFragmentManager(), PodcastAuthorPage.class));
		AbsListView programmes = (AbsListView) author.getView().findViewById(R.id.songlist_list);
		host.waitFor(() -> texts(programmes).containsAll(Arrays.asList("Episode 1: Harbour Stories", "Episode 2: Fishing at Dawn")));

		// Signed out, subscribing asks to sign in; cancelled, nothing is subscribed.
		View subscribe = author.getView().findViewById(R.id.header_podcast_subscribe);
		click(subscribe);
		click(dialogButton(R.id.dialog_cancel));
		// Cancelling the sign-in sends no subscription.
		assertEquals(0, requests("/podcast/subscribe"));
		click(subscribe);
		click(dialogButton(R.id.dialog_ok));
		// After sign-in the queued subscribe for p1 is sent once.
		host.waitFor(() -> podcastOperationsDone() && requests("podcastIds=p1&isSubscribe=1") == 1);
		// Matched with quotes, so an id that only starts with p1 does not count.
		host.waitFor(() -> subscribed().contains("\"p1\""));

		// The programme page also lists the author's other episodes.
		itemClick(programmes, "Episode 2: Fishing at Dawn");
		PodcastDetailFragment programme = host.waitFor(() -> find(main.getSupportFragmentManager(), PodcastDetailFragment.class));
		host.waitFor(() -> texts(programme.getView()).contains("Episode 1: Harbour Stories"));
		click(programme.getView().findViewById(R.id.header_podcast_message));
		TextView overlay = (TextView) main.findViewById(R.id.main_overlay_text);
		assertTrue(overlay.isShown());
		assertEquals("An early morning on the pier.", overlay.getText().toString());
		click(overlay);

		// Signed in now: the programme page unsubscribes its author at once.
		click(programme.getView().findViewById(R.id.header_podcast_subscribe));
		// The toast comes at once, before the request is sent.
		assertEquals(main.getString(R.string.toast_podcast_cancel_subscribe), ShadowToast.getTextOfLatestToast());
		host.waitFor(() -> podcastOperationsDone() && requests("podcastIds=p1&isSubscribe=0") == 1);
		// The server's list no longer holds p1.
		host.waitFor(() -> !subscribed().contains("\"p1\""));
	}

	@Test
	public void chartsOpenTheirSongsThePopularDayAndWeekWithHelpAndTheMusicians() {
		MainActivity main = start();
		ListView charts = discoverTab(main, R.string.discover_poll, R.id.lv_music_poll);
		host.waitFor(() -> texts(charts).containsAll(Arrays.asList("Popular", "Musicians", "Rock", "Jazz")));

		// Rock opens its song list, whose header repeats its name.
		itemClick(charts, "Rock");
		PollSongListFragment rock = host.waitFor(() -> find(main.getSupportFragmentManager(), PollSongListFragment.class));
		host.waitFor(() -> texts(rock.getView()).containsAll(Arrays.asList("Rock", "River Roads", "Old Van", "Last Ferry")));
		main.onBackPressed();
		host.idle();

		itemClick(charts, "Popular");
		PopularSongFragment popular = host.waitFor(() -> find(main.getSupportFragmentManager(), PopularSongFragment.class));
		host.waitFor(() -> texts(popular.getView()).containsAll(Arrays.asList("城市之光", "Night Rides", "Salt and Sun")));
		List<String> day = texts(popular.getView());
		// The day list puts Night Rides before Salt and Sun; the week list checked below reverses
		// them.
		assertTrue(day.indexOf("Night Rides") < day.indexOf("Salt and Sun"));
		assertTrue(day.contains("9900")); // each list shows the measure it is ordered by: plays, then likes
		// The day list is already shown: its tab asks nothing again.
		int asked = requests("/popular/list_no_weibo");
		click(popular.getView().findViewById(R.id.popular_top_daily));
		assertEquals(asked, requests("/popular/list_no_weibo"));
		click(popular.getView().findViewById(R.id.popular_top_weekly));
		// The weekly list's figures and order, awaited until its answer is shown.
		host.waitFor(() -> {
			List<String> week = texts(popular.getView());
			return week.contains("1300") && week.indexOf("Salt and Sun") < week.indexOf("Night Rides");
		});
		// The help button opens the overlay with the help text.
		click(popular.getView().findViewById(R.id.title_right_layout));
		TextView overlay = (TextView) main.findViewById(R.id.main_overlay_text);
		assertTrue(overlay.isShown());
		assertEquals(main.getString(R.string.popular_music_help), overlay.getText().toString());
		click(overlay);

		// The musicians' chart comes as a link: by release date, newest first.
		FragmentActivity page = open(new Intent(Intent.ACTION_VIEW, Uri.parse("wemusic://ui/singer")), main);
		SingerListPage musicians = host.waitFor(() -> find(page.getSupportFragmentManager(), SingerListPage.class));
		host.waitFor(() -> texts(musicians.getView()).containsAll(Arrays.asList("Northern Lights", "2014-02-14", "Small Towns")));
		List<String> shown = texts(musicians.getView());
		// The newer release comes first.
		assertTrue(shown.indexOf("Northern Lights") < shown.indexOf("Small Towns"));
	}

	@Test
	public void musiciansTapInALaterDateGroupPlaysThatSong() {
		MainActivity main = start();
		FragmentActivity page = open(new Intent(Intent.ACTION_VIEW, Uri.parse("wemusic://ui/singer")), main);
		SingerListPage musicians = host.waitFor(() -> find(page.getSupportFragmentManager(), SingerListPage.class));
		host.waitFor(() -> texts(musicians.getView()).containsAll(Arrays.asList("Northern Lights", "Small Towns")));
		// The row of a song in a later date group.
		click(row(musicians.getView(), "Small Towns", R.id.singer_fp_item));
		// The null check lets the wait go on while nothing plays yet.
		host.waitFor(() -> MusicApplication.getPlayer().getCurrentSong() != null
				&& "Small Towns".equals(MusicApplication.getPlayer().getCurrentSong().getName()));
	}

	// ------------------------------------------------------------------ helpers

	/** Adds the song to the stand-in account's bought songs, held in the server's per-user state. */
	@SuppressWarnings("unchecked")
	private void boughtByTestListener(long songId) throws Exception {
		// Reaches the server's private user method and its account's "bought" field by name;
		// renaming either makes getDeclaredMethod or getDeclaredField throw and fails the test.
		Method user = ApiStubServer.class.getDeclaredMethod("user", String.class);
		user.setAccessible(true);
		Object account = user.invoke(host.server, "1000000001");
		Field bought = account.getClass().getDeclaredField("bought");
		bought.setAccessible(true);
		((Set<Long>) bought.get(account)).add(songId);
	}

	/** Shows the Discover child tab with the title given and returns its list. */
	private ListView discoverTab(MainActivity main, int title, int listId) {
		// The child tab is found by its title text among the clickable views of the tab strip.
		click(row(main.findViewById(R.id.pager_tab), main.getString(title), View.NO_ID));
		// Waits until the list is inflated and returns it.
		return (ListView) host.waitFor(() -> main.findViewById(listId));
	}

	/** Takes the phone off the network and back: no network reported, and the servers unreachable. */
	private void network(boolean on) {
		// Off, Wi-Fi is reported as disconnected and the server stopped; on, the server restarts
		// on the port it had, so the address the app holds still works.
		host.setNetwork(ConnectivityManager.TYPE_WIFI, on);
		try {
			if (on) {
				host.server.start(serverPort);
			} else {
				// Read before the stop, while the server still has its port.
				serverPort = host.server.getPort();
				host.server.stop();
			}
		} catch (Exception e) {
			// Wrapped in AssertionError so callers need no throws clause.
			throw new AssertionError(e);
		}
	}

	/**
	 * Port saved by the last network(false) for the next network(true).
	 */
	private int serverPort;

	/** Whether the app holds no subscription still to send (asked, the queue sends what waits). */
	private static boolean podcastOperationsDone() {
		// True once no podcast subscription waits in the queue.
		return !OfflineOperationManager.getInstance().hasPendingPodcasts();
	}

	/** What the stand-in reports as the test account's subscriptions. */
	private String subscribed() throws Exception {
		// Asks the server directly as the test account, so the request counts in the log like the
		// app's.
		java.net.URL url = new java.net.URL(host.server.getBaseUrl()
				+ "/api/podcast/subList?page=1&count=20&accessToken=test-token-1&userId=1000000001");
		try (java.util.Scanner in = new java.util.Scanner(url.openStream(), "UTF-8")) {
			// The "\A" delimiter reads the whole body as one token.
			return in.useDelimiter("\\A").next();
		}
	}

	/** Taps the row of an adapter view that shows the text given. */
	private void itemClick(AbsListView list, String text) {
		// Climbs from the label to the list's direct child, whose position and id go to
		// performItemClick as a real tap's would.
		View label = label(list, text);
		assertNotNull(text, label);
		View child = label;
		while (child.getParent() != list) child = (View) child.getParent();
		int position = list.getPositionForView(child);
		list.performItemClick(child, position, list.getItemIdAtPosition(position));
		host.idle();
	}

	private String requestsLog() {
		// The log as one string, with each image request entry and its comma removed.
		return host.server.getRequestLog().toString().replaceAll("GET /media/img[^,]*,", "");
	}

	/** The retry (empty) view of a list's page, if shown. */
	private static View shownRetry(View page) {
		// The page's empty layout, or null while it isn't shown.
		View v = page.findViewById(R.id.internal_empty_layout);
		return v != null && v.isShown() ? v : null;
	}

	/**
	 * Calls with a MainActivity resolve to this overload, which returns null for a missing
	 * fragment instead of failing.
	 */
	private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
		return find(main.getSupportFragmentManager(), type);
	}

	/**
	 * Counts log lines containing the text, so "/topic/list?page=1" counts each first-page
	 * request.
	 */
	private int requests(String part) {
		int n = 0;
		for (String r : host.server.getRequestLog()) {
			if (r.contains(part)) n++;
		}
		return n;
	}

	private View dialogButton(int id) {
		// Waits for the latest alert dialog while it is showing, so a dialog already dismissed is
		// not used.
		AlertDialog d = host.waitFor(() -> {
			AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
			return latest != null && latest.isShowing() ? latest : null;
		});
		return d.findViewById(id);
	}

	private void click(View v) {
		// Fails at once on a missing view, then idles so the click's work runs.
		assertNotNull(v);
		v.performClick();
		host.idle();
	}

	/** The view with the id given (or the clickable one) that holds the text given, in or above it. */
	private static View row(View root, String text, int id) {
		// Climbs from the label: with NO_ID it returns the first clickable view at or above it;
		// otherwise the first view with the id, checking at each level the parent's own subtree,
		// which catches siblings such as an image beside a title.
		View label = label(root, text);
		assertNotNull(text, label);
		for (View v = label; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (id == View.NO_ID ? v.isClickable() : v.getId() == id) return v;
			if (id != View.NO_ID && v.getParent() instanceof ViewGroup) {
				View sibling = ((ViewGroup) v.getParent()).findViewById(id);
				if (sibling != null) return sibling;
			}
		}
		return null;
	}

	private static View label(View v, String text) {
		// Only visible views are searched, and a hidden parent hides its whole subtree; the text
		// must match exactly.
		if (v == null || v.getVisibility() != View.VISIBLE) return null;
		if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = label(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		}
		return null;
	}

	private MainActivity start() {
		// Drops the controller when a test needs no lifecycle steps.
		return startController().get();
	}

	/** Starts the app as the launcher does and shows the main screen it starts. */
	private ActivityController<MainActivity> startController() {
		// Launches the app, then drains the started intents until the one for MainActivity,
		// skipping any started before it.
		host.launch(false);
		Intent toMain = host.waitFor(() -> {
			Intent i = shadowOf(host.app).getNextStartedActivity();
			while (i != null && !MainActivity.class.getName().equals(i.getComponent().getClassName())) {
				i = shadowOf(host.app).getNextStartedActivity();
			}
			return i;
		});
		// setup takes the activity through create, start and resume.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, toMain).setup();
		MainActivity main = controller.get();
		return controller;
	}

	/** Delivers a wemusic:// link as the system does: to TransparentActivity, then to the running main screen, which opens the page. */
	private FragmentActivity open(Intent link, MainActivity main) {
		// setClass makes the link explicit to TransparentActivity, where the system would deliver
		// it.
		Intent view = new Intent(link).setClass(host.app, TransparentActivity.class);
		Robolectric.buildActivity(TransparentActivity.class, view).setup();
		Intent toMain = shadowOf(host.app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
		// MainActivity is singleTask: the running one gets the intent.
		new Instrumentation().callActivityOnNewIntent(main, toMain);
		// Returns the page activity the main screen starts for the link.
		return host.follow(FragmentContainerActivity.class);
	}

	/** A finger drawn up the list, from its last row, and lifted. */
	private void drag(ViewGroup v) {
		long t = SystemClock.uptimeMillis();
		View last = v.getChildAt(v.getChildCount() - 1);
		// Starts at the middle of the last row: with a centre at y = 1500 the finger moves 30 px
		// up every 20 ms to 1350 and lifts there at 400 ms.
		int x = v.getWidth() / 2, y = (last.getTop() + last.getBottom()) / 2;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y - i * 30, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, y - 150, 0));
		host.idle();
	}

	private void tap(View v) {
		// A down and an up 50 ms apart at (20, 20), read as a tap.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
		host.idle();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
		// Fails with the fragment's class name when none is found.
		T f = find(a.getSupportFragmentManager(), type);
		assertNotNull(type.getSimpleName(), f);
		return f;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
		// Depth-first through each fragment's child manager; the list may be null or hold null
		// entries, which are skipped.
		List<Fragment> all = fm.getFragments();
		if (all == null) return null;
		for (Fragment f : all) {
			if (f == null) continue;
			if (type.isInstance(f)) return (T) f;
			T inner = find(f.getChildFragmentManager(), type);
			if (inner != null) return inner;
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T find(View v, Class<T> type) {
		// Depth-first, returning the first view of the type, the root included.
		if (type.isInstance(v)) return (T) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T f = find(((ViewGroup) v).getChildAt(i), type);
				if (f != null) return f;
			}
		}
		return null;
	}

	private static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		texts(v, out);
		return out;
	}

	private static void texts(View v, List<String> out) {
		// Only visible views, unlike BackgroundTest's texts: a hidden parent's texts are left out.
		if (v == null || v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) out.add(String.valueOf(((TextView) v).getText()));
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
	}
}
