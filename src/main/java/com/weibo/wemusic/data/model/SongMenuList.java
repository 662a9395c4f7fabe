/*
 * Binds JsonDataListTemplate to SongMenu items and adds only a serialVersionUID.
 */
package com.weibo.wemusic.data.model;

public class SongMenuList extends JsonDataListTemplate<SongMenu>
{

	private static final long serialVersionUID = -3520583572784504747L;

}
