/*
 * Drives the home screen's "more" entry from start to finish. The click's intent carries the user
 * id, and the grid fills from the server's goods list and loads each picture. Tapping a cell opens
 * that goods by id, and the back button finishes the screen.
 */
package com.ht.gongxiao.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.ht.gongxiao.R;
import com.ht.gongxiao.ShopTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class HpMoreActivityTest extends ShopTestCase {
	@Test
	public void homeEntryOpensTheGridThatFillsFromTheServer() {
		loggedIn("1", "13");
		start();
		tab("home").findViewById(R.id.hpMore).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("1", intent.getStringExtra("tyuid"));
		HpMoreActivity more = Robolectric.buildActivity(HpMoreActivity.class, intent).setup().get();
		GridView grid = (GridView) more.findViewById(R.id.hpmGridView);
		waitFor(() -> grid.getAdapter() != null);
		// The five cells match the five goods seeded in ShopServer. Position 4 is goods 5, so its
		// price shows the promote price 25 rather than the shop price 30.
		assertEquals(5, grid.getAdapter().getCount());
		View cell = grid.getAdapter().getView(4, null, grid);
		assertEquals("促销红枣", text(cell, R.id.goodsName).getText().toString());
		assertEquals("￥25.00元", text(cell, R.id.goodsPrice).getText().toString());
		ImageView picture = (ImageView) cell.findViewById(R.id.goodsImg);
		// The picture loads asynchronously, so the cell is clicked only once a bitmap has replaced
		// the placeholder.
		waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
		grid.performItemClick(cell, 4, 4);
		Intent goods = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ClassificationGoodsCart.class.getName(), goods.getComponent().getClassName());
		assertEquals("5", goods.getStringExtra("id"));
		more.findViewById(R.id.hpmbackbtn).performClick();
		assertTrue(more.isFinishing());
	}
}
