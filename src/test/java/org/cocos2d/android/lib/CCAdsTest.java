/*
 * Checks banner placement, the interstitial and rewarded-video flows, load retries and error paths
 * of CCAds. Each test reaches CCAds as the engine does and reads its engine callbacks from the
 * shared call log. Ad events are posted to the main thread, so the tests idle the main looper
 * after calls that load or show. They wait for the GL thread before reading callbacks that CCAds
 * hands on to it.
 */
package org.cocos2d.android.lib;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;

/**
 * Reaches CCAds as the engine does, through the helper's mAds.
 */
public class CCAdsTest extends LaunchedApp
{
    /**
     * Shows the banner at pos and runs the posted work. Then it looks for an AdView in the main
     * layout first, then in the ad layout, and returns null when neither holds one.
     */
    private View showBanner (CCAds ads, int pos)
    {
        ads.showAd (pos);
        shadowOf (getMainLooper()).idle();
        for (FrameLayout layout : new FrameLayout[] { mActivity.mMainLayout, mActivity.mAdmobLayout })
            for (int i = 0; i < layout.getChildCount(); i++)
                if (layout.getChildAt (i) instanceof AdView)
                    return layout.getChildAt (i);
        return null;
    }

    private static int gravity (View view)
    {
        return ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity;
    }

    @Test
    public void bannerIsPlacedByPositionAndHidden()
    {
        // Uses the instance that setup was called on, so the ads under test are the ones the
        // engine reaches.
        CCAds ads = sHelper.mAds;
        ads.initAd();

        // Position 1 puts the banner in the main layout, centred at the bottom.
        View banner = showBanner (ads, 1);
        assertSame (mActivity.mMainLayout, banner.getParent());
        assertEquals (Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, gravity (banner));
        assertEquals (View.VISIBLE, banner.getVisibility());

        // Positions 2 and 3 move the banner into the square ad layout, rotated by 90 and by -90
        // degrees.
        for (int pos : new int[] { 2, 3 })
        {
            banner = showBanner (ads, pos);
            assertSame (mActivity.mAdmobLayout, banner.getParent());
            assertEquals (pos == 2 ? 90f : -90f, mActivity.mAdmobLayout.getRotation(), 0f);
        }

        // Position 0 moves it back into the main layout, centred at the top.
        banner = showBanner (ads, 0);
        assertSame (mActivity.mMainLayout, banner.getParent());
        assertEquals (Gravity.CENTER_HORIZONTAL | Gravity.TOP, gravity (banner));

        ads.hideAd();
        shadowOf (getMainLooper()).idle();
        // hideAd detaches the banner from its parent once the posted work has run.
        assertNull (banner.getParent());

        float density = mActivity.getResources().getDisplayMetrics().density;
        // The banner is the 320 by 50 dp size scaled by density: at density 2 that is 640 by 100
        // pixels.
        assertEquals (Math.round (320 * density), ads.getBannerWidth());
        assertEquals (Math.round (50 * density), ads.getBannerHeight());
    }

    @Test
    public void interstitialPausesTheMusicWhileItShowsThenLoadsAgain() throws Exception
    {
        CCAds ads = sHelper.mAds;
        ads.initAd();
        shadowOf (getMainLooper()).idle();
        // hasInterstitial reads 1 only after the idle has run the load that initAd posted.
        assertEquals (1, ads.hasInterstitial());
        waitForGLThread();
        assertEquals (1, count ("onInterstitialLoaded"));

        MediaPlayer player = playMusic();
        // The log is cleared here, so the indices below count only what the show produces.
        sCalls.clear();
        ads.showInterstitial();
        // The music stops inside showInterstitial itself, before any posted ad event runs.
        assertFalse (player.isPlaying());
        waitForGLThread();
        // Two rounds are needed: the ad events run on the main thread and queue engine calls on
        // the GL thread, and the second wait drains those.
        waitForGLThread();
        assertTrue (player.isPlaying());
        assertEquals (call ("onInterstitialShown"), sCalls.get (0));
        assertEquals (call ("onInterstitialClosed"), sCalls.get (1));
        // The ad loads again right after it closes, so a third entry follows the shown and closed
        // entries.
        assertEquals (call ("onInterstitialLoaded"), sCalls.get (2));
        assertEquals (1, ads.hasInterstitial());
    }

    @Test
    public void rewardedVideoPaysItsRewardAfterClosedOnlyWhenRewarded() throws Exception
    {
        CCAds ads = sHelper.mAds;
        ads.initAd();
        shadowOf (getMainLooper()).idle();
        assertEquals (1, ads.hasRewardedVideo());

        // A video closed before its reward pays nothing.
        ads.onRewardedVideoAdClosed();
        waitForGLThread();
        assertEquals (1, count ("onRewardedVideoClosed"));
        // The whole log is searched, so neither launch nor the close logged any reward.
        assertEquals (0, sCalls.stream().filter (c -> c.get (0).equals ("onVideoAdReward")).count());

        // The next video's load notice reaches the GL thread before the log is cleared.
        waitForGLThread();
        sCalls.clear();
        MediaPlayer player = playMusic();
        ads.showRewardedVideo();
        // As with the interstitial, the music stops at once when the video is asked to show.
        assertFalse (player.isPlaying());
        waitForGLThread();
        waitForGLThread();
        assertTrue (player.isPlaying());
        assertEquals (call ("onRewardedVideoShown"), sCalls.get (0));
        assertEquals (call ("onRewardedVideoClosed"), sCalls.get (1));
        // The reward comes after the close entry, with 1 as its argument.
        assertEquals (call ("onVideoAdReward", 1), sCalls.get (2));
        assertEquals (1, ads.hasRewardedVideo());
    }

    @Test
    public void failedLoadIsRetriedAfterThirtySeconds() throws Exception
    {
        CCAds ads = sHelper.mAds;
        ads.initAd();
        shadowOf (getMainLooper()).idle();
        // After a failure hasInterstitial reads 0 until the retry loads. The loop below waits for
        // that, and the assertion requires it to come no sooner than 30 s.
        ads.onAdFailedToLoad (3);
        long failed = System.currentTimeMillis();
        // Sleeps 100 ms per round for up to 40 s and idles the main looper each time, so the retry
        // and its load can run.
        while (ads.hasInterstitial() == 0 && System.currentTimeMillis() - failed < 40000)
        {
            Thread.sleep (100);
            shadowOf (getMainLooper()).idle();
        }
        assertEquals (1, ads.hasInterstitial());
        assertTrue (System.currentTimeMillis() - failed >= 30000);
    }

    @Test
    public void errorPaths() throws Exception
    {
        // onPause cancels a waiting retry; onResume loads at once.
        CCAds ads = sHelper.mAds;
        ads.initAd();
        shadowOf (getMainLooper()).idle();
        // A failed rewarded load leaves hasRewardedVideo at 0 until something loads it again.
        ads.onRewardedVideoAdFailedToLoad (3);
        assertEquals (0, ads.hasRewardedVideo());
        mActivity.onWindowFocusChanged (false);
        mActivity.onWindowFocusChanged (true);
        // A single idle after the focus changes already finds a video loaded, well before the 30 s
        // retry would fire.
        shadowOf (getMainLooper()).idle();
        assertEquals (1, ads.hasRewardedVideo());

        // An empty id skips that ad type; with nothing loaded, nothing shows and the music plays on.
        mActivity.setProperty ("AdMobInterstitialAdId", "");
        // The property is set first because the CCAds constructor reads the ad-unit ids. This
        // second instance leaves the helper's own ads as they were.
        CCAds noInterstitial = new CCAds (sHelper, mActivity);
        noInterstitial.initAd();
        MediaPlayer player = playMusic();
        noInterstitial.showRewardedVideo();
        noInterstitial.showInterstitial();
        // Nothing has loaded yet, because no idle has run, so neither show call pauses the music.
        assertTrue (player.isPlaying());
        shadowOf (getMainLooper()).idle();
        assertEquals (0, noInterstitial.hasInterstitial());
        // The rewarded id is still set, so that ad type loads while the interstitial stays at 0.
        assertEquals (1, noInterstitial.hasRewardedVideo());

        // freeAd destroys the ads: no banner shows and no video plays.
        sCalls.clear();
        noInterstitial.freeAd();
        assertNull (showBanner (noInterstitial, 1));
        noInterstitial.showRewardedVideo();
        waitForGLThread();
        assertTrue (player.isPlaying());
        // An empty log shows that no engine callback was queued after freeAd.
        assertTrue (sCalls.isEmpty());
    }
}
