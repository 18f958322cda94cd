/*
 * Base class for Robolectric tests. Before each test it starts a server class found by name,
 * points AddressData.URLhead at that server's port and clears the static state the pages share.
 * After each test it stops the Volley queue and the server. Its helpers store a login, build
 * MainActivity, look up tab pages and views, and run the main looper until a condition holds.
 */
package com.ht.gongxiao;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;


import com.ht.gongxiao.httpdate.AddressData;
import com.ht.gongxiao.httpdate.Myapplication;
import com.ht.gongxiao.page.Classificationcontent;
import com.ht.gongxiao.page.MainActivity;
import com.ht.gongxiao.page.ShoppingCartActivity;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each test gets a fresh stub server (stubs/ShopServer.java) that URLhead points at. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestCase {
	private Object server;
	protected MainActivity main;

	@Before
	public void startServer() throws Exception {
		// The class is loaded by reflection from the default package, so this class compiles
		// without a reference to it. start(0) returns the port actually bound.
		server = Class.forName("ShopServer").getConstructor().newInstance();
		int port = (Integer) server.getClass().getMethod("start", int.class).invoke(server, 0);
		AddressData.URLhead = "http://127.0.0.1:" + port + "/";
		// Static fields survive between tests in one JVM, so leftovers from an earlier test are
		// cleared.
		AddressData.classSet.clear();
		AddressData.classGoodsMap.clear();
		Classificationcontent.Instance = null;
		ShoppingCartActivity.Instance = null;
	}

	@After
	public void stopServer() throws Exception {
		// Stops the queue's worker threads before the server shuts down.
		Myapplication.getHttpQueues().stop();
		server.getClass().getMethod("stop").invoke(server);
	}

	/** Stores the user as LoginActivity does after a login. */
	protected void loggedIn(String userId, String goodsnum) {
		// commit writes synchronously, so the values are in place when MainActivity reads them.
		RuntimeEnvironment.getApplication().getSharedPreferences("User", Context.MODE_PRIVATE).edit()
				.putString("user_id", userId).putString("goodsnum", goodsnum).commit();
	}

	protected MainActivity start() {
		// setup drives create, start and resume, which builds the tab host.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		return main;
	}

	@SuppressWarnings("unchecked")
	protected <T extends Activity> T tab(String tag) {
		// The tag is the TabSpec tag from MainActivity; the result is null for a tab that has not
		// been started.
		return (T) main.getLocalActivityManager().getActivity(tag);
	}

	protected TextView badge() {
		return (TextView) main.findViewById(R.id.tabmsg);
	}

	protected static TextView text(View parent, int id) {
		return (TextView) parent.findViewById(id);
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	protected static void waitFor(BooleanSupplier condition) {
		// Volley delivers responses by posting to the main looper, which Robolectric does not run
		// by itself. Idling runs those posts, and the 20 ms sleeps give the network threads time
		// to work.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				// fail throws AssertionError, which ends the loop.
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
