/*
 * Describes one radio station as a serializable bean of listing, display and collection fields.
 * Identity rests only on id: equals and hashCode both ignore every other field, so two instances
 * with the same id match in hash sets and in RadioList's contains and remove checks. Fields use
 * underscores while accessors use camel case, and some accessors read a field under a different
 * name, so both sides must change together when a field is renamed.
 */
package com.weibo.wemusic.data.model;

import java.io.Serializable;
import java.util.List;

public class Radio implements Serializable
{
	private static final long serialVersionUID = -646698123671363059L;
	
	private long id;
	private int type_id;
	private String type_name;
	private String name;
	private String thumb_url;
	private int play_times;
	private int state;
	private String create_date;
	private String update_date;
	private boolean is_collected;
	private int  song_count;
	private String  v2_img_url;
	private String  radio_cover;
	private String play_page_url;
	private String play_page_word;
	private String english_name;
	private List<User> user_collect_list;
	private boolean auto_cache;

	private String bg_url;


	public Radio() {
	}
	
	/**
	 * Builds an otherwise empty Radio whose only set field is the id. That is enough to match an
	 * existing Radio through equals, for example to remove it from a RadioList.
	 */
	public Radio(long radioId) {
		this.id = radioId;
	}
	
    @Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison rather than instanceof means a subclass instance never equals a
		// Radio, even with the same id.
		if (Radio.class != obj.getClass())
			return false;
		Radio other = (Radio) obj;
		if (id != other.id)
			return false;
		return true;
	}

    public String getBgUrl() {
        return bg_url;
    }

    public String getCreateDate()
	{
		return create_date;
	}
    
    public String getEnglishName() {
		return english_name;
	}
    
    public long getId()
	{
		return id;
	}
    
    /**
     * Returns v2_img_url; thumb_url and radio_cover are separate image fields with their own
     * accessors.
     */
    public String getImageUrl() {
    	return v2_img_url;
    }

    public String getName()
	{
		return name;
	}
    
    public int getPlayTimes() {
		return play_times;
	}

	public String getRadioCover() {
		return radio_cover;
	}

	/**
	 * The page background and page text accessors read play_page_url and play_page_word.
	 */
	public String getRadioPageBg() {
		return play_page_url;
	}
	
	public String getRadioPageContent() {
		return play_page_word;
	}

	public int getSongCount() {
		return song_count;
	}
	
	public int getState()
	{
		return state;
	}
	
	public String getThumbUrl() {
		return thumb_url;
	}

	public int getTypeId()
	{
		return type_id;
	}

	public String getTypeName()
	{
		return type_name;
	}

	public String getUpdateDate()
	{
		return update_date;
	}

	public List<User> getUserCollectList() {
		return user_collect_list;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Folds the 64-bit id into an int by XORing its high and low halves. For example, id 5
		// gives 31 * 1 + 5 = 36.
		result = prime * result + (int) (id ^ (id >>> 32));
		return result;
	}

	public boolean isAutoCache() {
		return auto_cache;
	}

	public boolean isCollected() {
		return is_collected;
	}

    public void setAutoCache(boolean auto_cache) {
        this.auto_cache = auto_cache;
    }

	public void setBgUrl(String bgUrl) {
		this.bg_url = bgUrl;
	}

	public void setCollected(boolean collected) {
		this.is_collected = collected;
	}

	public void setCreateDate(String create_date)
	{
		this.create_date = create_date;
	}

    public void setEnglishName(String english_name) {
		this.english_name = english_name;
	}

	public void setId(long id)
	{
		this.id = id;
	}
    
    public void setImageUrl(String v2_img_url) {
		this.v2_img_url = v2_img_url;
	}

    public void setName(String name)
	{
		this.name = name;
	}

    public void setPlayTimes(int play_times) {
		this.play_times = play_times;
	}
    
    public void setRadioCover(String radio_cover) {
		this.radio_cover = radio_cover;
	}

	public void setRadioPageBg(String radio_page_bg) {
		this.play_page_url = radio_page_bg;
	}

	public void setRadioPageContent(String radio_page_content) {
		this.play_page_word = radio_page_content;
	}
	
	public void setSongCount(int song_count) {
		this.song_count = song_count;
	}
	
	public void setState(int state)
	{
		this.state = state;
	}
	
	/**
	 * Stores into thumb_url despite the parameter name.
	 */
	public void setThumbUrl(String smallImageUrl) {
		this.thumb_url = smallImageUrl;
	}

	public void setTypeId(int type_id)
	{
		this.type_id = type_id;
	}
	
	public void setTypeName(String type_name)
	{
		this.type_name  = type_name;
	}
	
	public void setUpdateDate(String update_date)
	{
		this.update_date = update_date;
	}

	public void setUserCollectList(List<User> user_collect_list) {
		this.user_collect_list = user_collect_list;
	}
	
}
