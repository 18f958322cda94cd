/*
 * Drives the category tab against the test server. It covers quantity steps and the minimum lot,
 * the badge and the pending cart map, sending the edits when the cart tab is chosen, and picture
 * reset on reused rows. It also covers multi-spec goods, price texts by signing state, the edit
 * dialog, and the reload after an agency application.
 */
package com.ht.gongxiao.page.Adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.ht.gongxiao.R;
import com.ht.gongxiao.ShopTestCase;
import com.ht.gongxiao.httpdate.AddressData;
import com.ht.gongxiao.page.ClassificationGoodsCart;
import com.ht.gongxiao.page.Classificationcontent;
import com.ht.gongxiao.page.ShoppingCartActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ClassificationGoodsBeanAdapterTest extends ShopTestCase {
	private ListView goods;

	/**
	 * Checking the category radio switches to that tab and starts its load; the wait ends once the
	 * adapter is attached.
	 */
	private void openCategories(String userId, String goodsnum) {
		loggedIn(userId, goodsnum);
		start();
		((RadioButton) main.findViewById(R.id.rb2)).setChecked(true);
		goods = (ListView) tab("class").findViewById(R.id.classListView);
		waitFor(() -> goods.getAdapter() != null);
	}

	private View row(int position) {
		// A null convertView builds a new row that reflects the current list. A row held by the
		// test changes only through its own click handlers.
		return goods.getAdapter().getView(position, null, goods);
	}

	private String text(int position, int id) {
		return text(row(position), id).getText().toString();
	}

	@Test
	public void stepsByTheMinimumLotAndTheCartTabSendsIt() {
		// User "2" starts with badge 0, so the badge equals this goods' quantity.
		openCategories("2", "0");
		View rice = row(2);// 已签约大米, 最低起售量5件
		// From 0, the first plus jumps straight to the minimum, so the row, badge and pending
		// number all read 5.
		rice.findViewById(R.id.classAddNumR).performClick();
		assertEquals("5", text(rice, R.id.classAddNum).getText().toString());
		assertEquals("5", badge().getText().toString());
		assertEquals(5, AddressData.classGoodsMap.get("3").get("number"));
		// Minus below the minimum drops to 0 with the minimum-lot toast, and a badge of 0 is
		// hidden.
		rice.findViewById(R.id.classAddNumL).performClick();
		assertEquals("该商品最低起售量为5件", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, badge().getVisibility());
		assertEquals(0, AddressData.classGoodsMap.get("3").get("number"));
		// Above the minimum the plus steps by one, so 0 goes to 5 and then 6.
		rice.findViewById(R.id.classAddNumR).performClick();
		rice.findViewById(R.id.classAddNumR).performClick();
		assertEquals("6", badge().getText().toString());

		((RadioButton) main.findViewById(R.id.rb3)).setChecked(true);
		// Choosing the cart tab sends the pending quantity. The cart then lists one line of 6, and
		// the pending set is empty.
		ShoppingCartActivity cart = tab("cart");
		ListView lines = (ListView) cart.findViewById(R.id.cartList);
		waitFor(() -> lines.getAdapter() != null && lines.getAdapter().getCount() == 1);
		assertEquals("6", text(lines.getAdapter().getView(0, null, lines), R.id.addNum).getText().toString());
		assertTrue(AddressData.classSet.isEmpty());
	}

	@Test
	public void aReusedRowOfAGoodsWithoutPictureDropsTheOldPicture() {
		// User "1" with 13 already in the cart; row 0 has a picture and row 1 has none.
		openCategories("1", "13");
		View reused = row(0);
		ImageView picture = (ImageView) reused.findViewById(R.id.classificationgoodsImage);
		// Waits for row 0's downloaded bitmap, then rebinds the same view to row 1.
		waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
		goods.getAdapter().getView(1, reused, goods);// 待签约香梨 has no picture
		// The launcher icon replacing the bitmap shows the reused row was reset for the goods
		// without a picture.
		assertEquals(R.drawable.ic_launcher, shadowOf(picture.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void goodsWithSeveralSpecsOpenTheGoodsPage() {
		openCategories("1", "13");
		// Row 4 has several specs, so plus opens ClassificationGoodsCart with goods id 5 instead
		// of changing a quantity.
		row(4).findViewById(R.id.classAddNumR).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ClassificationGoodsCart.class.getName(), intent.getComponent().getClassName());
		assertEquals("5", intent.getStringExtra("id"));
	}

	@Test
	public void pricesFollowTheSigningState() {
		openCategories("1", "13");
		// Row 1 is unsigned, so its prices and the classLL block are hidden. Row 3 is under review
		// and shows its prices, and row 4 shows its promotion price and mark.
		assertEquals("代理价签约后查看", text(1, R.id.classificationgoodsTV2));
		assertEquals("建议售价：签约后查看", text(1, R.id.classificationgoodsTV5));
		assertEquals(View.GONE, row(1).findViewById(R.id.classLL).getVisibility());
		assertEquals("￥40.00元", text(3, R.id.classificationgoodsTV2));// 审核中
		assertEquals("建议售价：￥55.00元", text(3, R.id.classificationgoodsTV5));
		assertEquals("￥25.00元", text(4, R.id.classificationgoodsTV2));// 促销
		assertEquals(View.VISIBLE, row(4).findViewById(R.id.actionimg22).getVisibility());
		assertEquals("10", text(2, R.id.classAddNum));// 购物车里已有10件
	}

	@Test
	public void editDialogRefusesLessThanTheMinimumLot() {
		openCategories("2", "0");
		// Tapping the quantity opens the edit dialog. 3 is below the lot of 5, so only the toast
		// appears and nothing is pending.
		row(2).findViewById(R.id.classAddNum).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("3");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "该商品最低起售量为5件".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(AddressData.classSet.isEmpty());

		// 8 passes the minimum, so the badge becomes 0 + 8 - 0 = 8, and the row and pending number
		// are 8.
		row(2).findViewById(R.id.classAddNum).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("8");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "8".equals(badge().getText().toString()));
		assertEquals("8", text(2, R.id.classAddNum));
		assertEquals(8, AddressData.classGoodsMap.get("3").get("number"));
	}

	@Test
	public void agencyApplicationShowsAfterTheReload() {
		openCategories("1", "13");
		// Applying for agency on row 0 shows the server message, and the reload then marks the
		// goods as applied.
		row(0).findViewById(R.id.classificationgoodsTV7).performClick();
		waitFor(() -> "代理申请已提交，请等待审核".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> Classificationcontent.Instance.list.get(0).isapplyagency.equals("1"));
		// After the reload a fresh row 0 has no click listener, so a second click sends nothing.
		row(0).findViewById(R.id.classificationgoodsTV7).performClick();
		assertTrue(!row(0).findViewById(R.id.classificationgoodsTV7).hasOnClickListeners());
	}
}
