package superpower.fx.Effects.video.maker.superpowerphotovideoeditor.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Asks for a set of permissions. The answer always comes back through the activity's
 * onRequestPermissionsResult, which is where concedidos is set.
 */
public class Permissions {
    /** Whether the storage permissions are held, as last seen by onRequestPermissionsResult. */
    public static boolean concedidos;

    private static final int PETICION = 1;

    private final Activity activity;
    private final String[] perms;

    public Permissions(Activity activity, String[] perms) {
        this.activity = activity;
        this.perms = perms;
    }

    /** Asks for the permissions and returns whether all of them are held now. */
    public boolean hasAllPerms() {
        ActivityCompat.requestPermissions(activity, perms, PETICION);
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
