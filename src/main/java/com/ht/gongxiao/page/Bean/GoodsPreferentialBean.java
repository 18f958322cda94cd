/*
 * Plain string fields for one goods grid entry; the adapter reads name, image and the two prices.
 */
package com.ht.gongxiao.page.Bean;

public class GoodsPreferentialBean {
	public String id, image, name, promote_price, shop_price, market_price, volume, favourable, packages, bonus,
			suggested_price, profit_price, is_on_price, isagency, isverifystatus, isapplyagency, supplier_id;
}
