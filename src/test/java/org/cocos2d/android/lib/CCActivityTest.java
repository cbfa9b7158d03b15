/*
 * Drives the launched activity through focus changes, key presses, activity and permission
 * results, GL-thread work and music, then checks what reached the engine and the views through the
 * shared call log and Robolectric shadows. Each test starts right after the launch in LaunchedApp,
 * so every count includes what launch logged.
 */
package org.cocos2d.android.lib;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class CCActivityTest extends LaunchedApp
{
    @Test
    public void focusResumesAndPausesTheEngineAndPauseReachesTheGLView() throws Exception
    {
        mActivity.onWindowFocusChanged (true);
        assertTrue (CCAlarmReceiver.mAppRunning);
        // Launch logs no onResume, so the single entry comes from gaining focus.
        assertEquals (1, count ("onResume"));
        assertSystemUIHiddenAgainAfterOneSecond();

        mActivity.onWindowFocusChanged (false);
        assertFalse (CCAlarmReceiver.mAppRunning);
        assertEquals (1, count ("onPause"));

        mController.pause();
        assertEquals (1, count ("GLSurfaceView.onPause"));
        mController.resume();
        // The count of 2 includes the entry logged when setup() resumed the activity at launch.
        assertEquals (2, count ("GLSurfaceView.onResume"));
    }

    @Test
    public void backIsConsumedAndVolumeKeysHideTheSystemUI() throws Exception
    {
        // Returning true means the back key is consumed, and the activity is not finishing
        // afterwards.
        assertTrue (mActivity.onKeyDown (KeyEvent.KEYCODE_BACK, new KeyEvent (KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse (mActivity.isFinishing());

        mActivity.onKeyUp (KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent (KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertSystemUIHiddenAgainAfterOneSecond();
    }

    /** Shows the system bars as a swipe would, then checks that hideSystemUI hides them after 1 s. */
    private void assertSystemUIHiddenAgainAfterOneSecond() throws InterruptedException
    {
        View decor = mActivity.getWindow().getDecorView();
        // Keeps the flags that launch set, so the loop below waits for exactly those to come back.
        int hidden = decor.getSystemUiVisibility();
        // Clearing the flags and idling the main looper acts like a swipe that shows the bars, and
        // the assertion checks that nothing restores them at once.
        decor.setSystemUiVisibility (0);
        shadowOf (getMainLooper()).idle();
        assertEquals (0, decor.getSystemUiVisibility());

        long shown = System.currentTimeMillis();
        // Polls every 50 ms and idles the main looper each time. It gives up after 10 s, so a hide
        // that never comes fails the assertion instead of hanging.
        while (decor.getSystemUiVisibility() != hidden && System.currentTimeMillis() - shown < 10000)
        {
            Thread.sleep (50);
            shadowOf (getMainLooper()).idle();
        }
        assertEquals (hidden, decor.getSystemUiVisibility());
        // The 900 ms lower bound leaves 100 ms of slack below the one-second delay.
        assertTrue (System.currentTimeMillis() - shown >= 900);
    }

    @Test
    public void activityAndPermissionResultsReachTheEngine()
    {
        Intent data = new Intent ("result");
        mActivity.onActivityResult (5, Activity.RESULT_OK, data);
        // The entry must hold the same request code, result code and Intent object, so the engine
        // gets the arguments as they came in.
        assertEquals (1, count ("onActivityResult", 5, Activity.RESULT_OK, data));

        CCPermissionHelper.requestPermission (Manifest.permission.CAMERA, 7);
        ShadowActivity.PermissionsRequest request = shadowOf (mActivity).getLastRequestedPermission();
        assertEquals (7, request.requestCode);
        // Sends the requested permissions back with a denial, which must reach the engine as
        // granted false.
        mActivity.onRequestPermissionsResult (7, request.requestedPermissions, new int[] { PackageManager.PERMISSION_DENIED });
        assertEquals (1, count ("onPermissionResult", Manifest.permission.CAMERA, false));
    }

    @Test
    public void runInGLThreadRunsOnTheGLThread() throws Exception
    {
        String[] thread = new String[1];
        // A one-element array lets the lambda pass its result out, because a lambda can only
        // capture effectively final locals.
        mActivity.runInGLThread (() -> thread[0] = Thread.currentThread().getName());
        // The latch runnable is queued after this one, so once the wait returns the name has been
        // written.
        waitForGLThread();
        assertNotEquals (Thread.currentThread().getName(), thread[0]);
        assertTrue (thread[0].startsWith ("GLThread"));
    }

    @Test
    public void musicPausesWithFocusLostAndResumesOnlyWhatItPaused()
    {
        MediaPlayer player = playMusic();
        mActivity.onWindowFocusChanged (false);
        assertFalse (player.isPlaying());
        mActivity.onWindowFocusChanged (true);
        assertTrue (player.isPlaying());

        // A pause that the player made itself sets no paused flag in CCMusicPlayer, so gaining
        // focus again must not restart it.
        player.pause();
        mActivity.onWindowFocusChanged (true);
        assertFalse (player.isPlaying());
    }
}
