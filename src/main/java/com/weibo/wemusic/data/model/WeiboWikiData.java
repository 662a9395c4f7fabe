/*
 * Holds an encyclopedia-style entry for a user. It contains a display name, an abstract, a
 * catalog, basic info as name/value pairs, and content sections whose values are untyped.
 * getTotalCount adds up the basic info pairs, the abstract and the content sections.
 */
package com.weibo.wemusic.data.model;

import android.text.TextUtils;

import java.util.ArrayList;

public class WeiboWikiData{
	private String display_name;
	private String abstract_desc;
	private ArrayList<String> catalog;
	private ArrayList<ValuePairs> basic_info;
	private ArrayList<NameValues> lemmacontent;
	private long uid;
	
	/**
	 * One content section. values is typed as Object, so callers must check its runtime type
	 * before they use it.
	 */
	public static class NameValues{
		private String name;
		private Object values;
		public NameValues(String name, Object value) {
			this.name = name;
			this.values = value;
		}
		public NameValues(){}
		
		public String getName() {
			return name;
		}
		public Object getValues() {
			return values;
		}
		public void setName(String name) {
			this.name = name;
		}
		public void setValues(Object value) {
			this.values = value;
		}
	}
	
	/**
	 * A single string name and value, used for the basic_info rows.
	 */
	public static class ValuePairs{
		private String name;
		private String value;
		public ValuePairs(String name, String value) {
			this.name = name;
			this.value = value;
		}
		
		public String getName() {
			return name;
		}
		public String getValue() {
			return value;
		}
		public void setName(String name) {
			this.name = name;
		}
		public void setValue(String value) {
			this.value = value;
		}
	}
	
	public String getAbstract_desc() {
		return abstract_desc;
	}
	public ArrayList<ValuePairs> getBasic_info() {
		return basic_info;
	}
	public ArrayList<String> getCatalog() {
		return catalog;
	}
	public String getDisplayName() {
		return display_name;
	}
	public ArrayList<NameValues> getLemmacontent() {
		return lemmacontent;
	}
	/**
	 * A null list counts as zero, and the abstract counts as one only when it is non-empty. For
	 * example, 3 basic pairs, an abstract and 2 sections give 6. The catalog is never counted.
	 */
	public int getTotalCount() {
		int totalCount = 0;
		if(basic_info != null){
			totalCount += basic_info.size();
		}
		if (!TextUtils.isEmpty(abstract_desc)) {
			totalCount += 1;
		}
		if(lemmacontent != null){
			totalCount += lemmacontent.size();
		}
		return totalCount;
	}

	public long getUid() {
		return uid;
	}
	public void setAbstract_desc(String abstractInfo) {
		this.abstract_desc = abstractInfo;
	}
	public void setBasic_info(ArrayList<ValuePairs> basicInfo) {
		this.basic_info = basicInfo;
	}
	public void setCatalog(ArrayList<String> catalog) {
		this.catalog = catalog;
	}
	public void setDisplayName(String name) {
		this.display_name = name;
	}
	public void setLemmacontent(ArrayList<NameValues> lemmacontent) {
		this.lemmacontent = lemmacontent;
	}
	public void setUid(long uid) {
		this.uid = uid;
	}
}
