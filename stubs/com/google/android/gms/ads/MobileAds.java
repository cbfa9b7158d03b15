// Stand-in for the Google Mobile Ads SDK, which no registry here serves; the ad service is not
// rebuilt. Only the members that CCAds calls.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public final class MobileAds
{
    private MobileAds()
    {
    }

    /**
     * The stand-in has no service to set up.
     */
    public static void initialize (Context context, String applicationId)
    {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance (Context context)
    {
        return new RewardedVideoAd();
    }
}
