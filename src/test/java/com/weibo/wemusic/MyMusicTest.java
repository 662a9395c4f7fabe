/*
 * Robolectric tests drive the app's My music tab from a cold launch. They use AppHost to launch,
 * follow activities, step the looper and wait on conditions, and a local API server whose request
 * log they read. Each test first seeds server data through api() as the test account, then opens
 * the tab with openMyMusic and acts through views and list listeners. It then checks screen text,
 * server responses, the request log or the app's SQLite file. The fields host, main and home are
 * reset for each test. setUp mounts storage before any test code runs, and tearDown closes the
 * host afterwards.
 */
package com.weibo.wemusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.weibo.wemusic.data.database.OnlineSongDao;
import com.weibo.wemusic.data.manager.login.LoginManager;
import com.weibo.wemusic.player.PlayManager;
import com.weibo.wemusic.ui.page.BatchAddSongActivity;
import com.weibo.wemusic.ui.page.BatchDeleteSongActivity;
import com.weibo.wemusic.ui.page.HistoryFragment;
import com.weibo.wemusic.ui.page.LocalSongsPage;
import com.weibo.wemusic.ui.page.MainActivity;
import com.weibo.wemusic.ui.page.MyPodcastFragment;
import com.weibo.wemusic.ui.page.MyRankPage;
import com.weibo.wemusic.ui.page.NewSongMenuActivity;
import com.weibo.wemusic.ui.page.PlayerActivity;
import com.weibo.wemusic.ui.page.PodcastDetailFragment;
import com.weibo.wemusic.ui.page.RenameSongMenuFragment;
import com.weibo.wemusic.ui.page.SongMenuPage;
import com.weibo.wemusic.ui.page.MyCollectPage;
import com.weibo.wemusic.ui.view.CircleProgress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The My music tab: its home, listening history, local songs, rank, liked songs, song menus, my
 * podcasts and the offline edit queue, each from the app's start against the API stand-in.
 */
@RunWith(AppRunner.class)
public class MyMusicTest {
	/**
	 * Built anew before each test and closed after it. Every helper reaches the app, its server
	 * and its looper through it.
	 */
	private AppHost host;
	/**
	 * Set only by openMyMusic, so any helper that reads the screen needs that call first.
	 */
	private MainActivity main;
	/**
	 * Group 0 holds history, local songs, ranking and podcasts at children 0 to 3. Group 1 holds
	 * liked songs at child 0 and the song menus after it, as the openEntry and childOf calls show.
	 */
	private ExpandableListView home;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		// Runs before any test writes to external storage or the app starts, because the
		// local-song scan and the cache files both live there.
		host.mountStorage();
	}

	@After
	public void tearDown() {
		// Runs even when a test fails, so no app or server state carries over into the next test.
		host.close();
	}

	/**
	 * Checks the signed-out state of the home list, then signs in from the liked entry's dialog
	 * and checks that menus and counts fill in.
	 */
	@Test
	public void homeShowsEntriesAndAsksToSignInForLikedSongs() throws Exception {
		// Likes two songs on the server before launch, so the liked count reads 0 while signed out
		// and 2 once signed in.
		api("v2/collect/song/likeBatchOperate?isLike=true&songIdList=101,104");
		seedMenu("Road Trip", 111, 112);
		openMyMusic();
		// Signed out: the login button at the foot, no menus, no liked songs.
		assertTrue(main.findViewById(R.id.btn_my_music_login).isShown());
		// While signed out, group 1 holds only the liked entry, with no menus after it.
		assertEquals(1, home.getExpandableListAdapter().getChildrenCount(1));
		assertEquals(list("Liked songs", "0"), texts(childView(1, 0)));
		assertTrue(texts(home).containsAll(list("Listening history", "Local songs", "My ranking", "My podcasts", "Liked songs")));

		// Logged out, the liked entry asks to sign in first; signing in there opens the liked songs.
		openEntry(1, 0);
		// The latest dialog is the sign-in prompt opened by the liked entry.
		Dialog login = ShadowDialog.getLatestDialog();
		assertTrue(texts(login.getWindow().getDecorView()).contains("Log in"));
		login.findViewById(R.id.dialog_ok).performClick();
		// The OK button signs in, so the wait ends once the login state flips.
		host.waitFor(LoginManager::isLoggedIn);
		ListView liked = waitForSongs(MyCollectPage.class, 2);
		assertTrue(rows(liked).containsAll(list("Blue Harbour|Ada Lin", "Morning Light|Ada Lin")));

		// Going back to home reloads it for the signed-in user, so the seeded menu appears and the
		// login button hides.
		main.onBackPressed();
		host.waitFor(() -> texts(home).contains("Road Trip"));
		assertFalse(main.findViewById(R.id.btn_my_music_login).isShown());
		assertEquals(list("Liked songs", "2"), texts(childView(1, 0)));
		assertEquals("Road Trip", texts(childView(1, 1)).get(0));
	}

	/**
	 * History requires sign-in, and deleting a row removes it both on screen and on the server.
	 */
	@Test
	public void historyListsPlaysAndDeletesOnServer() throws Exception {
		seedHistory(101, 104);
		openMyMusic();
		openEntry(0, 0);
		// Twenty looper steps give the page time to send a request before the log is checked for
		// none.
		idle(20);
		// Signed out, the history is not asked of the server.
		assertFalse(requested("/playbackLog/listen_his"));
		main.onBackPressed();
		// Back to home first, because signIn clicks the login button at the foot of My music.
		signIn();

		openEntry(0, 0);
		ListView history = waitForSongs(HistoryFragment.class, 2);
		assertTrue(rows(history).containsAll(list("Blue Harbour|Ada Lin", "Morning Light|Ada Lin")));

		// The index is looked up by text, because the server decides the row order.
		longClick(history, rows(history).indexOf("Morning Light|Ada Lin"));
		confirm();
		host.waitFor(() -> !rows(history).contains("Morning Light|Ada Lin"));
		assertTrue(rows(history).contains("Blue Harbour|Ada Lin"));
		// The delete carries the song's source id in the request query.
		host.waitFor(() -> requested("/playbackLog/del?sourceSongIds=101"));
		// Reads the server's history directly, the way another device would, to prove the delete
		// reached it.
		String server = api("playbackLog/listen_his?page=1&count=50");
		assertFalse(server.contains("\"source_song_id\":101"));
		assertTrue(server.contains("\"source_song_id\":104"));
	}

	/**
	 * A scan of the card's Music folder has to pick the three tagged files out of five. The text
	 * file is skipped for not being audio, and the jingle for being 256 KB or less.
	 */
	@Test
	public void localSongsScanReadsTagsPlaysAndDeletes() throws Exception {
		File music = new File(Environment.getExternalStorageDirectory(), "Music");
		music.mkdirs();
		File harbour = new File(music, "harbour.mp3");
		writeMp3(harbour, "Harbour Song", "Local Singer", "Pier Sessions");
		writeM4a(new File(music, "dawn.m4a"), "Dawn Chorus", "Bird Band", "Mornings");
		writeWma(new File(music, "tide.wma"), "Tide Song", "Sea Choir", "Waves");
		// Padded over the size floor, so the text file is left out for its type and not its size.
		Files.write(new File(music, "notes.txt").toPath(), pad("not audio".getBytes(StandardCharsets.US_ASCII)));
		// Too short to be a song: the scanner skips audio files of 256 KB or less.
		Files.write(new File(music, "jingle.mp3").toPath(), tone());
		openMyMusic();
		openEntry(0, 1);
		View scan = host.waitFor(() -> main.findViewById(R.id.local_songs_scan));
		scan.performClick();
		// The toast counts only the three tagged files, one each of MP3, M4A and WMA.
		host.waitFor(() -> "3 songs found".equals(ShadowToast.getTextOfLatestToast()));
		ListView local = songList(LocalSongsPage.class);
		List<String> rows = rows(local);
		assertTrue(rows.containsAll(list("Harbour Song|Local Singer", "Dawn Chorus|Bird Band", "Tide Song|Sea Choir")));
		assertFalse(String.valueOf(rows).contains("jingle") || String.valueOf(rows).contains("notes"));

		int row = rows.indexOf("Harbour Song|Local Singer");
		// A click on the row plays the file from its path on the card.
		local.performItemClick(null, row, 0);
		PlayManager player = MusicApplication.getPlayer();
		// State 2: playing.
		host.waitFor(() -> player.getState() == 2 && "Harbour Song".equals(player.getCurrentSong().getName()));
		// The player is given the file's absolute path, not a copy of the file.
		assertEquals(harbour.getAbsolutePath(), player.getCurrentSong().getSongPath());
		assertTrue(AppHost.shows(main.findViewById(R.id.main_mini_player), "Harbour Song"));

		longClick(local, row);
		// The checkbox in the delete dialog asks to remove the file from the card as well as from
		// the list.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((CheckBox) dialog.findViewById(R.id.dialog_checkbox)).setChecked(true);
		dialog.findViewById(R.id.dialog_ok).performClick();
		host.waitFor(() -> !harbour.exists() && !rows(local).contains("Harbour Song|Local Singer"));
		// The scan's database row is keyed by file path and has to go with the file.
		host.waitFor(() -> count("SELECT COUNT(*) FROM t_local_song WHERE file_path = ?", harbour.getAbsolutePath()) == 0);
		// With a null argument, count runs the query without bind values. Of the three songs
		// found, two remain.
		assertEquals(2, count("SELECT COUNT(*) FROM t_local_song", null));
	}

	/**
	 * Covers an ID3v2.3 tag whose flags announce an extended header, which has to be stepped over
	 * before the frames can be read.
	 */
	@Test
	public void localSongsScanReadsAnId3v23TagBehindAnExtendedHeader() throws Exception {
		File music = new File(Environment.getExternalStorageDirectory(), "Music");
		music.mkdirs();
		writeMp3(new File(music, "quay.mp3"), "Quay Song", "Dock Singer", "Pier Sessions", true);
		openMyMusic();
		openEntry(0, 1);
		View scan = host.waitFor(() -> main.findViewById(R.id.local_songs_scan));
		scan.performClick();
		// The wait ends once any row joins at least two texts, that is, once a scanned song shows
		// a title and a singer.
		host.waitFor(() -> rows(songList(LocalSongsPage.class)).toString().contains("|"));
		assertTrue(rows(songList(LocalSongsPage.class)).contains("Quay Song|Dock Singer"));
	}

	/**
	 * Plays land in t_arrage, one row per play keyed by song id, and the ranking page orders songs
	 * by those counts.
	 */
	@Test
	public void rankOrdersSongsByPlaysFromRankTable() throws Exception {
		// Seeds songs 117 and 118, which the rows below find by their names.
		seedHistory(117, 118);
		openMyMusic();
		signIn();
		openEntry(0, 0);
		ListView history = waitForSongs(HistoryFragment.class, 2);
		int first = rows(history).indexOf("城市之光|陈小城");
		int second = rows(history).indexOf("夏天的风|陈小城");
		// The plays are first, first, second, first. With the immediate repeat counted once, song
		// 117 gets 2 plays and song 118 gets 1.
		play(history, first);
		// The same song again right away is one play, not two.
		play(history, first);
		play(history, second);
		play(history, first);
		host.waitFor(() -> count("SELECT COUNT(*) FROM t_arrage WHERE key = ?", "117") == 2
				&& count("SELECT COUNT(*) FROM t_arrage WHERE key = ?", "118") == 1);

		main.onBackPressed();
		// Child 2 of group 0 is the ranking entry.
		openEntry(0, 2);
		ListView rank = waitForSongs(MyRankPage.class, 2);
		List<String> rows = rows(rank);
		assertTrue(rows.indexOf("城市之光|陈小城") >= 0);
		// A lower index means a higher rank, so the song played twice comes first.
		assertTrue(rows.indexOf("城市之光|陈小城") < rows.indexOf("夏天的风|陈小城"));
	}

	/**
	 * Likes made in the player fill the liked list. Un-liking from the list reaches the server,
	 * and the auto-cache switch downloads the liked songs.
	 */
	@Test
	public void likingFillsLikedSongsWhichCacheWhenSwitchedOn() throws Exception {
		seedHistory(102, 105);
		openMyMusic();
		signIn();
		openEntry(0, 0);
		ListView history = waitForSongs(HistoryFragment.class, 2);
		likeInPlayer(history, "Salt and Sun|Ada Lin");
		// Each like is confirmed on the server before the next one, so the two likes cannot race.
		host.waitFor(() -> likedOnServer().contains("\"source_song_id\":105"));
		likeInPlayer(history, "Paper Boats|Ada Lin");
		host.waitFor(() -> likedOnServer().contains("\"source_song_id\":102"));
		main.onBackPressed();

		openEntry(1, 0);
		ListView liked = waitForSongs(MyCollectPage.class, 2);
		// Both songs are liked, so the server returns both and the list shows both regardless of
		// order.
		assertTrue(rows(liked).containsAll(list("Paper Boats|Ada Lin", "Salt and Sun|Ada Lin")));
		// Un-liking from the list.
		longClick(liked, rows(liked).indexOf("Salt and Sun|Ada Lin"));
		confirm();
		host.waitFor(() -> !likedOnServer().contains("\"source_song_id\":105"));
		assertFalse(rows(liked).contains("Salt and Sun|Ada Lin"));

		// page() is the liked songs page here, and its header holds the cache switch.
		CheckBox autoCache = (CheckBox) page().getView().findViewById(R.id.switcher_cache);
		autoCache.performClick();
		// The cache file name is the song name with spaces turned to underscores, an underscore,
		// the song id and .cache. For example, "Paper Boats" with id 102 gives
		// Paper_Boats_102.cache.
		host.waitFor(() -> new File(cacheDir(), "Paper_Boats_102.cache").length() > 0);
		// The switch's state is also stored on the server with the liked list.
		assertTrue(likedOnServer().contains("\"is_auto_cached\":true"));
		// While on, a tap asks before turning caching off.
		touchUp(autoCache);
		// The tap only opens the question, so the switch stays on until the user answers.
		assertTrue(autoCache.isChecked());
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
				.contains(host.app.getString(R.string.autocache_is_close_title)));
	}

	/**
	 * Covers name checks when creating a menu, adding history songs to a new menu, and renaming
	 * and deleting menus, each confirmed on the server and in the home list.
	 */
	@Test
	public void createRenameAndDeleteSongMenus() throws Exception {
		seedHistory(107);
		// Keeps the server id so the rename can be matched to this exact menu in the server's
		// list.
		String roadTrip = seedMenu("Road Trip", 111);
		openMyMusic();
		signIn();
		host.waitFor(() -> texts(home).contains("Road Trip"));

		((ViewGroup) home.getExpandableListAdapter().getGroupView(1, true, null, home)).getChildAt(1).performClick();
		// Child 1 of group 1's header view is the create button, and it starts
		// NewSongMenuActivity.
		NewSongMenuActivity create = host.follow(NewSongMenuActivity.class);
		// An empty name is refused with a toast, and the page stays open.
		create.findViewById(R.id.title_right_layout).performClick();
		assertEquals("Invalid name", ShadowToast.getTextOfLatestToast());
		((EditText) create.findViewById(R.id.et_new_song_menu)).setText("Road Trip");
		create.findViewById(R.id.title_right_layout).performClick();
		// A name that is already taken is refused the same way.
		assertEquals("A song menu with this name already exists", ShadowToast.getTextOfLatestToast());
		((EditText) create.findViewById(R.id.et_new_song_menu)).setText("Evening");
		create.findViewById(R.id.title_right_layout).performClick();
		// A valid name closes the page and opens the song picker.
		assertTrue(create.isFinishing());

		// The new menu is offered the songs of the history.
		BatchAddSongActivity add = host.follow(BatchAddSongActivity.class);
		ListView candidates = (ListView) add.findViewById(R.id.song_list);
		// The add button stays disabled until a song is checked.
		assertFalse(add.findViewById(R.id.add_song).isEnabled());
		((CheckBox) candidates.getAdapter().getView(rows(candidates).indexOf("River Roads|The River Band"), null, candidates)
				.findViewById(R.id.song_item_select)).setChecked(true);
		add.findViewById(R.id.add_song).performClick();
		// The server shows the new menu with exactly the one song picked.
		host.waitFor(() -> menusOnServer().contains("\"name\":\"Evening\",\"user_id\":\"1000000001\",\"count\":1"));
		assertTrue(texts(home).contains("Evening"));

		// The long click opens a menu of options, whose tv_menu_remove item opens the rename page
		// checked below.
		longClick(home, flat(1, childOf("Road Trip")));
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_menu_remove).performClick();
		// Three steps let the fragment transaction finish before page() is read.
		idle(3);
		Fragment rename = page();
		assertTrue(rename instanceof RenameSongMenuFragment);
		((EditText) rename.getView().findViewById(R.id.et_rename_song_menu)).setText("Long Road");
		rename.getView().findViewById(R.id.title_right_layout).performClick();
		// The rename keeps the menu's id and changes only its name.
		host.waitFor(() -> menusOnServer().contains("\"id\":\"" + roadTrip + "\",\"name\":\"Long Road\""));
		assertTrue(texts(home).contains("Long Road"));

		longClick(home, flat(1, childOf("Evening")));
		// The delete goes through a confirm dialog before it reaches the server.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_menu_delete).performClick();
		confirm();
		host.waitFor(() -> !menusOnServer().contains("Evening"));
		assertFalse(texts(home).contains("Evening"));
		assertTrue(texts(home).contains("Long Road"));
	}

	/**
	 * Dragging a row's handle reorders the menu on the server. Deleting checked rows removes them
	 * and closes the edit page.
	 */
	@Test
	public void menuSongsResortByDragAndRemove() throws Exception {
		String id = seedMenu("Road Trip", 111, 112, 113);
		openMyMusic();
		signIn();
		host.waitFor(() -> texts(home).contains("Road Trip"));
		openEntry(1, childOf("Road Trip"));
		ListView menu = waitForSongs(SongMenuPage.class, 3);
		// songRows skips the header, so only the three seeded songs are compared, in server order.
		assertEquals(list("Small Towns|Mo Chen", "Winter Market|Mo Chen", "Station Road|Mo Chen"), songRows(menu));

		page().getView().findViewById(R.id.title_right_layout).performClick();
		// The title button of a menu page opens the batch edit page.
		BatchDeleteSongActivity edit = host.follow(BatchDeleteSongActivity.class);
		ListView songs = (ListView) edit.findViewById(R.id.song_list);
		// The steps give the list time to lay out its children, so that getChildAt(0) returns a
		// row.
		idle(3);
		// The first song's handle dragged two rows down.
		View row = songs.getChildAt(0);
		View handle = row.findViewById(R.id.drag_handle);
		int[] list = new int[2], at = new int[2];
		songs.getLocationInWindow(list);
		handle.getLocationInWindow(at);
		// Turns the handle's centre from window coordinates into list coordinates. With the list
		// at (0,100) and a 40 by 40 handle at (300,120), the result is x 320 and y 40.
		float x = at[0] - list[0] + handle.getWidth() / 2f, y = at[1] - list[1] + handle.getHeight() / 2f;
		// Moving two row heights down puts the first song below the other two.
		drag(songs, x, y, y + row.getHeight() * 2);
		assertEquals(list("Winter Market|Mo Chen", "Station Road|Mo Chen", "Small Towns|Mo Chen"), rows(songs));
		// The regex requires the three names in this order anywhere in the server's reply.
		host.waitFor(() -> menuOnServer(id).matches(".*Winter Market.*Station Road.*Small Towns.*"));

		// Nothing chosen: nothing to delete.
		assertFalse(edit.findViewById(R.id.delete_song).isEnabled());
		((CheckBox) songs.getChildAt(1).findViewById(R.id.song_item_select)).setChecked(true);
		edit.findViewById(R.id.delete_song).performClick();
		// The delete is confirmed in a dialog, after which the edit page closes.
		confirm();
		host.waitFor(() -> !menuOnServer(id).contains("Station Road"));
		assertTrue(edit.isFinishing());
		// The menu page behind the edit page already shows the reduced list.
		assertEquals(list("Winter Market|Mo Chen", "Small Towns|Mo Chen"), songRows(menu));
	}

	/**
	 * An edit page rebuilt from saved state, with no menu handed to it, has to close at once
	 * rather than show an empty page.
	 */
	@Test
	public void menuEditPagesRestoredAfterTheProcessEndedClose() throws Exception {
		host.launch(false);
		host.follow(MainActivity.class);
		// The system re-creates an edit page from its saved state in a new process, where no menu
		// was handed to it.
		Bundle saved = new Bundle();
		// setup(Bundle) creates, starts and resumes the activity with that Bundle as its saved
		// state.
		assertTrue(Robolectric.buildActivity(BatchDeleteSongActivity.class).setup(saved).get().isFinishing());
		assertTrue(Robolectric.buildActivity(BatchAddSongActivity.class).setup(saved).get().isFinishing());
	}

	/**
	 * Switching on a menu's auto-cache is stored at once, but its songs download only once the
	 * network is wifi.
	 */
	@Test
	public void menuCacheWaitsForWifi() throws Exception {
		String id = seedMenu("Road Trip", 111, 112);
		openMyMusic();
		signIn();
		host.waitFor(() -> texts(home).contains("Road Trip"));
		// Mobile network only, before the switch is touched.
		network(ConnectivityManager.TYPE_MOBILE);
		openEntry(1, childOf("Road Trip"));
		waitForSongs(SongMenuPage.class, 2);
		CheckBox autoCache = (CheckBox) page().getView().findViewById(R.id.switcher_cache);
		// The switch is off here, so a tap turns it on without a question.
		touchUp(autoCache);
		assertTrue(autoCache.isChecked());
		host.waitFor(() -> menusOnServer().contains("\"id\":\"" + id + "\",\"name\":\"Road Trip\",\"user_id\":\"1000000001\",\"count\":2,\"is_auto_cached\":true"));
		// Ten steps give the app a chance to start downloads before the log is checked for none.
		idle(10);
		// On the mobile network no song is fetched for the cache.
		assertFalse(requested("/media/song/"));

		// Wifi alone now, so the queued cache downloads start.
		network(ConnectivityManager.TYPE_WIFI);
		host.waitFor(() -> new File(cacheDir(), "Small_Towns_111.cache").length() > 0
				&& new File(cacheDir(), "Winter_Market_112.cache").length() > 0);
	}

	/**
	 * A menu tapped while the menu list is still reloading after sign-in has to load its own
	 * songs, and store their count in t_menu.
	 */
	@Test
	public void menuTappedWhileMenusReloadLoadsItsSongs() throws Exception {
		String id = seedMenu("Road Trip", 111, 112, 113);
		openMyMusic();
		// Clicks the login button without signIn's waits, so the tap below comes during the
		// reload.
		main.findViewById(R.id.btn_my_music_login).performClick();
		host.waitFor(() -> texts(home).contains("Road Trip"));
		// Tapped at once, while the menu list reloads after sign-in.
		openEntry(1, childOf("Road Trip"));
		ListView menu = waitForSongs(SongMenuPage.class, 3);
		// The songs come from the menu detail request for this id.
		assertTrue(requested("/category/detail?categoryId=" + id));
		assertEquals(list("Small Towns|Mo Chen", "Winter Market|Mo Chen", "Station Road|Mo Chen"), songRows(menu));
		// count reads the first column, here the stored total of three songs.
		host.waitFor(() -> count("SELECT total_count FROM t_menu WHERE menu_id = ?", id) == 3);
	}

	/**
	 * The podcast page asks to sign in for subscriptions. It then lists them, plays a programme
	 * and downloads it from the player, and a delete removes both the row and the file.
	 */
	@Test
	public void myPodcastsListSubscriptionsAndDownloads() throws Exception {
		api("podcast/subscribe?podcastIds=p1,p2&isSubscribe=true");
		openMyMusic();
		// Child 3 of group 0 is the podcast entry.
		openEntry(0, 3);
		MyPodcastFragment podcasts = (MyPodcastFragment) page();
		// Signed out, the subscriptions ask to sign in; the page's own button does it.
		View login = podcasts.getView().findViewById(R.id.my_podcast_subscribed_login_btn);
		assertTrue(login.isShown());
		login.performClick();
		ListView subscribed = (ListView) podcasts.getView().findViewById(R.id.my_podcast_subscribed_list);
		host.waitFor(() -> subscribed.isShown() && rows(subscribed).size() == 2);
		// Each row joins the podcast name, its description with a trailing space, and a number.
		assertEquals(list("Harbour Voices|Stories |3900", "Jazz Hour|Music Talk |6200"), rows(subscribed));

		subscribed.performItemClick(null, 0, 0);
		// A null type accepts whatever page is shown, here the first subscription's list of
		// programmes.
		ListView programmes = waitForSongs(null, 2);
		programmes.performItemClick(null, rows(programmes).indexOf("Episode 1: Harbour Stories|2100"), 0);
		// The lookup yields null until the detail page and its view exist, then yields the
		// header's play-all view.
		View playAll = host.waitFor(() -> page() instanceof PodcastDetailFragment && page().getView() != null
				? page().getView().findViewById(R.id.header_podcast_image_layout) : null);
		playAll.performClick();
		host.waitFor(() -> MusicApplication.getPlayer().getCurrentSong() != null);
		main.findViewById(R.id.mini_player).performClick();
		PlayerActivity player = host.follow(PlayerActivity.class);
		// player_down starts the download of the current programme.
		player.findViewById(R.id.player_down).performClick();
		player.finish();
		main.onBackPressed();
		// Two backs lead from the detail pages back to the podcast page kept in the podcasts
		// variable.
		main.onBackPressed();
		idle(3);

		podcasts.getView().findViewById(R.id.my_podcast_tab_switch_download).performClick();
		ListView downloads = (ListView) podcasts.getView().findViewById(R.id.my_podcast_download_list);
		assertEquals(list("Episode 1: Harbour Stories|Radio Hosts"), rows(downloads));
		// The row's progress ends full once the programme is on the card.
		host.waitFor(() -> progressState(downloads) == 3);
		// The downloaded file is found through the current song's save path.
		File file = new File(MusicApplication.getPlayer().getCurrentSong().getSavePath());
		assertTrue(file.length() > 0);

		// The listener is called with a null view and id 0, so the dialog it opens depends on the
		// position alone.
		downloads.getOnItemLongClickListener().onItemLongClick(downloads, null, 0, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((CheckBox) dialog.findViewById(R.id.dialog_checkbox)).setChecked(true);
		dialog.findViewById(R.id.dialog_ok).performClick();
		// The checked box deletes the file as well as the row.
		host.waitFor(() -> rows(downloads).isEmpty() && !file.exists());
	}

	/**
	 * Offline edits show on screen at once and wait in t_offline_operation. Once the network
	 * returns they replay, and opposite likes collapse into one request.
	 */
	@Test
	public void offlineEditsQueueShowAtOnceAndReplayMerged() throws Exception {
		seedHistory(103, 106);
		String id = seedMenu("Road Trip", 111);
		openMyMusic();
		signIn();
		host.waitFor(() -> texts(home).contains("Road Trip"));
		openEntry(0, 0);
		ListView history = waitForSongs(HistoryFragment.class, 2);
		// Playing the song makes it current, so the player's like button acts on it.
		play(history, rows(history).indexOf("Harbour Lights|Ada Lin"));
		main.findViewById(R.id.mini_player).performClick();
		PlayerActivity player = host.follow(PlayerActivity.class);
		idle(5);

		network(-1);
		// Snapshot of the request count, so later checks can prove nothing was sent offline and
		// count what the replay sends.
		int sent = host.server.getRequestLog().size();
		// Like, un-like, like: three queued edits the replay merges into one.
		View like = player.findViewById(R.id.player_collect);
		like.performClick();
		like.performClick();
		// Three taps leave the song liked, because the net effect of like, un-like, like is one
		// like.
		like.performClick();
		player.finish();
		// The history delete is also queued, and the row goes from the screen at once.
		longClick(history, rows(history).indexOf("Lighthouse|Ada Lin"));
		confirm();
		assertFalse(rows(history).contains("Lighthouse|Ada Lin"));
		main.onBackPressed();
		idle(3);
		longClick(home, flat(1, childOf("Road Trip")));
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_menu_remove).performClick();
		idle(3);
		((EditText) page().getView().findViewById(R.id.et_rename_song_menu)).setText("Night Drive");
		page().getView().findViewById(R.id.title_right_layout).performClick();
		idle(3);
		// Shown at once, sent nowhere, kept in the queue table.
		assertTrue(texts(home).contains("Night Drive"));
		// The liked count already counts the song liked offline.
		assertEquals(list("Liked songs", "1"), texts(childView(1, 0)));
		assertEquals(sent, host.server.getRequestLog().size());
		// Five queued rows: three like taps, one history delete and one rename.
		host.waitFor(() -> count("SELECT COUNT(*) FROM t_offline_operation", null) == 5);

		network(ConnectivityManager.TYPE_WIFI);
		// Wifi triggers the replay, and the queue empties once every edit is sent.
		host.waitFor(() -> count("SELECT COUNT(*) FROM t_offline_operation", null) == 0);
		assertTrue(likedOnServer().contains("\"source_song_id\":106"));
		// Song 103 is gone from the server's history after the replay.
		assertFalse(api("playbackLog/listen_his?page=1&count=50").contains("\"source_song_id\":103"));
		assertTrue(menusOnServer().contains("\"id\":\"" + id + "\",\"name\":\"Night Drive\""));
		// The count runs over only the requests made after the snapshot, and exactly one is a like
		// request.
		assertEquals(1, host.server.getRequestLog().subList(sent, host.server.getRequestLog().size()).stream()
				.filter(r -> r.contains("/likeBatchOperate")).count());
	}

	@Test
	public void twoOfflineRenamesReplayTheLatestName() throws Exception {
		String id = seedMenu("Road Trip", 111);
		openMyMusic();
		signIn();
		host.waitFor(() -> texts(home).contains("Road Trip"));
		network(-1);
		// Each pair is the name to find, then the new name, so the second rename finds the menu by
		// the name the first one gave it.
		String[][] renames = { { "Road Trip", "Night Drive" }, { "Night Drive", "Dawn Run" } };
		for (String[] rename : renames) {
			longClick(home, flat(1, childOf(rename[0])));
			ShadowDialog.getLatestDialog().findViewById(R.id.tv_menu_remove).performClick();
			idle(3);
			((EditText) page().getView().findViewById(R.id.et_rename_song_menu)).setText(rename[1]);
			page().getView().findViewById(R.id.title_right_layout).performClick();
			idle(3);
		}
		assertTrue(texts(home).contains("Dawn Run"));

		network(ConnectivityManager.TYPE_WIFI);
		host.waitFor(() -> count("SELECT COUNT(*) FROM t_offline_operation", null) == 0);
		// The server shows the last name under the same menu id.
		assertTrue(menusOnServer().contains("\"id\":\"" + id + "\",\"name\":\"Dawn Run\""));
	}

	@Test
	public void upgradeFromVersion4KeepsHistoryAndAddsColumns() throws Exception {
		File db = host.app.getDatabasePath("wemusic.db");
		db.getParentFile().mkdirs();
		// Removes the database and its journal files, so nothing from an earlier run leaks into
		// the old schema.
		for (String suffix : new String[] {"", "-journal", "-wal", "-shm"}) {
			new File(db.getPath() + suffix).delete();
		}
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(db, null);
		// The tables as a version-4 app left them, before the columns later versions add.
		old.execSQL("CREATE TABLE t_history (_id integer primary key autoincrement, type integer, key varchar(256))");
		// Derives the old t_online_song from today's create statement by cutting out the columns
		// added later.
		old.execSQL(OnlineSongDao.getCreateTableSql().replace(
				"is_sell integer, is_buy integer, type varchar(8), song_size integer, pod_author_id varchar(64) ", "is_sell integer "));
		old.execSQL("CREATE TABLE t_weibo (source_song_id integer not null, weibo_id integer, user_name varchar(256), "
				+ "user_image varchar(256), text text)");
		old.execSQL("CREATE TABLE t_poll (_id integer primary key autoincrement, uicode varchar(256), title varchar(256), "
				+ "desc1 varchar(256), desc2 varchar(256), photo varchar(256), custom_photo varchar(256), song_list_cover varchar(256))");
		old.execSQL("CREATE TABLE t_scene_radio (_id integer primary key autoincrement, radio_id varchar(256) not null, "
				+ "name varchar(256), type_id integer, type_name varchar(256), image_url varchar(256), thumb_url varchar(256), "
				+ "bg_url varchar(256), english_name varchar(256), user_avatar_list blob, play_times integer, is_collected integer, "
				+ "radio_cover varchar(256))");
		old.execSQL("INSERT INTO t_online_song (source_song_id, song_name, singer_name) VALUES (104, 'Blue Harbour', 'Ada Lin')");
		old.execSQL("INSERT INTO t_history (type, key) VALUES (1, '104')");
		// Stores 4 as the database's user_version, which is what triggers the upgrade on open.
		old.setVersion(4);
		old.close();

		host.launch(false);
		host.follow(MainActivity.class);
		host.waitFor(() -> count("PRAGMA user_version", null) == 8);
		assertEquals(1, count("SELECT COUNT(*) FROM t_history WHERE key = ?", "104"));
		assertEquals(1, count("SELECT COUNT(*) FROM t_online_song WHERE source_song_id = 104 AND song_name = 'Blue Harbour'", null));
		assertTrue(columns("t_scene_radio").containsAll(list("play_page_word", "play_page_url")));
		assertTrue(columns("t_online_song").containsAll(list("is_buy", "type", "song_size", "pod_author_id")));
		assertTrue(columns("t_history").contains("local_action_time"));
		assertTrue(columns("t_poll").contains("type_from"));
	}

	// ---------------------------------------------------------------- the user's steps

	private void openMyMusic() {
		// Launches the app, follows MainActivity into main and opens tab 1, then waits for the
		// home list.
		host.launch(false);
		main = host.follow(MainActivity.class);
		TabWidget tabs = (TabWidget) main.findViewById(android.R.id.tabs);
		tabs.getChildTabViewAt(1).performClick();
		home = host.waitFor(() -> {
			ExpandableListView lv = (ExpandableListView) main.findViewById(R.id.lv_my_music);
			// Returning null until the list has rows makes the wait yield the list only once it is
			// filled.
			return lv != null && lv.getChildCount() > 0 ? lv : null;
		});
	}

	/** Signs in with the login button at the foot of My music. */
	private void signIn() {
		main.findViewById(R.id.btn_my_music_login).performClick();
		host.waitFor(() -> LoginManager.isLoggedIn() && !main.findViewById(R.id.btn_my_music_login).isShown());
		// Ten steps let the loads that follow sign-in finish before the test goes on.
		idle(10);
	}

	private int flat(int group, int child) {
		// Turns a group and child pair into the list's flat row index. Its value depends on which
		// groups are expanded at the time.
		return home.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
	}

	private void openEntry(int group, int child) {
		home.performItemClick(null, flat(group, child), 0);
		// One step lets the click's fragment change start before the caller looks for the page.
		idle(1);
	}

	private int childOf(String menuName) {
		// Starts at 1 because child 0 of group 1 is liked songs. The AssertionError lists the home
		// texts to show what was there.
		for (int i = 1; i < home.getExpandableListAdapter().getChildrenCount(1); i++) {
			if (texts(childView(1, i)).contains(menuName)) return i;
		}
		throw new AssertionError("no menu " + menuName + " in " + texts(home));
	}

	private View childView(int group, int child) {
		// Passing null asks the adapter for a new view, so the texts come from the adapter's
		// current data, not from the screen.
		return home.getExpandableListAdapter().getChildView(group, child, false, null, home);
	}

	private Fragment page() {
		// The page shown in main's container. Every page opened from home replaces it.
		return main.getSupportFragmentManager().findFragmentById(R.id.main_container);
	}

	private ListView songList(Class<? extends Fragment> type) {
		Fragment f = page();
		// Returns null for no page, a page without a view, or a page of another type. A null type
		// accepts any page.
		if (f == null || f.getView() == null || (type != null && !type.isInstance(f))) return null;
		return (ListView) f.getView().findViewById(R.id.songlist_list);
	}

	/** Waits for the shown page of the type given to list at least count songs. */
	private ListView waitForSongs(Class<? extends Fragment> type, int count) {
		return host.waitFor(() -> {
			ListView lv = songList(type);
			// Header rows count toward the adapter's total. With one header and a count of 2, the
			// adapter needs at least 3 items.
			return lv != null && lv.getAdapter() != null && lv.getAdapter().getCount() >= lv.getHeaderViewsCount() + count ? lv : null;
		});
	}

	private void play(ListView list, int row) {
		list.performItemClick(null, row, 0);
		// Five steps let playback start before the next action.
		idle(5);
	}

	/** Plays the history row named, opens the player from the mini player and taps like there. */
	private void likeInPlayer(ListView history, String row) {
		play(history, rows(history).indexOf(row));
		main.findViewById(R.id.mini_player).performClick();
		PlayerActivity player = host.follow(PlayerActivity.class);
		// The like button shows only once the player has laid out the current song.
		host.waitFor(() -> player.findViewById(R.id.player_collect).isShown());
		player.findViewById(R.id.player_collect).performClick();
		// Closing the player returns to the history page the next step uses.
		player.finish();
		idle(2);
	}

	private static void longClick(ListView list, int position) {
		// Calls the listener directly with a null view and id 0, so the code under test works from
		// the position only.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, 0);
	}

	private void confirm() {
		// OK on the latest dialog, then three steps for what it starts.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		idle(3);
	}

	private static void touchUp(View view) {
		long t = SystemClock.uptimeMillis();
		// Dispatched as real touch events at (5,5), 50 ms apart, so touch listeners see them,
		// which performClick would skip.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	private void drag(ListView list, float x, float from, float to) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
		// Moves halfway, then to the end, 50 ms apart, giving the drag code two move events to
		// follow.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, (from + to) / 2, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, to, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, to, 0));
		idle(3);
	}

	/** The system's part of a network change: the new state, then its broadcast. -1 is no network. */
	private void network(int type) {
		// Clears both network types first. For -1 both stay off. For mobile, wifi is off and
		// mobile is on, and the line below sets mobile again.
		host.setNetwork(ConnectivityManager.TYPE_WIFI, type == ConnectivityManager.TYPE_WIFI);
		host.setNetwork(ConnectivityManager.TYPE_MOBILE, type == ConnectivityManager.TYPE_MOBILE);
		if (type >= 0) host.setNetwork(type, true);
		// The broadcast is what tells the app that the network changed.
		host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle(3);
	}

	private void idle(int steps) {
		// Each host.idle() call is one step, and the counts above are tuned per action.
		for (int i = 0; i < steps; i++) host.idle();
	}

	// ---------------------------------------------------------------- the stand-in's side

	/** Calls the API stand-in as the test account, the way another device of the user would. */
	private String api(String pathAndQuery) throws Exception {
		// Appends the test account with & when the path already has a query and ? otherwise. For
		// example, category/list?page=1 becomes category/list?page=1&accessToken=….
		URL url = new URL(host.server.getBaseUrl() + "/api/" + pathAndQuery + (pathAndQuery.contains("?") ? "&" : "?")
				+ "accessToken=test-token-1&userId=1000000001");
		HttpURLConnection c = (HttpURLConnection) url.openConnection();
		// getInputStream throws on an HTTP error status, so a failed call fails the test.
		try (InputStream in = c.getInputStream()) {
			return new String(readAll(in), StandardCharsets.UTF_8);
		}
	}

	private void seedHistory(long... songIds) throws Exception {
		for (long id : songIds) {
			// Each id becomes one history add on the server, in the order given.
			api("playbackLog/v2/add?sourceSongId=" + id);
		}
	}

	/** Creates a menu with the songs given and returns its id. */
	private String seedMenu(String name, long... songIds) throws Exception {
		String created = api("v2/category/create?categoryName=" + URLEncoder.encode(name, "UTF-8"));
		// The greedy .* means the last "id":"digits" in the reply wins. Without a match,
		// replaceAll returns the reply unchanged.
		String id = created.replaceAll(".*\"id\":\"(\\d+)\".*", "$1");
		StringBuilder ids = new StringBuilder();
		// Joins the ids with commas. For example, 111 and 112 give 111,112, and no ids give an
		// empty list.
		for (long s : songIds) ids.append(ids.length() == 0 ? "" : ",").append(s);
		// The JSON carries the menu id as a string and the song ids as numbers.
		api("v2/category/update?action=3&data=" + URLEncoder.encode("{\"category_id\":\"" + id
				+ "\",\"source_song_id_list\":[" + ids + "]}", "UTF-8"));
		return id;
	}

	private String likedOnServer() throws Exception {
		return api("collect/song/likelist?page=1&count=50");
	}

	private String menusOnServer() throws Exception {
		return api("category/list?page=1&pageSize=50");
	}

	private String menuOnServer(String id) throws Exception {
		return api("category/detail?categoryId=" + id + "&page=1&count=50");
	}

	private boolean requested(String part) {
		// Matches any substring of each logged request, so a path fragment or a whole query will
		// match.
		for (String r : host.server.getRequestLog()) {
			if (r.contains(part)) return true;
		}
		return false;
	}

	// ---------------------------------------------------------------- reading the screen and the card

	private static List<String> rows(ListView list) {
		// Builds a new view for every adapter position, header rows included, and joins its
		// visible texts with "|".
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			List<String> t = new ArrayList<String>();
			allTexts(list.getAdapter().getView(i, null, list), t);
			out.add(String.join("|", t));
		}
		return out;
	}

	/** The rows below the list's headers. */
	private static List<String> songRows(ListView list) {
		List<String> all = rows(list);
		// The sublist is a view backed by the full rows list.
		return all.subList(list.getHeaderViewsCount(), all.size());
	}

	private static int progressState(ListView list) {
		// Reads row 0 only, and the caller expects exactly one download row.
		View row = list.getAdapter().getView(0, null, list);
		CircleProgress progress = (CircleProgress) row.findViewById(R.id.podcast_item_download_progress);
		return progress.getState();
	}

	private static void allTexts(View v, List<String> out) {
		// Only VISIBLE, non-empty TextViews count. Recursion still enters groups that are not
		// visible, so their visible children are collected.
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().length() > 0) {
			out.add(String.valueOf(((TextView) v).getText()));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) allTexts(((ViewGroup) v).getChildAt(i), out);
		}
	}

	private static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		allTexts(v, out);
		return out;
	}

	@SafeVarargs
	private static <T> List<T> list(T... items) {
		// Arrays.asList is fixed-size, so callers compare it but never add to it.
		return java.util.Arrays.asList(items);
	}

	private File cacheDir() {
		// Where the app writes cached songs, under the mounted external storage.
		return new File(Environment.getExternalStorageDirectory(), "wemusic/cache");
	}

	private int count(String sql, String arg) {
		// Opens a separate read-only connection on each call and closes it in finally, so the
		// app's own connection is never reused.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(host.app.getDatabasePath("wemusic.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		try (Cursor c = db.rawQuery(sql, arg == null ? null : new String[] {arg})) {
			// Returns 0 when the query yields no row.
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			db.close();
		}
	}

	private List<String> columns(String table) {
		List<String> out = new ArrayList<String>();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(host.app.getDatabasePath("wemusic.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		try (Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
			while (c.moveToNext()) out.add(c.getString(1));
		} finally {
			db.close();
		}
		return out;
	}

	// ---------------------------------------------------------------- test files: tagged audio

	private static byte[] tone() throws Exception {
		// Read relative to the working directory, and used both as MP3 body and on its own as the
		// under-size jingle.
		try (InputStream in = new FileInputStream("stubs/com/weibo/wemusic/stub/tone.mp3")) {
			return readAll(in);
		}
	}

	/** Pads to just over the scanner's 256 KB floor. */
	private static byte[] pad(byte[] head) {
		// Zero-fills up to 300 KB. An array that is already longer is kept as it is.
		return java.util.Arrays.copyOf(head, Math.max(head.length, 300 * 1024));
	}

	/** The stand-in's tone, repeated past 256 KB, behind an ID3v2.3 tag with title, artist and album. */
	private static void writeMp3(File file, String title, String artist, String album) throws Exception {
		writeMp3(file, title, artist, album, false);
	}

	/** With extended, a v2.3 extended header (size 6, no CRC) comes before the frames. */
	private static void writeMp3(File file, String title, String artist, String album, boolean extended) throws Exception {
		ByteArrayOutputStream frames = new ByteArrayOutputStream();
		// An extended header, size 6, then two flag bytes and four padding-size bytes. Its 10
		// bytes count toward the tag size.
		if (extended) frames.write(new byte[] {0, 0, 0, 6, 0, 0, 0, 0, 0, 0});
		for (String[] f : new String[][] {{"TIT2", title}, {"TPE1", artist}, {"TALB", album}}) {
			byte[] text = f[1].getBytes(StandardCharsets.ISO_8859_1);
			// The frame size covers one encoding byte (0, ISO-8859-1) plus the text.
			int n = text.length + 1;
			frames.write(f[0].getBytes(StandardCharsets.ISO_8859_1));
			// Four size bytes big-endian, two zero flag bytes, then the encoding byte.
			frames.write(new byte[] {(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n, 0, 0, 0});
			frames.write(text);
		}
		// Zero padding after the frames, which is counted in the tag size.
		frames.write(new byte[64]);
		int size = frames.size();
		byte[] tone = tone();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// ID3 version 3.0 with flag 0x40 for the extended header. The size is syncsafe, 7 bits
			// per byte: 200 becomes 0, 0, 1, 72.
			out.write(new byte[] {'I', 'D', '3', 3, 0, (byte) (extended ? 0x40 : 0), (byte) (size >> 21 & 0x7f), (byte) (size >> 14 & 0x7f),
					(byte) (size >> 7 & 0x7f), (byte) (size & 0x7f)});
			frames.writeTo(out);
			// Writes the tone at least once and stops past 256 KB. With a tone of length L, it
			// writes 262144/L+1 copies, rounded down.
			for (int written = 0; written <= 256 * 1024; written += tone.length) out.write(tone);
		}
	}

	/** An MP4 file with ftyp, then moov/udta/meta/ilst holding the name, artist and album atoms. */
	private static void writeM4a(File file, String title, String artist, String album) throws Exception {
		ByteArrayOutputStream ilst = new ByteArrayOutputStream();
		for (Object[] f : new Object[][] {{"nam", title}, {"ART", artist}, {"alb", album}}) {
			byte[] text = ((String) f[1]).getBytes(StandardCharsets.UTF_8);
			// The data body is 4 bytes of type 1 (UTF-8 text) and 4 bytes of locale 0, then the
			// text.
			byte[] data = atom("data", concat(new byte[] {0, 0, 0, 1, 0, 0, 0, 0}, text));
			// Prefixes 0xA9 to the atom name. Decoding with ISO-8859-1 lets atom() turn it back
			// into the same four bytes.
			byte[] type = concat(new byte[] {(byte) 0xA9}, ((String) f[0]).getBytes(StandardCharsets.US_ASCII));
			ilst.write(atom(new String(type, StandardCharsets.ISO_8859_1), data));
		}
		// meta has 4 bytes of version and flags before its child atoms.
		byte[] meta = atom("meta", concat(new byte[4], atom("ilst", ilst.toByteArray())));
		byte[] moov = atom("moov", atom("udta", meta));
		// The ftyp body is the brand followed by a zero minor version.
		byte[] ftyp = atom("ftyp", "M4A \0\0\0\0".getBytes(StandardCharsets.ISO_8859_1));
		Files.write(file.toPath(), pad(concat(concat(ftyp, moov), atom("free", new byte[16]))));
	}

	/** An ASF (WMA) header with a content description (title, author) and WM/AlbumTitle. */
	private static void writeWma(File file, String title, String artist, String album) throws Exception {
		byte[] t = utf16(title), a = utf16(artist);
		ByteArrayOutputStream cd = new ByteArrayOutputStream();
		cd.write(le(t.length, 2));
		cd.write(le(a.length, 2));
		cd.write(le(0, 2));
		cd.write(le(0, 2));
		cd.write(le(0, 2));
		cd.write(t);
		cd.write(a);
		byte[] key = utf16("WM/AlbumTitle"), value = utf16(album);
		ByteArrayOutputStream ext = new ByteArrayOutputStream();
		// One descriptor: name length, name, value type 0 (a Unicode string), value length, value.
		ext.write(le(1, 2));
		ext.write(le(key.length, 2));
		ext.write(key);
		ext.write(le(0, 2));
		ext.write(le(value.length, 2));
		ext.write(value);
		byte[] objects = concat(asf(com.weibo.wemusic.util.audio.WmaTagParser.contentDescriptionGuid, cd.toByteArray()),
				asf(com.weibo.wemusic.util.audio.WmaTagParser.extendedContentGuid, ext.toByteArray()));
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		header.write(com.weibo.wemusic.util.audio.WmaTagParser.headerGuid);
		// 30 is the header object's own fixed part: a 16-byte GUID, an 8-byte size, a 4-byte
		// object count and 2 reserved bytes.
		header.write(le(30 + objects.length, 8));
		// Two child objects follow: content description and extended content.
		header.write(le(2, 4));
		header.write(new byte[] {1, 2});
		header.write(objects);
		Files.write(file.toPath(), pad(header.toByteArray()));
	}

	private static byte[] asf(byte[] guid, byte[] body) throws Exception {
		// 24 is the object's 16-byte GUID plus its 8-byte size field.
		return concat(concat(guid, le(24 + body.length, 8)), body);
	}

	private static byte[] atom(String type, byte[] body) {
		// An atom's size counts its 8-byte head. atom("free", 16 bytes) is 24 bytes long.
		int n = body.length + 8;
		return concat(concat(new byte[] {(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n},
				type.getBytes(StandardCharsets.ISO_8859_1)), body);
	}

	private static byte[] utf16(String s) {
		// Null-terminated UTF-16LE. "Tide Song" is 9 characters plus the terminator, which gives
		// 20 bytes.
		return (s + "\0").getBytes(StandardCharsets.UTF_16LE);
	}

	private static byte[] le(long v, int bytes) {
		byte[] out = new byte[bytes];
		// Little-endian, low byte first. le(258, 2) gives 2, 1.
		for (int i = 0; i < bytes; i++) out[i] = (byte) (v >> (8 * i));
		return out;
	}

	private static byte[] concat(byte[] a, byte[] b) {
		// copyOf makes room at the end, and arraycopy fills it with b.
		byte[] out = java.util.Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, out, a.length, b.length);
		return out;
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		// read returns -1 at the end of the stream, and the buffer is never empty, so 0 never ends
		// the loop early.
		for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
		return out.toByteArray();
	}
}
