/*
 * Starts a login when the user confirms the login prompt, using the prompt's activity and
 * callback. It then registers a result listener on that activity, so that later activity results
 * reach the login session the login call returned. Only BaseActivity and BaseFragmentActivity
 * hosts can take such a listener.
 */
package com.weibo.wemusic.ui.view;

import android.app.AlertDialog;

import com.weibo.wemusic.data.manager.login.LoginManager;
import com.weibo.wemusic.data.manager.login.SsoLoginHandler;
import com.weibo.wemusic.ui.page.BaseActivity;
import com.weibo.wemusic.ui.page.BaseFragmentActivity;
import com.weibo.wemusic.util.DialogUtil;

final class LoginConfirmListener extends DialogUtil.DialogCallbackAdapter {

  @Override
  public final void onConfirm(AlertDialog dialog, boolean checked) {
    SsoLoginHandler authSession = LoginManager.getInstance().loginWithCallback(this.prompt.activity, this.prompt.callback);
    // A null session registers nothing, and the confirm ends here.
    if (authSession != null) {
      // BaseActivity gets LoginActivityResultListener and BaseFragmentActivity gets
      // LoginFragmentResultListener. Any other activity type gets no listener, so its results
      // never reach the session.
      if (this.prompt.activity instanceof BaseActivity) {
        ((BaseActivity) this.prompt.activity).setActivityResultListener(new LoginActivityResultListener(this,
            authSession));
      } else if (this.prompt.activity instanceof BaseFragmentActivity) {
        ((BaseFragmentActivity) this.prompt.activity).setActivityResultListener(new LoginFragmentResultListener(this,
            authSession));
      }
    }
  }

  LoginConfirmListener(WeiboLoginDialog dialog) {
    super();
    prompt = dialog;
  }

  /**
   * The prompt whose activity and callback are read at confirm time.
   */
  final WeiboLoginDialog prompt;
}
