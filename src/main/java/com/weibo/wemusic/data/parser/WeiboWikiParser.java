/*
 * Converts a reply into WeiboWikiData once a positive uid is found inside the JSON "content". It
 * copies the abstract, the catalog of section titles and up to nine known basic_info fields as
 * label/value pairs. For each catalog title it also copies that section's body from lemmacontent.
 * The catalog is read first because it sets both the order and the choice of sections, so
 * lemmacontent keys not named in it are ignored.
 */
package com.weibo.wemusic.data.parser;

import android.text.TextUtils;

import com.weibo.wemusic.data.model.WeiboWikiData;
import com.weibo.wemusic.util.log.AppLogger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WeiboWikiParser extends BaseParser {
	/**
	 * Behaves like BaseParser.getCode but is final; parse here does not assign code, so it keeps
	 * its initial value.
	 */
	@Override
	public final String getCode() {
		return code;
	}
	
	@Override
	public final Object parse(String json) throws JSONException {
		AppLogger.debug("WeiboWikiParser", json);
		WeiboWikiData wikiData = null;
		// Null or empty input returns null without parsing.
		if(TextUtils.isEmpty(json)){
			return wikiData;
		}
		JSONObject jsonObject = new JSONObject(json);
		String content = jsonObject.optString("content");
		// If "content" is absent or is not JSON text, this constructor throws JSONException to the
		// caller.
		JSONObject jsoncontent = new JSONObject(content);
		long uid = jsoncontent.optLong("uid",-1);
		// A missing uid defaults to -1, and any uid of 0 or less rejects the whole entry with
		// null.
		if(uid <= 0){
			return null;
		}
		
		wikiData = new WeiboWikiData();
		wikiData.setUid(uid);
		String abstract_desc = jsoncontent.optString("abstract");
		wikiData.setAbstract_desc(abstract_desc);
		
		JSONArray catalogJSONArray = jsoncontent.optJSONArray("catalog");
		ArrayList<String> catalog = new ArrayList<String>();
		if(catalogJSONArray != null){
			// Each catalog entry is kept as text in array order, and these titles later select the
			// lemmacontent sections.
			for(int i =0; i <catalogJSONArray.length(); i++){
				String str = catalogJSONArray.optString(i);
				catalog.add(str);
			}
		}
		wikiData.setCatalog(catalog);
		
		ArrayList<WeiboWikiData.ValuePairs> basicinfo = new ArrayList<WeiboWikiData.ValuePairs>();
		JSONObject basicinfoObject = jsoncontent.optJSONObject("basic_info");
		if(basicinfoObject != null){
			// Nine fixed basic_info keys are checked in this order; each is added, with its key as
			// the label, only when its value is non-empty, so absent fields leave no placeholder.
			String 中文名 = basicinfoObject.optString("中文名");
			
			if(!TextUtils.isEmpty(中文名)){
				basicinfo.add(new WeiboWikiData.ValuePairs("中文名", 中文名));
			}
			
			String 外文名 = basicinfoObject.optString("外文名");
			if(!TextUtils.isEmpty(外文名)){
				basicinfo.add(new WeiboWikiData.ValuePairs("外文名", 外文名));
			}
			
			String 别名 = basicinfoObject.optString("别名");
			if(!TextUtils.isEmpty(别名)){
				basicinfo.add(new WeiboWikiData.ValuePairs("别名", 别名));
			}
			
			String 国籍 = basicinfoObject.optString("国籍");
			if(!TextUtils.isEmpty(国籍)){
				basicinfo.add(new WeiboWikiData.ValuePairs("国籍", 国籍));
			}
			
			String 民族 = basicinfoObject.optString("民族");
			if(!TextUtils.isEmpty(民族)){
				basicinfo.add(new WeiboWikiData.ValuePairs("民族", 民族));
			}
			
			String 星座 = basicinfoObject.optString("星座");
			if(!TextUtils.isEmpty(星座)){
				basicinfo.add(new WeiboWikiData.ValuePairs("星座", 星座));
			}
			
			String 血型 = basicinfoObject.optString("血型");
			if(!TextUtils.isEmpty(血型)){
				basicinfo.add(new WeiboWikiData.ValuePairs("血型", 血型));
			}
			
			String 身高 = basicinfoObject.optString("身高");
			if(!TextUtils.isEmpty(身高)){
				basicinfo.add(new WeiboWikiData.ValuePairs("身高", 身高));
			}
			
			String 出生地 = basicinfoObject.optString("出生地");
			if(!TextUtils.isEmpty(出生地)){
				basicinfo.add(new WeiboWikiData.ValuePairs("出生地", 出生地));
			}
		}
		wikiData.setBasic_info(basicinfo);
		
		ArrayList<WeiboWikiData.NameValues> lemmacontent = new ArrayList<WeiboWikiData.NameValues>();

		JSONObject lemmacontentObject = jsoncontent.optJSONObject("lemmacontent");
		if(lemmacontentObject != null){
			// Sections are visited in catalog order; a title whose lemmacontent array is missing
			// or empty is dropped, so lemmacontent can hold fewer entries than the catalog.
			for(int i =0; i < catalog.size(); i++){
				JSONArray jsonarray = lemmacontentObject.optJSONArray(catalog.get(i));
				if(jsonarray != null && jsonarray.length() > 0){
					ArrayList values = new ArrayList();
					for(int a = 0; a <jsonarray.length(); a++){
						// Each element is either a titled object, turned into a NameValues with
						// its "content" strings, or a plain string kept as is; numbers and other
						// types are skipped.
						Object  value = jsonarray.get(a);
						if(value instanceof JSONObject){
							JSONObject jsonobject = (JSONObject)value;
							WeiboWikiData.NameValues nameValuesList = new WeiboWikiData.NameValues();
							nameValuesList.setName( jsonobject.optString("title"));
							JSONArray contents = jsonobject.optJSONArray("content");
							ArrayList subContentList = null;
							if(contents != null && contents.length() > 0){
								subContentList = new ArrayList();
								for(int m =0; m < contents.length(); m++){
									String contentsRecord = contents.optString(m);
									subContentList.add(contentsRecord);
								}
							}
							// An object whose "content" array is missing or empty is left out
							// entirely, even if it has a title.
							if(subContentList != null && subContentList.size() > 0){
								nameValuesList.setValues(subContentList);
								values.add(nameValuesList);
							}
						}else if(value instanceof String){
							values.add((String)value);
						}
						
					}
					// A section is added even when every element was skipped, so an array of only
					// numbers gives a section with an empty values list.
					lemmacontent.add(new WeiboWikiData.NameValues(catalog.get(i), values));
				}
			}
		}
		
		
		wikiData.setLemmacontent(lemmacontent);
		return wikiData;
	}

}
