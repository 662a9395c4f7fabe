/*
 * Represents a push command: channel code, command code, a single parameter, a parameter array, a
 * Parcelable extra and raw bytes. It is built empty and filled through setters, or read from an
 * Intent's extras. params and byteArray have no setters, so they are set only from an Intent.
 */
package com.sina.push.model;

import android.content.Intent;
import android.os.Parcelable;

import com.sina.push.store.PushUtils;

/**
 * Push指令
 *
 */
public final class Command{

	/**
	 * 频道码
	 */

	private int channelCode = 0;
	/**
	 * 指令码
	 */

	private int cmdCode = 0;
	/**
	 * 指令参数
	 */

	private String param = null;
	/**
	 * 指令参数组
	 */

	private String[] params = null;
	/**
	 * 扩展类
	 */

	private Parcelable extra = null;

	/**
	 * 字节数组数据
	 */

	private byte[] byteArray = null;

	public Command() {
	}

	public Command(Intent intent) {
		// A null intent leaves every field at its default: 0 for both codes and null for the rest.
		if (intent != null) {
			// getIntExtra falls back to 0 for a missing key, matching the field defaults; the
			// other Intent getters return null for missing keys.
			this.channelCode = intent.getIntExtra("key.command.channel", 0);
			this.cmdCode = intent.getIntExtra("key.command", 0);
			this.param = intent.getStringExtra("key.command.param");
			this.params = intent.getStringArrayExtra("key.command.params");
			this.extra = intent.getParcelableExtra("key.command.extra");
			this.byteArray = intent.getByteArrayExtra("key.command.byteArray");
		}
	}

	public final int getChannelCode() {
		return this.channelCode;
	}

	public final void setChannelCode(int channelCode) {
		this.channelCode = channelCode;
	}

	public final void setExtra(Parcelable parcelable) {
		this.extra = parcelable;
	}

	public final void setParam(String param) {
		this.param = param;
	}

	public final int getCmdCode() {
		return this.cmdCode;
	}

	public final void setCmdCode(int cmdCode) {
		this.cmdCode = cmdCode;
	}

	public final String[] getParams() {
		// Returns the stored array itself, so changes made by the caller show through this object.
		return this.params;
	}

	public final String getParam() {
		return this.param;
	}

	public final Parcelable getExtra() {
		return this.extra;
	}

	public final byte[] getByteArray() {
		return this.byteArray;
	}

	public final String toString() {
		StringBuffer sb = new StringBuffer();
		// param and byteArray are left out of the text.
		sb.append("Command: [channelCode=").append(this.channelCode).append(", cmdCode=").append(this.cmdCode)
				.append(", params=").append(PushUtils.arrayToString(this.params));
		// extra is added only when present, so its toString is never called on null.
		if (this.extra != null) {
			sb.append(", extra=").append(this.extra.toString());
		}
		sb.append("]");
		return sb.toString();
	}
}
