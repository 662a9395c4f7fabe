/*
 * Serializable list of CardAd entries that starts empty and grows through addCardAd.
 */
package com.weibo.wemusic.data.model.card;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CardAdList implements Serializable {

    private static final long serialVersionUID = -2928014098225326169L;
    private List<CardAd> recommend_ad_vo_list = new ArrayList<CardAd>();

    public void addCardAd(CardAd info) {
        recommend_ad_vo_list.add(info);
    }

    /**
     * Returns the live list, not a copy, so changes made through it show up in getAdNum.
     */
    public List<CardAd> getAdList() {
        return recommend_ad_vo_list;
    }

    /**
     * Counts zero when setAdList has put null in place of the list.
     */
    public int getAdNum() {
        return recommend_ad_vo_list != null ? recommend_ad_vo_list.size() : 0;
    }
    
    public void setAdList(List<CardAd> list) {
        recommend_ad_vo_list = list;
    }

}
