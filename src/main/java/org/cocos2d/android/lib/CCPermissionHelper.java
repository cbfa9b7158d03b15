/*
 * Keeps one activity in a static field, asks it for one permission per request, and passes each
 * returned permission and result to the native engine as a granted flag.
 */
package org.cocos2d.android.lib;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Asks Android for the permissions that the engine needs and hands each result to the engine.
 */
public class CCPermissionHelper
{
    private static Activity sActivity = null;

    public static void setup (Activity activity)
    {
        sActivity = activity;
    }

    public static void requestPermission (String permission, int requestCode)
    {
        // setup must run first; until then sActivity is null and this call throws a
        // NullPointerException.
        sActivity.requestPermissions (new String[] { permission }, requestCode);
    }

    public static void onRequestPermissionsResult (int requestCode, String[] permissions, int[] grantResults)
    {
        // Stops at the shorter array, so empty arrays report nothing.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++)
            onPermissionResult (permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
    }

    private static native void onPermissionResult (String permission, boolean granted);
}
