/*
 * Shows the signed-in user's shopping cart and a grid of browsing history, loading both as JSON
 * through the shared Volley queue. onCreate queues message 1 on mHandler, which runs show(),
 * ShoppingCart() and HistoryGoods() on the main thread. Quantity buttons, typed quantities, row
 * deletion and clearing each send a request and then call ShoppingCart() again, so the list and
 * totals are rebuilt from the server's reply. The fields number, recid, count, amount, num and
 * tPrice are shared between the adapter's listeners, numChange() and the keyboard callbacks. A
 * typed quantity is sent only when the soft keyboard closes, while the check boxes change amount
 * locally from each row's subtotal text.
 */
package com.ht.gongxiao.page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ht.gongxiao.R;
import com.ht.gongxiao.httpdate.AddressData;
import com.ht.gongxiao.httpdate.ImageLoaderImg;
import com.ht.gongxiao.httpdate.ImageUtil;
import com.ht.gongxiao.httpdate.MyThreadPool;
import com.ht.gongxiao.httpdate.Myapplication;
import com.ht.gongxiao.httpdate.WholeActivity;
import com.ht.gongxiao.page.Adapter.HisGoodsAdapter;
import com.ht.gongxiao.page.Bean.HisGoodsBean;
import com.ht.gongxiao.page.Bean.ShoppingCartBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cart screen; it registers itself with a SoftKeyboardStateHelper in init_view so that quantity
 * edits can be sent when the keyboard closes.
 */
public class ShoppingCartActivity extends WholeActivity implements
		SoftKeyboardStateHelper.SoftKeyboardStateListener {
	// 购物车列表
	private Myapplication myapp;

	private Button cartAccount;
	private TextView shoppingbtn, spcddelete, shopclean, cartAllprice;// 登陆按钮，购物车清空，删除,总价
	private RelativeLayout relativeLayout1, sphRL;
	private SpAccountListview cartList;
	private ScrollView llNullCart;// 当可以用listview时少于一屏，自动滚到顶部
	private LinearLayout logtf, logt_no;
	private CustomGridView sphGridView;
	private View cartList_view;
	/**
	 * Static handle on the live screen, set in onCreate and cleared in onDestroy; it is null
	 * whenever no instance is alive.
	 */
	public static ShoppingCartActivity Instance = null;
	private Boolean numChanged = false;// 输入框数量已改变，键盘收起时提交
	/**
	 * Shared by every row's plus and minus buttons; it holds the last quantity parsed from a row's
	 * field, so an empty field reuses the previous value. For example, if the field is empty and
	 * count is 3, plus shows 4.
	 */
	int count;
	// 是否选择购物车中的商品
	private boolean cartCheck = true;
	/**
	 * Goods ids of the selected rows, stored with key equal to value; it is cleared on every cart
	 * load and on every header check box click, then refilled.
	 */
	private Map<String, String> checkIdMap = new HashMap<String, String>();
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	String userId;

	List<HisGoodsBean> hisGoodsBean;
	private int loadNum;
	private boolean over;

	// 全选
	private CheckBox shoping_checks;

	Boolean isNull = true;// 是否为空

	List<ShoppingCartBean> scListBean;
	public ShoppingCartAdapter adapter;// 购物车adapdter
	HisGoodsAdapter hisGoodsAdapter;// 浏览历史adapdter

	/**
	 * The user id is appended to this address, followed by "&identity=0", in ShoppingCart().
	 */
	String cartUrl = AddressData.URLhead + "index.php?c=flow&a=index&uid=";// 物车列表
	String deleteUrl = AddressData.URLhead
			+ "index.php?c=flow&a=drop_goods&uid=";// 商品删除
	String giftUrl = AddressData.URLhead
			+ "index.php?c=flow&a=label_favourable&uid=";// 满赠送
	String numUrl = AddressData.URLhead + "index.php?c=flow&a=update_cart";// 改变数量
	/**
	 * Total item count from the server's "total" object; it is saved as "goodsnum", shown on the
	 * tab badge and passed to checkout as "oneNum".
	 */
	String num = "";
	/**
	 * Total price text from the server, shown as the cart total and passed to checkout as
	 * "threetPrice".
	 */
	String tPrice = "";
	/**
	 * Selected goods amount as a decimal string; the server sets it on load, and the check boxes
	 * then add or subtract row subtotals from it.
	 */
	String amount = "";
	// 折扣
	String dPrice = "";
	// 数据
	String number = "0";
	/**
	 * Cart record id of the row whose quantity is in number; it is sent together with number.
	 */
	String recid = "";
	// 清空购物车
	private String clnUrl = AddressData.URLhead
			+ "index.php?c=flow&a=delete_cart&uid=";
	// 历史浏览url
	private String preferentialUrl = AddressData.URLhead
			+ "?c=user&a=user_goods&cityid=";
	/**
	 * City id read from the "UserInfo" preferences in init_view, default "0", and used in the
	 * history request.
	 */
	String cityID = "0";
	SharedPreferences prefCityId;

	/**
	 * Built on the thread that creates the activity, so messages posted from pool threads run
	 * their work on the UI thread. Message 1 does the full load and message 2 scrolls the page to
	 * the top.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				show();
				ShoppingCart();
				HistoryGoods();
				break;
			case 2:
				if (llNullCart != null) {
					llNullCart.smoothScrollTo(0, 0);
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shoppingcart);
		myapp = (Myapplication) getApplication();
		Instance = this;
		init_view();

		// The pool task only posts message 1, so the loads start from the main loop after onCreate
		// has set up the listeners below.
		MyThreadPool.submit(new Runnable() {
			public void run() {
				Message message = new Message();
				message.what = 1;
				mHandler.sendMessage(message);
			}
		});

		// Rebuilds the selection from scratch: amount is reset to "0" first and, when checking,
		// each row's subtotal is added. For example, subtotals "X12.50Y" and "X7.50Y" give 12.5 +
		// 7.5, so the total shows "¥20.0". Unchecking leaves amount at "0".
		shoping_checks.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkIdMap.clear();
				amount = "0";
				if (shoping_checks.isChecked() == true) {
					shoping_checks.setChecked(true);
					cartCheck = true;
					for (int i = 0; scListBean != null && i < scListBean.size(); i++) {
						String sid = scListBean.get(i).g_goods_id;
						checkIdMap.put(sid, sid);
						String subp = scListBean.get(i).g_subtotal;
						// Drops the first and last characters of the subtotal so that only the
						// number is left; the code expects exactly one character on each side of
						// it.
						subp = subp.substring(1, subp.length() - 1);
						amount = String.valueOf(Double.parseDouble(amount)
								+ Double.parseDouble(subp));
					}
					cartAllprice.setText("¥" + amount);
				} else {
					shoping_checks.setChecked(false);
					cartCheck = false;
					cartAllprice.setText("¥0");
				}
				if (adapter != null) {
					// Only the shared flag changes, so every row's check box follows the header
					// state on the next redraw.
					adapter.onDateChange(cartCheck);
				}
			}
		});

		// commit() writes synchronously, so the count, amount and price are stored before the
		// checkout activity starts.
		cartAccount.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				editor.putString("oneNum", num);
				editor.putString("twoAmount", amount);
				editor.putString("threetPrice", tPrice);
				editor.putString("fromtype", "ShoppingCart");
				editor.putString("rec_type", "0");
				editor.commit();
				intent.setClass(ShoppingCartActivity.this, AccountActivity.class);
				startActivity(intent);
			}
		});
		shoppingbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Clears the "login2" flag and passes ftype "sc" to the login screen.
				editor.putBoolean("login2", false);
				editor.commit();
				intent.putExtra("ftype", "sc");
				intent.setClass(ShoppingCartActivity.this, LoginActivity.class);
				startActivity(intent);
			}
		});
		sphGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent in = new Intent();
				in.putExtra("hisGoods", "购物车历史");
				// Looks up the id in the history list from the latest response; that list is
				// replaced whenever a history reply arrives.
				in.putExtra("id", hisGoodsBean.get(position).id.toString());
				in.setClass(ShoppingCartActivity.this,
						ClassificationGoodsCart.class);
				startActivity(in);
			}

		});
		// Clears the whole cart on the server; errcode "0" reloads the cart, any other code shows
		// a toast, and network errors are ignored.
		shopclean.setOnClickListener(new OnClickListener() {// 清空购物车
					@Override
					public void onClick(View v) {
						JsonObjectRequest mosResult = new JsonObjectRequest(
								Method.GET,
								clnUrl + userId + "&identity=0",
								null, new Response.Listener<JSONObject>() {
									@Override
									public void onResponse(JSONObject result) {

										try {
											if (result.getString("errcode")
													.equals("0")) {
												ShoppingCart();
											} else {
												Toast.makeText(
														ShoppingCartActivity.this,
														"购物车清空失败，请重试",
														Toast.LENGTH_LONG).show();
											}

										} catch (JSONException e) {
											e.printStackTrace();
										}

									}
								}, new Response.ErrorListener() {
									@Override
									public void onErrorResponse(
											VolleyError error) {

									}
								});
						mosResult.setTag("shopclean");
						Myapplication.getHttpQueues().add(mosResult);
					}

				});
	}

	/**
	 * Loads browsing history for the saved city and user. A "data" value of the text "null" hides
	 * the grid and shows cartList_view instead. Otherwise the grid is filled, creating the adapter
	 * on the first reply and handing new data to it afterwards. Any parse error is only printed,
	 * and the list keeps the items parsed up to that point.
	 */
	protected void HistoryGoods() {
		String url = preferentialUrl + cityID + "&uid=" + userId;
		System.out.println("历史列表:" + url);
		JsonObjectRequest mosResult = new JsonObjectRequest(Method.GET, url,
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject result) {
						// A fresh list on every reply; the grid's click listener reads whichever
						// list was assigned last.
						hisGoodsBean = new ArrayList<HisGoodsBean>();
						try {
							if (!(result.getString("data").equals("null"))) {

								sphGridView.setVisibility(View.VISIBLE);
								cartList_view.setVisibility(View.GONE);

								JSONArray object = result.getJSONArray("data");
								int catnum = object.length();

								for (int i = 0; i < catnum; i++) {
									HisGoodsBean cBean = new HisGoodsBean();
									cBean.id = object.getJSONObject(i)
											.getString("id");
									cBean.name = object.getJSONObject(i)
											.getString("goods_name");
									cBean.market_price = object
											.getJSONObject(i).getString(
													"market_price");
									cBean.shop_price = object.getJSONObject(i)
											.getString("shop_price");
									String spp = object.getJSONObject(i)
											.getString("promote_price");
									// An empty price and three zero forms are all stored as "", so
									// the adapter gets one empty value whenever there is no
									// promotion price.
									if (spp.equals("")
											|| spp.equals("￥0.00元")
											|| spp.equals("￥0元")
											|| spp.equals("0")) {
										cBean.promote_price = "";
									} else {
										cBean.promote_price = spp;
									}
									cBean.thumb = object.getJSONObject(i)
											.getString("thumb");
									cBean.suggested_price = object
											.getJSONObject(i).getString(
													"suggested_price");
									cBean.profit_price = object.getJSONObject(i)
											.getString("profit_price");
									cBean.is_on_price = object.getJSONObject(i)
											.getString("is_on_price");
									cBean.isagency = object.getJSONObject(i)
											.getString("isagency");
									cBean.isverifystatus = object
											.getJSONObject(i).getString(
													"isverifystatus");
									cBean.isapplyagency = object
											.getJSONObject(i).getString(
													"isapplyagency");
									cBean.supplier_id = object
											.getJSONObject(i).getString("supplier_id");
									hisGoodsBean.add(cBean);
								}

								if (hisGoodsAdapter == null) {
									hisGoodsAdapter = new HisGoodsAdapter(
											ShoppingCartActivity.this,
											hisGoodsBean, userId);
									if (sphGridView != null) {
										// Clears the old adapter before setting the new one, then
										// scrolls the page back to the top after the first fill.
										sphGridView.setAdapter(null);
										sphGridView.setAdapter(hisGoodsAdapter);

										llNullCart.smoothScrollTo(0, 0);

									}
								} else {
									hisGoodsAdapter.OnChage(hisGoodsBean,
											userId);
								}

							} else {
								cartList_view.setVisibility(View.VISIBLE);
								sphGridView.setVisibility(View.GONE);
								sphRL.setVisibility(View.GONE);

							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
					}
				});
		mosResult.setTag("hismgoods");
		Myapplication.getHttpQueues().add(mosResult);
	}

	// 购物车状态改变时
	public void shopCartChange() {
		userId = pref.getString("user_id", "0");
		Destroy();

		int shopCartNum = AddressData.classSet.size();
		if (shopCartNum != 0) {
			if (HomePageActivity.instance != null) {
				HomePageActivity.instance.infoCart(0);
			}

		} else {

			MyThreadPool.submit(new Runnable() {
				public void run() {
					Message message = new Message();
					message.what = 1;
					mHandler.sendMessage(message);
				}
			});
		}
	}

	/**
	 * Empties and drops both lists. The cart adapter was given the same list object, so its rows
	 * become empty too, but no redraw is requested here.
	 */
	public void Destroy() {

		if (scListBean != null) {
			scListBean.clear();
			scListBean = null;
		}

		if (hisGoodsBean != null) {
			hisGoodsBean.clear();
			hisGoodsBean = null;
		}

	}

	@Override
	protected void onDestroy() {
		setContentView(R.layout.a);

		// Cancels pending requests under the six tags so that no callback runs against the views
		// nulled below; five of these tags are set in this class.
		Myapplication.getHttpQueues().cancelAll("Shoping1Cart");
		Myapplication.getHttpQueues().cancelAll("hismgoods");
		Myapplication.getHttpQueues().cancelAll("shopclean");
		Myapplication.getHttpQueues().cancelAll("delete");
		Myapplication.getHttpQueues().cancelAll("shopNumChange");
		Myapplication.getHttpQueues().cancelAll("infoCart");// 分类数量提交完会回到购物车
		// The later steps detach listeners and adapters and null each view field, so nothing here
		// still points at the destroyed screen.
		Instance = null;

		if (shoppingbtn != null) {
			shoppingbtn.setOnClickListener(null);
			shoppingbtn = null;
		}

		llNullCart = null;

		goodListArray = null;
		cartAllprice = null;

		if (spcddelete != null) {
			spcddelete.setOnClickListener(null);
			spcddelete.setVisibility(View.VISIBLE);
			spcddelete = null;
		}
		if (shopclean != null) {
			shopclean.setOnClickListener(null);
			shopclean = null;
		}
		if (sphGridView != null) {
			sphGridView.setOnItemClickListener(null);
			sphGridView.setAdapter(null);
			sphGridView.setVisibility(View.VISIBLE);
			sphGridView = null;
		}
		if (cartList != null) {
			cartList.setAdapter(null);
			cartList.setVisibility(View.VISIBLE);
			cartList = null;
		}
		logt_no = null;
		logtf = null;

		relativeLayout1 = null;

		cartList_view = null;

		sphRL = null;

		if (cartAccount != null) {
			cartAccount.setOnClickListener(null);
			cartAccount = null;
		}

		if (scListBean != null) {
			scListBean.clear();
			scListBean = null;
		}
		if (adapter != null) {
			adapter.close();
			adapter = null;
		}

		if (hisGoodsBean != null) {
			hisGoodsBean.clear();
			hisGoodsBean = null;
		}
		hisGoodsAdapter = null;
		System.gc();
		super.onDestroy();
	}

	/**
	 * Goods array from the latest cart reply, with goodsCount holding its length.
	 */
	private JSONArray goodListArray;
	private int goodsCount;

	// 加载购物车列表
	public void ShoppingCart() {
		String url = cartUrl + userId + "&identity=0";
		System.out.println("购物车列表:" + url);
		checkIdMap.clear();
		// The default here is "", unlike the "0" used in init_view, so a missing key takes the
		// logged-out branch.
		if (pref.getString("user_id", "").equals("")) {
			logtf.setVisibility(View.VISIBLE);
			logt_no.setVisibility(View.GONE);
			relativeLayout1.setVisibility(View.GONE);
			WholeActivity.dismiss();
		} else {
			logtf.setVisibility(View.GONE);
			logt_no.setVisibility(View.GONE);
			JsonObjectRequest request = new JsonObjectRequest(Method.GET, url,
					null, new Response.Listener<JSONObject>() {
						@SuppressLint("NewApi")
						@Override
						public void onResponse(JSONObject result) {
							// New list on every reply; showListView hands it to the adapter even
							// when parsing failed part way, so the rows show what was parsed.
							scListBean = new ArrayList<ShoppingCartBean>();
							try {
								String data = result.getString("data");

								if (result.getString("errorMessage").equals("")) {
									if (!(data.equals("null"))) {
										logt_no.setVisibility(View.GONE);
										cartList.setVisibility(View.VISIBLE);
										relativeLayout1
												.setVisibility(View.VISIBLE);

										dPrice = result.getJSONObject("data")
												.getString("discount");
										// A fresh load selects every row again, matching the
										// header check box that is set after the loop.
										cartCheck = true;
										// "data" is parsed a second time from its string form to
										// reach goods_list and total.
										JSONObject object = new JSONObject(data);
										goodListArray = object
												.getJSONArray("goods_list");
										goodsCount = goodListArray.length();

										for (int i = 0; i < goodsCount; i++) {

											ShoppingCartBean scBean = new ShoppingCartBean();

											scBean.g_rec_id = goodListArray
													.getJSONObject(i).getString(
															"rec_id");

											scBean.g_goods_name = goodListArray
													.getJSONObject(i).getString(
															"goods_name");
											scBean.g_market_price = goodListArray
													.getJSONObject(i)
													.getString("market_price");
											scBean.g_goods_price = goodListArray
													.getJSONObject(i).getString(
															"goods_price");
											scBean.g_goods_number = goodListArray
													.getJSONObject(i)
													.getString("goods_number");
											scBean.g_subtotal = goodListArray
													.getJSONObject(i).getString(
															"subtotal");

											scBean.g_goods_img = goodListArray
													.getJSONObject(i).getString(
															"goods_img");
											scBean.ptsize = goodListArray
													.getJSONObject(i).getString(
															"ptsize");
											scBean.ptheight = goodListArray
													.getJSONObject(i).getString(
															"ptheight");
											scBean.buy_type = goodListArray
													.getJSONObject(i).getString(
															"buy_type");
											scBean.yusuan_is = goodListArray
													.getJSONObject(i).getString(
															"yusuan_is");
											scBean.is_gift = goodListArray
													.getJSONObject(i).getString(
															"is_gift");
											String gid = goodListArray
													.getJSONObject(i).getString(
															"goods_id");
											scBean.g_goods_id = gid;
											scListBean.add(scBean);
											// Every loaded goods id starts out selected, matching
											// cartCheck and the header check box.
											checkIdMap.put(gid, gid);

										}
										shoping_checks.setChecked(true);
										JSONObject total = object
												.getJSONObject("total");
										amount = total.getString("goods_amount");
										tPrice = total.getString("goods_price");
										num = total.getString("total_number");
										cartAllprice.setText(tPrice);

										editor.putString("goodsnum", num);
										editor.commit();
										myapp.getTabmsg().setText(
												String.valueOf(num));
										myapp.getTabmsg().setVisibility(
												View.VISIBLE);
									} else {
										editor.putString("goodsnum", "0");
										editor.commit();
										myapp.getTabmsg().setText("0");
										myapp.getTabmsg().setVisibility(
												View.GONE);
										logt_no.setVisibility(View.VISIBLE);
										cartList.setVisibility(View.GONE);
										relativeLayout1
												.setVisibility(View.GONE);

										dismiss();
										// Message 2 scrolls the page back to the top once the cart
										// is known to be empty.
										mHandler.sendEmptyMessage(2);

									}

									// Re-saves the badge text, which the branch above has just set
									// to num or to "0".
									editor.putString("goodsnum", myapp
											.getTabmsg().getText().toString());
									editor.commit();

								}

							} catch (Exception e) {
								Toast.makeText(ShoppingCartActivity.this,
										"网络数据加载失败..重新加载！", Toast.LENGTH_LONG).show();
							}
							// Runs after both success and failure, so the adapter always receives
							// this reply's list.
							showListView(scListBean);

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismiss();
							Toast.makeText(ShoppingCartActivity.this,
									"网络数据加载失败..重新加载！", Toast.LENGTH_LONG).show();
						}
					});
			// Waits 20 s on the first attempt and retries once; a backoff multiplier of 1 doubles
			// the timeout, so the retry waits 40 s.
			request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
			request.setTag("Shoping1Cart");
			Myapplication.getHttpQueues().add(request);
		}

	}

	@SuppressLint("NewApi")
	private void showListView(List<ShoppingCartBean> list) {
		if (adapter == null && cartList != null) {
			adapter = new ShoppingCartAdapter(this, list, cartCheck);
			cartList.setAdapter(adapter);

		} else if (adapter != null) {
			adapter.onDateChange(list, cartCheck);
		}
		WholeActivity.dismiss();
	}

	/**
	 * Row views cached as the convertView tag, so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		public TextView spcdTextName, spcdTextPrice, spcdTextPriceAll,
				spcddelete;

		public ImageView spcdImgId;
		private CheckBox shoping_check;// checkbox
		private MyImageView addNumL;
		private MyImageView addNumR;
		private EditText addNum;
		/**
		 * Swapped on each focus change by the focus listener in getView.
		 */
		private TextWatcher addNumWatcher;// 获得焦点时加上，焦点再变时去掉，免得复用的行留着旧位置的监听
		private RelativeLayout goodsCatrnum;
	}

	/**
	 * Backs the cart list with one selection flag for every row; row listeners write straight into
	 * the activity's shared fields and call its request methods.
	 */
	public class ShoppingCartAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<ShoppingCartBean> mlist;// 列表数据
		private boolean cartCheck;

		public ShoppingCartAdapter(Context context,
				List<ShoppingCartBean> alist, boolean cartCheck) {
			mInflater = LayoutInflater.from(context);
			mlist = alist;
			this.cartCheck = cartCheck;
		}

		public void onDateChange(boolean cartCheck) {
			this.cartCheck = cartCheck;
			notifyDataSetChanged();
		}

		public void onDateChange(List<ShoppingCartBean> alist, boolean cartCheck) {
			this.mlist = alist;
			this.cartCheck = cartCheck;
			notifyDataSetChanged();
		}

		/**
		 * Clears the list object passed in, which is also the activity's scListBean.
		 */
		public void close() {
			mlist.clear();

		}

		@Override
		public int getCount() {
			return mlist.size();
		}

		@Override
		public Object getItem(int position) {
			return mlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Binds one row and replaces all of its listeners. Because rows are recycled, every branch
		 * below sets the delete label, both buttons and the field's enabled state, so no row keeps
		 * another row's locked state.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.shopingcart_item, null);
				holder.spcdImgId = (ImageView) convertView
						.findViewById(R.id.spcdImgId);
				holder.addNumL = (MyImageView) convertView
						.findViewById(R.id.addNumL);
				holder.addNumR = (MyImageView) convertView
						.findViewById(R.id.addNumR);
				holder.spcdTextName = (TextView) convertView
						.findViewById(R.id.spcdTextName);
				holder.spcdTextPrice = (TextView) convertView
						.findViewById(R.id.spcdTextPrice);
				holder.spcdTextPriceAll = (TextView) convertView
						.findViewById(R.id.spcdTextPriceAll);
				holder.shoping_check = (CheckBox) convertView
						.findViewById(R.id.shoping_check);
				holder.addNum = (EditText) convertView.findViewById(R.id.addNum);

				holder.spcddelete = (TextView) convertView
						.findViewById(R.id.spcddelete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			final ShoppingCartBean bean = mlist.get(position);
			// goods_img
			String url = bean.g_goods_img;
			ViewGroup.LayoutParams params = holder.spcdImgId.getLayoutParams();
			// Skips the image load when a layout dimension is 0 or there is no URL; otherwise the
			// URL is stored as the view's tag before loading.
			if (params.width == 0 || params.height == 0 || url == null) {
			} else {
				holder.spcdImgId.setTag(url);
				ImageUtil.img.imgBitmap(holder.spcdImgId, url, params.width,
						params.height, new ImageLoaderImg.imageInterface() {

							@Override
							public void imageload(Bitmap bitmap) {
								if (bitmap != null) {
									holder.spcdImgId.setImageBitmap(bitmap);
								} else {
									holder.spcdImgId
											.setImageResource(R.drawable.ic_launcher);
								}
							}
						});
			}
			holder.spcdTextName.setText(bean.g_goods_name);
			holder.spcdTextPrice.setText(bean.g_goods_price);
			holder.spcdTextPriceAll.setText(bean.g_subtotal);
			holder.addNum.setText(bean.g_goods_number);
			// The row check box is hidden, but its state and click listener are still set.
			holder.shoping_check.setVisibility(View.GONE);
			if (cartCheck) {
				holder.shoping_check.setChecked(true);
			} else {
				holder.shoping_check.setChecked(false);
			}
			// Chooses the editing state from buy_type: rows with the first text are locked when
			// yusuan_is is "1", rows with the second text are always locked, and all other rows
			// are editable.
			if (bean.buy_type.contains("材料")) {
				if (bean.yusuan_is.equals("1")) {
					holder.spcddelete.setVisibility(View.GONE);
					holder.addNumL.setVisibility(View.GONE);
					holder.addNumR.setVisibility(View.GONE);
					holder.addNum.setEnabled(false);
				} else {
					holder.spcddelete.setVisibility(View.VISIBLE);
					holder.addNumL.setVisibility(View.VISIBLE);
					holder.addNumR.setVisibility(View.VISIBLE);
					holder.addNum.setEnabled(true);

				}
			} else if (bean.buy_type.contains("成品")) {
				holder.spcddelete.setVisibility(View.GONE);
				holder.addNumL.setVisibility(View.GONE);
				holder.addNumR.setVisibility(View.GONE);
				holder.addNum.setEnabled(false);
			} else {
				holder.spcddelete.setVisibility(View.VISIBLE);
				holder.addNumL.setVisibility(View.VISIBLE);
				holder.addNumR.setVisibility(View.VISIBLE);
				holder.addNum.setEnabled(true);
			}
			// Any is_gift other than "0" locks the row, whatever buy_type allowed.
			if (!(bean.is_gift.equals("0"))) {
				holder.spcddelete.setVisibility(View.GONE);
				holder.addNumL.setVisibility(View.GONE);
				holder.addNumR.setVisibility(View.GONE);
				holder.addNum.setEnabled(false);
			}

			// Adjusts the shared amount by this row's subtotal, and unchecking also clears the
			// header check box. For example, amount "20.0" minus "X7.50Y" gives "12.5".
			holder.shoping_check.setOnClickListener(new OnClickListener() {// checkbox
				@Override
				public void onClick(View v) {
					if (holder.shoping_check.isChecked() == true) {
						holder.shoping_check.setChecked(true);
						checkIdMap.put(bean.g_goods_id, bean.g_goods_id);
						String subp = bean.g_subtotal;
						subp = subp.substring(1, subp.length() - 1);
						amount = String.valueOf(Double.parseDouble(amount)
								+ Double.parseDouble(subp));

					} else {
						holder.shoping_check.setChecked(false);
						shoping_checks.setChecked(false);
						checkIdMap.remove(bean.g_goods_id);

						String subp = bean.g_subtotal;
						subp = subp.substring(1, subp.length() - 1);
						amount = String.valueOf(Double.parseDouble(amount)
								- Double.parseDouble(subp));
					}
					cartAllprice.setText("¥" + amount);
				}
			});

			// Minus: a value of 1 or less is reset to "1" and nothing is sent. Otherwise the value
			// is decremented and posted, so "3" sends number "2" with this row's record id.
			holder.addNumL.setOnClickListener(new OnClickListener() {// 减一

				public void onClick(View v) {
					if (!(holder.addNum.getText().toString().equals("")))
						count = Integer.valueOf(holder.addNum.getText()
								.toString());
					if (count <= 1) {
						holder.addNum.setText("1");
					} else {
						holder.addNum.setText(String.valueOf(--count));
						number = holder.addNum.getText().toString();
						recid = scListBean.get(position).g_rec_id;

						numChange();
					}
				}
			});
			// Plus has no upper bound; an empty field increments the count left from the last
			// click.
			holder.addNumR.setOnClickListener(new OnClickListener() {// 加一

				public void onClick(View v) {

					if (!(holder.addNum.getText().toString().equals("")))
						count = Integer.valueOf(holder.addNum.getText()
								.toString());
					holder.addNum.setText(String.valueOf(++count));
					number = holder.addNum.getText().toString();
					recid = scListBean.get(position).g_rec_id;
					numChange();
				}
			});
			holder.addNum.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// Removes the watcher from the previous focus first, so each field has at most
					// one watcher at a time.
					holder.addNum.removeTextChangedListener(holder.addNumWatcher);
					if (hasFocus) {

						// The watcher only records the new quantity; the request waits for
						// onSoftKeyboardClosed.
						holder.addNum.addTextChangedListener(holder.addNumWatcher = new TextWatcher() {
							CharSequence cs;

							@Override
							public void onTextChanged(CharSequence s,
									int start, int before, int count) {
								cs = s;

							}

							@Override
							public void beforeTextChanged(CharSequence s,
									int start, int count, int after) {

							}

							@Override
							public void afterTextChanged(Editable s) {
								String num = cs.toString();

								// Ignores empty text and a value equal to the last recorded one.
								// The position check protects against a list that has shrunk since
								// the row was bound.
								if (!(num.equals(""))
										&& !(number.equals(num))) {
									number = num;

									if (position < scListBean.size()) {
										recid = scListBean.get(position).g_rec_id;
										System.out.println(recid + ">>num>>"
												+ num);
										numChanged = true;
									}

								}

							}
						});
					}

				}
			});
			// Asks for confirmation, then reads the record id at that moment. Any reply reloads
			// the cart, and errors are ignored.
			holder.spcddelete.setOnClickListener(new OnClickListener() {// 删除
						@Override
						public void onClick(View v) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									v.getContext());
							builder.setMessage("你要确定删除吗？")
									.setCancelable(false)
									.setPositiveButton(
											"确定",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
													String url = deleteUrl
															+ userId
															+ "&recid="
															+ scListBean.get(
																	position).g_rec_id;
													JsonObjectRequest delete = new JsonObjectRequest(
															Method.GET, url,
															null,
															new Response.Listener<JSONObject>() {
																@Override
																public void onResponse(
																		JSONObject result) {
																	ShoppingCart();

																}
															},
															new Response.ErrorListener() {
																@Override
																public void onErrorResponse(
																		VolleyError error) {
																}
															});
													delete.setTag("delete");
													Myapplication
															.getHttpQueues()
															.add(delete);
												}

											})
									.setNegativeButton(
											"取消",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int id) {
													dialog.cancel();
												}
											});
							AlertDialog alert = builder.create();
							alert.show();
						}
					});
			return convertView;
		}
	}

	private void delete() {

	}

	/**
	 * Posts uid, recid and number as a JSON body. When errcode is "1" it shows the server's
	 * errorMessage, and it reloads the cart after any reply or error so the screen shows the
	 * server's quantities.
	 */
	private void numChange() {

		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", userId);
		params.put("recid", recid);
		params.put("number", number);
		JSONObject object = new JSONObject(params);
		System.out.println("修改数量post:" + object);
		JsonObjectRequest request = new JsonObjectRequest(Method.POST, numUrl,
				object, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject result) {
						try {
							if (result.getString("errcode").equals("1"))
								Toast.makeText(
										ShoppingCartActivity.this,
										result.getString("errorMessage"),
										Toast.LENGTH_LONG).show();
							ShoppingCart();
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ShoppingCart();// 按服务器的数量刷新，网络不通时提示
					}

				});
		request.setTag("shopNumChange");
		Myapplication.getHttpQueues().add(request);

	}

	/**
	 * Must run before onCreate attaches listeners, since those listeners use the fields found
	 * here. The user id defaults to "0" and the city id to "0".
	 */
	private void init_view() {

		shoppingbtn = (TextView) findViewById(R.id.shoppingbtn);
		shopclean = (TextView) findViewById(R.id.shopclean);
		llNullCart = (ScrollView) findViewById(R.id.llNullCart);

		cartList_view = findViewById(R.id.cartList_view);

		sphRL = (RelativeLayout) findViewById(R.id.sphRL);
		relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		cartList = (SpAccountListview) findViewById(R.id.cartList);
		cartAllprice = (TextView) findViewById(R.id.cartAllprice);
		shoping_checks = (CheckBox) findViewById(R.id.shoping_checks);// 是否选择购物车中
		cartAccount = (Button) findViewById(R.id.cartAccount);
		sphGridView = (CustomGridView) findViewById(R.id.sphGridView);

		logt_no = (LinearLayout) findViewById(R.id.logt_no);
		logtf = (LinearLayout) findViewById(R.id.logtf);

		prefCityId = getSharedPreferences("UserInfo", Activity.MODE_PRIVATE);
		cityID = prefCityId.getString("CityId", "0");

		pref = getSharedPreferences("User", Activity.MODE_PRIVATE);
		editor = pref.edit();
		userId = pref.getString("user_id", "0");
		SoftKeyboardStateHelper softkeyboard = new SoftKeyboardStateHelper(
				findViewById(R.id.shoppingcart_LL));
		softkeyboard.addSoftKeyboardStateListener(this);

	}

	/**
	 * Broadcasts the "ExitApp" action, then finishes this screen.
	 */
	protected void myExit() {
		Intent intent = new Intent();
		intent.setAction("ExitApp");
		sendBroadcast(intent);
		super.finish();
	}

	@Override
	public void onSoftKeyboardOpened(int keyboardHeightInPx) {
		// Each keyboard session starts clean, so a value typed in one row is never compared with
		// another row's quantity.
		numChanged = false;
		number = "";// 新的输入不和别的行上次的数量比

	}

	/**
	 * Sends the typed quantity only if the watcher marked a change during this keyboard session.
	 */
	@Override
	public void onSoftKeyboardClosed() {

		if (numChanged) {
			numChange();
		}

	}

	/**
	 * On ACTION_DOWN it hides the keyboard when the touch lands outside the focused field, then
	 * dispatches as usual. Other actions go to the window and then to onTouchEvent.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会导致此view为空）
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}

		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	// 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时没必要隐藏
	public boolean isShouldHideInput(View v, MotionEvent event) {

		// Returns false for a null focus or any focused view that is not an EditText, so those
		// touches never hide the keyboard.
		if ((v != null) && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();

			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {

				// 点击的是输入框区域，保留点击EditText的事件
				return false;

			} else {
				return true;
			}
		}
		// 如果焦点不是EditText则忽略，
		return false;
	}

}
