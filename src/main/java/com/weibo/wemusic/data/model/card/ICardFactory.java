/*
 * Contract for turning card JSON into data objects, and card types or data into views. The
 * two-argument getCardBaseInfo returns JsonDataObject, which CardFactory narrows to CardBaseInfo,
 * so CardBaseInfo.initFromJsonObject can return its result directly.
 */
package com.weibo.wemusic.data.model.card;

import android.content.Context;

import com.weibo.wemusic.ui.view.card.CardBaseView;

import org.json.JSONObject;

public interface ICardFactory {
    public CardBaseInfo getCardBaseInfo(JSONObject jsonObject);

    public JsonDataObject getCardBaseInfo(JSONObject jsonObject, String code);

    public CardBaseView getCardBaseView(Context context, int type);

    public CardBaseView getCardBaseView(Context context, int type, CardBaseInfo cbi);

    public CardBaseView getCardBaseView(Context context, CardBaseInfo cbi);
}
