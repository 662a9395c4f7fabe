/*
 * Singleton that turns card JSON into a data object by module code, and a card type into a view.
 * getCardBaseInfo picks CardGridSong or CardGridTopic from module_code, and getCardBaseView builds
 * a CardGridView only for the 9-grid type. Every other type, and a null card, gets an empty
 * CardBaseView.
 */
package com.weibo.wemusic.data.model.card;

import android.content.Context;
import android.text.TextUtils;

import com.weibo.wemusic.ui.view.card.CardBaseView;
import com.weibo.wemusic.ui.view.card.CardGridView;

import org.json.JSONObject;

public class CardFactory implements ICardFactory {

    public final static int CARD_TYPE_GRID = 1; // 9宫格
    public final static int CARD_TYPE_NEW_SONG_SMALL = 2; // 小型歌曲列表
    public final static int CARD_TYPE_PODCAST_SMALL = 3; // 小型播客列表
    public final static int CARD_TYPE_TOPIC_SMALL = 4; // 小型风格列表
    public final static int CARD_TYPE_POPULAR_SMALL = 5; // 小型热点

    public final static String MODULE_CODE_SINGER = "musicMan";
    public final static String MODULE_CODE_POPULAR = "popularSong";
    public final static String MODULE_CODE_PODCAST = "podcast";
    public final static String MODULE_CODE_TOPIC = "topic";
    /**
     * Matched as a prefix, not as an exact code, so any code that starts with "pollList:" becomes
     * a song grid.
     */
    public final static String MODULE_CODE_NEW_SONG = "pollList:";

    /**
     * The holder class is loaded, and the factory created, on the first getInstance call; JVM
     * class initialization makes that creation happen only once across threads.
     */
    private static class SingletonHolder {
		private static ICardFactory instance = new CardFactory();
    }

    public static ICardFactory getInstance() {
        return com.weibo.wemusic.data.model.card.CardFactory.SingletonHolder.instance;
    }

    @Override
    public CardBaseInfo getCardBaseInfo(JSONObject jsonObject) {
        String code = jsonObject.optString("module_code");
        return getCardBaseInfo(jsonObject, code);
    }

    @Override
    public CardBaseInfo getCardBaseInfo(JSONObject jsonObject, String code) {
        CardBaseInfo cbi = null;
        if (!TextUtils.isEmpty(code)) {
            if (MODULE_CODE_SINGER.equals(code) || MODULE_CODE_POPULAR.equals(code)
                    || MODULE_CODE_PODCAST.equals(code) || code.startsWith(MODULE_CODE_NEW_SONG)) {
                cbi = new CardGridSong(jsonObject);
            } else if (MODULE_CODE_TOPIC.equals(code)) {
                cbi = new CardGridTopic(jsonObject);
            }
        }
        return cbi;
    }

    @Override
    public CardBaseView getCardBaseView(Context context, int type) {
        // 没有卡片信息时都用空view来填充
        return getEmptyView(context);
    }

    @Override
    public CardBaseView getCardBaseView(Context context, int type, CardBaseInfo cbi) {
        CardBaseView cbv = null;
        switch (type) {
        // 9宫格
        case CARD_TYPE_GRID:
            cbv = new CardGridView(context, cbi);
            break;
        // 其余的都用空view来填充一下，不然占地方
        default:
            cbv = getEmptyView(context);
            break;
        }
        return cbv;
    }

    @Override
    public CardBaseView getCardBaseView(Context context, CardBaseInfo cbi) {
        // Dispatches on the type that the card itself parsed from card_type.
        return cbi == null ? getEmptyView(context) : getCardBaseView(context, cbi.getCard_type(), cbi);
    }

    public CardBaseView getEmptyView(Context context) {
        CardBaseView cardBaseView = new CardBaseView(context);
        return cardBaseView;
    }
}
