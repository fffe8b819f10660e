// Stand-in for the ad SDK's launcher base class, which cannot be had here: it shows no ad.
package com.revsdk.pub;

import android.app.Activity;

public class MainRevSDK extends Activity {

    /** Where the SDK would put its banner; the stand-in leaves that view empty. */
    public void setBanner(int huecoBanner) {
    }
}
