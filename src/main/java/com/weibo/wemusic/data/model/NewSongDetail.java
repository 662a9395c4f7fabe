/*
 * Groups everything shown for one song: its basic Song data, MV, back-cover material, related
 * topics and users, and a weibo list. Back, Mv and RelativeMessage are non-static inner classes.
 * Each of their instances keeps a reference to an enclosing NewSongDetail, so serializing one also
 * serializes that outer object. Only weiboList and the two Back fields have setters here.
 */
package com.weibo.wemusic.data.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 单曲信息
 */
public class NewSongDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private Song basic;

    private Mv mv;

    private Back back;

    private RelativeMessage related;
    
    private WeiboList weiboList;
    
    

    public NewSongDetail() {
        super();
    }

    public Back getBack() {
        return back;
    }

    public Song getBasic() {
        return basic;
    }

    public Mv getMv() {
        return mv;
    }

    public RelativeMessage getRelativeMessage() {
        return related;
    }

    public WeiboList getWeiboList() {
        return weiboList;
    }

    public void setWeiboList(WeiboList weiboList) {
        this.weiboList = weiboList;
    }

    /**
     * Holds the back-cover image address and intro text for the song. Its setter setBacKCover
     * writes back_cover even though the name's spelling differs from the getter's.
     */
    public class Back implements Serializable {

        private static final long serialVersionUID = 1L;

        private String back_cover;

        private String back_intro;

        public Back() {
            super();
        }

        public String getBackCover() {
            return back_cover;
        }

        public String getBackIntro() {
            return back_intro;
        }

        public void setBacKCover(String bgImg) {
            this.back_cover = bgImg;
        }

        public void setBackIntro(String bgStory) {
            this.back_intro = bgStory;
        }
    }

    /**
     * Image, source and address for the song's MV. It exposes getters only.
     */
    public class Mv implements Serializable {

        private static final long serialVersionUID = 1L;

        private String mv_img;

        private String mv_source;

        private String mv_url;

        public Mv() {
            super();
        }

        public String getMvImg() {
            return mv_img;
        }

        public String getMvSource() {
            return mv_source;
        }

        public String getMvUrl() {
            return mv_url;
        }

    }

    public class RelativeMessage implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Both related lists start empty rather than null, so callers can iterate them without a
         * null check.
         */
        private ArrayList<Topic> topic_list = new ArrayList<Topic>();

        private ArrayList<WeiboUser> weibo_user_list = new ArrayList<WeiboUser>();

        public RelativeMessage() {
            super();
        }

        public ArrayList<Topic> getTopicList() {
            return topic_list;
        }

        public ArrayList<WeiboUser> getWeiboUserList() {
            return weibo_user_list;
        }

    }
}
