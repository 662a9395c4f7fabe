/*
 * Describes a podcast author and tracks whether the user is subscribed. Identity rests on id
 * alone: equals and hashCode use only it, so two objects with the same id match in sets and maps
 * whatever their other fields hold. subscribeOrCancel flips the subscribed flag, records the
 * change in the registry's settings and then refreshes the cached song lists.
 */
package com.weibo.wemusic.data.model;

import com.weibo.wemusic.data.list.AbstractSongList;
import com.weibo.wemusic.data.list.SongListFactory;
import com.weibo.wemusic.data.list.DataManagerRegistry;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 播音人
 */
public class PodcastAuthor implements Serializable {

    private static final long serialVersionUID = 12354354657L;

    private String id;

    private String desc;

    private ArrayList<String> type;

    private String img_url;

    private String name;

    private long play_count;
    
    private boolean is_new_program;

    private boolean mSubscribed;
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // An exact class match is required, so an instance of a subclass never equals a
        // PodcastAuthor.
        if (PodcastAuthor.class != obj.getClass())
            return false;
        PodcastAuthor my = (PodcastAuthor) obj;
        // Two null ids count as equal, and a null id never equals a non-null one.
        if (id == null) {
            if (my.id != null)
                return false;
        } else if (!id.equals(my.id))
            return false;
        return true;
    }

    public String getAuthorId() {
        return id;
    }

    public String getDescription() {
        return desc;
    }

    public String getImgUrl() {
        return img_url;
    }

    public long getListenedCount () {
        return play_count;
    }

    public String getName() {
        return name;
    }

    public ArrayList<String> getTypeList() {
        return type;
    }

    /**
     * Joins the type entries, each followed by one space, so ["a", "b"] gives "a b " with a
     * trailing space. A null list and an empty list both give the empty string.
     */
    public String getTypeString() {
        if (this.type != null) {
            String typeStr = "";
            for (String titleType : this.type) {
                typeStr += titleType;
                typeStr += " ";
            }
            return typeStr;
        } else {
            return "";
        }
    }
    
    @Override
    public int hashCode() {
        // The hash is 31 plus the id's hash, or exactly 31 for a null id, which keeps it
        // consistent with equals.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }
    
    public boolean isNewProgram() {
        return is_new_program;
    }
    
    public boolean isSubscribed() {
        return mSubscribed;
    }

    public void setAuthorId(String tagId) {
        this.id = tagId;
    }

    public void setDescription(String desc) {
        this.desc = desc;
    }

    public void setImgUrl(String img) {
        this.img_url = img;
    }

    public void setIsNewProgram(boolean hasNewProgram) {
        this.is_new_program = hasNewProgram;
    }

    public void setIsSubscribed(boolean subscribed) {
        this.mSubscribed = subscribed;
    }

    public void setListenedCount (long play_count) {
        this.play_count = play_count;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTypeList(ArrayList<String> type) {
        this.type = type;
    }
    
    /**
     * The flag is flipped first and then read, so the branch acts on the new state. Becoming
     * subscribed passes the whole author to settings, while unsubscribing passes only its id. The
     * settings notification is sent before any song list is refreshed.
     */
    public void subscribeOrCancel() {
        mSubscribed = !mSubscribed; 
        if (mSubscribed) {
            DataManagerRegistry.getInstance().getSettings().subscribe(this);
        } else {
            DataManagerRegistry.getInstance().getSettings().unsubscribe(this.id);
        }
        DataManagerRegistry.getInstance().getSettings().notifyStateChanged(true);
        // Tell every cached podcast song list that it changed after the subscription change
        for (AbstractSongList songList : SongListFactory.getInstance().getAuthorCache().values()) {
            songList.notifyRefreshed(true);
        }
        // Every list in the general song map is refreshed as well, not just the lists in the
        // author cache.
        for (AbstractSongList songList : SongListFactory.getInstance().getSongMap().values()) {
            songList.notifyRefreshed(true);
        }
    }
    
    @Override
    public String toString() {
        // The subscription flag is printed through isSubscribed, and description, image, types and
        // play count are left out.
        return "PodcastAuthor{" + "id='" + id + '\'' + ", name='" + name + '\'' + ", isSubscribed= '"
                + isSubscribed() + '\'' + '}';
    }
}
