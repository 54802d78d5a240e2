// Stand-in for the ad-safety SDK's ad-click detector, which is not available here: it only logs the intent.
package com.safedk.android.analytics.brandsafety;

import android.content.Intent;
import android.util.Log;

public final class BrandSafetyUtils {
    private BrandSafetyUtils() {
    }

    public static void detectAdClick(Intent intent, String sdk) {
        Log.v("BrandSafetyUtils", sdk + " start " + intent);
    }
}
