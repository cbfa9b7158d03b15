/*
 * The base of every test class here. It launches the app's launcher activity through Robolectric,
 * and its shadows turn each native engine call of CCJniHelper, CCPermissionHelper and CCAds into
 * an entry in a shared log. The GL view's onPause and onResume are logged as well. Each entry is a
 * list holding a name and then the arguments. Helpers count entries, wait for the GL thread and
 * start music through the helper that setup received.
 */
package org.cocos2d.android.lib;

import static android.os.Looper.getMainLooper;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowGLSurfaceView;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Starts the app from its launcher intent, as Android does. The test shadows below log each call
 * that reaches the native engine, and the GL view's onPause / onResume.
 */
@RunWith (RobolectricTestRunner.class)
@Config (shadows = { LaunchedApp.ShadowJniHelper.class, LaunchedApp.ShadowAds.class,
                     LaunchedApp.ShadowPermissionHelper.class, LaunchedApp.ShadowGLView.class })
public abstract class LaunchedApp
{
    // A copy-on-write list, because the GL thread and the main thread both append while tests read
    // and stream it.
    static final List<List<Object>> sCalls = new CopyOnWriteArrayList<>();
    /** The helper as the engine gets it: the object that its setup is called on. */
    static CCJniHelper sHelper;

    ActivityController<? extends Activity> mController;
    CCActivity mActivity;

    @Before
    public void launch() throws Exception
    {
        // Cleared before launch, so each test's log starts with the calls that launch itself
        // makes, such as setup.
        sCalls.clear();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage (context.getPackageName());
        // Resolves the launcher class from the manifest's launcher intent, so the app's declared
        // entry activity is the one started. It must be a CCActivity, or the cast below fails.
        Class<? extends Activity> launcher = Class.forName (intent.getComponent().getClassName()).asSubclass (Activity.class);
        // setup() takes the activity through create, start, resume and visible, as Android does on
        // a launch.
        mController = Robolectric.buildActivity (launcher, intent).setup();
        mActivity = (CCActivity) mController.get();
        // The wait lets work that launch queued on the GL thread, such as the setup call, be
        // logged before any test runs.
        waitForGLThread();
    }

    /** Waits until the GL thread has run everything queued so far, then idles the main thread. */
    void waitForGLThread() throws InterruptedException
    {
        // The GL thread runs queued events in order, so the latch opens only after everything
        // queued before it. The 10 s limit fails the test instead of hanging it.
        CountDownLatch latch = new CountDownLatch (1);
        mActivity.runInGLThread (latch::countDown);
        assertTrue (latch.await (10, SECONDS));
        // The idle runs any main-thread work that the GL-thread tasks posted.
        shadowOf (getMainLooper()).idle();
    }

    // Builds an entry in the log's form; for example call("onVideoAdReward", 1) gives
    // ["onVideoAdReward", 1].
    static List<Object> call (String name, Object... args)
    {
        List<Object> call = new ArrayList<>();
        call.add (name);
        call.addAll (Arrays.asList (args));
        return call;
    }

    static long count (String name, Object... args)
    {
        // Matches with List.equals, so the name, the argument count and each argument must all be
        // equal. For example, count("onResume") never matches ["onResume", 5].
        return sCalls.stream().filter (call (name, args)::equals).count();
    }

    static void log (String name, Object... args)
    {
        sCalls.add (call (name, args));
    }

    /** Plays a track through the helper's music player and returns the MediaPlayer that plays it. */
    static MediaPlayer playMusic()
    {
        // Registers a 60-second track with no preparation delay for this path, so
        // ShadowMediaPlayer can prepare and start it.
        ShadowMediaPlayer.addMediaInfo (DataSource.toDataSource ("/music.ogg"), new ShadowMediaPlayer.MediaInfo (60000, 0));
        MediaPlayer[] player = new MediaPlayer[1];
        // The create listener catches the MediaPlayer that play constructs after releasing any
        // earlier one.
        ShadowMediaPlayer.setCreateListener ((created, shadow) -> player[0] = created);
        sHelper.mMusicPlayer.play ("/music.ogg", true);
        // Fails here if play caught an error and dropped the player.
        assertTrue (player[0].isPlaying());
        return player[0];
    }

    @Implements (CCJniHelper.class)
    public static class ShadowJniHelper
    {
        @RealObject
        CCJniHelper mReal;

        @Implementation
        protected void setup (AssetManager assetManager, String filesPath, String language)
        {
            // Keeps the object that setup is called on, so tests reach the same music player, ads
            // and text renderer as the engine.
            sHelper = mReal;
            // The last logged argument records whether setup ran on the GL thread.
            log ("setup", assetManager, filesPath, language, Thread.currentThread().getName().startsWith ("GLThread"));
        }

        @Implementation
        protected void onActivityResult (int requestCode, int resultCode, Intent data)
        {
            log ("onActivityResult", requestCode, resultCode, data);
        }

        @Implementation
        protected void nativeOnResume()
        {
            log ("onResume");
        }

        @Implementation
        protected void nativeOnPause()
        {
            log ("onPause");
        }
    }

    @Implements (CCPermissionHelper.class)
    public static class ShadowPermissionHelper
    {
        @Implementation
        protected static void onPermissionResult (String permission, boolean granted)
        {
            log ("onPermissionResult", permission, granted);
        }
    }

    // Each engine callback of CCAds becomes a log entry named after it, so tests can check both
    // order and arguments.
    @Implements (CCAds.class)
    public static class ShadowAds
    {
        @Implementation
        protected void onVideoAdReward (int reward)
        {
            log ("onVideoAdReward", reward);
        }

        @Implementation
        protected void onRewardedVideoLoaded()
        {
            log ("onRewardedVideoLoaded");
        }

        @Implementation
        protected void onInterstitialLoaded()
        {
            log ("onInterstitialLoaded");
        }

        @Implementation
        protected void onRewardedVideoClosed()
        {
            log ("onRewardedVideoClosed");
        }

        @Implementation
        protected void onInterstitialClosed()
        {
            log ("onInterstitialClosed");
        }

        @Implementation
        protected void onRewardedVideoShown()
        {
            log ("onRewardedVideoShown");
        }

        @Implementation
        protected void onInterstitialShown()
        {
            log ("onInterstitialShown");
        }
    }

    // Only onPause and onResume are replaced by log entries; the view's render thread still runs,
    // which runInGLThread and waitForGLThread need.
    @Implements (GLSurfaceView.class)
    public static class ShadowGLView extends ShadowGLSurfaceView
    {
        @Implementation
        @Override
        protected void onPause()
        {
            log ("GLSurfaceView.onPause");
        }

        @Implementation
        @Override
        protected void onResume()
        {
            log ("GLSurfaceView.onResume");
        }
    }
}
