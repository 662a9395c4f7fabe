package com.weibo.wemusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.weibo.wemusic.data.manager.login.LoginManager;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.data.model.SongMenu;
import com.weibo.wemusic.ui.page.AlbumPage;
import com.weibo.wemusic.ui.page.HotWordsFragment;
import com.weibo.wemusic.ui.page.MainActivity;
import com.weibo.wemusic.ui.page.NewSongMenuActivity;
import com.weibo.wemusic.ui.page.SearchFragment;
import com.weibo.wemusic.ui.page.SingerAlbumPage;
import com.weibo.wemusic.ui.page.SongListPage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

/** The search tab: hot words and history, suggestions, results, and the singer and album pages. */
@RunWith(AppRunner.class)
public class SearchTest {
	private AppHost host;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		host.launch(false);
		main = host.follow(MainActivity.class);
	}

	@After
	public void tearDown() {
		host.close();
	}

	@Test
	public void hotWordsSearchAndAreKeptInHistoryUntilCleared() {
		HotWordsFragment hot = openSearchTab();
		ListView words = (ListView) hot.getView().findViewById(R.id.key_word_list);
		host.waitFor(() -> words.getCount() == 9);
		assertEquals(Arrays.asList(null, "Lin", "Morning", "River"), rows(words).subList(0, 4));

		click(words, 1);
		assertEquals(Arrays.asList("Morning Light", "Paper Boats"), songNames(results()).subList(0, 2));
		back();
		click(words, 2);
		assertEquals(Arrays.asList("Morning Light", "Paper Boats", "Lighthouse", "Blue Morning"),
				songNames(results()));
		back();

		// The search bar opens an empty search page that lists the keywords searched before.
		hot.getView().findViewById(R.id.searchbar_layout).performClick();
		SearchFragment search = host.waitFor(() -> find(SearchFragment.class));
		ListView history = (ListView) search.getView().findViewById(R.id.key_word_list);
		assertEquals(Arrays.asList(null, "Morning", "Lin", null), rows(history));

		// Enter on a blank box searches nothing and records nothing.
		int searches = requests("/search/");
		EditText box = (EditText) search.getView().findViewById(R.id.searchbar_edit);
		box.setText("   ");
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals(main.getString(R.string.keyword_empty_alert), ShadowToast.getTextOfLatestToast());
		host.idle();
		assertEquals(searches, requests("/search/"));

		// The clear row empties the history, also for pages opened later.
		search.getView().findViewById(R.id.searchbar_clear).performClick();
		assertEquals(View.VISIBLE, history.getVisibility());
		click(history, 3);
		assertEquals(1, history.getCount());
		back();
		hot.getView().findViewById(R.id.searchbar_layout).performClick();
		ListView later = (ListView) host.waitFor(() -> find(SearchFragment.class)).getView().findViewById(R.id.key_word_list);
		assertEquals(1, later.getCount());
	}

	@Test
	public void historyKeepsTheTenLatestKeywordsEachOnce() {
		SearchFragment search = searchFor("k1");
		EditText box = (EditText) search.getView().findViewById(R.id.searchbar_edit);
		for (String keyword : new String[] {"k2", "k3", "k4", "k5", "k6", "k7", "k8", "k9", "k10", "k11", "k5"}) {
			box.setText(keyword);
			box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		}
		search.getView().findViewById(R.id.searchbar_clear).performClick();
		ListView history = (ListView) search.getView().findViewById(R.id.key_word_list);
		assertEquals(View.VISIBLE, history.getVisibility());
		assertEquals(Arrays.asList(null, "k5", "k11", "k10", "k9", "k8", "k7", "k6", "k4", "k3", "k2", null), rows(history));
	}

	@Test
	public void typingSuggestsCompletionsAndATappedOneIsSearched() {
		openSearchTab().getView().findViewById(R.id.searchbar_layout).performClick();
		SearchFragment search = host.waitFor(() -> find(SearchFragment.class));
		EditText box = (EditText) search.getView().findViewById(R.id.searchbar_edit);
		ListView suggestions = (ListView) search.getView().findViewById(R.id.recommend_word_list);
		for (char c : "Tide".toCharArray()) {
			box.append(String.valueOf(c));
		}
		host.waitFor(() -> suggestions.getVisibility() == View.VISIBLE && suggestions.getCount() > 0);
		// The singer and the album whose names hold the word, then the songs.
		assertEquals(Arrays.asList("Blue Tide Trio", "Harbour Club Live", "Midnight Tide  Luna Park", "Harbour Club Blues  Blue Tide Trio"),
				texts(suggestions, R.id.item_song).subList(0, 4));

		suggestions.getAdapter().getView(2, null, suggestions).findViewById(R.id.item_layout).performClick();
		assertEquals("Midnight Tide  Luna Park", box.getText().toString());
		assertEquals(Arrays.asList("Midnight Tide"), songNames(results()));

		// Emptied, the box shows the history again; blanks ask the server nothing.
		search.getView().findViewById(R.id.searchbar_clear).performClick();
		int asked = requests("/search/quick_search_with_singer");
		box.append(" ");
		box.append(" ");
		host.idle();
		assertEquals(asked, requests("/search/quick_search_with_singer"));
		assertEquals(View.VISIBLE, search.getView().findViewById(R.id.key_word_list).getVisibility());
		assertEquals(View.GONE, suggestions.getVisibility());
	}

	@Test
	public void resultsShowSongsSingersAlbumsLoadMoreAndPlay() {
		SearchFragment search = searchFor("ar");
		ListView list = results();
		// Above the songs: the newest song found, the singer and the albums.
		assertEquals(Arrays.asList("Night Rides", "Luna Park", "Luna Park", "Blue Harbour", "Ada Lin", "Night Rides",
				"Luna Park", "Harbour Club Live", "Blue Tide Trio"), texts(list.getAdapter().getView(0, null, list)));
		// Ten songs and a row that loads the other two.
		assertEquals(12, list.getCount());
		assertEquals("Blue Harbour", ((Song) list.getItemAtPosition(1)).getName());
		click(list, 11);
		host.waitFor(() -> list.getCount() == 13);
		assertEquals("Blue Morning", ((Song) list.getItemAtPosition(12)).getName());

		click(list, 2);
		host.waitFor(() -> MusicApplication.getPlayer().getState() == 2);
		assertEquals("Salt and Sun", MusicApplication.getPlayer().getCurrentSong().getName());

		// A keyword nothing matches shows the empty view.
		EditText box = (EditText) search.getView().findViewById(R.id.searchbar_edit);
		box.setText("zzz");
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		host.waitFor(() -> AppHost.shows(search.getView(), main.getString(R.string.empty_search_result)));
		assertEquals(View.GONE, list.getVisibility());
	}

	@Test
	public void singerPageShowsSongsAlbumsWeiboAndEncyclopedia() {
		searchFor("a");
		ListView results = results();
		// Three of the four singers found are in the header; its last singer row opens them all.
		clickText(results.getAdapter().getView(0, null, results), "Singers (4)");
		SingerAlbumPage all = host.waitFor(() -> find(SingerAlbumPage.class));
		ListView singers = (ListView) all.getView().findViewById(R.id.list);
		host.waitFor(() -> singers.getCount() == 4);
		assertEquals(Arrays.asList("Ada Lin", "The River Band", "Luna Park", "Radio Hosts"), texts(singers, R.id.search_item_name));

		click(singers, 0);
		SongListPage page = host.waitFor(() -> find(SongListPage.class));
		ListView list = (ListView) page.getView().findViewById(R.id.songs_content);
		host.waitFor(() -> AppHost.shows(page.getView(), "New album out now!") && songNames(list).size() == 7);
		assertEquals(Arrays.asList("Morning Light", "Paper Boats"), songNames(list).subList(0, 2));
		assertTrue(AppHost.shows(page.getView(), "12.0万"));

		page.getView().findViewById(R.id.album_tab).performClick();
		host.waitFor(() -> AppHost.shows(list, "Blue Harbour") && AppHost.shows(list, "Morning Light"));
		page.getView().findViewById(R.id.intro_tab).performClick();
		host.waitFor(() -> AppHost.shows(list, "Ada Lin is a pop singer."));
		assertTrue(AppHost.shows(list, "出生地 : Xiamen"));

		// A singer the encyclopedia has no entry for shows so.
		back();
		click(singers, 3);
		SongListPage other = host.waitFor(() -> find(SongListPage.class));
		other.getView().findViewById(R.id.intro_tab).performClick();
		host.waitFor(() -> AppHost.shows(other.getView(), main.getString(R.string.singer_into_no_wiki)));
	}

	@Test
	public void albumPagePlaysAndCollectsIntoNewOrExistingMenus() throws Exception {
		searchFor("Club");
		ListView found = results();
		clickText(found.getAdapter().getView(0, null, found), "Harbour Club Live");
		AlbumPage album = host.waitFor(() -> find(AlbumPage.class));
		ListView list = (ListView) album.getView().findViewById(R.id.songs_content);
		host.waitFor(() -> songNames(list).size() == 3);
		assertTrue(AppHost.shows(album.getView(), "Blue Tide Trio") && AppHost.shows(album.getView(), "2012-11-30"));
		assertEquals(Arrays.asList("Harbour Club Blues", "Walking Bass", "Tide Tables"), songNames(list));
		click(list, 2);
		host.waitFor(() -> MusicApplication.getPlayer().getState() == 2);
		assertEquals("Walking Bass", MusicApplication.getPlayer().getCurrentSong().getName());

		// Signed out, collecting asks to sign in first; then the songs go to a new menu named after the album.
		album.getView().findViewById(R.id.album_collect).performClick();
		assertTrue(AppHost.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.login_to_collect_album)));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		host.waitFor(LoginManager::isLoggedIn);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_add_to_menu_new).performClick();
		NewSongMenuActivity create = host.follow(NewSongMenuActivity.class);
		assertEquals("Harbour Club Live", ((EditText) create.findViewById(R.id.et_new_song_menu)).getText().toString());
		create.findViewById(R.id.title_right_layout).performClick();
		host.waitFor(() -> menusOnServer().contains("\"name\":\"Harbour Club Live\",\"user_id\":\"" + uid() + "\",\"count\":3"));

		// The same album again: its songs are all in that menu already.
		album.getView().findViewById(R.id.album_collect).performClick();
		ListView menus = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_add_to_menu_list);
		assertEquals(1, menus.getCount());
		assertEquals("Harbour Club Live", ((SongMenu) menus.getItemAtPosition(0)).getName());
		click(menus, 0);
		assertEquals(main.getString(R.string.already_in_menu), ShadowToast.getTextOfLatestToast());

		// An album from the list of all the albums a search found goes into the menu there is.
		back();
		back();
		searchFor("a");
		ListView results = results();
		clickText(results.getAdapter().getView(0, null, results), "Albums (6)");
		SingerAlbumPage all = host.waitFor(() -> find(SingerAlbumPage.class));
		ListView albums = (ListView) all.getView().findViewById(R.id.list);
		host.waitFor(() -> albums.getCount() == 6);
		assertEquals("Blue Harbour", texts(albums, R.id.search_item_name).get(1));
		click(albums, 1);
		album = host.waitFor(() -> find(AlbumPage.class));
		ListView songs = (ListView) album.getView().findViewById(R.id.songs_content);
		host.waitFor(() -> songNames(songs).size() == 4);
		album.getView().findViewById(R.id.album_collect).performClick();
		click((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_add_to_menu_list), 0);
		assertEquals(main.getString(R.string.add_success), ShadowToast.getTextOfLatestToast());
		host.waitFor(() -> menusOnServer().contains("\"name\":\"Harbour Club Live\",\"user_id\":\"" + uid() + "\",\"count\":7"));
	}

	private String uid() {
		return host.server.getCatalogue().getAsJsonObject("account").get("uid").getAsString();
	}

	/** The song menus of the test account, as the stand-in holds them. */
	private String menusOnServer() throws Exception {
		URL url = new URL(host.server.getBaseUrl() + "/api/category/list?page=1&pageSize=50&accessToken="
				+ host.server.getCatalogue().getAsJsonObject("account").get("token").getAsString() + "&userId=" + uid());
		try (Scanner in = new Scanner(url.openStream(), "UTF-8")) {
			return in.useDelimiter("\\A").next();
		}
	}

	@Test
	public void aFailedSearchSaysSoAndIsRetriedFromTheEmptyView() throws Exception {
		int port = host.server.getPort();
		host.server.stop();
		SearchFragment search = searchFor("Morning");
		View page = search.getView();
		host.waitFor(() -> AppHost.shows(page, main.getString(R.string.have_no_network)));
		assertEquals(main.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());

		// Retrying while the phone is offline only says so.
		host.setNetwork(ConnectivityManager.TYPE_WIFI, false);
		page.findViewById(R.id.internal_empty_layout).performClick();
		assertEquals(main.getString(R.string.network_dialog_poll_none_content), ShadowToast.getTextOfLatestToast());

		host.setNetwork(ConnectivityManager.TYPE_WIFI, true);
		host.server.start(port);
		page.findViewById(R.id.internal_empty_layout).performClick();
		assertEquals(Arrays.asList("Morning Light", "Paper Boats", "Lighthouse", "Blue Morning"), songNames(results()));

		// After a failure, a search that finds nothing says so, not that the network is down.
		host.server.stop();
		EditText box = (EditText) page.findViewById(R.id.searchbar_edit);
		box.setText("Lin");
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		host.waitFor(() -> AppHost.shows(page, main.getString(R.string.have_no_network)));
		host.server.start(port);
		box.setText("zzz");
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		host.waitFor(() -> AppHost.shows(page, main.getString(R.string.empty_search_result)));
	}

	/** Taps the shown view that holds the text, or the nearest clickable view around it. */
	private void clickText(View root, String text) {
		View view = viewWithText(root, text);
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
		host.idle();
	}

	private static View viewWithText(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				View found = viewWithText(((android.view.ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Opens an empty search page from the search tab, types the keyword and presses Enter. */
	private SearchFragment searchFor(String keyword) {
		openSearchTab().getView().findViewById(R.id.searchbar_layout).performClick();
		SearchFragment search = host.waitFor(() -> find(SearchFragment.class));
		EditText box = (EditText) search.getView().findViewById(R.id.searchbar_edit);
		box.setText(keyword);
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		return search;
	}

	/** Goes back, and waits until the page left has slid out. */
	private void back() {
		Fragment top = main.getSupportFragmentManager().findFragmentById(R.id.main_container);
		main.onBackPressed();
		host.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(top.getTag()) == null);
	}

	private HotWordsFragment openSearchTab() {
		TabWidget tabs = (TabWidget) main.findViewById(android.R.id.tabs);
		tabs.getChildTabViewAt(2).performClick();
		return host.waitFor(() -> find(HotWordsFragment.class));
	}

	/** Waits for the result list of the search page to show its songs. */
	private ListView results() {
		SearchFragment search = host.waitFor(() -> find(SearchFragment.class));
		ListView list = (ListView) search.getView().findViewById(R.id.songlist_list);
		host.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getCount() > 1);
		return list;
	}

	/** The page of the type given that is on the screen, looked up in the fragments as they are nested. */
	private <T extends Fragment> T find(Class<T> type) {
		List<Fragment> all = new ArrayList<Fragment>();
		addAll(all, main.getSupportFragmentManager().getFragments());
		for (int i = 0; i < all.size(); i++) {
			Fragment f = all.get(i);
			if (type.isInstance(f) && f.isAdded() && f.getView() != null) {
				return type.cast(f);
			}
			addAll(all, f.getChildFragmentManager().getFragments());
		}
		return null;
	}

	private static void addAll(List<Fragment> into, List<Fragment> fragments) {
		for (Fragment f : fragments == null ? new ArrayList<Fragment>() : fragments) {
			if (f != null) {
				into.add(f);
			}
		}
	}

	private void click(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		host.idle();
	}

	private static List<Object> rows(ListView list) {
		List<Object> rows = new ArrayList<Object>();
		for (int i = 0; i < list.getCount(); i++) {
			rows.add(list.getItemAtPosition(i));
		}
		return rows;
	}

	/** The text of the view given in each row the list's adapter makes. */
	private static List<String> texts(ListView list, int viewId) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(viewId)).getText().toString());
		}
		return texts;
	}

	/** How many requests the stand-in has had for the path given. */
	private int requests(String path) {
		int n = 0;
		for (String request : host.server.getRequestLog()) {
			if (request.contains(path)) {
				n++;
			}
		}
		return n;
	}

	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	private static List<String> songNames(ListView list) {
		List<String> names = new ArrayList<String>();
		for (Object row : rows(list)) {
			if (row instanceof Song) {
				names.add(((Song) row).getName());
			}
		}
		return names;
	}
}
