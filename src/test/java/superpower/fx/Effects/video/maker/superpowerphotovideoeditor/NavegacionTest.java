/*
 * Drives the app's navigation under Robolectric, starting from the menu screen and following each
 * button to the screen it should start. Starting the menu must create the Videos, Audios and Temp
 * folders under SimpleVideoEditor. With menu(true), the menu's buttons open the editor selector
 * and the video gallery, and Back opens MainActivity. With menu(false), a press only asks for
 * permissions again. The selector empties Temp when it opens, each of its five buttons opens its
 * editor, and Back leads to the menu.
 */
package superpower.fx.Effects.video.maker.superpowerphotovideoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** The start screen, the menu's permission gate and the editor selector. */
public class NavegacionTest extends BaseTest {
    @Test
    public void arranqueCreaCarpetasYAbreElMenu() throws Exception {
        // Deleting the folder first means the checks below can only pass if starting the menu
        // creates the folders again.
        org.apache.commons.io.FileUtils.deleteDirectory(new File(sd, "SimpleVideoEditor"));
        MenuPrincipal_Activity menu = menu(true);
        for (String c : new String[]{"Videos", "Audios", "Temp"}) {
            assertTrue(c, new File(sd, "SimpleVideoEditor/" + c).isDirectory());
        }
        System.out.println("MainActivity started from the launcher; its start button opened "
                + menu.getClass().getSimpleName() + " with storage under " + sd);
    }

    @Test
    public void menuConPermisosAbreSelectorYGaleria() {
        MenuPrincipal_Activity menu = menu(true);
        pulsar(menu, R.id.img_btn_new_project);
        siguiente(menu, SelectorEditor_Activity.class);
        pulsar(menu, R.id.img_btn_video_gallery);
        siguiente(menu, GaleriaVideo_Activity.class);
        // Back from the menu must start MainActivity, not just close the menu.
        menu.onBackPressed();
        siguiente(menu, MainActivity.class);
    }

    @Test
    public void menuSinPermisosVuelveAPedirlosYNoAbreNada() {
        MenuPrincipal_Activity menu = menu(false);
        // The request made at start is kept so that the identity check after the press can tell a
        // fresh request from it.
        ShadowActivity.PermissionsRequest antes = shadowOf(menu).getLastRequestedPermission();
        pulsar(menu, R.id.img_btn_new_project);
        assertNotSame(antes, shadowOf(menu).getLastRequestedPermission());
        // Without permissions the press starts no screen, and the menu stays open.
        assertNull(proxima(menu));
        assertFalse(menu.isFinishing());
    }

    @Test
    public void selectorVaciaTempYAbreLosCincoEditores() throws Exception {
        // A file left in Temp before the selector opens; the emptiness check after abrir proves
        // the selector clears the folder on creation.
        File viejo = new File(carpeta("Temp"), "viejo.jpg");
        assertTrue(viejo.createNewFile());
        SelectorEditor_Activity selector = abrir(SelectorEditor_Activity.class);
        assertEquals(0, carpeta("Temp").list().length);
        // The two arrays are paired by index, so button b must open editor b; both need the same
        // length because the loop runs over botones.length.
        int[] botones = {R.id.img_btn_cut, R.id.img_btn_join, R.id.img_btn_reverse, R.id.img_btn_extract,
                R.id.img_btn_insert};
        Class<?>[] editores = {CortarVideo_Activity.class, UnirVideos_Activity.class,
                ReverseVideo_Activity.class, ExtraerAudio_Activity.class, InsertarAudio_Activity.class};
        for (int b = 0; b < botones.length; b++) {
            pulsar(selector, botones[b]);
            abre(selector, editores[b]);
        }
        selector.onBackPressed();
        siguiente(selector, MenuPrincipal_Activity.class);
    }
}
