/*
 * Callback that a radio song loader invokes with its radio after one of its songs finishes
 * downloading.
 */
package com.weibo.wemusic.a.radio;

import com.weibo.wemusic.data.model.Radio;

public interface RadioCallback {
    public void onRadioUpdated(Radio radio);
}
