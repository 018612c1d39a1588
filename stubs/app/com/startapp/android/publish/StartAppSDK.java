// Stand-in for the ad SDK's set-up call (not served here): it does nothing.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK {
	/**
	 * All arguments are dropped, whereas the SDK's init records the developer and app ids for its
	 * later ad requests.
	 */
	public static void init(Context context, String developerId, String appId, boolean returnAds) {
	}
}
