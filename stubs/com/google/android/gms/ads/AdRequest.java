// Stand-in for the Google Mobile Ads SDK, which no registry here serves; the ad service is not
// rebuilt. Only the members that CCAds calls.
package com.google.android.gms.ads;

/**
 * A request for an ad, with no targeting.
 */
public final class AdRequest
{
    private AdRequest()
    {
    }

    public static final class Builder
    {
        public AdRequest build()
        {
            return new AdRequest();
        }
    }
}
