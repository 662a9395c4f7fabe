/*
 * Holds a singer's Weibo profile details: follower count, a text, a verified flag and a verified
 * type. They are read and written through getters and setters with no checks.
 */
package com.weibo.wemusic.data.model;

import java.io.Serializable;

public class SingerWeiboInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	private long  followers_count;  			
	private String text;			
	private boolean verified;			
	/**
	 * verified_type is stored apart from verified, and nothing here ties the two together.
	 */
	private int verified_type	;		
	public long getFollowers_count()
	{
		return followers_count;
	}
	
	public String getText()
	{
		return text;
	}
	
	public int getVerifiedType()
	{
		return verified_type;
	}
	
	public boolean isVerified()
	{
		return verified;
	}
	
	public void setFollowers_count(long followers_count)
	{
		this.followers_count = followers_count;
	}
	
	public void setText(String text)
	{
		this.text = text;
	}
	
	public void setVerified(boolean verified)
	{
		this.verified = verified;
	}
	
	public void setVerifiedType(int verified_type)
	{
		this.verified_type = verified_type;
	}
}
