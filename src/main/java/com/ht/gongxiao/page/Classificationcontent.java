/*
 * Category tab page that downloads the goods list for the stored user, parses each entry into a
 * ClassificationGoodsBean and binds the list to ClassificationGoodsBeanAdapter. A static Instance
 * lets HomePageActivity reload the list after login or an agency application, and edit row
 * quantities. ClassGoods can run again at any time and reuses the existing adapter.
 */
package com.ht.gongxiao.page;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ht.gongxiao.R;
import com.ht.gongxiao.httpdate.AddressData;
import com.ht.gongxiao.httpdate.Myapplication;
import com.ht.gongxiao.page.Adapter.ClassificationGoodsBeanAdapter;
import com.ht.gongxiao.page.Bean.ClassificationGoodsBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 分类商品列表 */
public class Classificationcontent extends BaseActivity {
	/**
	 * Set in onCreate and read by HomePageActivity; it is null until this tab has been created.
	 */
	public static Classificationcontent Instance = null;
	/**
	 * Replaced by a new list on each response; HomePageActivity indexes it by row position.
	 */
	public List<ClassificationGoodsBean> list;
	ClassificationGoodsBeanAdapter adapter;
	private ListView classListView;
	private Myapplication myapp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classificationcontent);
		Instance = this;
		myapp = (Myapplication) getApplication();
		classListView = (ListView) findViewById(R.id.classListView);
		ClassGoods();
	}

	// 按当前登录的用户加载商品列表
	public void ClassGoods() {
		// Falls back to "0" when nobody has logged in. The same uid goes to the adapter, so rows
		// match the request.
		final String uid = getSharedPreferences("User", Activity.MODE_PRIVATE).getString("user_id", "0");
		JsonObjectRequest mosResult = new JsonObjectRequest(Method.GET,
				AddressData.URLhead + "index.php?c=category&a=goods_list&uid=" + uid, null,
				new Response.Listener<JSONObject>() {
					public void onResponse(JSONObject result) {
						// A fresh list per response means rows from two loads never mix.
						list = new ArrayList<ClassificationGoodsBean>();
						try {
							JSONArray data = result.getJSONArray("data");
							for (int i = 0; i < data.length(); i++) {
								JSONObject goods = data.getJSONObject(i);
								ClassificationGoodsBean bean = new ClassificationGoodsBean();
								bean.goods_id = goods.getString("goods_id");
								bean.name = goods.getString("name");
								bean.goods_thumb = goods.getString("goods_thumb");
								bean.bonus = goods.getString("bonus");
								bean.volume = goods.getString("volume");
								bean.packages = goods.getString("packages");
								bean.favourable = goods.getString("favourable");
								bean.sales_count = goods.getString("sales_count");
								bean.promote_price = goods.getString("promote_price");
								bean.shop_price = goods.getString("shop_price");
								bean.profit_price = goods.getString("profit_price");
								bean.market_price = goods.getString("market_price");
								bean.suggested_price = goods.getString("suggested_price");
								bean.isapplyagency = goods.getString("isapplyagency");
								bean.supplier_id = goods.getString("supplier_id");
								bean.is_on_price = goods.getString("is_on_price");
								bean.isagency = goods.getString("isagency");
								bean.isverifystatus = goods.getString("isverifystatus");
								bean.attrs = goods.getString("attrs");
								bean.supplier_num = goods.getString("supplier_num");
								// getJSONArray needs attrIddialog to be a JSON array; anything
								// else throws just as a missing key does.
								bean.attrIddialog = goods.getJSONArray("attrIddialog");
								list.add(bean);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The first response creates and attaches the adapter. Later responses
						// hand it the new list and uid, so the ListView keeps the same adapter.
						if (adapter == null) {
							adapter = new ClassificationGoodsBeanAdapter(Classificationcontent.this, list, uid, "class", myapp);
							classListView.setAdapter(adapter);
						} else {
							adapter.onDateChange(list, uid);
						}
					}
				}, new Response.ErrorListener() {
					// Any failure, including a timeout, only shows a toast; the current list
					// stays.
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(Classificationcontent.this, "网络请求超时，请检查网络", Toast.LENGTH_LONG).show();
					}
				});
		// The tag lets pending list loads be cancelled as a group.
		mosResult.setTag("classgoods");
		Myapplication.getHttpQueues().add(mosResult);
	}
}
