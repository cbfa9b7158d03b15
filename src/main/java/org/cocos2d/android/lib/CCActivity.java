/*
 * Base activity that runs the cocos2d engine in a fullscreen, immersive window. onCreate builds a
 * frame layout with the GL view, lays a screen-wide square layer over it for rotated banner ads,
 * and creates the JNI helper, whose native setup is queued onto the GL view with the asset
 * manager, files path and language. Lifecycle events are passed on: resume and pause go to the GL
 * view, focus changes and activity results go to the JNI helper, and permission results go to
 * CCPermissionHelper. Subclasses must call setProperty before super.onCreate, and other classes
 * such as CCAds read those values through getProperty.
 */
package org.cocos2d.android.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

public class CCActivity extends Activity
{
	/**
	 * Root content view. The GL view fills it, and CCAds attaches top and bottom banners to it.
	 */
	public FrameLayout mMainLayout = null;
	/**
	 * Square overlay as wide as the screen and centred vertically. CCAds rotates it by ±90 degrees
	 * to place banners on the sides.
	 */
	public FrameLayout mAdmobLayout = null;
    public CCGLView mGLView = null;
    /**
     * Passed to native setup. It stays "en" unless the package defines a string resource named
     * "Language".
     */
    private String mLanguage = "en";
    private CCJniHelper mJniHelper = null;
    /**
     * Hashtable rejects null keys and values with NullPointerException. getProperty returns null
     * for a key that was never set.
     */
    private Hashtable<String, String> mProperties = new Hashtable<String, String> ();
    /**
     * Holds the timer of the latest hideSystemUI call, so the next call can cancel it.
     */
    Timer mTimer = null;

    static
    {
        System.loadLibrary ("objc");
        System.loadLibrary ("Foundation");
        System.loadLibrary ("CoreFoundation");
        System.loadLibrary ("GLKit");
        System.loadLibrary ("cocos2d");
    }

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
	    super.onCreate(savedInstanceState);

        // Android only accepts window features that are requested before setContentView, so this
        // has to come first.
        requestWindowFeature (Window.FEATURE_NO_TITLE);
        getWindow ().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        CCPermissionHelper.setup (this);

        // Setup main layout
    	mMainLayout = new FrameLayout (this);
		mGLView = new CCGLView (this);
        // Keeps the GL surface below the window content, so the ad views added later can draw over
        // it.
        mGLView.setZOrderOnTop (false);
    	mMainLayout.addView (mGLView, new ViewGroup.LayoutParams (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    	setContentView (mMainLayout);

    	// Setup the ad layout
        mAdmobLayout = new FrameLayout (this);
    	// Example: a 1080x1920 portrait screen gives a 1080x1080 square with topMargin
    	// (1920-1080)/2 = 420. A landscape 1920x1080 screen gives -420. Because the square is
    	// centred, a ±90 degree rotation about its centre keeps it over the screen.
    	FrameLayout.LayoutParams params = new FrameLayout.LayoutParams (dm.widthPixels, dm.widthPixels);
        params.topMargin = (dm.heightPixels - dm.widthPixels) / 2;

    	addContentView(mAdmobLayout, params);

        mJniHelper = new CCJniHelper (this);
    	// Makes sure the directory exists before its absolute path is given to native setup.
    	getFilesDir().mkdirs();
		try
		{
			// getIdentifier returns 0 when the package has no string resource named "Language". In
			// that case the default "en" is kept.
			int nLangId = getResources().getIdentifier ("Language", "string", getPackageName());
			if (nLangId != 0)
				mLanguage = getResources().getString(nLangId);
		}
		catch (Exception e)
		{
			mLanguage = "en";
		}

        // Native setup is queued on the GL view rather than run here, so it executes on that
        // view's thread with the assets, the files path and the language chosen above.
        mGLView.queueEvent (new Runnable()
	    {
	        public void run()
            {
                mJniHelper.setup (CCActivity.this.getAssets (),
                                  CCActivity.this.getFilesDir().getAbsolutePath (),
                                  CCActivity.this.mLanguage);
            }
	    });

        // The immersive flags were added in API 19 (KITKAT). Older devices only get the
        // FLAG_FULLSCREEN window flag set above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            getWindow().getDecorView().setSystemUiVisibility (View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                                              View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                                              View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                                              View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                                                              View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                                                              View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Ends the whole process after destruction, so the next launch reloads the native
        // libraries with fresh state.
        android.os.Process.killProcess (android.os.Process.myPid());
    }

    @Override
    protected void onResume()
    {
        super.onResume ();
        mGLView.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        mGLView.onPause();
    }

    @Override
    public void onWindowFocusChanged (boolean hasFocus)
    {
        // Native pause and resume follow window focus rather than onPause and onResume.
        // CCAlarmReceiver.mAppRunning is true only while the window has focus.
        if (hasFocus)
        {
        	mJniHelper.onResume();
            // Regaining focus, for example after a dialog or an ad, can leave the system bars
            // showing, so they are hidden again.
            hideSystemUI();
            CCAlarmReceiver.mAppRunning = true;
	    }
		else
        {
        	mJniHelper.onPause();
        	CCAlarmReceiver.mAppRunning = false;
        }
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult (requestCode, resultCode, data);
        mJniHelper.onActivityResult (requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult (int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CCPermissionHelper.onRequestPermissionsResult (requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
        	// Returning true consumes the Back key, so Back never finishes the activity.
        	return true;
        }

        return super.onKeyDown(keyCode, event);
    }
	
    @Override
    public boolean onKeyUp (int keyCode, KeyEvent event)
    {
    	// The volume keys bring up the system volume panel, which can reveal the bars, so
    	// immersive mode is re-applied after release.
    	if (KeyEvent.KEYCODE_VOLUME_DOWN == keyCode || KeyEvent.KEYCODE_VOLUME_UP == keyCode)
            hideSystemUI();

    	return super.onKeyUp(keyCode, event);
    }

    public void runInGLThread (Runnable r)
    {
    	// A runnable passed before the GL view exists is dropped without running.
    	if (mGLView != null)
    		mGLView.runInGLThread(r);
    }

    public void setProperty (String key, String value)
    {
        mProperties.put (key, value);
    }

    public String getProperty (String key)
    {
        return mProperties.get (key);
    }

    /**
     * Called when focus is regained and after volume keys. Because each call cancels the previous
     * timer, several quick calls lead to a single re-apply 1000 ms after the last one.
     */
    public void hideSystemUI()
    {
        // Re-applies the immersive flags 1000 ms later. Timer runs on its own thread, so the work
        // is posted back to the UI thread. The previous timer is cancelled so its thread ends.
        if (mTimer != null)
            mTimer.cancel();
        mTimer = new Timer();
        mTimer.schedule (new TimerTask()
        {
            public void run()
            {
                runOnUiThread (new Runnable()
                {
                    public void run()
                    {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                            getWindow().getDecorView().setSystemUiVisibility (View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                                                              View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                                                              View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                                                              View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                                                                              View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                                                                              View.SYSTEM_UI_FLAG_FULLSCREEN);
                    }
                });
            }
        }, 1000);
    }
}
