/*
 * Forms a tree of poll groups. Each group has a module name, id and sort index, its own list of
 * polls, and a content list of child groups of the same type. Both lists start empty rather than
 * null, and nothing here limits how deep the nesting goes.
 */
package com.weibo.wemusic.data.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌单分组
 */
public class PollListGroup {
    
    /**
     * 歌单列表模块信息
     */
    private List<PollListGroup> content = new ArrayList<PollListGroup>();
    
    private List<Poll> polllist = new ArrayList<Poll>();
    
    private String moduleName;//歌单列表模块标题
    
    private int pId;//歌单列表模块ID
    
    private int Sort;//歌单列表模块排序索引
    
    public List<PollListGroup> getContent() {
        return content;
    }

    public String getModuleName() {
        return moduleName;
    }

    public List<Poll> getPolllist() {
        return polllist;
    }

    public int getSort() {
        return Sort;
    }

    public int getpId() {
        return pId;
    }

    public void setContent(List<PollListGroup> content) {
        this.content = content;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setPolllist(List<Poll> polllist) {
        this.polllist = polllist;
    }

    /**
     * Writes the capitalised Sort field, whose name differs from the parameter only in case.
     */
    public void setSort(int sort) {
        Sort = sort;
    }

    public void setpId(int pId) {
        this.pId = pId;
    }
}
