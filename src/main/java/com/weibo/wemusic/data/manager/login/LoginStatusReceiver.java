/*
 * Listens for the login status broadcast that LoginManager.dispatchLoginStatus sends and turns its
 * integer code into a call on the matching LoginCallback method. The five hooks are empty here, so
 * a subclass overrides only the outcomes it needs, and nothing arrives until register() is called.
 */
package com.weibo.wemusic.data.manager.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.weibo.wemusic.util.LocalBroadcasts;

public class LoginStatusReceiver extends BroadcastReceiver implements LoginCallback{

    /**
     * Action string used both by the sender and by the filter in register().
     */
    public static final String LOGIN_STATUS_BROADCAST_NAME = "com_sina_wemusic_login_broadcast_name";   
        
    /**
     * Extra key carrying the status code; codes 4 and 5 report the profile fetch that follows a
     * login.
     */
    public static final String LOGIN_UP = "login_status_type"; //1:登录成功 2：登录失败 3：退出登录
    public static final int LOGIN_SUCCESS = 1;
    public static final int LOGIN_FAIL = 2;
    public static final int LOUGOUT_SUCCESS = 3;  
    public static final int GET_USER_INFO_SUCCESS = 4;
    public static final int GET_USER_INFO_FAILED = 5;
    
    @Override
    public void onReceive(Context context, Intent intent) {
        String action=intent.getAction();
        if(LOGIN_STATUS_BROADCAST_NAME.equals(action)){
             // A missing extra reads as 0, which matches no case, so that broadcast is ignored.
             int loginType=intent.getIntExtra(LOGIN_UP, 0);
            switch(loginType){
            case LOGIN_SUCCESS:
                com.sina.weibo.sdk.d.a_2.a("LoginStatusReceiver","login success");
                onLoginSuccess();
                break;
            case LOGIN_FAIL:
                com.sina.weibo.sdk.d.a_2.a("LoginStatusReceiver","login fail");
                onLoginFail();
                break;
            case LOUGOUT_SUCCESS:
                com.sina.weibo.sdk.d.a_2.a("LoginStatusReceiver","login out");
                onLogout();
                break;
            case GET_USER_INFO_SUCCESS:
                com.sina.weibo.sdk.d.a_2.a("LoginStatusReceiver","get user info success");
                onUserInfoLoaded();
                break;
            case GET_USER_INFO_FAILED:
                com.sina.weibo.sdk.d.a_2.a("LoginStatusReceiver","get user info fail");
                onUserInfoFailed();
                break;
            }
        }
    }
    
    /**
     * Registers a filter for the status action through LocalBroadcasts, the same helper
     * LoginManager sends with.
     */
    public final void register(){
        IntentFilter filter = new IntentFilter();
        filter.addAction(LoginStatusReceiver.LOGIN_STATUS_BROADCAST_NAME);
        LocalBroadcasts.registerReceiver(this, filter);
    }

	@Override
	public void onLoginSuccess() {
	}

	@Override
	public void onLoginFail() {
	}

	@Override
	public void onLogout() {
	}

	@Override
	public void onUserInfoLoaded() {
	}

	@Override
	public void onUserInfoFailed() {
	}

}
