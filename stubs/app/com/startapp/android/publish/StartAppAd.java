// Stand-in for the ad SDK's interstitial ad (not served here): it never has an ad to show.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppAd {
	public StartAppAd(Context context) {
	}

	/** No ad: false, and the listener is never called. */
	public boolean showAd(AdDisplayListener listener) {
		return false;
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onBackPressed() {
	}
}
