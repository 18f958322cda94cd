/*
 * Covers the cart tab against the seeded server: listing, select-all totals, quantity changes by
 * button and by typing, deleting and clearing lines, browsing history, and leaving the tab while
 * requests are in flight. openCart logs in, starts the main screen, switches to the cart tab and
 * waits for the expected number of lines. row builds a fresh view for a position, so each assert
 * reads the adapter's current data.
 */
package com.ht.gongxiao.page;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.ht.gongxiao.R;
import com.ht.gongxiao.ShopTestCase;
import com.ht.gongxiao.httpdate.AddressData;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ShoppingCartActivityTest extends ShopTestCase {
	private ShoppingCartActivity cart;
	private ListView list;

	private void openCart() {
		openCart("1", 3);
	}

	private void openCart(String userId, int lines) {
		loggedIn(userId, "13");
		start();
		((RadioButton) main.findViewById(R.id.rb3)).setChecked(true);
		cart = tab("cart");
		list = (ListView) cart.findViewById(R.id.cartList);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == lines);
	}

	private View row(int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private String total() {
		return text(cart.getWindow().getDecorView(), R.id.cartAllprice).getText().toString();
	}

	@Test
	public void loadsChangesDeletesAndClearsTheCart() {
		openCart();
		assertEquals("已签约大米", text(row(0), R.id.spcdTextName).getText().toString());
		assertEquals("￥500.00元", text(row(0), R.id.spcdTextPriceAll).getText().toString());
		// Row 1 is the gift apple and hides its quantity controls. Row 2 is bought as 成品 and
		// offers no delete, while row 0 does.
		assertEquals(View.GONE, row(1).findViewById(R.id.addNumL).getVisibility());// 赠品
		assertEquals(View.GONE, row(2).findViewById(R.id.spcddelete).getVisibility());// 成品
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.spcddelete).getVisibility());
		// 580 = 10 × 50 for the rice, plus 0 for the gift, plus 2 × 40 for the oil. The badge's 13
		// is the quantity sum 10 + 1 + 2.
		assertEquals("￥580.00元", total());
		assertEquals("13", badge().getText().toString());

		CheckBox all = (CheckBox) cart.findViewById(R.id.shoping_checks);
		all.performClick();
		// The unchecked and rechecked totals read "¥0" and "¥580.0", a format different from the
		// server's "￥580.00元".
		assertEquals("¥0", total());
		all.performClick();
		assertEquals("¥580.0", total());
		all.performClick();
		((RadioButton) main.findViewById(R.id.rb1)).setChecked(true);
		((RadioButton) main.findViewById(R.id.rb3)).setChecked(true);
		// Select-all is clicked while the tab's reload is still running, yet the cart must settle
		// at three lines and the full total.
		all.performClick();// 购物车还在重新加载
		waitFor(() -> list.getAdapter().getCount() == 3 && total().equals("￥580.00元"));

		row(0).findViewById(R.id.addNumR).performClick();
		// One more bag of rice makes 11 × 50 + 80 = 630, and the badge rises from 13 to 14.
		waitFor(() -> total().equals("￥630.00元"));
		assertEquals("11", text(row(0), R.id.addNum).getText().toString());
		assertEquals("14", badge().getText().toString());

		cart.findViewById(R.id.cartAccount).performClick();
		Intent account = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AccountActivity.class.getName(), account.getComponent().getClassName());
		// Going to checkout stores the cart count under "oneNum".
		assertEquals("14", cart.getSharedPreferences("User", Context.MODE_PRIVATE).getString("oneNum", ""));

		row(0).findViewById(R.id.spcddelete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Confirming the dialog drops row 0, so the oil moves up to row 1, after the gift apple.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("审核中食用油", text(row(1), R.id.spcdTextName).getText().toString());

		cart.findViewById(R.id.shopclean).performClick();
		waitFor(() -> cart.findViewById(R.id.logt_no).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, badge().getVisibility());
	}

	@Test
	public void typedQuantityBelowTheMinimumLotIsRefused() {
		openCart();
		View row = row(0);
		row.findViewById(R.id.addNum).getOnFocusChangeListener().onFocusChange(row.findViewById(R.id.addNum), true);
		text(row, R.id.addNum).setText("4");
		cart.onSoftKeyboardClosed();
		// Rice has a minimum lot of 5, so typing 4 is refused with that message and the field goes
		// back to 10.
		waitFor(() -> "该商品最低起售量为5件".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> text(row(0), R.id.addNum).getText().toString().equals("10"));
	}

	@Test
	public void typedQuantityReachesTheLineThatAReusedRowShows() {
		for (String goodsId : new String[] {"1", "3"}) {// 6件 of each waits to go into lisi's empty cart
			Map<String, Object> entry = new HashMap<String, Object>();
			entry.put("number", 6);
			AddressData.classSet.add(goodsId);
			AddressData.classGoodsMap.put(goodsId, entry);
		}
		openCart("2", 2);
		View reused = row(0);
		EditText field = (EditText) reused.findViewById(R.id.addNum);
		field.getOnFocusChangeListener().onFocusChange(field, true);
		field.getOnFocusChangeListener().onFocusChange(field, false);
		list.getAdapter().getView(1, reused, list);
		field.getOnFocusChangeListener().onFocusChange(field, true);
		field.setText("7");
		cart.onSoftKeyboardClosed();
		waitFor(() -> text(row(1), R.id.addNum).getText().toString().equals("7"));
		assertEquals("6", text(row(0), R.id.addNum).getText().toString());
		// Typing the same 7 into row 0 after the keyboard reopens must still take effect, not be
		// dropped as equal to the last value.
		cart.onSoftKeyboardOpened(300);// 另一行输入同样的数量
		field = (EditText) row(0).findViewById(R.id.addNum);
		field.getOnFocusChangeListener().onFocusChange(field, true);
		field.setText("7");
		cart.onSoftKeyboardClosed();
		waitFor(() -> text(row(0), R.id.addNum).getText().toString().equals("7"));
	}

	@Test
	public void leavingTheCartWhileItIsClearedDoesNotCrash() {
		openCart();
		cart.findViewById(R.id.shopclean).performClick();
		Map<String, Object> entry = new HashMap<String, Object>();// 分类里改过的数量，切到购物车时提交
		entry.put("number", 6);
		AddressData.classSet.add("1");
		AddressData.classGoodsMap.put("1", entry);
		((RadioButton) main.findViewById(R.id.rb1)).setChecked(true);
		((RadioButton) main.findViewById(R.id.rb3)).setChecked(true);
		// The cart activity is destroyed while the clear and the tab-switch submit are pending.
		// The test then idles for one second and passes if no answer throws.
		main.getLocalActivityManager().destroyActivity("cart", true);
		long left = System.currentTimeMillis();
		waitFor(() -> System.currentTimeMillis() - left > 1000);
	}

	@Test
	public void browsingHistoryOpensTheGoods() {
		openCart();
		CustomGridView history = (CustomGridView) cart.findViewById(R.id.sphGridView);
		waitFor(() -> history.getAdapter() != null);
		assertEquals(2, history.getAdapter().getCount());
		assertEquals("促销红枣", text(history.getAdapter().getView(1, null, history), R.id.goodsName).getText().toString());
		// User 1's history is goods 1 then goods 5, so position 1 opens id "5"; the click passes
		// no view.
		history.performItemClick(null, 1, 1);
		Intent goods = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("5", goods.getStringExtra("id"));
	}
}
