/*
 * Singleton cache of push settings. The constructor fills a ChannelTypes object from the
 * multi-process SharedPreferences file "sina_push_pref" and from device helpers, and it reads app
 * id and token through DataCenter content-provider queries. Most getters return the cached value
 * and reload it when it is null or -1, and most setters ignore empty or unchanged input, update
 * the cache, then persist to SharedPreferences or DataCenter. The current network type is shared
 * through a one-byte file named filelock, which saveNetworkType writes under an exclusive file
 * lock and getNetworkType reads back.
 */
package com.sina.push.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.sina.push.net.util.NetworkUtil;
import com.sina.push.datacenter.ChannelTypes;
import com.sina.push.datacenter.DataCenter;
import com.sina.push.datacenter.ProviderUris;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

/**
 * push首选项工具类
 * 对外提供接口保存、更新、查询等功能
 * */
public final class PushPreferences {
	/**
	 * push 配置类
	 * */
	private ChannelTypes config;
	/**
	 * push 数据中心类
	 * */
	private DataCenter dataCenter;
	/**
	 *	context 上下文
	 *	{@link Context}
	 * */
	private Context context;
	/**
	 * sharedprefernce sharedprefernce首选项
	 * {@link SharedPreferences}
	 * */
	private SharedPreferences prefs;
	/**
	 * push首选项工具类实例
	 * */
	private static PushPreferences instance;

	private PushPreferences(Context context) {
		this.context = context;
		// MODE_MULTI_PROCESS makes getSharedPreferences reload the file when another process has
		// changed it.
		this.prefs = context.getSharedPreferences("sina_push_pref", android.content.Context.MODE_MULTI_PROCESS);
		this.dataCenter = new DataCenter(context);
		this.config = new ChannelTypes();
		config.setPackageName(this.context.getPackageName());
		config.setBuildInfo(PushUtils.getBuildInfo(context));
		config.setLanguage(PushUtils.getLanguage(context));
		config.setDeviceType(PushUtils.getDeviceType(context));
		config.setOsVersion(PushUtils.getOsVersion(context));
		config.setCanPush(0);
		config.setChannelId(prefs.getString("key.channnelid", ""));
		// Storage mode is derived from the saved channel id, and it later selects the mobile or
		// wifi token URI in getToken and setToken.
		config.setStorageMode(ChannelTypes.resolveStorageMode(config.getChannelId()));
		config.setCommandLoggable(prefs.getInt("key.command.loggable", 2));
		config.setFrom(prefs.getString("key.from", ""));
		config.setNormalLoggable(prefs.getInt("key.normal.loggable", 0));
		config.setPushEnabled(prefs.getBoolean("key.push.enable", true));
		// This runs before the app id is loaded below, so a null app id concatenates as a trailing
		// "null"; getServiceAction detects that suffix and rebuilds the action.
		config.setServiceAction("sina.push.action.service." + config.getAppId());
		config.setWm(prefs.getString("key.wm", ""));
		config.setGsid(prefs.getString("key.gsid", ""));
		config.setGwid(prefs.getString("key.gwid", ""));
		try {
			// The uid is stored as a long and cached as its decimal string, so a missing key
			// caches "0".
			config.setUid(Long.toString(prefs.getLong("key.uid.new", 0)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		config.setAid(prefs.getString("key.aid", ""));
		config.setAppId(dataCenter.query(ProviderUris.appIdUri(context)));
		// The initial token is read from the mobile token URI, whatever the storage mode.
		config.setToken(dataCenter.query(ProviderUris.mobileTokenUri(context)));
		config.setAppVersion(prefs.getString("key.app.version", ""));
	}

	/**
	 * push首选项实例
	 * @param context context 上下文
	 * @return PushPreferences push首选项工具类
	 * */
	public static synchronized PushPreferences getInstance(Context context) {
		// The first context passed is kept, and later contexts are ignored.
		if (instance == null) {
			instance = new PushPreferences(context);
		}
		return instance;
	}

	/**
	 * 获取设备号
	 * @param context 上下文
	 * @return String 设备号
	 * */
	public static String getDeviceId(Context context) {

		// Non-internal builds use the OS version string as the device id; internal builds call
		// getDeviceId(Context) on the DeviceId class by reflection and return null if any
		// reflection step fails.
		if (!PushUtils.isInternalBuild(context)) {
			return PushPreferences.getInstance(context).getOsVersion();
		}
		String deviceKey = null;
		try {
			Class<?> cls = Class.forName("com.sina.deviceidjnisdk.DeviceId");
			Method method = cls.getMethod("getDeviceId", new Class[] { Context.class });
			deviceKey = (String) method.invoke(cls, context);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return deviceKey;
	}

	/**
	 * 读取网络 锁标识
	 * @param context 上下文
	 * @return int
	 * */
	private static int readLockFlag(Context context) {
		// Returns the first byte of the filelock file (0 to 255), or -1 when the file is missing
		// or unreadable, or empty, since read() returns -1 at end of stream.
		int lockFlag = -1;
		File dir = context.getFilesDir();
		// Only the directory is created here; the file itself is created by saveNetworkType.
		if (!dir.exists())
			dir.mkdirs();
		File file = new File(context.getFilesDir() + File.separator + "filelock");
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			lockFlag = fis.read();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return lockFlag;
	}

	/**
	 * 获取设备号
	 * @return String 设备号
	 * */
	private String getShortDeviceId() {
		String shortDid = "";
		String did = getDeviceId(context);
		if (!TextUtils.isEmpty(did)) {
			try {
				int length = did.length();
				// Keeps at most the first 20 characters: a 32-character id becomes its first 20,
				// and a 12-character id is kept whole.
				if (length > 19) {
					shortDid = did.substring(0, 20);
				} else {
					shortDid = did.substring(0, length);
				}
			} catch (Exception e) {
				Logger.error("getShortDeviceID: " + e.getMessage());
			}
		}
		return shortDid;
	}

	/**
	 * 设置日志打印控制
	 * @param level 打印级别
	 * */
	public final void setCommandLoggable(int level) {
		// Only 0, 1 and 2 are accepted, as isLoggable interprets them; other values are ignored,
		// and an unchanged level skips the commit.
		if ((level == 0) || (level == 1) || (level == 2)) {
			if (config.getCommandLoggable() != level) {
				config.setCommandLoggable(level);
				prefs.edit().putInt("key.command.loggable", level).commit();
			}
		}
	}

	/**
	 * 保存当前网络状态
	 * @param type 网络连接类型
	 * */
	public final void saveNetworkType(NetworkUtil.ChannelState type) {
		// The cached type is updated even if the file write below fails.
		config.setNetworkType(type.ordinal());
		Context context = this.context;
		// write(int) keeps only the low 8 bits of the ordinal, so the file holds one byte per
		// state.
		int content = type.ordinal();

		FileChannel fc = null;
		FileLock flock = null;
		FileOutputStream fos = null;
		String fullPathString = null;
		try {
			fullPathString = context.getFilesDir() + File.separator + "filelock";
			File file = new File(fullPathString);
			if (!file.exists()) {
				file.createNewFile();
			}
			// append=false truncates the file, so each save replaces the previous byte that
			// readLockFlag reads back.
			fos = new FileOutputStream(file, false);
			fc = fos.getChannel();
			// Blocks until an exclusive lock is held, so a writer in another process that also
			// locks this file cannot interleave.
			flock = fc.lock();
			if (flock != null) {
				fos.write(content);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (flock != null) {
					flock.release();
				}
				if (fc != null) {
					fc.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 设置token
	 * @param token 
	 * */
	public final void setToken(String token) {
		// Empty or unchanged tokens are ignored; otherwise the cache is updated first, then the
		// token is written to the provider URI chosen by storage mode (0 mobile, 1 wifi).
		if ((!TextUtils.isEmpty(token)) && (!token.equals(config.getToken()))) {
			config.setToken(token);
			Uri uri = null;
			switch (config.getStorageMode()) {
				case 0:
					uri = ProviderUris.mobileTokenUri(context);
					break;
				case 1:
					uri = ProviderUris.wifiTokenUri(context);
					break;
			}
			dataCenter.update(uri, token);
		}
	}

	/**
	 * 是否开启push 功能
	 * @param isPushEnable 
	 * */
	public final void setPushEnabled(boolean isPushEnable) {
		Logger.debug("PreferenceUtil.isPushServiceEnabled=" + isPushEnable);
		config.setPushEnabled(isPushEnable);
		prefs.edit().putBoolean("key.push.enable", isPushEnable).commit();
	}

	/**
	 * @return  boolean  是否打开push 服务
	 * */
	public final boolean isPushEnabled() {
		Logger.debug("PreferenceUtil.isPushServiceEnabled=" + config.isPushEnabled());
		// Returns the persisted flag rather than the cached one; the cached value only appears in
		// the debug line.
		return prefs.getBoolean("key.push.enable", true);
	}

	/**
	 * 获取token
	 * @return String  token
	 * */
	public final String getToken() {
		// A null cache is refilled from the URI for the current storage mode, and a non-null
		// cached token is returned without a query.
		if (config.getToken() == null) {
			Uri uri = null;
			switch (config.getStorageMode()) {
				case 0:
					uri = ProviderUris.mobileTokenUri(context);
					break;
				case 1:
					uri = ProviderUris.wifiTokenUri(context);
					break;
			}
			config.setToken(dataCenter.query(uri));
		}
		return config.getToken();
	}

	/**
	 * 设置push 权限标识
	 * @param cannableFlag 权限标识
	 * */
	public final void setCanPush(int cannableFlag) {
		// Persists only when the flag changes; the constructor starts the cache at 0.
		if (config.getCanPush() != cannableFlag) {
			config.setCanPush(cannableFlag);
			prefs.edit().putInt("key.can_push", cannableFlag).commit();
		}
	}

	/**
	 * 设置app id
	 * @param appId app id 应用id
	 * */
	public final void setAppId(String appId) {
		// The app id goes to DataCenter rather than SharedPreferences, matching where the
		// constructor and getAppId read it.
		if ((!TextUtils.isEmpty(appId)) && (!appId.equals(config.getAppId()))) {
			config.setAppId(appId);
			dataCenter.update(ProviderUris.appIdUri(context), appId);
		}
	}

	/**
	 * 设置日志打印标识
	 * @param flag 日志标识
	 * */
	public final void setNormalLoggable(boolean flag) {
		int level;
		// The boolean is stored as 1 or 0, so isLoggable can tell it apart from the -1 unset
		// marker.
		if (flag) {
			level = 1;
		} else {
			level = 0;
		}
		if (config.getNormalLoggable() != level) {
			config.setNormalLoggable(level);
			prefs.edit().putInt("key.normal.loggable", level).commit();
		}
	}

	/**
	 * 获取app id
	 * @return  String app id
	 * */
	public final String getAppId() {
		if (config.getAppId() == null) {
			config.setAppId(dataCenter.query(ProviderUris.appIdUri(context)));
		}
		return config.getAppId();
	}

	/**
	 * 设置存储mode
	 * @param retMode 存储mode
	 * */
	public final void setStorageMode(int retMode) {
		// Only the in-memory mode changes and nothing is persisted, so a new instance derives the
		// mode again from the channel id.
		if (config.getStorageMode() != retMode) {
			config.setStorageMode(retMode);
		}
	}

	/**
	 * 设置频道id
	 * @param channelId 频道id
	 * */
	public final void setChannelId(String channelId) {
		// A new channel id does not recompute storage mode here; getStorageMode re-derives it only
		// when the mode is -1.
		if ((!TextUtils.isEmpty(channelId)) && (!channelId.equals(config.getChannelId()))) {
			config.setChannelId(channelId);
			prefs.edit().putString("key.channnelid", channelId).commit();
		}
	}

	/**
	 * 设置代理可用
	 * @param flag 
	 * */
	public final void setProxyEnabled(boolean flag) {
		// Written unconditionally, and isProxy re-reads this key on every call.
		config.setProxy(flag);
		prefs.edit().putBoolean("key.isproxy", flag).commit();
	}

	/**
	 * 获取频道id
	 * @return String 频道id
	 * */
	public final String getChannelId() {
		if (config.getChannelId() == null)
			config.setChannelId(prefs.getString("key.channnelid", ""));
		return config.getChannelId();
	}

	/**
	 * 设置gsid
	 * @param gsid 
	 * */
	public final void setGsid(String gsid) {
		if ((!TextUtils.isEmpty(gsid)) && (!gsid.equals(config.getGsid()))) {
			config.setGsid(gsid);
			prefs.edit().putString("key.gsid", gsid).commit();
		}
	}

	/**
	 * 获取gsid
	 * @return String gsid 
	 * */
	public final String getGsid() {
		if (config.getGsid() == null) {
			config.setGsid(prefs.getString("key.gsid", ""));
		}
		return config.getGsid();
	}

	/**
	 * 设置uid
	 * @param uid 
	 * */
	public final void setUid(String uid) {
		// uid must parse as a long because it is committed with putLong; comparing with the cached
		// string first skips unchanged values.
		if ((!TextUtils.isEmpty(uid)) && (!uid.equals(config.getUid()))) {
			config.setUid(uid);
			prefs.edit().putLong("key.uid.new", Long.parseLong(uid)).commit();
		}
	}

	/**
	 * 获取 uid
	 * */
	public final long getUid() {
		// Returns 0 when no uid is stored, the stored value is not a long, or the cached value
		// does not parse.
		long uidl = 0L;
		try {
			// An empty cache is refilled from preferences before parsing.
			if (TextUtils.isEmpty(this.config.getUid())) {
				this.config.setUid(Long.toString(prefs.getLong("key.uid.new", 0)));
			}
			if (!TextUtils.isEmpty(this.config.getUid())) {
				uidl = Long.parseLong(this.config.getUid());
			}
		} catch (NumberFormatException e) {
			Logger.error("parse uid error" + e.getMessage());
		} catch (ClassCastException e) {
			Logger.error("read uid error" + e.getMessage());
		}
		return uidl;
	}

	/**
	 * 设置语言
	 * @param language 语言
	 * */
	public final void setLanguage(String language) {
		if ((!TextUtils.isEmpty(language)) && (!language.equals(config.getLanguage()))) {
			config.setLanguage(language);
			prefs.edit().putString("key.lang", language).commit();
		}
	}

	/**
	 * 获取包名
	 * @return 包名
	 * */
	public final String getPackageName() {
		if (config.getPackageName() == null) {
			config.setPackageName(context.getPackageName());
		}
		return config.getPackageName();
	}

	/**
	 * 设置 service action
	 * @param serviceAction service action
	 * */
	public final void setServiceAction(String serviceAction) {
		if ((!TextUtils.isEmpty(serviceAction)) && (!serviceAction.equals(config.getServiceAction()))) {
			config.setServiceAction(serviceAction);
		}
	}

	/**
	 * 获取编译信息
	 * @return String buildinfo 编译信息
	 * */
	public final String getBuildInfo() {
		if (config.getBuildInfo() == null) {
			config.setBuildInfo(PushUtils.getBuildInfo(context));
		}
		return config.getBuildInfo();
	}

	/**
	 * 设置wm
	 * @param wm 
	 * */
	public final void setWm(String wm) {
		if ((!TextUtils.isEmpty(wm)) && (!wm.equals(config.getWm()))) {
			config.setWm(wm);
			prefs.edit().putString("key.wm", wm).commit();
		}
	}

	/**
	 * 获取语言
	 * @return  语言
	 * */
	public final String getLanguage() {
		if (config.getLanguage() == null) {
			config.setLanguage(PushUtils.getLanguage(context));
		}
		return config.getLanguage();
	}

	/**
	 * 设置from
	 * @param from 
	 * */
	public final void setFrom(String from) {
		if ((!TextUtils.isEmpty(from)) && (!from.equals(config.getFrom()))) {
			config.setFrom(from);
			prefs.edit().putString("key.from", from).commit();
		}
	}

	/**
	 * 获取操作系统版本
	 * @return os version
	 * */
	public final String getOsVersion() {
		if (config.getOsVersion() == null) {
			config.setOsVersion(PushUtils.getOsVersion(context));
		}
		return config.getOsVersion();
	}

	/**
	 * 设置aid
	 * @param aid 
	 * */
	public final void setAid(String aid) {
		if ((!TextUtils.isEmpty(aid)) && (!aid.equals(config.getAid()))) {
			config.setAid(aid);
			prefs.edit().putString("key.aid", aid).commit();
		}
	}

	/**
	 * 获取gwid
	 * @return String gwid
	 * */
	public final String getGwid() {
		if (config.getGwid() == null) {
			config.setGwid(prefs.getString("key.gwid", ""));
		}
		String gwid = config.getGwid();
		if (TextUtils.isEmpty(gwid)) {
			gwid = getShortDeviceId();
			// When no gwid is saved, the truncated device id is used and persisted so later calls
			// read it from preferences; an empty device id is returned as is without saving.
			if ((!TextUtils.isEmpty(gwid)) && (!gwid.equals(config.getGwid()))) {
				config.setGwid(gwid);
				prefs.edit().putString("key.gwid", gwid).commit();
			}
		}
		return gwid;
	}

	/**
	 * 设置app version
	 * @param appVersion 
	 * */
	public final void setAppVersion(String appVersion) {
		if ((!TextUtils.isEmpty(appVersion)) && (!appVersion.equals(config.getAppVersion()))) {
			config.setAppVersion(appVersion);
			prefs.edit().putString("key.app.version", appVersion).commit();
		}
	}

	/**
	 * 获取设备类型
	 * @return String 设备类型
	 */
	public final String getDeviceType() {
		if (config.getDeviceType() == null) {
			config.setDeviceType(PushUtils.getDeviceType(context));
		}
		return config.getDeviceType();
	}

	/**
	 * 获取 service action，缺失或以 null 结尾时按 app id 重建
	 * @return String service action
	 */
	public final String getServiceAction() {
		String serviceAction = config.getServiceAction();
		// Catches both an unset action and one built while the app id was null, e.g.
		// "sina.push.action.service.null", and rebuilds it from the current app id.
		if ((serviceAction == null) || ((serviceAction != null) && (serviceAction.endsWith("null"))))
			config.setServiceAction("sina.push.action.service." + config.getAppId());
		return config.getServiceAction();
	}

	/**
	 * 是否记录日志：0 关闭，1 开启，2 由普通日志标识决定
	 * @return boolean 是否记录日志
	 */
	public final boolean isLoggable() {

		boolean isNormalModeEnable = false;
		int commandLoggable = getCommandLoggable();

		// -1 marks the normal flag as not loaded, and it is then read from preferences with
		// default 0.
		if (config.getNormalLoggable() == -1) {
			config.setNormalLoggable(prefs.getInt("key.normal.loggable", 0));
		}
		if (config.getNormalLoggable() == 1) {
			isNormalModeEnable = true;
		} else {
			isNormalModeEnable = false;
		}

		boolean result = false;
		// Command level 0 forces logging off, 1 forces it on, and 2 defers to the normal flag;
		// e.g. level 2 with normal flag 1 returns true, and any other level returns false.
		switch (commandLoggable) {
			case 0:
				result = false;
				break;
			case 1:
				result = true;
				break;
			case 2:
				result = isNormalModeEnable;
				break;
			default:
				result = false;
		}

		return result;
	}

	/**
	 * 获取日志打印控制级别
	 * @return int 打印级别
	 */
	public final int getCommandLoggable() {
		if (config.getCommandLoggable() == -1) {
			// Default level 2 means the normal flag decides, as in isLoggable.
			config.setCommandLoggable(prefs.getInt("key.command.loggable", 2));
		}
		return config.getCommandLoggable();
	}

	/**
	 * 获取aid
	 * @return String aid
	 */
	public final String getAid() {
		if (config.getAid() == null) {
			config.setAid(prefs.getString("key.aid", ""));
		}
		return config.getAid();
	}

	/**
	 * 获取push 权限标识
	 * @return int 权限标识
	 */
	public final int getCanPush() {
		if (config.getCanPush() == -1) {
			int canPush = prefs.getInt("key.can_push", 0);
			config.setCanPush(canPush);
		}
		return config.getCanPush();
	}

	/**
	 * 获取存储mode
	 * @return int 存储mode
	 */
	public final int getStorageMode() {
		if (config.getStorageMode() == -1) {
			// Re-derives the mode from the cached channel id when it is unset.
			config.setStorageMode(ChannelTypes.resolveStorageMode(config.getChannelId()));
		}
		return config.getStorageMode();
	}

	/**
	 * 获取app version
	 * @return String app version
	 */
	public final String getAppVersion() {
		if (config.getAppVersion() == null) {
			config.setAppVersion(prefs.getString("key.app.version", ""));
		}
		return config.getAppVersion();
	}

	/**
	 * 获取代理用户名
	 * @return String 用户名
	 */
	public final String getProxyUsername() {
		// Non-internal builds get the fixed username "test"; internal builds call
		// getSocks5Username on the reflected class and get null on any reflection failure.
		if (!PushUtils.isInternalBuild(context))
			return "test";
		String userName = null;
		try {
			Class<?> cls = Class.forName("com.sina.weibo.business.UnicomCenter");
			Method method = cls.getMethod("getSocks5Username", new Class[0]);
			userName = (String) method.invoke(cls, new Object[0]);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return userName;
	}

	/**
	 * 是否使用代理
	 * @return boolean
	 */
	public final boolean isProxy() {
		config.setProxy(prefs.getBoolean("key.isproxy", false));

		return config.isProxy();
	}

	/**
	 * 从锁文件读取当前网络状态
	 * @return 网络连接类型
	 */
	public final NetworkUtil.ChannelState getNetworkType() {
		// Reads the shared byte on each call, so a value saved by another process is picked up; 0
		// maps to MOBILE, 1 to WIFI, and -1 or any other byte to UNKNOW.
		config.setNetworkType(readLockFlag(context));
		NetworkUtil.ChannelState type = null;
		switch (config.getNetworkType()) {
			case 0:
				type = NetworkUtil.ChannelState.MOBILE;
				break;
			case 1:
				type = NetworkUtil.ChannelState.WIFI;
				break;
			default:
				type = NetworkUtil.ChannelState.UNKNOW;
		}
		return type;
	}
}
