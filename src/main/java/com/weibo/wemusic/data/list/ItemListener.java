/*
 * Callback that passes a CollectedRadioList and an online flag when an item changes.
 */
package com.weibo.wemusic.data.list;

public interface ItemListener {

	public void onItemChanged(CollectedRadioList crl, boolean isOnline);
}
