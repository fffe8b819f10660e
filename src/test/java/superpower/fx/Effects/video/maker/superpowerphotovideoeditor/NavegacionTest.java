package superpower.fx.Effects.video.maker.superpowerphotovideoeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** The start screen, the menu's permission gate and the editor selector. */
public class NavegacionTest extends BaseTest {
    static final String[] PERMISOS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Starts the app as the launcher does and answers the menu's permission request. */
    MenuPrincipal_Activity menu(boolean conceder) {
        MainActivity main = abrir(MainActivity.class);
        pulsar(main, R.id.img_btn_start);
        assertTrue(main.isFinishing());
        MenuPrincipal_Activity menu = siguiente(main, MenuPrincipal_Activity.class);
        ShadowActivity.PermissionsRequest pedido = shadowOf(menu).getLastRequestedPermission();
        assertArrayEquals(PERMISOS, pedido.requestedPermissions);
        int estado = PackageManager.PERMISSION_DENIED;
        if (conceder) {
            shadowOf(menu.getApplication()).grantPermissions(PERMISOS);
            estado = PackageManager.PERMISSION_GRANTED;
        }
        menu.onRequestPermissionsResult(pedido.requestCode, PERMISOS, new int[]{estado, estado});
        return menu;
    }

    @Test
    public void arranqueCreaCarpetasYAbreElMenu() {
        menu(true);
        for (String c : new String[]{"Videos", "Audios", "Temp"}) {
            assertTrue(c, new File(sd, "SimpleVideoEditor/" + c).isDirectory());
        }
    }

    @Test
    public void menuConPermisosAbreSelectorYGaleria() {
        MenuPrincipal_Activity menu = menu(true);
        pulsar(menu, R.id.img_btn_new_project);
        siguiente(menu, SelectorEditor_Activity.class);
        pulsar(menu, R.id.img_btn_video_gallery);
        siguiente(menu, GaleriaVideo_Activity.class);
        menu.onBackPressed();
        siguiente(menu, MainActivity.class);
    }

    @Test
    public void menuSinPermisosVuelveAPedirlosYNoAbreNada() {
        MenuPrincipal_Activity menu = menu(false);
        ShadowActivity.PermissionsRequest antes = shadowOf(menu).getLastRequestedPermission();
        pulsar(menu, R.id.img_btn_new_project);
        assertNotSame(antes, shadowOf(menu).getLastRequestedPermission());
        assertNull(proxima(menu));
        assertFalse(menu.isFinishing());
    }

    @Test
    public void selectorVaciaTempYAbreLosCincoEditores() throws Exception {
        File viejo = new File(carpeta("Temp"), "viejo.jpg");
        assertTrue(viejo.createNewFile());
        SelectorEditor_Activity selector = abrir(SelectorEditor_Activity.class);
        assertEquals(0, carpeta("Temp").list().length);
        int[] botones = {R.id.img_btn_cut, R.id.img_btn_join, R.id.img_btn_reverse, R.id.img_btn_extract,
                R.id.img_btn_insert};
        Class<?>[] editores = {CortarVideo_Activity.class, UnirVideos_Activity.class,
                ReverseVideo_Activity.class, ExtraerAudio_Activity.class, InsertarAudio_Activity.class};
        for (int b = 0; b < botones.length; b++) {
            pulsar(selector, botones[b]);
            assertEquals(editores[b].getName(), proxima(selector).getComponent().getClassName());
        }
        selector.onBackPressed();
        siguiente(selector, MenuPrincipal_Activity.class);
    }
}
