/*
 * Runs after login on the fragment reached as owner.owner.owner. It shows the subscribe tab and
 * recomputes the loading state.
 */
package com.weibo.wemusic.ui.page;

final class LoginSuccessTask implements Runnable {

    final LoginStatusListener owner;

    LoginSuccessTask(LoginStatusListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
    	this.owner.owner.owner.switchTab(true);
    	this.owner.owner.owner.refreshEmptyState();
    }
}
