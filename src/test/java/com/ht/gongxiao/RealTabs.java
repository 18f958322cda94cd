/*
 * Robolectric shadow classes, each bound by @Implements to a framework type and declaring no
 * methods, so the framework's own code runs for that type. The sandbox class is the one exception.
 */
package com.ht.gongxiao;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/** Empty shadows (robolectric.properties) so that Android's own TabHost starts the tab activities. */
public class RealTabs {
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivity {
	}

	@Implements(SdkSandboxActivityAuthority.class)
	public static class NoSdkSandbox {
		/**
		 * Always answers false, so each intent the tabs start is handled as an ordinary activity
		 * intent.
		 */
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}
}
