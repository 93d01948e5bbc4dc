package com.evrato.stubs;

import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Stands in for the phone's way of showing a tab host (shadows, listed in robolectric.properties): Android's own TabHost and
 * TabSpec run in place of Robolectric's, which neither show a tab nor start its activity, and an embedded activity's launch
 * passes the SDK-sandbox check that this host cannot answer, so LocalActivityManager embeds the tab's activity as on a phone.
 */
public class Tabs {
	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}
}
