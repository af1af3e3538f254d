// Stand-in for the AdColony ad SDK (not rebuilt here): show only logs.
package com.adcolony.sdk;

import android.util.Log;

public class AdColonyInterstitial {
    private final String zoneId;

    AdColonyInterstitial(String zoneId) {
        this.zoneId = zoneId;
    }

    public boolean show() {
        Log.i("AdColony", "interstitial shown: " + zoneId);
        return true;
    }
}
