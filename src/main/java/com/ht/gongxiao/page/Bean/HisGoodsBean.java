/*
 * Extends the goods bean with one extra string field for history lists.
 */
package com.ht.gongxiao.page.Bean;

/** 浏览历史的商品，图片在thumb */
public class HisGoodsBean extends GoodsPreferentialBean {
	public String thumb;
}
