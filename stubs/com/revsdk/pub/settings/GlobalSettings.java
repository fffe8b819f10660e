// Stand-in for the ad SDK's settings, which cannot be had here: the external-settings mode is off
// unless something sets it.
package com.revsdk.pub.settings;

public class GlobalSettings {
    public static boolean ENABLE_EXTERNAL_SETTINGS = false;
}
