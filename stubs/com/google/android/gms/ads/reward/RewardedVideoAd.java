// Stand-in for the Google Mobile Ads SDK, which no registry here serves; the ad service is not
// rebuilt. Only the members that CCAds calls.
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

/**
 * A rewarded video. Every load succeeds; show plays it through at once and pays one unit. Events
 * come on the main thread.
 */
public class RewardedVideoAd
{
    private final Handler mHandler = new Handler (Looper.getMainLooper());
    private RewardedVideoAdListener mListener = null;
    private boolean mLoaded = false;

    public void setRewardedVideoAdListener (RewardedVideoAdListener listener)
    {
        mListener = listener;
    }

    public void loadAd (String adUnitId, AdRequest request)
    {
        mHandler.post (new Runnable()
        {
            public void run()
            {
                mLoaded = true;
                if (mListener != null)
                    mListener.onRewardedVideoAdLoaded();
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

        // A video shows once.
        mLoaded = false;
        mHandler.post (new Runnable()
        {
            public void run()
            {
                if (mListener != null)
                {
                    mListener.onRewardedVideoAdOpened();
                    mListener.onRewardedVideoStarted();
                    mListener.onRewardedVideoCompleted();
                    mListener.onRewarded (new RewardItem (1));
                    mListener.onRewardedVideoAdClosed();
                }
            }
        });
    }

    public void destroy()
    {
        mHandler.removeCallbacksAndMessages (null);
        mListener = null;
        mLoaded = false;
    }
}
