package org.cocos2d.android.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * OpenGL ES 2.0 view whose renderer hands the surface and each frame to the native engine.
 */
public class CCGLView extends GLSurfaceView
{
    public CCGLView (Context context)
    {
        super (context);
        setEGLContextClientVersion (2);
        // The renderer starts the GL thread that queueEvent, onPause and onResume need.
        setRenderer (new Renderer()
        {
            public void onSurfaceCreated (GL10 gl, EGLConfig config)
            {
                nativeSurfaceCreated();
            }

            public void onSurfaceChanged (GL10 gl, int width, int height)
            {
                nativeSurfaceChanged (width, height);
            }

            public void onDrawFrame (GL10 gl)
            {
                nativeDrawFrame();
            }
        });
    }

    public void runInGLThread (Runnable r)
    {
        queueEvent (r);
    }

    private native void nativeSurfaceCreated();
    private native void nativeSurfaceChanged (int width, int height);
    private native void nativeDrawFrame();
}
