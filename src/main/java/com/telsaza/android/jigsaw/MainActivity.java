/*
 * The game's launch activity stores the four AdMob ad unit ids as activity properties, then leaves
 * all other setup to the cocos2d base activity.
 */
package com.telsaza.android.jigsaw;

import android.os.Bundle;

import org.cocos2d.android.lib.CCActivity;

public class MainActivity extends CCActivity {
    // Loads the game's native 'main' library on application startup.
    static
    {
        System.loadLibrary ("main");
    }

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        setProperty ("AdMobAppId", "YOUR_ADMOB_APP_ID");
        setProperty ("AdMobBannerId", "YOUR_ADMOB_BANNER_ID");
        setProperty ("AdMobInterstitialAdId", "YOUR_ADMOB_INTERSTITIAL_AD_ID");
        setProperty ("AdMobRewardedVideoAdId", "YOUR_ADMOB_REWARDED_VIDEO_AD_ID");

        // The ids are stored before this call, so they are already in the property table when any
        // of the base activity's setup runs.
        super.onCreate (savedInstanceState);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
}
