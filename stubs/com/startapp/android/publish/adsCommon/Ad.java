// Stand-in for the StartApp ad SDK (not rebuilt here): an ad that the listeners are told about.
package com.startapp.android.publish.adsCommon;

public class Ad {
}
