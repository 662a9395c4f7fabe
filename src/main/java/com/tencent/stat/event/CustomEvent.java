/*
 * A custom statistics event keeps its event id, optional string arguments and optional properties
 * in an EventParams. fillJson writes them as ei, ar and kv, and writes du only when the duration
 * is positive. EventParams gives value equality, a matching hash and a compact text form over the
 * same three fields. Two parameter sets with equal id, arguments and properties therefore compare
 * equal and hash alike.
 */
package com.tencent.stat.event;

import android.content.Context;

import java.util.Arrays;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CustomEvent extends BaseEvent
{
  private long duration;
  protected CustomEvent.EventParams params;

  public CustomEvent(Context context, int index, String eventId)
  {
    super(context, index);
    this.params = new CustomEvent.EventParams();
    // -1 means no duration. fillJson omits du for it and for 0, and nothing in this class assigns
    // another value.
    this.duration = -1L;
    this.params.eventId = eventId;
  }

  public final boolean fillJson(JSONObject json)
    throws JSONException
  {
    json.put("ei", this.params.eventId);
    if (this.duration > 0L)
      json.put("du", this.duration);
    if (this.params.args != null)
    {
      JSONArray array = new JSONArray();
      String[] args = this.params.args;
      // Arguments go into the JSON array in their original order.
      for (String arg : args)
      {
        array.put(arg);
      }
      json.put("ar", array);
    }
    if (this.params.properties != null)
      json.put("kv", new JSONObject(this.params.properties));
    return true;
  }

  public final EventType getType()
  {
    return EventType.CUSTOM;
  }

  public final void setArgs(String[] args)
  {
    this.params.args = args;
  }

  public static final class EventParams
  {
    String eventId;

    String[] args;

    Properties properties = null;

    public final boolean equals(Object other)
    {
      boolean result = true;
      if (this != other)
      {
        if (other instanceof EventParams)
        {
          CustomEvent.EventParams otherParams = (CustomEvent.EventParams)other;
          // eventId is dereferenced here, so it must be non-null on this side. Arrays.equals
          // treats two null arrays as equal.
          boolean sameIdAndArgs = (this.eventId.equals(otherParams.eventId)) && (Arrays.equals(this.args, otherParams.args));
          // Properties are compared only when this side has some. Otherwise the other side must
          // also have none for the result to stay true.
          if (this.properties != null)
          {
            if ((!sameIdAndArgs) || (!this.properties.equals(otherParams.properties)))
              result = false;
          }
          else if ((!sameIdAndArgs) || (otherParams.properties != null))
          {
            result = false;
          }
        }
        else
        {
          result = false;
        }
      }
      return result;
    }

    public final int hashCode()
    {
      // Null fields add nothing. With XOR the combining order does not matter, and equal parameter
      // sets always give equal hashes.
      int hash = 0;
      if (this.eventId != null)
        hash = this.eventId.hashCode();
      if (this.args != null)
        hash ^= Arrays.hashCode(this.args);
      if (this.properties != null)
        hash ^= this.properties.hashCode();
      return hash;
    }

    public final String toString()
    {
      String id = this.eventId;
      String suffix = "";
      if (this.args != null)
      {
        // An empty args gives "[]". For example,
        // {"a","b"} gives "[a,b]".
        String joined = this.args.length > 0 ? this.args[0] : "";
        for (int i = 1; i < this.args.length; i++)
          joined = joined + "," + this.args[i];
        suffix = "[" + joined + "]";
      }
      if (this.properties != null)
        suffix = suffix + this.properties.toString();
      // For example, id "click" with args {"a","b"} and no properties gives "click[a,b]".
      // Properties text follows the bracket with no separator.
      return id + suffix;
    }
  }
}
