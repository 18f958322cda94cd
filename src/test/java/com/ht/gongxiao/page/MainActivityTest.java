/*
 * Checks the cart badge and the three tabs of the main screen. A stored count of 13 shows as a
 * visible badge, and each radio button switches to its matching tab activity.
 */
package com.ht.gongxiao.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;

import com.ht.gongxiao.R;
import com.ht.gongxiao.ShopTestCase;

import org.junit.Test;

public class MainActivityTest extends ShopTestCase {
	@Test
	public void startsWithThreeTabsAndTheStoredCartCount() {
		loggedIn("1", "13");
		start();
		assertEquals("13", badge().getText().toString());
		assertEquals(View.VISIBLE, badge().getVisibility());
		assertTrue(tab("home") instanceof HomePageActivity);
		((RadioButton) main.findViewById(R.id.rb2)).setChecked(true);
		assertTrue(tab("class") instanceof Classificationcontent);
		((RadioButton) main.findViewById(R.id.rb3)).setChecked(true);
		assertTrue(tab("cart") instanceof ShoppingCartActivity);
		assertEquals(2, main.getTabHost().getCurrentTab());
	}

	@Test
	public void badgeIsHiddenAtZero() {
		// Without loggedIn no count is stored, so the badge is GONE rather than showing 0.
		start();
		assertEquals(View.GONE, badge().getVisibility());
	}
}
