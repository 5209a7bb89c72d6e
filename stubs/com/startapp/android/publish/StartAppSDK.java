/*
 * Stand-in for the StartApp ad SDK, which is not rebuilt here: it keeps the app's calls and does
 * nothing.
 */
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK {
	public static void init(Context context, String appId, boolean returnAds) {
	}
}
