// Stand-in for the Google Mobile Ads SDK, which no registry here serves; the ad service is not
// rebuilt. Only the members that CCAds calls.
package com.google.android.gms.ads.reward;

public class RewardItem
{
    private final int mAmount;

    public RewardItem (int amount)
    {
        mAmount = amount;
    }

    public int getAmount()
    {
        return mAmount;
    }
}
