/*
 * Base page that records itself as the front page on every resume. The static show() and dismiss()
 * use that record to manage one shared, non-cancelable loading dialog from anywhere.
 */
package com.ht.gongxiao.page;

import android.app.Activity;
import android.app.Dialog;

import com.ht.gongxiao.R;

public class BaseActivity extends Activity {
	private static Activity front;// 最前面的页面
	private static Dialog loading;

	@Override
	protected void onResume() {
		super.onResume();
		front = this;
	}

	/** 在最前面的页面上显示加载框 */
	public static void show() {
		// Closing the previous dialog first keeps at most one on screen.
		dismiss();
		// A page inside a tab has a parent activity, and the dialog attaches to the parent's
		// window. show() requires some page to have resumed, because front is null until then.
		loading = new Dialog(front.getParent() != null ? front.getParent() : front, R.style.MyLoading);
		loading.setContentView(R.layout.loading);
		loading.setCancelable(false);
		loading.show();
	}

	public static void dismiss() {
		if (loading != null) {
			loading.dismiss();
			loading = null;
		}
	}
}
