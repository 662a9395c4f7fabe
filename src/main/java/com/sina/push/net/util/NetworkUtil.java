package com.sina.push.net.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sina.push.store.Logger;
import com.sina.push.store.PushPreferences;

/**
 * 网络状态工具类
 */
public final class NetworkUtil {

	/**
	 * The ordinals are stored by PushPreferences.saveNetworkType and read back as 0 = MOBILE,
	 * 1 = WIFI, anything else = UNKNOW, so this order must stay.
	 */
	public enum ChannelState {
		MOBILE, WIFI, UNKNOW
	}

	/**
	 * 当前网络状态
	 */
	public static volatile ChannelState currentState = ChannelState.UNKNOW;

	private NetworkUtil() {
	}

	public static void init(Context context) {
		updateNetworkState(context);
	}

	/**
	 * Reads the active network, keeps it in currentState and stores it through PushPreferences,
	 * where the socket and the send queue read it.
	 */
	public static void updateNetworkState(Context context) {
		currentState = getNetworkType(context);
		Logger.debug("NetworkUtil.updateNetworkState: " + currentState);
		PushPreferences.getInstance(context).saveNetworkType(currentState);
	}

	public static ChannelState getNetworkType(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			if (info == null || !info.isConnected()) {
				return ChannelState.UNKNOW;
			}
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				return ChannelState.WIFI;
			}
			return ChannelState.MOBILE;
		} catch (Exception e) {
			Logger.logException("NetworkUtil.getNetworkType", e);
			return ChannelState.UNKNOW;
		}
	}
}
