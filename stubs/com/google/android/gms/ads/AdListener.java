// Stand-in for the Google Mobile Ads SDK, which no registry here serves; the ad service is not
// rebuilt. Only the members that CCAds calls.
package com.google.android.gms.ads;

/**
 * Ad events, delivered on the main thread. Each does nothing unless overridden.
 */
public abstract class AdListener
{
    public void onAdClosed()
    {
    }

    public void onAdFailedToLoad (int errorCode)
    {
    }

    public void onAdLeftApplication()
    {
    }

    public void onAdOpened()
    {
    }

    public void onAdLoaded()
    {
    }
}
