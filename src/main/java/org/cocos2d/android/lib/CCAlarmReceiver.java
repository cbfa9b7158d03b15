package org.cocos2d.android.lib;

/**
 * Holds whether the app is in the foreground; CCActivity sets it on window focus changes.
 */
public class CCAlarmReceiver
{
    public static boolean mAppRunning = false;
}
