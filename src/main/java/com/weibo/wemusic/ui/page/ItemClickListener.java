/*
 * Opens the page for a tapped search result in SingerAlbumPage, or asks for more items when the
 * tap lands past the loaded ones. The chosen Singer or Album goes to the new page as a
 * serializable "data" argument, and the page is shown through the owner's activity.
 */
package com.weibo.wemusic.ui.page;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.weibo.wemusic.data.model.Album;
import com.weibo.wemusic.data.model.Singer;

final class ItemClickListener implements AdapterView.OnItemClickListener {
    final SingerAlbumPage owner;
 
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        // positions past the data belong to the "load more" footer
        if (index >= owner.dataSource.size2()) {
        	owner.loadMore();
            return;
        }

        Object obj = owner.dataSource.getItem(index);
        // Type 0 lists hold Singer items, and every other type is read as Album, matching the
        // lists built in SingerAlbumPage.onCreate.
        if (owner.listType == 0) {
        	Singer singer = (Singer) obj;
			SongListPage songList = new SongListPage();
			Bundle bundle2 = new Bundle();
			bundle2.putSerializable("data", singer);
			songList.setArguments(bundle2);
			owner.activity.showFragment(songList);
        } else {
            Album album = (Album) obj;
            AlbumPage page = new AlbumPage();
            Bundle extras = new Bundle();
            extras.putSerializable("data", album);
            page.setArguments(extras);
            owner.activity.showFragment(page);
        }
    }

    ItemClickListener(SingerAlbumPage t) {
        owner = t;
    }
}
