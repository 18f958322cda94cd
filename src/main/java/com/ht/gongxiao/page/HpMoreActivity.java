/*
 * Shows a titled grid of goods whose source comes from the launching intent: the "tyurl" extra is
 * either JSON array text parsed in place or a URL fetched with a Volley GET. onCreate reads the
 * extras through init, then a pooled task posts message 1 to mHandler so AllGoodsMethod runs on
 * the main thread. Both data paths end in fillGrid, which turns gLArray into beans and a fresh
 * adapter. Tapping a cell opens the product page, and the back button and the back key share one
 * exit rule driven by the "sx" preference.
 */
package com.ht.gongxiao.page;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ht.gongxiao.R;
import com.ht.gongxiao.httpdate.MyThreadPool;
import com.ht.gongxiao.httpdate.Myapplication;
import com.ht.gongxiao.page.Adapter.GoodsPreferentialAdapter;
import com.ht.gongxiao.page.Adapter.TypeGoodsAdapter;
import com.ht.gongxiao.page.Bean.GoodsPreferentialBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HpMoreActivity extends BaseActivity {
	private TextView hpmtitle;
	private ImageButton hpmbackbtn;
	private GridView hpmGridView;
	private String url = "";
	private String title = "";
	private String type = "";
	private String uid = "";
	private TypeGoodsAdapter typeGoodsAdapter;
	/**
	 * Goods array shared by both loading paths; fillGrid reads it, so it has to be set before
	 * fillGrid runs.
	 */
	private JSONArray gLArray;
	/**
	 * Rebuilt on every fillGrid call; the click listener indexes it by grid position, so it must
	 * stay the list the current adapter was built from.
	 */
	private List<GoodsPreferentialBean> goodsProductBean;
	private Myapplication myapp;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hpmoregoods);
		/**
		 * 将所有Activity加入集合
		 */
		AppClose.getInstance().addActivity(HpMoreActivity.this);
		myapp = (Myapplication) this.getApplication();
		init();
		// The worker only posts message 1; the real loading, including the Volley request and the
		// adapter setup, happens on the main thread through mHandler.
		MyThreadPool.submit(new Runnable() {

			public void run() {
				Message message = new Message();
				message.what = 1;
				mHandler.sendMessage(message);
			}
		});
		hpmGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent in = new Intent();
				// The grid position maps directly to an index in the bean list behind the current
				// adapter.
				in.putExtra("id", goodsProductBean.get(position).id.toString());
				in.setClass(HpMoreActivity.this,ClassificationGoodsCart.class);
				startActivity(in);
			}
		});
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * views.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				AllGoodsMethod();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/*******************************************************************************************************************************
	 * 得到全部商品
	 */
	protected void AllGoodsMethod() {
		// A "[" anywhere in the extra marks it as inline JSON array text instead of a URL, so no
		// network call is made; if parsing fails, gLArray keeps its previous value and fillGrid's
		// catch absorbs what follows.
		if (url.contains("[")) {
			try {
				gLArray = new JSONArray(url);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			fillGrid();
		} else {
			JsonObjectRequest mosResult = new JsonObjectRequest(Method.GET, url, null,
					new Response.Listener<JSONObject>() {

						public void onResponse(JSONObject result) {
							try {
								// If "data" is not an array, getJSONArray throws and the empty
								// catch below leaves the grid as it was.
								JSONArray objects = result.getJSONArray("data");
								if (!(result.getString("data").equals("null"))) {
									gLArray = objects;
									fillGrid();
								}

							} catch (Exception e) {

							}
						}
					}, new Response.ErrorListener() {

						public void onErrorResponse(VolleyError error) {
							// Only a toast is shown; the grid keeps whatever it showed before.
							Toast.makeText(HpMoreActivity.this, "网络请求超时，请检查网络", Toast.LENGTH_LONG).show();
						}
					});
			// The tag lets the request queue cancel this request by name.
			mosResult.setTag("hpmoregoods");
			Myapplication.getHttpQueues().add(mosResult);
		}
	}

	// 数据到了以后填充商品格子
	private void fillGrid() {
		// A new list on each call, so a repeated load replaces the goods instead of appending to
		// them.
		goodsProductBean = new ArrayList<GoodsPreferentialBean>();
		GoodsPreferentialBean cBean;
		try {
			// A missing key makes getString throw, which stops the whole loop; the catch then
			// leaves the old adapter in place.
			for (int i = 0; i < gLArray.length(); i++) {
				cBean = new GoodsPreferentialBean();
				cBean.id = gLArray.getJSONObject(i).getString("id");
				cBean.image = gLArray.getJSONObject(i).getString("thumb");
				cBean.name = gLArray.getJSONObject(i).getString("name");
				String spp = gLArray.getJSONObject(i).getString("promote_price");
				// Zero-like promotion prices are blanked: "", "￥0.00元", "￥0元" and "0" all become
				// "", while a value such as "￥12.50元" is kept as it is.
				if (spp.equals("") || spp.equals("￥0.00元") || spp.equals("￥0元") || spp.equals("0")) {
					cBean.promote_price = "";
				} else {
					cBean.promote_price = spp;
				}
				cBean.shop_price = gLArray.getJSONObject(i).getString("shop_price");
				cBean.market_price = gLArray.getJSONObject(i).getString("market_price");
				cBean.volume = gLArray.getJSONObject(i).getString("volume");
				cBean.favourable = gLArray.getJSONObject(i).getString("favourable");
				cBean.packages = gLArray.getJSONObject(i).getString("packages");
				cBean.bonus = gLArray.getJSONObject(i).getString("bonus");
				cBean.suggested_price = gLArray.getJSONObject(i).getString("suggested_price");
				cBean.profit_price = gLArray.getJSONObject(i).getString("profit_price");
				cBean.is_on_price = gLArray.getJSONObject(i).getString("is_on_price");
				cBean.isagency = gLArray.getJSONObject(i).getString("isagency");
				cBean.isverifystatus = gLArray.getJSONObject(i).getString("isverifystatus");
				cBean.isapplyagency = gLArray.getJSONObject(i).getString("isapplyagency");
				cBean.supplier_id = gLArray.getJSONObject(i).getString("supplier_id");
				goodsProductBean.add(cBean);
			}

			GoodsPreferentialAdapter goodsPreferentialAdapter = new GoodsPreferentialAdapter(HpMoreActivity.this,
					goodsProductBean,uid);
			hpmGridView.setAdapter(null);
			hpmGridView.setAdapter(goodsPreferentialAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void init() {
		hpmtitle = (TextView) findViewById(R.id.hpmtitle);
		hpmbackbtn = (ImageButton) findViewById(R.id.hpmbackbtn);
		hpmGridView = (GridView) findViewById(R.id.hpmGridView);
		Intent intent = getIntent();
		url = intent.getStringExtra("tyurl");
		title = intent.getStringExtra("typet");
		type = intent.getStringExtra("type");
		uid = intent.getStringExtra("tyuid");
		// The same "User" preferences hold the "sx" flag read by the back button and the back key.
		sp = getSharedPreferences("User", Activity.MODE_PRIVATE);
		editor = sp.edit();
		hpmtitle.setText(title);
		hpmbackbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// An empty "sx" means a plain return; otherwise the flag is removed and committed
				// first, then the app selects the first tab and AppClose closes the registered
				// activities.
				if (sp.getString("sx", "").equals("")) {
					finish();
				} else {
					 editor.remove("sx");
					editor.commit();
					myapp.getOnlyTabHost().setCurrentTab(0);
					myapp.getRb1().setChecked(true);
					AppClose.getInstance().exit();
				}
			}
		});
	}

	/**
	 * The back key follows the same "sx" rule as the back button and returns true to consume the
	 * event; other keys get the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (sp.getString("sx", "").equals("")) {
				finish();
			} else {
				editor.remove("sx");
				editor.commit();
				myapp.getOnlyTabHost().setCurrentTab(0);
				myapp.getRb1().setChecked(true);
				AppClose.getInstance().exit();
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/** 退出所有Activity */
	protected void myExit2() {
		Intent intent = new Intent();
		intent.setAction("ExitApp");
		sendBroadcast(intent);
		super.finish();
	}
}
