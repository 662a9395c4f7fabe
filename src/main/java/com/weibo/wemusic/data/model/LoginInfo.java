/*
 * Holds a login session: user id, access token, the raw remind and expiry strings, an absolute
 * expiry time and the user. checkLoginValid is the only method with logic. It decides validity
 * from the id, the token and expiresTime, and logs through AppLogger whenever the result is false.
 */
package com.weibo.wemusic.data.model;

import android.text.TextUtils;

import com.weibo.wemusic.util.log.AppLogger;

public class LoginInfo {
  
    private String uid;
    
    private String access_token;
    
    private String remind_in;
    
    private String expires_in;
    
    /**
     * 失效时间
     */
    private Long expiresTime;
    
    private User User;

    /**
     * Returns true only when uid and access_token are both non-empty and expiresTime is either 0,
     * meaning no expiry, or still later than the current clock in milliseconds. For example,
     * expiresTime 1000 passes with the clock at 999 and fails at 1000.
     */
    public boolean checkLoginValid () {
        boolean flag = false;
        
        // If expiresTime is null, comparing it with 0 unboxes it and throws NullPointerException.
        // The catch below turns that into a false result instead of letting it escape.
        try {
            if (!TextUtils.isEmpty(uid) 
                    && !TextUtils.isEmpty(access_token) 
                    && (expiresTime == 0 || System.currentTimeMillis() < expiresTime)) {
                flag = true;
            } else {
                AppLogger.debug("检查登录是否过期：" + "accessToken过期");
            }
        } catch (Throwable e) {
            AppLogger.debug("检查登录是否过期：" + "异常");
        }
        return flag;
    }
    
    public String getAccessToken() {
        return access_token;
    }
    
    public String getExpires() {
        return expires_in;
    }
    
    public Long getExpires_time() {
        return expiresTime;
    }
    
    public String getRemindIn() {
        return remind_in;
    }
    
    public String getUID() {
        return uid;
    }
    
    public User getUser() {
        return User;
    }

    public void setAccessToken(String accessToken) {
        this.access_token = accessToken;
    }

    public void setExpires(String expires) {
        this.expires_in = expires;
    }

    public void setExpires_time(Long expires_time) {
        this.expiresTime = expires_time;
    }

    public void setRemindIn(String remind_in) {
        this.remind_in = remind_in;
    }

    public void setUID(String uid) {
        this.uid = uid;
    }
    
    public void setUser(User User) {
        this.User = User;
    }
    
    /**
     * The user object is left out of the text; only the five session fields are printed.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("LoginInfo");
        sb.append("{uid='").append(uid).append('\'');
        sb.append(", access_token='").append(access_token).append('\'');
        sb.append(", remind_in='").append(remind_in).append('\'');
        sb.append(", expires_in='").append(expires_in).append('\'');
        sb.append(", expiresTime=").append(expiresTime);
        sb.append('}');
        return sb.toString();
    }
    
    
}
