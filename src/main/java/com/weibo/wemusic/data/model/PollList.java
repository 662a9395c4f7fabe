/*
 * Extends the generic list holder with its own content list of polls, which is kept apart from the
 * inherited list field.
 */
package com.weibo.wemusic.data.model;

import java.util.ArrayList;
import java.util.List;

public class PollList extends JsonDataListTemplate<Poll> {

    private static final long serialVersionUID = -1032478706721126402L;

    private List<Poll> content = new ArrayList<Poll>();

    private int listCount = 0;//列表数目

    public List<Poll> getContent() {
        return this.content;
    }

    /**
     * Refreshes listCount from content on every call. If content has been set to null, it returns
     * the last stored count, which is 0 if it was never computed.
     */
    public int getListCount() {
        if (content != null) {
            listCount = content.size();
        }
        return listCount;
    }

    public void setContent(List<Poll> content) {
        this.content = content;
    }
}
