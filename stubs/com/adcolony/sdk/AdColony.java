// Stand-in for the AdColony ad SDK (not rebuilt here): every request is filled at once.
package com.adcolony.sdk;

import android.content.Context;
import android.util.Log;

public class AdColony {
    /**
     * Always true here; the real call can return false.
     */
    public static boolean configure(Context context, String appId, String... zoneIds) {
        Log.i("AdColony", "configure " + appId);
        return true;
    }

    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        Log.i("AdColony", "interstitial requested: " + zoneId);
        listener.onRequestFilled(new AdColonyInterstitial(zoneId));
        return true;
    }
}
