package org.cocos2d.android.lib;

import android.content.Intent;
import android.content.res.AssetManager;

/**
 * Java side of the engine bridge. The engine reaches the music player, the ads and the text
 * renderer through its public fields.
 */
public class CCJniHelper
{
    public CCMusicPlayer mMusicPlayer = null;
    public CCAds mAds = null;
    public CCTextRender mTextRender = null;

    public CCJniHelper (CCActivity activity)
    {
        mMusicPlayer = new CCMusicPlayer();
        // Reads the ad-unit properties, which MainActivity sets before CCActivity.onCreate.
        mAds = new CCAds (this, activity);
        mTextRender = new CCTextRender (activity);
    }

    public void onResume()
    {
        mAds.onResume();
        mMusicPlayer.onResume();
        nativeOnResume();
    }

    public void onPause()
    {
        mAds.onPause();
        mMusicPlayer.onPause();
        nativeOnPause();
    }

    public native void setup (AssetManager assetManager, String filesPath, String language);
    public native void onActivityResult (int requestCode, int resultCode, Intent data);
    private native void nativeOnResume();
    private native void nativeOnPause();
}
