/*
 * Exercises login reached from the cart tab's button. A right password stores the user id, sets
 * the badge from the server's count and reloads the priced list. A refusal, from the server or
 * from the screen's own checks, ends in a toast. An unreachable or late answer must leave no
 * loading dialog behind. Each test comes in through openLogin, which keeps the controller so that
 * a test can destroy the activity while a request is under way.
 */
package com.ht.gongxiao.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListView;
import android.widget.RadioButton;

import com.ht.gongxiao.R;
import com.ht.gongxiao.ShopTestCase;
import com.ht.gongxiao.httpdate.AddressData;
import com.ht.gongxiao.httpdate.Myapplication;

import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends ShopTestCase {
	private ActivityController<LoginActivity> controller;

	/**
	 * The "User" preferences file, checked for the stored user id and for the absence of a
	 * password.
	 */
	private SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("User", Context.MODE_PRIVATE);
	}

	/** Opens the login screen from the cart tab's login button, as a logged-out user does. */
	private LoginActivity openLogin() {
		if (main == null) {
			start();
		}
		((RadioButton) main.findViewById(R.id.rb3)).setChecked(true);
		ShoppingCartActivity cart = tab("cart");
		// While logged out, the cart shows logtf and hides relativeLayout1; both are checked
		// before the login button is pressed.
		waitFor(() -> cart.findViewById(R.id.logtf).isShown());
		assertFalse(cart.findViewById(R.id.relativeLayout1).isShown());
		cart.findViewById(R.id.shoppingbtn).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		controller = Robolectric.buildActivity(LoginActivity.class, intent).setup();
		return controller.get();
	}

	private void login(LoginActivity login, String name, String password) {
		text(login.getWindow().getDecorView(), R.id.uc_loginusername).setText(name);
		text(login.getWindow().getDecorView(), R.id.uc_loginpsd).setText(password);
		login.findViewById(R.id.uc_loginloginbtns).performClick();
	}

	@Test
	public void rightPasswordStoresTheUserAndReturnsHome() {
		start();
		((RadioButton) main.findViewById(R.id.rb2)).setChecked(true);
		ListView goods = (ListView) tab("class").findViewById(R.id.classListView);
		waitFor(() -> goods.getAdapter() != null);
		// Before login, row 2 (goods 3 in the ShopServer seed) hides its price. After login, the
		// reloaded list must show its shop price of ￥50.00元.
		assertEquals("价格登录后查看", text(goods.getAdapter().getView(2, null, goods), R.id.classificationgoodsTV2).getText().toString());
		LoginActivity login = openLogin();
		login(login, "zhangsan", "123456");
		waitFor(() -> login.isFinishing());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", prefs().getString("user_id", ""));
		// Only the user id is kept; no password key may be written.
		assertFalse(prefs().contains("pw"));
		// 13 is the login answer's num, the quantity sum of user 1's seeded cart: 10 + 1 + 2.
		assertEquals("13", badge().getText().toString());
		assertEquals(0, main.getTabHost().getCurrentTab());
		assertTrue(((RadioButton) main.findViewById(R.id.rb1)).isChecked());
		ListView reloaded = (ListView) tab("class").findViewById(R.id.classListView);
		waitFor(() -> text(reloaded.getAdapter().getView(2, null, reloaded), R.id.classificationgoodsTV2).getText().toString().equals("￥50.00元"));
	}

	@Test
	public void wrongPasswordShowsTheServersReason() {
		LoginActivity login = openLogin();
		login(login, "zhangsan", "1234567");
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(prefs().contains("user_id"));
		assertFalse(login.isFinishing());
	}

	@Test
	public void emptyNameAndShortPasswordAreRefusedHere() {
		LoginActivity login = openLogin();
		login(login, "", "123456");
		// Both toasts are asserted straight after the click, without waiting, so the refusals must
		// come from the screen before any request is sent. Five characters is too short a
		// password.
		assertEquals("用户名错误，请重新输入", ShadowToast.getTextOfLatestToast());
		login(login, "zhangsan", "12345");
		assertEquals("密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginThatCannotFinishLeavesNoDialogAndNoCrash() throws Exception {
		LoginActivity login = openLogin();
		String server = AddressData.URLhead;
		// Binding port 0 and then closing the socket leaves a local port with nothing listening,
		// so the login request fails.
		try (ServerSocket closed = new ServerSocket(0)) {
			AddressData.URLhead = "http://127.0.0.1:" + closed.getLocalPort() + "/";
		}
		login(login, "zhangsan", "123456");
		waitFor(() -> "网络请求超时，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// The screen goes while the answer is on its way: the main looper is held until the request is queued.
		AddressData.URLhead = server;
		login(login, "zhangsan", "123456");
		AtomicBoolean queued = new AtomicBoolean();
		for (long end = System.currentTimeMillis() + 10000; !queued.get() && System.currentTimeMillis() < end;) {
			// The filter only looks for a request tagged "getpost" and always returns false, so
			// nothing is cancelled. The loop spins for up to 10 s until the login request is
			// queued.
			Myapplication.getHttpQueues().cancelAll(request -> {
				queued.compareAndSet(false, "getpost".equals(request.getTag()));
				return false;
			});
		}
		while (!ShadowDialog.getLatestDialog().isShowing()) {// up to the loading dialog, posted before the request
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		// The activity is destroyed before the answer is delivered. A second later the dialog must
		// still not be showing, and nothing may have thrown.
		controller.destroy();
		long left = System.currentTimeMillis();
		waitFor(() -> System.currentTimeMillis() - left > 1000);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
