/*
 * Base for objects that fill themselves from org.json data; the JSON constructor and
 * initFromJsonString both end in the abstract initFromJsonObject.
 */
package com.weibo.wemusic.data.model.card;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonDataObject {

    public JsonDataObject() {
        super();
    }

    /**
     * Runs the subclass's initFromJsonObject before the subclass's field initializers and
     * constructor body, and drops its return value.
     */
    public JsonDataObject(JSONObject jsonObject) {
        initFromJsonObject(jsonObject);
    }

    protected JsonDataObject initFromJsonArray(JSONArray jsonArray) {
        return null;
    }

    public abstract JsonDataObject initFromJsonObject(JSONObject jsonObject);

    /**
     * Text that is not an object is tried as an array and passed to initFromJsonArray, which does
     * nothing here. Text that is neither reaches initFromJsonObject as null. This object is always
     * returned, not what initFromJsonObject returns.
     */
    public JsonDataObject initFromJsonString(String jsonString) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
            try {
                initFromJsonArray(new JSONArray(jsonString));
                return this;
            } catch (JSONException ee) {
                ee.printStackTrace();
            }
        }
        initFromJsonObject(jsonObject);

        return this;
    }
}
