/*
 * Process-wide static state shared by the pages: the base address every request URL starts with,
 * and category-list quantity edits waiting to be sent.
 */
package com.ht.gongxiao.httpdate;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AddressData {
	// 服务器地址，测试和启动时指向本机的服务器
	public static String URLhead = "http://127.0.0.1:8080/";
	// 分类列表里改过数量、还没提交到购物车的商品
	public static Set<String> classSet = new HashSet<String>();
	/**
	 * Keyed by goods id; each value holds spec, goods_id and number as HomePageActivity writes
	 * them.
	 */
	public static Map<String, Map<String, Object>> classGoodsMap = new HashMap<String, Map<String, Object>>();
}
