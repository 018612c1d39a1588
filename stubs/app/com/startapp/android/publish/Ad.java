// Stand-in for the ad SDK's ad type (not served here).
package com.startapp.android.publish;

public class Ad {
}
