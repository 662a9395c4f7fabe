/*
 * Outcome hooks, one for each status code that LoginManager dispatches: login success or failure,
 * logout, and profile loaded or failed.
 */
package com.weibo.wemusic.data.manager.login;

public interface LoginCallback {
	
    void onLoginSuccess();
    
    void onLoginFail();
    
    void onLogout();
    
    void onUserInfoLoaded();
    
    void onUserInfoFailed();    
}
