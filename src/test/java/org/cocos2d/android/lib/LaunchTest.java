/*
 * Checks what the launched activity shows. That covers the fullscreen and keep-screen-on flags, no
 * title, sticky immersive mode, the GL view inside the main layout with the ad layout above it,
 * the ad layout's square size and vertical centring, and the single setup call into the engine. It
 * then prints the decor view tree with each view's size and position.
 */
package org.cocos2d.android.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import org.junit.Test;

/**
 * The start: run alone, it prints what the launched app shows.
 */
public class LaunchTest extends LaunchedApp
{
    @Test
    public void launchShowsTheFullscreenGLViewWithTheSquareAdLayoutAbove()
    {
        int flags = mActivity.getWindow().getAttributes().flags;
        assertTrue ((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue ((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue (mActivity.getWindow().hasFeature (Window.FEATURE_NO_TITLE));
        assertTrue ((mActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);

        ViewGroup content = mActivity.findViewById (android.R.id.content);
        assertSame (mActivity.mMainLayout, content.getChildAt (0));
        assertSame (mActivity.mGLView, mActivity.mMainLayout.getChildAt (0));
        // The ad layout is the content view's second child, so it is drawn over the main layout.
        assertSame (mActivity.mAdmobLayout, content.getChildAt (1));

        DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mActivity.mAdmobLayout.getLayoutParams();
        assertEquals (dm.widthPixels, params.width);
        assertEquals (dm.widthPixels, params.height);
        // The ad layout is a square as wide as the screen, centred vertically. For example, 1080
        // by 1920 pixels gives a 1080-pixel square with a 420-pixel top margin.
        assertEquals ((dm.heightPixels - dm.widthPixels) / 2, params.topMargin);

        assertTrue (mActivity.getFilesDir().isDirectory());
        // The last argument is true only if setup ran on the GL thread.
        assertEquals (1, count ("setup", mActivity.getAssets(), mActivity.getFilesDir().getAbsolutePath(), "en", true));

        System.out.println (mActivity.getClass().getName() + " shows:");
        print (mActivity.getWindow().getDecorView(), "  ");
    }

    /**
     * Walks the tree depth first and adds two spaces of indent per level.
     */
    private static void print (View view, String indent)
    {
        System.out.println (indent + view.getClass().getSimpleName() + " " + view.getWidth() + "x" + view.getHeight()
                            + " at " + view.getLeft() + "," + view.getTop());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print (((ViewGroup) view).getChildAt (i), indent + "  ");
    }
}
