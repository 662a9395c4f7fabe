/*
 * Keeps at most one login prompt through static state. show checks the activity type, dismisses
 * any dialog still held, and then either calls the callback at once when already logged in or
 * builds a new instance. That instance's constructor creates the dialog through DialogUtil and
 * stores it in the static dialog field. A dismiss listener clears both statics only while they
 * still point at that same dialog. LoginConfirmListener receives the instance, whose activity and
 * callback fields are package-visible.
 */
package com.weibo.wemusic.ui.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.manager.login.LoginCallback;
import com.weibo.wemusic.data.manager.login.LoginManager;
import com.weibo.wemusic.ui.page.BaseActivity;
import com.weibo.wemusic.ui.page.BaseFragmentActivity;
import com.weibo.wemusic.util.DialogUtil;

/**
 * weibo login dialog
 * 
 */
public final class WeiboLoginDialog {

    private static AlertDialog dialog;

    Activity activity;

    LoginCallback callback;

    private static WeiboLoginDialog instance;

    /**
     * Both strings are read once, when the class is first initialized, from MusicApplication's
     * resources.
     */
    private static String loginTitle = MusicApplication.getInstance().getString(R.string.login_title);

    private static String cancelText = MusicApplication.getInstance().getString(R.string.cancel);

    private String loginHint = "登录微博账号";

    private WeiboLoginDialog(Activity activity, String loginHint, LoginCallback callback) {
        this.activity = activity;
        // A null or empty hint keeps the default "登录微博账号".
        if (!TextUtils.isEmpty(loginHint)) {
            this.loginHint = loginHint;
        }
        this.callback = callback;

        // The constructor writes the static dialog field, which show uses right after constructing
        // the instance.
        dialog = DialogUtil.showDialogWithButtons(activity, loginTitle, this.loginHint, null, loginTitle, cancelText,
                new LoginConfirmListener(this));
    }

    /**
     * Show Weibo login dialog.<br>
     * If already logged in and a callback is given, call it directly instead.
     * 
     * @param activity a Activity instance
     * @param loginHint a prompt dialog to show to the user before login, if it
     *            is empty, will use default hint.
     * @param callback callback method for a successful login.
     */
    public static void show(Activity activity, String loginHint, LoginCallback callback) {
        // Throws before touching any static state, so a wrong activity type leaves a dialog
        // already showing in place.
        if (!(activity instanceof BaseActivity) && !(activity instanceof BaseFragmentActivity)) {
            throw new IllegalArgumentException("must be BaseActivity or BaseFragment Activity");
        }

        if (instance != null) {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            instance = null;
        }

        // Being logged in skips the dialog only when a callback is given; logged in without a
        // callback, the dialog still shows.
        if (LoginManager.isLoggedIn() && callback != null) {
            callback.onLoginSuccess();
        } else {
            instance = new WeiboLoginDialog(activity, loginHint, callback);
            // If DialogUtil returned no dialog, nothing is shown and instance stays set.
            if (dialog != null) {
                final AlertDialog shown = dialog;
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        // Identity check: if a later show has already replaced dialog with a newer
                        // one, the old dialog's dismissal leaves the new statics untouched.
                        if (dialog == shown) {
                            dialog = null;
                            instance = null;
                        }
                    }
                });
                dialog.show();
            }
        }
    }
    
}
