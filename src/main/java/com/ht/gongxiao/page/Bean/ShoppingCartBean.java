/*
 * Holds one cart line from the server as plain string fields.
 */
package com.ht.gongxiao.page.Bean;

public class ShoppingCartBean {
	public String g_rec_id, g_goods_id, g_goods_name, g_market_price, g_goods_price, g_goods_number, g_subtotal,
			g_goods_img, ptsize, ptheight, buy_type, yusuan_is, is_gift;
}
