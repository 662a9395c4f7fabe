/*
 * Shows one album as a song list under a header with the album's name, publication date, singer
 * name and cover, and lets the user collect the album into a song menu. onCreate takes the Album
 * from the "data" argument and builds the song source and adapter before the base class's onCreate
 * runs. If no album arrived, the page then closes itself. initViews later binds the inflated
 * layout and fills the header. The static helpers take the page explicitly so that listener
 * classes can open the login dialog, show the menu-picker dialog or queue an offline add-songs
 * operation.
 */
package com.weibo.wemusic.ui.page;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weibo.image.ImageManager;
import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.list.DataManagerRegistry;
import com.weibo.wemusic.data.list.SongListFactory;
import com.weibo.wemusic.data.manager.offline.OfflineOperationManager;
import com.weibo.wemusic.data.model.Album;
import com.weibo.wemusic.data.model.SongMenu;
import com.weibo.wemusic.data.model.offline.menu.AddMenuSongsOperation;
import com.weibo.wemusic.ui.adapter.MenuListAdapter;
import com.weibo.wemusic.ui.adapter.SearchSongsAdapter;
import com.weibo.wemusic.ui.view.EmptyView;
import com.weibo.wemusic.ui.view.WeiboLoginDialog;
import com.weibo.wemusic.ui.view.MenuListView;
import com.weibo.wemusic.ui.view.TitleBar;

import java.util.List;

public final class AlbumPage extends BaseSongListFragment {
    private TextView nameView;
    private TextView pubDateView;
    private TextView lastWeiboView;
    private ImageView albumIcon;
    private ImageView collectIcon;

    /**
     * Set only in onCreate from the "data" argument; stays null when the arguments are missing or
     * lack that key.
     */
    Album album;

    /**
     * Nothing is written here: the menu and songs are wrapped in an AddMenuSongsOperation and
     * queued on the OfflineOperationManager singleton, which carries the change out.
     */
    static void addSongsToMenu(SongMenu menu, List list) {
        AddMenuSongsOperation operation = new AddMenuSongsOperation();
        operation.setSongMenu(menu);
        operation.addSongs(list);
        OfflineOperationManager.getInstance().addOperation(operation);
    }

    /**
     * The prompt text asks the user to log in to collect the album; the CollectAlbumLoginListener
     * keeps the page so it can act on the login result.
     */
    static void startLogin(AlbumPage page) {
        CollectAlbumLoginListener listener = new CollectAlbumLoginListener(page);
        WeiboLoginDialog.show(page.activity, page.getResources().getString(R.string.login_to_collect_album), listener);
    }

    static void handleLoggedInClick(AlbumPage page) {
        // Skips the dialog entirely while the activity is finishing, since a dialog needs a live
        // activity window to attach to.
        if (!page.activity.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(page.activity);
            View dialogView = LayoutInflater.from(page.activity).inflate(R.layout.dlg_add_to_menu, null);
            ((TextView) dialogView.findViewById(R.id.dialog_add_to_menu_title)).setText(R.string.search_collection);
            // The dialog is created before its view is set so that the new-menu button and
            // list-item listeners can be handed the dialog instance.
            AlertDialog dialog = builder.create();
            ((ImageView) dialogView.findViewById(R.id.dialog_add_to_menu_new))
                    .setOnClickListener(new NewMenuClick(page, dialog));
            MenuListView menuListView = (MenuListView) dialogView.findViewById(R.id.dialog_add_to_menu_list);
            menuListView.setOnItemClickListener(new AddToMenuItemClickListener(page, dialog));
            // The picker lists the user's favorite menus from DataManagerRegistry, shown in the
            // adapter's simple mode.
            List<SongMenu> menus = DataManagerRegistry.getInstance().getFavorites().getList();
            MenuListAdapter adapter = new MenuListAdapter(page.activity, menus);
            adapter.setSimpleMode();
            menuListView.setAdapter(adapter);
            // 歌单较多时把列表限制在三个半条目的高度
            if (menus.size() > 3) {
                ViewGroup.LayoutParams layoutParams = menuListView.getLayoutParams();
                // getDimension returns pixels as a float, and the cast truncates; e.g. an item
                // height of 45.0 px gives 157.5, which becomes 157 px, so half of the fourth row
                // shows as a hint to scroll.
                layoutParams.height = (int) (page.getResources().getDimension(R.dimen.to_menu_item_height) * 3.5);
                menuListView.setLayoutParams(layoutParams);
            }
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            // The view is attached after the dialog is built, and show() comes last so the layout,
            // adapter and listeners are all in place first.
            dialog.setView(dialogView);
            dialog.show();
        }
    }

    @Override
    public final View createView(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.act_album_page, null);
        return v;
    }

    @Override
    protected final void initViews() {
        // Fills the base class's listView, emptyView and titleBar from rootView, so createView
        // must have produced rootView before this runs.
        listView = (ListView) rootView.findViewById(R.id.songs_content);
        emptyView = (EmptyView) rootView.findViewById(R.id.empty_view);
        titleBar = (TitleBar) rootView.findViewById(R.id.title_bar);
        titleBar.setTitleRes(R.string.album);
        titleBar.disableProgress();

        RelativeLayout headerView = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.vw_album_header, null);
        // The header is not selectable and takes list position 0, which is why onItemClick shifts
        // positions by one.
        listView.addHeaderView(headerView, null, false);
        pubDateView = (TextView) headerView.findViewById(R.id.time);
        nameView = (TextView) headerView.findViewById(R.id.album_name);
        lastWeiboView = (TextView) headerView.findViewById(R.id.last_weibo);
        albumIcon = (ImageView) headerView.findViewById(R.id.album_icon);
        collectIcon = (ImageView) headerView.findViewById(R.id.album_collect);

        collectIcon.setOnClickListener(new LoginCheckClickListener(this));

        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setOnScrollListener(scrollListener);

        // When album is null the header stays blank; onCreate has already asked the page to close
        // in that case.
        if (album != null) {

            nameView.setText(album.getName());
            pubDateView.setText(album.getPubDate());
            lastWeiboView.setText(album.getSingerName());
            ImageManager.displayWithResources(album.getImgUrl(), albumIcon, R.drawable.a_discover_card_170, 2);
        }

        // Tapping the empty layout hands retrying to NetworkRetryClickListener.
        emptyView.setEmptyLayoutClickListener(new NetworkRetryClickListener(this));
    }

    @Override
    protected final void showNoNetwork() {
        emptyView.setEmptyTextRes(R.string.have_no_network);
    }

    @Override
    protected final void showEmptyHint() {
        emptyView.setEmptyTextRes(R.string.singer_into_no_data);
    }

    @Override
    public final String getPageName() {
        return MusicApplication.getInstance().getString(R.string.behavior_page_album_page);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getArguments();

        if (bundle != null) {
            album = (Album) bundle.get("data");
        }
        // super.onCreate needs a source even when the page closes for lack of an album.
        songSource = SongListFactory.getInstance().getAlbumSongList(album == null ? "0" : String.valueOf(album.getId()));
        // The adapter is built over the same source object that the base class will load.
        songAdapter = new SearchSongsAdapter(activity, songSource);
        super.onCreate(savedInstanceState);
        // Closing only after super.onCreate, so the base class is fully set up even for a page
        // that leaves at once.
        if (album == null) {
            this.popOrFinish();
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 第一项是头部视图
        if (position > 0) {
            // Tapping the first song reports position 1; 0 is passed on, which matches that song's
            // index in the adapter. Taps on the header at 0 are dropped.
            super.onItemClick(parent, view, position - 1, id);
        }
    }
}
