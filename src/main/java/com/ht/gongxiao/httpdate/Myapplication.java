/*
 * Application subclass that builds the single Volley request queue when the process starts. It
 * also holds references to main-screen views so other pages can switch tabs or update the cart
 * badge; MainActivity sets these references.
 */
package com.ht.gongxiao.httpdate;

import android.app.Application;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class Myapplication extends Application {
	private static RequestQueue queues;
	public static boolean First = true;// 第一次登录前为true
	private TabHost onlyTabHost;
	private RadioButton rb1;// 首页
	private TextView tabmsg;// 购物车角标

	@Override
	public void onCreate() {
		super.onCreate();
		// Built from the application context so the queue holds no activity. getHttpQueues returns
		// null until this line has run.
		queues = Volley.newRequestQueue(getApplicationContext());
	}

	public static RequestQueue getHttpQueues() {
		return queues;
	}

	public TabHost getOnlyTabHost() {
		return onlyTabHost;
	}

	public void setOnlyTabHost(TabHost onlyTabHost) {
		this.onlyTabHost = onlyTabHost;
	}

	public RadioButton getRb1() {
		return rb1;
	}

	public void setRb1(RadioButton rb1) {
		this.rb1 = rb1;
	}

	public TextView getTabmsg() {
		return tabmsg;
	}

	public void setTabmsg(TextView tabmsg) {
		this.tabmsg = tabmsg;
	}
}
