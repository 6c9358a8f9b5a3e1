package com.shared.lib.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the ad service (stubs/, see README): it takes the settings the app gives it and
 * shows no ad. The ad layout stays empty.
 */
public class AdManager {
    public static boolean testMode;
    public static String secretKey;
    public static String adUnitId;
    public static String appId;
    public static String userId;
    public static String region;
    public static String locale;
    public Context context;
    public View adLayout;

    public void loadAd() {
    }

    public void refreshAd(String placement) {
    }

    public void pauseAds() {
    }

    public void destroyAds() {
    }
}
