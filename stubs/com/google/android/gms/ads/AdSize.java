// Stand-in for the Google Mobile Ads SDK, which no registry here serves; the ad service is not
// rebuilt. Only the members that CCAds calls.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A banner size in dp, converted to pixels with the display's density.
 */
public final class AdSize
{
    public static final AdSize BANNER = new AdSize (320, 50);

    private final int mWidth;
    private final int mHeight;

    public AdSize (int width, int height)
    {
        mWidth = width;
        mHeight = height;
    }

    public int getWidthInPixels (Context context)
    {
        return toPixels (context, mWidth);
    }

    public int getHeightInPixels (Context context)
    {
        return toPixels (context, mHeight);
    }

    private static int toPixels (Context context, int dp)
    {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
