/*
 * A named song menu built on SongList, with a string id, source id, user id, cached count and
 * database id. equals and hashCode both use id when it is set and fall back to dbId when id is
 * null, so they stay consistent. contentEquals compares name, count and the auto-cached flag
 * instead of identity.
 */
package com.weibo.wemusic.data.model;

import java.io.Serializable;

public class SongMenu extends SongList implements Serializable
{
	private static final long serialVersionUID = 4546288191571733901L;

	private int cachedCount;
	
	protected String id;

    protected String srcId;
	
	protected String name;
	
	protected String userId;

	private int dbId;
	
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (SongMenu.class != obj.getClass())
			return false;
		SongMenu other = (SongMenu) obj;
		// Two menus with null ids are equal when their dbIds match, and a null id never equals a
		// non-null one. Example: null and null ids with dbIds 3 and 3 give true.
		if (id == null)
		{
			if (other.id != null)
				return false;
			else if (dbId != other.dbId)
				return false;
		}
		else if (!id.equals(other.id))
			return false;
		return true;
	}

	public int getCachedCount()
	{
		return cachedCount;
	}

	public int getDBId()
	{
		return dbId;
	}

	public String getId()
	{
		return id;
	}
	
	public String getName()
	{
		return name;
	}

    public String getSrcId() {
        return srcId;
    }

    public String getUserId()
	{
		return userId;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Mirrors equals: a non-null id hashes by its string, otherwise by dbId. For example, dbId
		// 3 gives 31 + 3 = 34.
		if (id != null)
			result = prime * result + id.hashCode();
		else
			result = prime * result + dbId;
		return result;
	}

	public void setCachedCount(int cachedCount)
	{
		this.cachedCount = cachedCount;
	}

	public void setDBId(int dbId)
	{
		this.dbId = dbId;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public void setName(String name)
	{
		this.name = name;
	}

    public void setSrcId(String srcId) {
        this.srcId = srcId;
    }

    public void setUserId(String userId)
	{
		this.userId = userId;
	}

	public boolean contentEquals(SongMenu o)
	{
		// name is dereferenced without a check, so this menu's name must be non-null. The songs
		// themselves are not compared.
		return o != null && name.equals(o.getName()) && count == o.getCount() && isAutoCached() == o.isAutoCached();
	}

}
