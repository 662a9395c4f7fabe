/*
 * Describes one poll as display strings, a module id and name, a sort index, a list of new songs
 * and a uicode. Equality and hashing rest on uicode alone. Two polls with the same uicode
 * therefore count as one in sets and maps, even if their titles, songs or sort values differ.
 */
package com.weibo.wemusic.data.model;

import java.io.Serializable;
import java.util.List;

public class Poll implements Serializable {

    private static final long serialVersionUID = -2609911239156472584L;

    private String custom_photo;// 自定义封面
    private String desc1;
    private String desc2;
    /**
     * This field may stay null. MainDynamicData.isEmptyData checks it for null before reading its
     * size.
     */
    private List<Song> newList;
    private String photo;
    private int pollModuleId;
    private String pollModuleName;//歌单模块名称
    private String song_list_cover;// 后台配置的歌单封面
    private int sort;
    private String title;
    private String uicode;
    
    public Poll() {
        super();
    }
    

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means a subclass instance never equals a plain Poll.
        if (o == null || getClass() != o.getClass()) return false;

        Poll poll = (Poll) o;

        // Two null uicodes are equal; otherwise the strings must match exactly.
        return uicode != null ? uicode.equals(poll.uicode) : poll.uicode == null;

    }
    
    @Override
    public int hashCode() {
        // The returned hash depends on uicode alone, matching equals; a null uicode gives 0.
        // sort is not part of the hash.
        return uicode != null ? uicode.hashCode() : 0;
    }

    public String getCustomPhoto() {
        return custom_photo;
    }

    public String getDesc1() {
        return desc1;
    }

    public String getDesc2() {
        return desc2;
    }

    public List<Song> getNewList() {
        return this.newList;
    }

    public String getPhoto() {
        return photo;
    }
    
    public int getPollModuleId() {
        return pollModuleId;
    }

    
    public String getPollModuleName() {
        return pollModuleName;
    }

    public String getSongListCover() {
        return song_list_cover;
    }
    
    public int getSort() {
        return sort;
    }
    
    public String getTitle() {
        return this.title;
    }
    
    public String getUicode() {
        return uicode;
    }
    
    /**
     * The setter name differs from getCustomPhoto, but it writes the same custom_photo field.
     */
    public void setCustom_photo(String custom_photo) {
        this.custom_photo = custom_photo;
    }

    public void setDesc1(String desc1) {
        this.desc1 = desc1;
    }

    public void setDesc2(String desc2) {
        this.desc2 = desc2;
    }

    public void setNewList(List<Song> newList) {
        this.newList = newList;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setPollModuleId(int pollModuleId) {
        this.pollModuleId = pollModuleId;
    }

    public void setPollModuleName(String pollModuleName) {
        this.pollModuleName = pollModuleName;
    }

    public void setSongListCover(String song_list_cover) {
        this.song_list_cover = song_list_cover;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUicode(String uicode) {
        this.uicode = uicode;
    }
    
    @Override
    public String toString() {
        // Only uicode, the equality key, and title are printed.
        final StringBuilder sb = new StringBuilder();
        sb.append("Poll");
        sb.append("{uicode='").append(uicode).append('\'');
        sb.append(", title='").append(title).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
