// Stand-in for the Google Mobile Ads SDK, which no registry here serves; the ad service is not
// rebuilt. Only the members that CCAds calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * A banner the size of its AdSize. Every load succeeds on the main thread, and a loaded banner
 * shows as a plain solid placeholder.
 */
public class AdView extends View
{
    private final Handler mHandler = new Handler (Looper.getMainLooper());
    private AdSize mAdSize = AdSize.BANNER;
    private String mAdUnitId = null;
    private AdListener mAdListener = null;

    public AdView (Context context)
    {
        super (context);
    }

    public void setAdSize (AdSize adSize)
    {
        mAdSize = adSize;
        requestLayout();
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
                setBackgroundColor (Color.rgb (255, 193, 7));
                if (mAdListener != null)
                    mAdListener.onAdLoaded();
            }
        });
    }

    public void pause()
    {
    }

    public void resume()
    {
    }

    public void destroy()
    {
        mHandler.removeCallbacksAndMessages (null);
        mAdListener = null;
    }

    @Override
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec)
    {
        setMeasuredDimension (mAdSize.getWidthInPixels (getContext()), mAdSize.getHeightInPixels (getContext()));
    }
}
