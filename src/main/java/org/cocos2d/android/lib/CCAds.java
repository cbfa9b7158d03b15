/*
 * Runs AdMob banner, interstitial and rewarded video ads for a CCActivity and reports their events
 * to native code. The constructor reads the ad unit ids from the activity's properties, and an
 * empty or missing id turns that ad type off. initAd creates the ad objects on the UI thread and
 * starts loading; a failed load is retried after 30 s by a Timer, and a retry cancelled in onPause
 * is started again in onResume. Native code checks availability through hasInterstitial and
 * hasRewardedVideo, and every native callback is sent through runInGLThread. This object is itself
 * the interstitial's AdListener and the rewarded video listener.
 */
package org.cocos2d.android.lib;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.Timer;
import java.util.TimerTask;

public class CCAds extends AdListener implements RewardedVideoAdListener
{
    private String mAdMobAppId = null;
    private String mAdMobBannerId = null;
    private String mAdMobInterstitialAdId = null;
    private String mAdMobRewardedVideoAdId = null;
    private CCJniHelper mJniHelper = null;
    private CCActivity mActivity = null;
    private int mBannerWidth = 0;
    private int mBannerHeight = 0;
    private AdView mAdView = null;
    private RewardedVideoAd mRewardedVideoAd = null;
    /**
     * Set to 1 when a video has loaded. Set back to 0 whenever a load starts or fails. Returned to
     * native code as an int.
     */
    private int mHasRewardedVideo = 0;
    /**
     * Non-null only while a 30 s retry is scheduled. onPause uses this to tell whether a retry
     * must be started again later.
     */
    private Timer mRewardedVideoTimer = null;
    /**
     * Set by onPause when it cancels a scheduled retry. onResume clears it and loads at once.
     */
    private boolean mPendingRewardedVideoAd = false;
    private InterstitialAd mInterstitialAd = null;
    /**
     * Same 0/1 meaning as mHasRewardedVideo, but for the interstitial.
     */
    private int mHasInterstitialAd = 0;
    private Timer mInterstitialAdTimer = null;
    private boolean mPendingInterstitialAd = false;
    /**
     * onRewarded sets this during playback and the close handler reads it. showRewardedVideo
     * clears it before each show.
     */
    private boolean mAdRewarded = false;
    private int mAdRewardedAmount = 0;
    /**
     * A 320x50 dp banner. Its pixel size depends on density: at density 2.0 it is 640x100 px.
     */
    private final AdSize kAdSize = AdSize.BANNER;

    public CCAds (CCJniHelper jniHelper, CCActivity activity)
    {
        mJniHelper = jniHelper;
        mActivity = activity;

        mAdMobAppId = activity.getProperty ("AdMobAppId");
        mAdMobBannerId = activity.getProperty ("AdMobBannerId");
        mAdMobInterstitialAdId = activity.getProperty ("AdMobInterstitialAdId");
        mAdMobRewardedVideoAdId = activity.getProperty ("AdMobRewardedVideoAdId");

        // TextUtils.isEmpty is true for both null and "", so a property that was never set also
        // skips initialisation.
        if (!TextUtils.isEmpty (mAdMobAppId))
            MobileAds.initialize (mActivity, mAdMobAppId);

        // The size is worked out even when there is no banner id, so getBannerWidth and
        // getBannerHeight always return the banner's pixel size.
        mBannerWidth = kAdSize.getWidthInPixels (mActivity);
        mBannerHeight = kAdSize.getHeightInPixels (mActivity);
    }

    public void onPause()
    {
        if (mAdView != null)
            mAdView.pause();

        // A cancelled retry is recorded so that onResume loads at once, instead of the timer
        // firing while the app is paused.
        if (mRewardedVideoTimer != null)
        {
            mRewardedVideoTimer.cancel();
            mRewardedVideoTimer = null;
            mPendingRewardedVideoAd = true;
        }

        if (mInterstitialAdTimer != null)
        {
            mInterstitialAdTimer.cancel();
            mInterstitialAdTimer = null;
            mPendingInterstitialAd = true;
        }
    }

    public void onResume()
    {
        if (mAdView != null)
            mAdView.resume();

        if (mPendingRewardedVideoAd)
        {
            mPendingRewardedVideoAd = false;
            loadRewardedVideoAd();
        }

        if (mPendingInterstitialAd)
        {
            mPendingInterstitialAd = false;
            loadInterstitialAd();
        }
    }

    public void initAd()
    {
        mActivity.runOnUiThread (new Runnable()
        {
            public void run()
            {
                // The banner is only created here. showAd attaches it to a layout and requests its
                // ad.
                if (!TextUtils.isEmpty (mAdMobBannerId))
                {
                    mAdView = new AdView (mActivity);
                    mAdView.setAdSize (kAdSize);
                    mAdView.setAdUnitId (mAdMobBannerId);
                    // This anonymous listener serves only the banner, so the interstitial
                    // callbacks further down are never called for banner events.
                    mAdView.setAdListener (new AdListener()
                    {
                        @Override
                        public void onAdClosed()
                        {
                            super.onAdClosed();
                        }

                        @Override
                        public void onAdFailedToLoad (int errorCode)
                        {
                            super.onAdFailedToLoad (errorCode);
                        }

                        @Override
                        public void onAdLeftApplication()
                        {
                            super.onAdLeftApplication();
                        }

                        @Override
                        public void onAdOpened()
                        {
                            super.onAdOpened();
                        }

                        @Override
                        public void onAdLoaded()
                        {
                            super.onAdLoaded();
                            // Re-runs layout for both possible parents, then makes the banner
                            // visible above the GL view.
                            mActivity.mMainLayout.requestLayout();
                            mActivity.mAdmobLayout.requestLayout();
                            mAdView.setVisibility (View.VISIBLE);
                            mAdView.bringToFront();
                            mActivity.mGLView.setZOrderOnTop (false);
                        }
                    });
                }

                if (!TextUtils.isEmpty (mAdMobRewardedVideoAdId))
                {
                    mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance (mActivity);
                    // CCAds.this is needed because a plain "this" here would refer to the
                    // Runnable.
                    mRewardedVideoAd.setRewardedVideoAdListener (CCAds.this);
                    loadRewardedVideoAd();
                }

                if (!TextUtils.isEmpty (mAdMobInterstitialAdId))
                {
                    mInterstitialAd = new InterstitialAd (mActivity);
                    mInterstitialAd.setAdUnitId (mAdMobInterstitialAdId);
                    mInterstitialAd.setAdListener (CCAds.this);

                    loadInterstitialAd();
                }
            }
        });
    }

    public void freeAd()
    {
        mActivity.runOnUiThread (new Runnable()
        {
            public void run()
            {
                if (mAdView != null)
                {
                    mAdView.destroy();
                    mAdView = null;
                }

                if (mRewardedVideoAd != null)
                {
                    mRewardedVideoAd.destroy();
                    mRewardedVideoAd = null;
                }

                // The interstitial has no destroy call here. Dropping the reference is enough to
                // make later show and load calls do nothing.
                mInterstitialAd = null;
            }
        });
    }

    public int getBannerWidth()
	{
		return mBannerWidth;
	}

	public int getBannerHeight()
	{
		return mBannerHeight;
	}

	/**
	 * pos 1 places the banner at the bottom centre of the main layout. Pos 2 and 3 place it at the
	 * bottom of the square layer, rotated 90 degrees clockwise (left edge) or counter-clockwise
	 * (right edge). Any other value places it at the top centre of the main layout.
	 */
	public void showAd (final int pos)
	{
		mActivity.runOnUiThread (new Runnable()
		{
		    public void run()
			{
		    	try
		    	{
		    		if (mAdView != null)
		    		{
		    			// A view can have only one parent, and addView throws if the banner is
		    			// still attached. Both possible parents are FrameLayouts, so the cast
		    			// holds.
		    			if (mAdView.getParent() != null)
		    				((FrameLayout) mAdView.getParent()).removeView (mAdView);

		    			switch (pos)
		    			{
						case 1:
							{
							FrameLayout.LayoutParams params = new FrameLayout.LayoutParams (FrameLayout.LayoutParams.WRAP_CONTENT,
	        										                                            FrameLayout.LayoutParams.WRAP_CONTENT,
	        										                                            Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
							mAdView.setLayoutParams (params);
							mActivity.mMainLayout.addView (mAdView);
							mActivity.mMainLayout.requestLayout();
							}
		    				break;
						case 2:
							{
							FrameLayout.LayoutParams params = new FrameLayout.LayoutParams (FrameLayout.LayoutParams.WRAP_CONTENT,
	        										                                            FrameLayout.LayoutParams.WRAP_CONTENT,
	        										                                            Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
							mAdView.setLayoutParams (params);
							mActivity.mAdmobLayout.setRotation (90);
							mActivity.mAdmobLayout.addView (mAdView);
							mActivity.mAdmobLayout.requestLayout();
							}
		    				break;
						case 3:
							{
							FrameLayout.LayoutParams params = new FrameLayout.LayoutParams (FrameLayout.LayoutParams.WRAP_CONTENT,
	        										                                            FrameLayout.LayoutParams.WRAP_CONTENT,
	        										                                            Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
							mAdView.setLayoutParams (params);
							mActivity.mAdmobLayout.setRotation (-90);
							mActivity.mAdmobLayout.addView (mAdView);
							mActivity.mAdmobLayout.requestLayout();
							}
		    				break;
		    			default:
							{
							FrameLayout.LayoutParams params = new FrameLayout.LayoutParams (FrameLayout.LayoutParams.WRAP_CONTENT,
	        										                                            FrameLayout.LayoutParams.WRAP_CONTENT,
	        										                                            Gravity.CENTER_HORIZONTAL|Gravity.TOP);
							mAdView.setLayoutParams (params);
							mActivity.mMainLayout.addView (mAdView);
							mActivity.mMainLayout.requestLayout();
							}
		    				break;
		    			}

		    			mAdView.bringToFront();
		    			// Every showAd sends a new ad request, so moving the banner also reloads
		    			// it.
		    			mAdView.loadAd(new AdRequest.Builder().build());
		                mActivity.mGLView.setZOrderOnTop (false);
		    		}
		    	}
		    	catch (Exception e)
		    	{
		    		// Errors are printed and swallowed, so a failed placement leaves the banner
		    		// detached.
		    		e.printStackTrace();
		    	}
			}
		});
	}

    public void hideAd()
    {
        mActivity.runOnUiThread (new Runnable()
        {
            public void run()
            {
                try
                {
                    // The banner is detached but kept, so a later showAd can attach it again.
                    if (mAdView!=null && mAdView.getParent()!=null)
                        ((FrameLayout) mAdView.getParent()).removeView (mAdView);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    public int hasInterstitial()
    {
        return mHasInterstitialAd;
    }

    public void showInterstitial()
    {
        mActivity.runOnUiThread (new Runnable ()
        {
            public void run()
            {
                // The call does nothing unless an interstitial has finished loading. Music is
                // paused, and native code is told on the GL thread before the ad shows.
                if (mInterstitialAd != null && mInterstitialAd.isLoaded())
                {
                    mJniHelper.mMusicPlayer.onPause();
                    mActivity.runInGLThread (new Runnable()
                    {
                        public void run()
                        {
                            onInterstitialShown();
                        }
                    });
                    
                    mInterstitialAd.show();
                }
            }
        });
    }

    public void showRewardedVideo()
    {
        mActivity.runOnUiThread (new Runnable()
        {
            public void run()
            {
                if (mRewardedVideoAd!=null && mRewardedVideoAd.isLoaded())
                {
                    mJniHelper.mMusicPlayer.onPause();
                    mActivity.runInGLThread (new Runnable()
                    {
                        public void run()
                        {
                            onRewardedVideoShown();
                        }
                    });
                    
                    // Clearing the flag before each show ensures that a reward from an earlier
                    // video is not granted again when this one closes.
                    mAdRewarded = false;
                    mRewardedVideoAd.show();
                }
            }
        });
    }

    public int hasRewardedVideo()
    {
        return mHasRewardedVideo;
    }

    private void loadRewardedVideoAd()
    {
        mHasRewardedVideo = 0;
        // Ends the fired retry's timer thread; clearing the field tells onPause that no retry is
        // waiting.
        if (mRewardedVideoTimer != null)
            mRewardedVideoTimer.cancel();
        mRewardedVideoTimer = null;

        // Null when there is no rewarded id or after freeAd. In that case only the flag and the
        // timer are reset.
        if (mRewardedVideoAd != null)
            mRewardedVideoAd.loadAd (mAdMobRewardedVideoAdId, new AdRequest.Builder().build());
    }

    @Override
    public void onRewardedVideoAdLoaded()
    {
        // Set on the SDK's callback thread. Native code is told through the GL thread.
        mHasRewardedVideo = 1;

        mActivity.runInGLThread (new Runnable()
        {
            public void run()
            {
                onRewardedVideoLoaded();
            }
        });
    }

    @Override
    public void onRewardedVideoAdOpened()
    {
    }

    @Override
    public void onRewardedVideoStarted()
    {
    }

    @Override
    public void onRewardedVideoAdClosed()
    {
        // Music paused in showRewardedVideo resumes here. Native code gets the close event first,
        // then the reward if onRewarded ran during playback.
        mJniHelper.mMusicPlayer.onResume();

        mActivity.runInGLThread (new Runnable()
        {
            public void run()
            {
                onRewardedVideoClosed();

                if (mAdRewarded)
                {
                    onVideoAdReward (mAdRewardedAmount);
                }
            }
        });

        // The next video starts loading as soon as one closes, so hasRewardedVideo reads 0 until
        // it arrives.
        loadRewardedVideoAd();
    }

    @Override
    public void onRewarded (RewardItem reward)
    {
        mAdRewarded = true;
        // The amount is kept until close, because the reward callback arrives before the video is
        // closed.
        mAdRewardedAmount = reward.getAmount();
    }

    @Override
    public void onRewardedVideoAdLeftApplication()
    {
    }

    @Override
    public void onRewardedVideoAdFailedToLoad (int errorCode)
    {
        mHasRewardedVideo = 0;

        // A retry is scheduled for 30000 ms later. TimerTask runs on the timer's own thread, so
        // the load is posted to the UI thread.
        mRewardedVideoTimer = new Timer();
        mRewardedVideoTimer.schedule (new TimerTask()
        {
            @Override
            public void run()
            {
                mActivity.runOnUiThread (new Runnable()
                {
                    public void run()
                    {
                        loadRewardedVideoAd();
                    }
                });
            }
        }, 30000);
    }

    @Override
    public void onRewardedVideoCompleted()
    {
    }

    private void loadInterstitialAd()
    {
        if (mInterstitialAdTimer != null)
            mInterstitialAdTimer.cancel();
        mInterstitialAdTimer = null;
        
        // Unlike the rewarded path, the flag is only reset when an interstitial exists.
        if (mInterstitialAd != null)
        {
            mHasInterstitialAd = 0;
            mInterstitialAd.loadAd (new AdRequest.Builder().build());
        }
    }
    
    /**
     * Interstitial close: music resumes, native code is told on the GL thread, and the next
     * interstitial starts loading right away.
     */
    @Override
    public void onAdClosed()
    {
        mJniHelper.mMusicPlayer.onResume();

        mActivity.runInGLThread (new Runnable()
        {
            public void run()
            {
                onInterstitialClosed();
            }
        });

        loadInterstitialAd();
    }

    @Override
    public void onAdFailedToLoad (int errorCode)
    {
        mHasInterstitialAd = 0;

        // Same 30 s retry as for rewarded video, with the load posted back to the UI thread.
        mInterstitialAdTimer = new Timer();
        mInterstitialAdTimer.schedule (new TimerTask()
        {
            @Override
            public void run()
            {
                mActivity.runOnUiThread (new Runnable ()
                {
                    public void run()
                    {
                        loadInterstitialAd();
                    }
                });
            }
        }, 30000);
    }

    @Override
    public void onAdLeftApplication()
    {
    }

    @Override
    public void onAdOpened()
    {
    }

    @Override
    public void onAdLoaded()
    {
        // Native code can now see hasInterstitial return 1, and it also gets a load callback on
        // the GL thread.
        mHasInterstitialAd = 1;

        mActivity.runInGLThread (new Runnable()
        {
            public void run()
            {
                onInterstitialLoaded();
            }
        });
    }

    /**
     * Implemented in the native library. Every call in this class reaches them through
     * runInGLThread.
     */
    private native void onVideoAdReward (int reward);
    private native void onRewardedVideoLoaded();
    private native void onInterstitialLoaded();
    private native void onRewardedVideoClosed();
    private native void onInterstitialClosed();
    private native void onRewardedVideoShown();
    private native void onInterstitialShown();
}
