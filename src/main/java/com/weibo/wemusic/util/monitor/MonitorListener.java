/*
 * Empty marker interface; MonitorBase holds one instance, which attachContext resets to null.
 */
package com.weibo.wemusic.util.monitor;

public interface MonitorListener {
}
