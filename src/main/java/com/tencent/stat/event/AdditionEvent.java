/*
 * Serializes an event of type ADDITION: BaseEvent writes the shared header fields, then fillJson
 * adds the configured QQ value and every entry from the extras map.
 */
package com.tencent.stat.event;

import android.content.Context;

import com.tencent.stat.StatConfig;
import com.tencent.stat.common.JsonUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdditionEvent extends BaseEvent
{
  /**
   * A null or empty map adds nothing. Entries are put after "qq", so a key "qq" in the map
   * overwrites the configured value.
   */
  Map<String, ?> extras = null;

  public AdditionEvent(Context context, int index)
  {
    super(context, index);
  }

  public final boolean fillJson(JSONObject json)
    throws JSONException
  {
    JsonUtil.put(json, "qq", StatConfig.getQQ());
    if ((this.extras != null) && (this.extras.size() > 0))
      for (Map.Entry<String, ?> entry : this.extras.entrySet())
        json.put(entry.getKey(), entry.getValue());
    return true;
  }

  public final EventType getType()
  {
    return EventType.ADDITION;
  }
}
