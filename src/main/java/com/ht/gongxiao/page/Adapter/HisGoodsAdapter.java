/*
 * Reuses GoodsPreferentialAdapter rows for HisGoodsBean lists. It changes only which field
 * supplies the picture and lets the list and user be replaced in place.
 */
package com.ht.gongxiao.page.Adapter;

import android.content.Context;

import com.ht.gongxiao.page.Bean.GoodsPreferentialBean;
import com.ht.gongxiao.page.Bean.HisGoodsBean;

import java.util.List;

/** 浏览历史的商品格子 */
public class HisGoodsAdapter extends GoodsPreferentialAdapter {
	public HisGoodsAdapter(Context context, List<HisGoodsBean> list, String uid) {
		super(context, list, uid);
	}

	@Override
	protected String image(GoodsPreferentialBean bean) {
		// The cast holds because the constructor and OnChage accept only HisGoodsBean lists.
		return ((HisGoodsBean) bean).thumb;
	}

	public void OnChage(List<HisGoodsBean> list, String uid) {
		this.mlist = list;
		this.uid = uid;
		notifyDataSetChanged();
	}
}
