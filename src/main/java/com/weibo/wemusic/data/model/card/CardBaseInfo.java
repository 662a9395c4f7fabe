/*
 * Base card built from JSON, carrying the card type, row count, child display type, module code
 * and "more" link. Its own initFromJsonObject reads only module_code and more_schema and then
 * hands the JSON to CardFactory, which builds the concrete card for that code.
 */
package com.weibo.wemusic.data.model.card;

import java.io.Serializable;

import org.json.JSONObject;

public class CardBaseInfo extends JsonDataObject implements Serializable {

	private static final long serialVersionUID = -8720703560215071445L;
	private int card_type; // 卡片类型
	private int row; // 此卡片占用的行数
	private int child_card_type; // 子模块的展示类型
	private String module_code; // 该模块的编码（必传参数）
	private String more_schema; // 该模块如果有“更多”，更多的跳转链接

	public CardBaseInfo() {
		super();
	}

	public CardBaseInfo(JSONObject jsonObject) {
		super(jsonObject);
	}

	public int getCard_type() {
		return card_type;
	}

	public int getChild_card_type() {
		return child_card_type;
	}

	public String getModule_code() {
		return module_code;
	}

	public String getMore_schema() {
		return more_schema;
	}

	public int getRow() {
		return row;
	}

	/**
	 * Ignores the position and returns this card; RecommendPageInfo.getCardItem goes through it.
	 */
	protected CardBaseInfo getViewItem(int position) {
		return this;
	}

	@Override
	public JsonDataObject initFromJsonObject(JSONObject jsonObject) {
		if (jsonObject != null) {
			module_code = jsonObject.optString("module_code");
			more_schema = jsonObject.optString("more_schema");
			return CardFactory.getInstance().getCardBaseInfo(jsonObject, module_code);
		}
		return this;
	}

	public void setCard_type(int card_type) {
		this.card_type = card_type;
	}

	public void setChild_card_type(int child_card_type) {
		this.child_card_type = child_card_type;
	}

	public void setModule_code(String module_code) {
		this.module_code = module_code;
	}

	public void setMore_schema(String more_schema) {
		this.more_schema = more_schema;
	}

	public void setRow(int row) {
		this.row = row;
	}
}
