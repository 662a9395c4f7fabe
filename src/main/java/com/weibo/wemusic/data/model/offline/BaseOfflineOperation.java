/*
 * Abstract base for Serializable operations that send a server request in execute and report the
 * outcome to an IOperationExecutedListener. Each operation carries a version, access token and
 * user id for subclasses to use. preExecute and postExecute do nothing here; the subclasses shown
 * override preExecute to make their local changes.
 */
package com.weibo.wemusic.data.model.offline;

import com.weibo.wemusic.async.TaskResult;

import java.io.Serializable;

public abstract class BaseOfflineOperation implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String mVersion;
    protected String mAccessToken;
    protected String mUserId;

    public abstract boolean execute(IOperationExecutedListener listener);

    public String getAccessToken() {
        return mAccessToken;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getVersion() {
        return mVersion;
    }

    public void postExecute(TaskResult result) {
    }

    public void preExecute() {
    }

    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public void setVersion(String mVersion) {
        this.mVersion = mVersion;
    }
}
