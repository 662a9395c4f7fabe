/*
 * Topic grid card that parses its title, layout fields and a list of Topic children from JSON.
 * Like the song grid, it keeps its own copies of the base class's card fields behind overriding
 * getters and setters, so the base class's fields stay unset. Unlike the song grid, setChild_objs
 * simply replaces the list with no size cap.
 */
package com.weibo.wemusic.data.model.card;

import com.weibo.wemusic.data.model.Topic;
import com.weibo.wemusic.data.parser.GsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardGridTopic extends CardBaseInfo {

    private static final long serialVersionUID = -5640459220333318916L;
    /**
     * These fields must stay without initializers: the super constructor fills them through
     * initFromJsonObject before this class's initializers would run, and an initializer would
     * overwrite the parsed values.
     */
    private int card_type; // 卡片状态：1表示 9宫格
    private String title; // 模块标题
    private boolean is_more; // 是否展示更多
    private int row; // 该话题信息占几行
    private String more_schema; // 跳转更多以后的schema信息
    private List<Topic> child_objs; // 子对象信息：歌手｜歌曲列表｜话题信息｜标签信息｜播客信息
    private String module_code; // 模块编码（必传参数）
    private int child_card_type; // 二级模块的展示类型

    public CardGridTopic() {
    }

    public CardGridTopic(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Override
    public int getCard_type() {
        return card_type;
    }

    public int getChildViewNum() {
        // Counts zero when the list is null, for example after setChild_objs(null).
        return child_objs != null ? child_objs.size() : 0;
    }

    @Override
    public int getChild_card_type() {
        return child_card_type;
    }

    public List<Topic> getChild_objs() {
        return child_objs;
    }

    @Override
    public String getModule_code() {
        return module_code;
    }

    @Override
    public String getMore_schema() {
        return more_schema;
    }

    @Override
    public int getRow() {
        return row;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) {
        if (jsonObject != null) {
            card_type = jsonObject.optInt("card_type");
            title = jsonObject.optString("title");
            is_more = jsonObject.optBoolean("is_more");
            row = jsonObject.optInt("row");
            module_code = jsonObject.optString("module_code");
            more_schema = jsonObject.optString("more_schema");
            child_card_type = jsonObject.optInt("child_card_type");
            // On the constructor path the field is still null here, so the first parse always
            // creates the list.
            if (child_objs == null) {
                child_objs = new ArrayList<Topic>();
            }
            try {
                JSONArray jsonArray = jsonObject.getJSONArray("child_objs");
                if (jsonArray != null) {
                    int length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        child_objs.add(GsonHelper.fromJson(jsonArray.getJSONObject(i).toString(), Topic.class));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    public boolean isIs_more() {
        return is_more;
    }

    @Override
    public void setCard_type(int card_type) {
        this.card_type = card_type;
    }

    @Override
    public void setChild_card_type(int child_card_type) {
        this.child_card_type = child_card_type;
    }

    public void setChild_objs(List<Topic> child_objs) {
        // Keeps the caller's list itself, so later changes by either side show in both.
        this.child_objs = child_objs;
    }

    public void setIs_more(boolean is_more) {
        this.is_more = is_more;
    }

    @Override
    public void setModule_code(String module_code) {
        this.module_code = module_code;
    }

    @Override
    public void setMore_schema(String more_schema) {
        this.more_schema = more_schema;
    }

    @Override
    public void setRow(int row) {
        this.row = row;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "CardGridTopic{" + "card_type=" + card_type + ", title='" + title + '\'' + ", is_more=" + is_more
                + ", row=" + row + ", more_schema='" + more_schema + '\'' + ", child_objs=" + child_objs
                + ", module_code='" + module_code + '\'' + ", child_card_type=" + child_card_type + '}';
    }
}
