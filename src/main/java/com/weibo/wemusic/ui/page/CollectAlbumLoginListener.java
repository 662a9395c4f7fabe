package com.weibo.wemusic.ui.page;

import com.weibo.wemusic.data.manager.login.LoginStatusReceiver;

/**
 * Login callback for the album collect button. Once the login succeeds, the click goes on as a
 * logged-in click would (AlbumPage.handleLoggedInClick); the other login events do nothing here.
 */
final class CollectAlbumLoginListener extends LoginStatusReceiver {

    final AlbumPage page;

    CollectAlbumLoginListener(AlbumPage page) {
        this.page = page;
    }

    @Override
    public final void onLoginSuccess() {
        AlbumPage.handleLoggedInClick(page);
    }
}
