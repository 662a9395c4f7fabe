package com.sina.push.datacenter;

import android.text.TextUtils;

/**
 * The channel type codes, and the in-memory copy of the push settings that PushPreferences keeps
 * (PushPreferences loads and stores them). Int settings start at -1, meaning "not loaded yet".
 */
public final class ChannelTypes {

	/**
	 * MPS长连接通道
	 */
	public static final int CHANNEL_MPS = 0;

	/**
	 * The channel type named by a start parameter: a number names its channel ("0" is MPS);
	 * anything else, including "mps", a wm value (app "1004" passes one there) or nothing, gives
	 * the MPS channel, the only one this client has.
	 */
	public static int getChannelType(String channel) {
		if (!TextUtils.isEmpty(channel)) {
			try {
				return Integer.parseInt(channel.trim());
			} catch (NumberFormatException e) {
				// 非数字按MPS通道处理
			}
		}
		return CHANNEL_MPS;
	}

	/**
	 * Storage mode for the stored channel id: 1 (the wifi token uri) when the id names channel 1,
	 * else 0 (the mobile token uri), which is also the mode for an empty id.
	 */
	public static int resolveStorageMode(String channelId) {
		return getChannelType(channelId) == 1 ? 1 : 0;
	}

	private String aid;
	private String appId;
	private String appVersion;
	private String buildInfo;
	private int canPush = -1;
	private String channelId;
	private int commandLoggable = -1;
	private String deviceType;
	private String from;
	private String gsid;
	private String gwid;
	private String language;
	private int networkType = -1;
	private int normalLoggable = -1;
	private String osVersion;
	private String packageName;
	private String serviceAction;
	private int storageMode = -1;
	private String token;
	private String uid;
	private String wm;
	private boolean proxy;
	private boolean pushEnabled;

	public final String getAid() {
		return this.aid;
	}

	public final void setAid(String aid) {
		this.aid = aid;
	}

	public final String getAppId() {
		return this.appId;
	}

	public final void setAppId(String appId) {
		this.appId = appId;
	}

	public final String getAppVersion() {
		return this.appVersion;
	}

	public final void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public final String getBuildInfo() {
		return this.buildInfo;
	}

	public final void setBuildInfo(String buildInfo) {
		this.buildInfo = buildInfo;
	}

	public final int getCanPush() {
		return this.canPush;
	}

	public final void setCanPush(int canPush) {
		this.canPush = canPush;
	}

	public final String getChannelId() {
		return this.channelId;
	}

	public final void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public final int getCommandLoggable() {
		return this.commandLoggable;
	}

	public final void setCommandLoggable(int commandLoggable) {
		this.commandLoggable = commandLoggable;
	}

	public final String getDeviceType() {
		return this.deviceType;
	}

	public final void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public final String getFrom() {
		return this.from;
	}

	public final void setFrom(String from) {
		this.from = from;
	}

	public final String getGsid() {
		return this.gsid;
	}

	public final void setGsid(String gsid) {
		this.gsid = gsid;
	}

	public final String getGwid() {
		return this.gwid;
	}

	public final void setGwid(String gwid) {
		this.gwid = gwid;
	}

	public final String getLanguage() {
		return this.language;
	}

	public final void setLanguage(String language) {
		this.language = language;
	}

	public final int getNetworkType() {
		return this.networkType;
	}

	public final void setNetworkType(int networkType) {
		this.networkType = networkType;
	}

	public final int getNormalLoggable() {
		return this.normalLoggable;
	}

	public final void setNormalLoggable(int normalLoggable) {
		this.normalLoggable = normalLoggable;
	}

	public final String getOsVersion() {
		return this.osVersion;
	}

	public final void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public final String getPackageName() {
		return this.packageName;
	}

	public final void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public final String getServiceAction() {
		return this.serviceAction;
	}

	public final void setServiceAction(String serviceAction) {
		this.serviceAction = serviceAction;
	}

	public final int getStorageMode() {
		return this.storageMode;
	}

	public final void setStorageMode(int storageMode) {
		this.storageMode = storageMode;
	}

	public final String getToken() {
		return this.token;
	}

	public final void setToken(String token) {
		this.token = token;
	}

	public final String getUid() {
		return this.uid;
	}

	public final void setUid(String uid) {
		this.uid = uid;
	}

	public final String getWm() {
		return this.wm;
	}

	public final void setWm(String wm) {
		this.wm = wm;
	}

	public final boolean isProxy() {
		return this.proxy;
	}

	public final void setProxy(boolean proxy) {
		this.proxy = proxy;
	}

	public final boolean isPushEnabled() {
		return this.pushEnabled;
	}

	public final void setPushEnabled(boolean pushEnabled) {
		this.pushEnabled = pushEnabled;
	}
}
