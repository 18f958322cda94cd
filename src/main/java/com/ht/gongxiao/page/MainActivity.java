/*
 * Launcher screen that hosts the home, category and cart pages in one TabHost driven by a radio
 * group. It publishes the tab host, the home button and the cart badge on Myapplication for the
 * pages to use. Choosing the cart tab also asks the cart page to refresh.
 */
package com.ht.gongxiao.page;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.ht.gongxiao.R;
import com.ht.gongxiao.httpdate.Myapplication;

public class MainActivity extends TabActivity {
	/**
	 * Set in onCreate for other pages to reach.
	 */
	public static MainActivity instance;
	private TabHost tabHost;
	private TextView tabmsg;// 购物车角标

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		instance = this;
		Myapplication myapp = (Myapplication) getApplication();
		tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("home").setIndicator("home")
				.setContent(new Intent(this, HomePageActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("class").setIndicator("class")
				.setContent(new Intent(this, Classificationcontent.class)));
		tabHost.addTab(tabHost.newTabSpec("cart").setIndicator("cart")
				.setContent(new Intent(this, ShoppingCartActivity.class)));
		tabmsg = (TextView) findViewById(R.id.tabmsg);
		// Must happen before any page calls myapp.getTabmsg(), which returns null until this
		// point.
		myapp.setOnlyTabHost(tabHost);
		myapp.setRb1((RadioButton) findViewById(R.id.rb1));
		myapp.setTabmsg(tabmsg);
		((RadioGroup) findViewById(R.id.main_radio)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Radio ids map to tab indexes in addTab order: rb1 to 0, rb2 to 1, rb3 to 2.
				if (checkedId == R.id.rb1) {
					tabHost.setCurrentTab(0);
				} else if (checkedId == R.id.rb2) {
					tabHost.setCurrentTab(1);
				} else if (checkedId == R.id.rb3) {
					tabHost.setCurrentTab(2);
					// Called after the switch, so the cart page has been started before its static
					// Instance is used.
					ShoppingCartActivity.Instance.shopCartChange();
				}
			}
		});
		newXinNumber();
	}

	/** 角标显示登录时记下的购物车数量 */
	public void newXinNumber() {
		// goodsnum defaults to "0", which hides the badge; a stored "13" shows 13.
		String num = getSharedPreferences("User", Activity.MODE_PRIVATE).getString("goodsnum", "0");
		tabmsg.setText(num);
		tabmsg.setVisibility(num.equals("0") ? View.GONE : View.VISIBLE);
	}
}
