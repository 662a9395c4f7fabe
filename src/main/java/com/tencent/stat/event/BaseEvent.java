/*
 * Base for statistics events. The constructor records the app key, a timestamp in seconds, the
 * sequence index and the user info. toJsonString writes these as short-keyed header fields into
 * one JSONObject, then passes that same object to the subclass's fillJson for its body fields.
 * Subclasses supply only their type and that body.
 */
package com.tencent.stat.event;

import android.content.Context;
import android.util.Log;

import com.tencent.stat.StatConfig;
import com.tencent.stat.StatManager;
import com.tencent.stat.common.JsonUtil;
import com.tencent.stat.common.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseEvent
{
  protected String appKey = null;
  protected Context context = null;
  protected int index = 0;
  protected long timestamp = 0L;
  protected UserInfo userInfo = null;

  BaseEvent(Context context, int index)
  {
    this.context = context;
    this.appKey = StatConfig.getAppKey(context);
    // Whole seconds: for example, 1,700,000,000,123 ms becomes 1,700,000,000.
    this.timestamp = (System.currentTimeMillis() / 1000L);
    this.index = index;
    this.userInfo = StatManager.getInstance(context).getUserInfo(context);
  }

  private boolean fillCommonFields(JSONObject json)
  {
    try
    {
      JsonUtil.put(json, "ky", this.appKey);
      json.put("et", getType().getCode());
      json.put("ui", this.userInfo.getUserId());
      JsonUtil.put(json, "mc", this.userInfo.getMac());
      json.put("si", this.index);
      json.put("ts", this.timestamp);
      // The header keys are already present when the subclass runs, so a body key with the same
      // name replaces a header value.
      boolean filled = fillJson(json);
      return filled;
    }
    catch (JSONException e)
    {
      // A JSONException from the header or the body is logged and gives false. toJsonString
      // ignores that result and returns whatever keys were written before the failure.
      Log.e("Event", "Failed to encode", e);
    }
    return false;
  }

  public abstract boolean fillJson(JSONObject json)
    throws JSONException;

  public final Context getContext()
  {
    return this.context;
  }

  public abstract EventType getType();

  public final long getTimestamp()
  {
    return this.timestamp;
  }

  public final String toJsonString()
  {
    JSONObject json = new JSONObject();
    fillCommonFields(json);
    return json.toString();
  }
}
