/*
 * Holds the radio shared by the add and delete collect operations. It defines their equality and
 * their debug text from that radio. setRadio must be called before any other member is used, since
 * each one reads mRadio.
 */
package com.weibo.wemusic.data.model.offline.radio;

import com.weibo.wemusic.data.model.Radio;
import com.weibo.wemusic.data.model.offline.BaseOfflineOperation;

public abstract class BaseCollectRadioOperation extends BaseOfflineOperation {
	private static final long serialVersionUID = 1L;
	protected Radio mRadio;

	@Override
	public boolean equals(Object o) {
		// This checks instanceof rather than the exact class, so an add and a delete operation for
		// the same radio compare equal.
		return (o != null) && (o instanceof BaseCollectRadioOperation)
				&& ((BaseCollectRadioOperation) o).getRadio().equals(getRadio());
	}

	public Radio getRadio() {
		return mRadio;
	}

	public void setRadio(Radio radio) {
		mRadio = radio;
	}

	@Override
	public String toString() {
		return "名称：" + mRadio.getName() + " 电台ID:" + mRadio.getId();
	}
}
