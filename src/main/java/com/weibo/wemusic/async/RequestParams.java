/*
 * Stores named request values for a network task in a map and reads them back as strings.
 */
package com.weibo.wemusic.async;

import java.util.HashMap;

/**
 * 网络任务请求参数，使用HashMap实现
 */
public final class RequestParams {

    private HashMap<String, Object> params = null;

    public RequestParams() {
        params = new HashMap<String, Object>();
    }

    /**
     * 从参数列表中，获取指定名字的参数。
     */
    public final String getParam(String paramName) {
        Object obj = params.get(paramName);
        // Non-string values come back through toString(); a missing name or a null value yields
        // null.
        return obj == null ? null : obj.toString();
    }

    /**
     * 设置参数
     */
    public final void setParam(String paramName, Object paramValue) {
        params.put(paramName, paramValue);
    }
}
