package com.ht.gongxiao;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * The start (README): the stub server, URLhead pointed at it, MainActivity built as the launcher
 * does, and what its first screen shows. Not part of `mvn test`: run `mvn -q test -Dtest=StartApp`.
 */
public class StartApp extends ShopTestCase {
	@Test
	public void firstScreen() {
		start();
		waitFor(() -> tab("home") != null);
		System.out.println("MainActivity, server at " + com.ht.gongxiao.httpdate.AddressData.URLhead);
		print(main.getWindow().getDecorView(), "");
	}

	private static void print(View view, String indent) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
