// Stand-in for the ad-safety SDK's touch detector, which is not available here: it only logs each touch.
package com.safedk.android.analytics.brandsafety;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public final class DetectTouchUtils {
    private DetectTouchUtils() {
    }

    public static void viewOnTouch(String sdk, View view, MotionEvent event) {
        Log.v("DetectTouchUtils", sdk + " view touch " + (event == null ? "" : event.getActionMasked()));
    }

    public static void activityOnTouch(String sdk, MotionEvent event) {
        Log.v("DetectTouchUtils", sdk + " activity touch " + (event == null ? "" : event.getActionMasked()));
    }
}
