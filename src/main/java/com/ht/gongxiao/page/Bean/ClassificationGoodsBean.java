/*
 * Holds one category-list goods entry as Classificationcontent parses it. Every field is a string
 * except the spec id array, and attrs carries the row's current quantity.
 */
package com.ht.gongxiao.page.Bean;

import org.json.JSONArray;

public class ClassificationGoodsBean {
	public String goods_id, name, goods_thumb, bonus, volume, packages, favourable, sales_count, promote_price,
			shop_price, profit_price, market_price, suggested_price, isapplyagency, supplier_id, is_on_price, isagency,
			isverifystatus, attrs, supplier_num;
	public JSONArray attrIddialog;// 规格id
}
