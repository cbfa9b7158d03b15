// Stand-in for the Google Mobile Ads SDK, which no registry here serves; the ad service is not
// rebuilt. Only the members that CCAds calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A full-screen ad. Every load succeeds; show opens and closes it at once. Events come on the
 * main thread.
 */
public final class InterstitialAd
{
    private final Handler mHandler = new Handler (Looper.getMainLooper());
    private String mAdUnitId = null;
    private AdListener mAdListener = null;
    private boolean mLoaded = false;

    public InterstitialAd (Context context)
    {
    }

    public void setAdUnitId (String adUnitId)
    {
        mAdUnitId = adUnitId;
    }

    public void setAdListener (AdListener listener)
    {
        mAdListener = listener;
    }

    public void loadAd (AdRequest request)
    {
        mHandler.post (new Runnable()
        {
            public void run()
            {
                mLoaded = true;
                if (mAdListener != null)
                    mAdListener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded()
    {
        return mLoaded;
    }

    public void show()
    {
        if (!mLoaded)
            return;

        // An ad shows once.
        mLoaded = false;
        mHandler.post (new Runnable()
        {
            public void run()
            {
                if (mAdListener != null)
                {
                    mAdListener.onAdOpened();
                    mAdListener.onAdClosed();
                }
            }
        });
    }
}
