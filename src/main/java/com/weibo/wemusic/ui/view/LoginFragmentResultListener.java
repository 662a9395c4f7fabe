/*
 * Forwards every activity result, unchanged, to the login session it was built with.
 * LoginConfirmListener registers this variant on a BaseFragmentActivity.
 */
package com.weibo.wemusic.ui.view;

import android.content.Intent;

import com.weibo.wemusic.ui.page.ActivityResultListener;

final class LoginFragmentResultListener implements ActivityResultListener {

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    this.loginSession.a(requestCode, resultCode, data);
  }

  private final com.sina.weibo.sdk.a.a.e loginSession;
  final LoginConfirmListener owner;

  LoginFragmentResultListener(LoginConfirmListener confirmListener, com.sina.weibo.sdk.a.a.e loginSession) {
    owner = confirmListener;
    this.loginSession = loginSession;
  }
}
