/*
 * Abstract base giving subclasses a Context and a listener; attachContext stores the context and
 * clears the listener.
 */
package com.weibo.wemusic.util.monitor;

import android.content.Context;

public abstract class MonitorBase {
    protected Context context;
    protected MonitorListener listener;
    
    public final void attachContext(Context context) {
        this.context = context;
        this.listener = null;
    }
}
