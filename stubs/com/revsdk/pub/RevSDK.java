// Stand-in for the ad SDK's entry points, which cannot be had here: no ad is shown, and Back
// simply opens the given screen.
package com.revsdk.pub;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

public class RevSDK {

    /** The SDK would show an interstitial first; the stand-in opens the screen and closes this one. */
    public static void onBackActivity(Activity actual, Class<?> destino, Object opciones) {
        actual.startActivity(new Intent(actual, destino));
        actual.overridePendingTransition(0, 0);
        actual.finish();
    }

    /** The SDK would fill this view with a banner; the stand-in leaves it empty. */
    public static void banner(Activity actividad, LinearLayout hueco) {
    }
}
