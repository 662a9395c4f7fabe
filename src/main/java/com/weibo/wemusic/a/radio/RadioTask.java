/*
 * Holds one radio's download record: the radio, an integer state, and the loader currently
 * downloading for it, if any. Equality and hash code depend only on the radio, so two tasks for
 * the same radio are equal whatever their state or loader. A null radio equals only another null
 * radio and hashes to 31.
 */
package com.weibo.wemusic.a.radio;

import com.weibo.wemusic.data.model.Radio;

public final class RadioTask {
    private RadioSongLoader loader;
    private Radio radio;
    private int state;

    public RadioTask(Radio radio) {
        // -1 is not among the values the controller sets, so scheduleNext, which picks only state
        // 0, skips a task until dispatchTask has run on it.
        this.state = -1;
        this.radio = radio;
    }

    public final int getState() {
        return this.state;
    }

    public final void setState(int state) {
        this.state = state;
    }

    public final void setLoader(RadioSongLoader loader) {
        this.loader = loader;
    }

    public final Radio getRadio() {
        return this.radio;
    }

    public final RadioSongLoader getLoader() {
        return this.loader;
    }

    @Override
	public final boolean equals(Object object) {
        boolean bl = true;
        if (this == object) {
            return true;
        }
        if (object == null) {
            return false;
        }
        if (this.getClass() != object.getClass()) {
            return false;
        }
        object = (RadioTask)object;
        if (this.radio == null) {
            if (((RadioTask)object).radio != null) {
                bl = false;
            }
            return bl;
        } else {
            if (this.radio.equals(((RadioTask)object).radio)) return true;
            return false;
        }
    }

    @Override
	public final int hashCode() {
        int n = this.radio == null ? 0 : ((Object)this.radio).hashCode();
        return n + 31;
    }
}
