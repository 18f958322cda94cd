/*
 * Signs a user in: it checks the entered name and password, posts them as JSON to the login
 * endpoint with Volley, saves the returned profile to the "User" preferences, and then goes to
 * whatever screen the launching intent asked for. onCreate wires the views, init_switch sets up
 * the password visibility toggle, and loginTo attaches the focus, text and click listeners. The
 * private handler carries work to the main thread: message 0 shows the loading indicator, and
 * message 1, sent after a successful save, picks the next screen. onDestroy cancels the pending
 * "getpost" request and clears view references.
 */
package com.ht.gongxiao.page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ht.gongxiao.R;
import com.ht.gongxiao.httpdate.AddressData;
import com.ht.gongxiao.httpdate.Myapplication;
import com.ht.gongxiao.shop.ShopOrder2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
	private Button uc_loginloginbtn;// 登录按钮
	private CheckBox uc_loginswitch;// 密码可见否
	private EditText uc_loginusername, uc_loginpsd;// 用户名，密码
	private TextView uc_freeregistration,uc_findpassword;// 免费注册，找回密码
	private ImageButton uc_backbtn;// 返回
	private String url;
	private CheckBox uc_loginrmb;// 记住密码
	SharedPreferences sp;
	private SharedPreferences.Editor edit;
	/**
	 * Filled from the login response; userId is also put into the topic page URL built in the
	 * handler.
	 */
	String userId = "", userName = "", userRank = "", rank_name = "",goodsnum="",mobile_phone="";
	public Dialog loadingDialog;
	Context con;
	private Intent intent,into;
	/**
	 * The username length is stored when that field loses focus; the password watcher uses it to
	 * choose the button background.
	 */
	private int usernameLength;
	Boolean First;
	private Myapplication myapp;

	@Override
	@SuppressLint("WorldReadableFiles")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.uc_login);
		
		/**
		 * 将所有Activity加入集合
		 */
		AppClose.getInstance().addActivity(LoginActivity.this);
		
		myapp = (Myapplication) this.getApplication();
		uc_loginloginbtn = (Button) findViewById(R.id.uc_loginloginbtns);
		// 密码可见否
		uc_loginswitch = (CheckBox) findViewById(R.id.uc_loginswitch);
		// 输入用户名，密码
		uc_loginpsd = (EditText) findViewById(R.id.uc_loginpsd);
		uc_loginusername = (EditText) findViewById(R.id.uc_loginusername);
		// 免费注册
		uc_freeregistration = (TextView) findViewById(R.id.uc_freeregistration);
		uc_findpassword = (TextView) findViewById(R.id.uc_findpassword);
		uc_backbtn = (ImageButton) findViewById(R.id.uc_backbtn);
		uc_loginrmb = (CheckBox) findViewById(R.id.uc_loginrmb);
		con = uc_loginloginbtn.getContext();
		sp = getSharedPreferences("User", Activity.MODE_PRIVATE);
		edit = sp.edit();
		if (sp.getString("pw", "") == "") {
			uc_loginrmb.setChecked(false);
		} else {
			uc_loginrmb.setChecked(true);
		}
		uc_backbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		uc_freeregistration.setOnClickListener(freeregistrationListener);
		uc_findpassword.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("from", "LoginActivity");
				intent.setClass(LoginActivity.this,FindPsdForSMS.class);
				LoginActivity.this.startActivity(intent);
			}
		});
		// Both helpers use the fields assigned above, so they have to run after the view lookups.
		init_switch();
		loginTo();
	}

	/**
	 * Opens registration with the "code" extra set to "0".
	 */
	private View.OnClickListener freeregistrationListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("code", "0");
			intent.setClass(LoginActivity.this, RegisteredActivity.class);
			LoginActivity.this.startActivity(intent);
		}
	};

	@Override
	protected void onDestroy() {
		edit = null;
		uc_freeregistration = null;
		uc_findpassword = null;
		uc_loginusername = null;
		uc_loginpsd = null;
		uc_loginloginbtn = null;
		uc_backbtn = null;
		handler = null;
		Myapplication.getHttpQueues().cancelAll("getpost");// 离开时取消登录请求，回调不再用已置空的handler
		// Hides the shared loading indicator in case a request was still in flight.
		BaseActivity.dismiss();
		System.gc();
		super.onDestroy();
	}

	private void loginTo() {
		uc_loginusername.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				String username = uc_loginusername.getText().toString();
				// The length is only updated when focus leaves the name field, for example when
				// the user moves to the password field.
				if (!hasFocus) {
					usernameLength = username.length();
				}
			}
		});
		uc_loginpsd.addTextChangedListener(new TextWatcher() {
			CharSequence temp;
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps the latest password text for afterTextChanged.
				temp = s;
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {
				// The highlighted background is used only when both the recorded name length and
				// the password are non-zero, e.g. a name of length 5 and one password character;
				// otherwise the grey one is used.
				if (usernameLength != 0 && temp.length() != 0) {
					uc_loginloginbtn
							.setBackgroundResource(R.drawable.login_bgcolor_t_);
				} else {
					uc_loginloginbtn
							.setBackgroundResource(R.drawable.login_button_grey);
				}
			}
		});
		uc_loginloginbtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				final String username = uc_loginusername.getText().toString(), password = uc_loginpsd
						.getText().toString();
				url=AddressData.URLhead+"index.php?c=user&a=login&identity=0";
				// The checks run in order: an empty name first, then a password shorter than 6, so
				// "abc12" is rejected locally and no request is sent.
				if (username.equals("")) {
					Toast.makeText(LoginActivity.this, "用户名错误，请重新输入",
							Toast.LENGTH_LONG).show();
				} else if (password.equals("") || password.length() < 6) {
					Toast.makeText(LoginActivity.this, "密码错误，请重新输入",
							Toast.LENGTH_LONG).show();
				} else {
					// The thread only posts message 0, which shows the indicator on the main
					// thread, and enqueues the request; Volley delivers the listeners on the main
					// thread.
					new Thread() {
						public void run() {
							handler.sendEmptyMessage(0);
							Map<String, String> map = new HashMap<String, String>();
							map.put("username", username);
							map.put("password", password);
							// The request body is a JSON object with "username" and "password"
							// keys.
							JSONObject object = new JSONObject(map);
							JsonObjectRequest mosResult = new JsonObjectRequest(
									Method.POST,
									url,
									object,
									new Response.Listener<JSONObject>() {
										public void onResponse(
												JSONObject result) {
											// 在这里解析返回的Json数据
											System.out.println(result+">>>>>");
											try {
												// The server's errorMessage is shown for every
												// parsed response, whether the login succeeded or
												// not.
												Toast.makeText(LoginActivity.this, result.getString("errorMessage"), Toast.LENGTH_LONG).show();
												// An errcode of "1" only closes the indicator and
												// saves nothing; any other value takes the success
												// path.
												if (result.getString("errcode").equals("1")) {
													BaseActivity.dismiss();
												} else {
													userId = result.getJSONObject("data").getString("user_id");
													userRank = result.getJSONObject("data").getString("user_rank");
													rank_name = result.getJSONObject("data").getString("rank_name");
													goodsnum = result.getJSONObject("data").getString("num");
													mobile_phone=result.getJSONObject("data").getString("mobile_phone");
													// "login" starts as false; only the
													// remember-password branch sets it to true.
													edit.putBoolean("login", false);
													
													String identity = result.getJSONObject("data").getString("identity");
													edit.putString("identity",identity);//记录身份
													String admin_name = result.getJSONObject("data").getString("admin_name");
													userName = admin_name;
													String admin_id = result.getJSONObject("data").getString("admin_id");
													String storeList = result.getJSONObject("data").getString("store_list");
													
													edit.putString("admin_id",admin_id);//当前用户自己的id
													edit.putString("admin_name",admin_name);//当前用户自己的用户名
													
													// store_id is written only for a real list, so an
													// empty or "null" value leaves any earlier store_id
													// in place.
													if(!storeList.equals("") && !storeList.equals("null"))
													{
														edit.putString("store_id",storeList);
													}

													edit.putString("user_ph", mobile_phone);
													edit.putString("user_grade",rank_name);
													edit.putString("goodsnum",goodsnum);
													// This commit saves the profile fields shared by
													// both branches; each branch then adds its own keys
													// and commits again.
													edit.commit();
													// With the checkbox ticked, the password is stored
													// as "pw" together with the rank and both login
													// flags; otherwise "pw" is removed.
													if(uc_loginrmb.isChecked())
													{
														edit.putString("name",username);
														edit.putString("pw",password);
														edit.putString("user_id",userId);
														edit.putString("user_Name",userName);
														edit.putString("user_rank",userRank);
														edit.putBoolean("login", true);
														edit.putBoolean("login2", true);
														edit.commit();
														// Message 1 is queued now but is handled after this
														// callback returns, so the refresh calls below run
														// before the handler picks the next screen.
														handler.sendEmptyMessage(1);
														
													}else{
														edit.putString("user_id",userId);
														edit.putString("user_Name",userName);
														edit.putString("name",username);
														edit.remove("pw");
														edit.commit();
														handler.sendEmptyMessage(1);
													}
													
												BaseActivity.dismiss();
												// Other screens are refreshed through their static
												// instances; HomePageActivity and MainActivity are
												// called directly, while ShopOrder2 is called only
												// when an instance exists.
												HomePageActivity.instance.onChange();
												MainActivity.instance.newXinNumber();
												if(ShopOrder2.instance!=null){
													ShopOrder2.instance.changeData();
												}
												}
											} catch (JSONException e) {
												// A missing field lands here, so the indicator
												// closes and no message 1 is sent, and the user
												// stays on the login screen.
												e.printStackTrace();
												BaseActivity.dismiss();
											}
										}
									}, new Response.ErrorListener() {
										public void onErrorResponse(
												VolleyError error) {
											BaseActivity.dismiss();
											Toast.makeText(LoginActivity.this, "网络请求超时，请检查网络", Toast.LENGTH_LONG).show();
										}
									});
							// cancelAll in onDestroy matches this tag.
							mosResult.setTag("getpost");
							Myapplication.getHttpQueues().add(mosResult);
						}
					}.start();
				}

			}
		});
	}

	/**
	 * Created on the main thread, so both messages are handled there even when sent from the
	 * worker thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				BaseActivity.show();
			} else if(msg.what == 1){
				
				//在这里接收中转页传过来的数据
				into = getIntent();
				// The caller's extras decide the destination and are checked in the order
				// cartlogin, theme, cartID; if cartlogin and theme are both set, the product page
				// wins.
				String cartID = into.getStringExtra("cartID");
				String cartlogin = into.getStringExtra("cartlogin");//购物车
				String theme = into.getStringExtra("theme");//主题活动
				
				intent = new Intent();
				if(cartlogin!=null){
					intent.putExtra("id",into.getStringExtra("goodsID"));
					intent.setClass(LoginActivity.this,ClassificationGoodsCart.class);
					startActivity(intent);
					finish();
				}else if(theme!=null){
					// The topic page URL ends with the userId just saved from the response.
					intent.putExtra("webIdT","http://shop.example/mobile/index.php?m=default&c=topic&id=3&uid="+userId);
					intent.putExtra("titleT", "主题活动");
					intent.setClass(LoginActivity.this, ThemeWeb.class);
					startActivity(intent);
					finish();
				}
				else if(cartID!=null){
					intent.putExtra("cartID",into.getStringExtra("cartID"));
					intent.setClass(LoginActivity.this, GiftBag.class);
					startActivity(intent);
					finish();
				}else{
				// With none of those extras, Myapplication.First is cleared, the first tab is
				// selected and AppClose closes the registered activities.
				First = Myapplication.First;
					if(First){
						Myapplication.First = false;
				}
				myapp.getOnlyTabHost().setCurrentTab(0);
				myapp.getRb1().setChecked(true);
				AppClose.getInstance().exit();
				}
			
			}
		}
	};

	/**
	 * Builds a dialog that cannot be cancelled, sized to a third of the screen width in both
	 * directions; a screen 1080 px wide gives a 360 by 360 window.
	 */
	public void showLoadingDialog(Context con) {
		View view = LayoutInflater.from(con).inflate(R.layout.loading,
				null);
		loadingDialog = new Dialog(con, R.style.MyLoading);

		loadingDialog.setContentView(view);
		loadingDialog.setCancelable(false);

		Display dis = ((Activity) con).getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		dis.getMetrics(dm);

		int w = dm.widthPixels;

		WindowManager.LayoutParams attr = loadingDialog.getWindow().getAttributes();
		attr.width = w / 3;
		attr.height = w / 3;

		loadingDialog.getWindow().setAttributes(attr);
		loadingDialog.show();

	}

	private void init_switch() {
		// The field starts masked; each tap on the checkbox switches between plain and masked
		// text.
		uc_loginpsd.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		uc_loginswitch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (uc_loginswitch.isChecked()) {
					uc_loginpsd
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
				} else {
					uc_loginpsd
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
				}
				uc_loginpsd.postInvalidate();
				// The cursor is then put at the end of the text so typing continues after the last
				// character.
				CharSequence charSequence = uc_loginpsd.getText();
				if (charSequence instanceof Spannable) {
					Spannable spanText = (Spannable) charSequence;
					Selection.setSelection(spanText, charSequence.length());
				}
			}
		});
	}

	/** 退出所有Activity */
	protected void myExit2() {
		// Sends the "ExitApp" broadcast, then finishes only this activity.
		Intent intent = new Intent();
		intent.setAction("ExitApp");
		sendBroadcast(intent);
		super.finish();
	}
}
