/*
 * Serializable pair of a cookie value and its expiry time. It has plain getters and setters and a
 * toString that prints both fields.
 */
package com.weibo.wemusic.data.model;

import java.io.Serializable;

public class WebCookie implements Serializable {

    private static final long serialVersionUID = 1L;

    private long expiretime;

    private String cookieValue;

    public String getCookieValue() {
        return cookieValue;
    }

    public long getExpiretime() {
        return expiretime;
    }
    public void setCookieValue(String cookieValue) {
        this.cookieValue = cookieValue;
    }
    public void setExpiretime(long expiretime) {
        this.expiretime = expiretime;
    }
    @Override
    public String toString() {
        return "WebCookie{" +
                "expiretime=" + expiretime +
                ", cookieValue='" + cookieValue + '\'' +
                '}';
    }
}
