/*
 * Home tab page that opens the all-goods list and also hosts actions used across pages. These are:
 * reloading the category tab after login, sending category-list quantity edits to the cart one
 * request at a time, applying for agency of a goods, and editing a row's quantity in a dialog. It
 * keeps the stored user id in uid and reaches the other tabs through their static instances and
 * the shared AddressData collections.
 */
package com.ht.gongxiao.page;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ht.gongxiao.R;
import com.ht.gongxiao.httpdate.AddressData;
import com.ht.gongxiao.httpdate.Myapplication;
import com.ht.gongxiao.page.Bean.ClassificationGoodsBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 首页 */
public class HomePageActivity extends BaseActivity {
	/**
	 * Static handle for adapters and other pages; set in onCreate.
	 */
	public static HomePageActivity instance = null;
	private Myapplication myapp;
	private SharedPreferences sp;
	/**
	 * Read from preferences in onCreate and again in onChange; "0" when nobody is logged in.
	 */
	private String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homepage);
		instance = this;
		myapp = (Myapplication) getApplication();
		sp = getSharedPreferences("User", Activity.MODE_PRIVATE);
		uid = sp.getString("user_id", "0");
		findViewById(R.id.hpMore).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("tyurl", AddressData.URLhead + "index.php?c=goods&a=goods_list&uid=" + uid);
				intent.putExtra("typet", "全部商品");
				intent.putExtra("type", "all");
				intent.putExtra("tyuid", uid);
				intent.setClass(HomePageActivity.this, HpMoreActivity.class);
				startActivity(intent);
			}
		});
	}

	/** 登录后换成新用户，分类列表按新用户重新加载 */
	public void onChange() {
		// Must run after the new user_id is stored, or the old id is read again.
		uid = sp.getString("user_id", "0");
		if (Classificationcontent.Instance != null) {
			Classificationcontent.Instance.ClassGoods();
		}
	}

	/** 把分类列表里改过的数量逐个提交到购物车，提交完后刷新购物车 */
	public void infoCart(final int i) {
		// Each call copies the pending ids into a list. The set stays unchanged until the end, so
		// index i walks the same order as long as nothing is added during the chain.
		List<String> ids = new ArrayList<String>(AddressData.classSet);
		// End of the chain. With 2 pending ids, calls 0 and 1 each post a request and chain on,
		// and call 2 clears both collections and refreshes the cart. An empty set comes straight
		// here.
		if (i >= ids.size()) {
			AddressData.classSet.clear();
			AddressData.classGoodsMap.clear();
			// ShoppingCartActivity.Instance is used without a check, so the cart page must already
			// exist.
			ShoppingCartActivity.Instance.shopCartChange();
			return;
		}
		Map<String, Object> goods = AddressData.classGoodsMap.get(ids.get(i));
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("goods_id", ids.get(i));
		// String.valueOf turns the stored Integer and the JSONArray spec into text, for example
		// "6" and the array's JSON text.
		map.put("number", String.valueOf(goods.get("number")));
		map.put("spec", String.valueOf(goods.get("spec")));
		JsonObjectRequest mosResult = new JsonObjectRequest(Method.POST,
				AddressData.URLhead + "index.php?c=flow&a=change_num", new JSONObject(map),
				new Response.Listener<JSONObject>() {
					public void onResponse(JSONObject result) {
						// The next goods is sent only after this one succeeds, so edits reach the
						// server in order, one at a time.
						infoCart(i + 1);
					}
				}, new Response.ErrorListener() {
					// A failure stops the chain, and the remaining ids and both collections stay
					// as they are for a later call.
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(HomePageActivity.this, "网络请求超时，请检查网络", Toast.LENGTH_LONG).show();
					}
				});
		mosResult.setTag("infoCart");
		Myapplication.getHttpQueues().add(mosResult);
	}

	/** 申请代理商品，提示服务器的结果后重新加载info对应的列表 */
	public void agentSumbit(final String info, String goods_id, String remark, String identity, String supplier_id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("goods_id", goods_id);
		map.put("supplier_id", supplier_id);
		// identity travels in the query string, while uid, goods_id and supplier_id go in the JSON
		// body.
		JsonObjectRequest mosResult = new JsonObjectRequest(Method.POST,
				AddressData.URLhead + "index.php?c=goods&a=apply_agency&identity=" + identity, new JSONObject(map),
				new Response.Listener<JSONObject>() {
					// Shows the server's errorMessage whatever it says, then reloads the category
					// list so its row reflects the application.
					public void onResponse(JSONObject result) {
						try {
							Toast.makeText(HomePageActivity.this, result.getString("errorMessage"), Toast.LENGTH_LONG).show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Only "Classificationcontent" triggers a reload; any other info value
						// reloads nothing.
						if (info.equals("Classificationcontent")) {
							Classificationcontent.Instance.ClassGoods();
						}
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(HomePageActivity.this, "网络请求超时，请检查网络", Toast.LENGTH_LONG).show();
					}
				});
		mosResult.setTag("agentSumbit");
		Myapplication.getHttpQueues().add(mosResult);
	}

	/** 输入商品数量，确定后和列表的加减一样记下数量并改角标 */
	public void ShowWindowEditNum(final Context con, int type, String number, String title, final int position,
			final String supplier_num, final JSONArray spec, final String goods_id) {
		final EditText editNum = new EditText(con);
		editNum.setInputType(InputType.TYPE_CLASS_NUMBER);
		editNum.setText(number);
		new AlertDialog.Builder(con).setTitle("修改数量").setView(editNum)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						String text = editNum.getText().toString();
						// Empty input counts as 0.
						int count = text.equals("") ? 0 : Integer.valueOf(text);
						// A supplier_num of "0" means no minimum. With a minimum of 5, entering 3
						// or 0 shows the toast and changes nothing.
						if (!supplier_num.equals("0") && count < Integer.valueOf(supplier_num)) {
							Toast.makeText(con, "该商品最低起售量为" + supplier_num + "件", Toast.LENGTH_SHORT).show();
							return;
						}
						// position indexes the category page's current list, which assumes that
						// list has not been reloaded since the dialog opened.
						ClassificationGoodsBean bean = Classificationcontent.Instance.list.get(position);
						TextView tabmsg = myapp.getTabmsg();
						// The badge moves by the difference between the new quantity and the row's
						// old one. For example, badge 5, old 5 and new 8 gives 5 + 8 - 5 = 8.
						int nu = Integer.valueOf(tabmsg.getText().toString()) + count - Integer.valueOf(bean.attrs);
						tabmsg.setText(nu + "");
						// The badge is hidden when the total reaches 0.
						tabmsg.setVisibility(nu == 0 ? View.GONE : View.VISIBLE);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("spec", spec);
						map.put("goods_id", goods_id);
						map.put("number", count);
						// Recorded for infoCart to post. The set holds one entry per goods, and
						// the map's put replaces an earlier edit of the same goods.
						AddressData.classSet.add(goods_id);
						AddressData.classGoodsMap.put(goods_id, map);
						// Written only after the badge arithmetic, which needs the old quantity.
						bean.attrs = count + "";
						Classificationcontent.Instance.adapter.notifyDataSetChanged();
					}
				}).setNegativeButton("取消", null).show();
	}
}
