/*
 * Order page that exposes a static instance and a changeData hook with an empty body.
 */
package com.ht.gongxiao.shop;

import com.ht.gongxiao.page.BaseActivity;

/** 订单页，本项目里没有页面打开它，instance一直为null */
public class ShopOrder2 extends BaseActivity {
	public static ShopOrder2 instance;

	public void changeData() {
	}
}
