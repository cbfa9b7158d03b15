package org.cocos2d.android.lib;

import android.media.MediaPlayer;

/**
 * Background music that the engine plays; paused around ads and while the app has no focus.
 */
public class CCMusicPlayer
{
    private MediaPlayer mPlayer = null;
    private boolean mPaused = false;

    public void play (String path, boolean loop)
    {
        if (mPlayer != null)
            mPlayer.release();

        mPaused = false;
        mPlayer = new MediaPlayer();
        try
        {
            mPlayer.setDataSource (path);
            mPlayer.setLooping (loop);
            mPlayer.prepare();
            mPlayer.start();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            mPlayer.release();
            mPlayer = null;
        }
    }

    public void onPause()
    {
        if (mPlayer != null && mPlayer.isPlaying())
        {
            mPlayer.pause();
            mPaused = true;
        }
    }

    public void onResume()
    {
        // Only a track that onPause paused starts again.
        if (mPaused)
        {
            mPaused = false;
            mPlayer.start();
        }
    }
}
