/*
 * Exercises the video and audio galleries and the two preview screens, reading their views through
 * Robolectric shadows. celdas and tocar read and click the RecyclerView rows, and arte tells play
 * art from pause art by the drawable's resource id. arrastrar imitates a user drag on a SeekBar.
 * Both preview tests end in botones, which checks the buttons the previews share: the share
 * chooser and the provider URI it exposes, gallery, home, Back, and the delete dialog in both
 * answers.
 */
package superpower.fx.Effects.video.maker.superpowerphotovideoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;

/** The galleries and the two preview screens. */
public class PantallasTest extends BaseTest {

    /**
     * Idles the main looper so the adapter has laid out its rows, then requires exactly as many
     * rows as names, each row's txt_item showing its name in order. With no names it asserts an
     * empty list, as the first check in galeriaDeVideos does.
     */
    static void celdas(Activity galeria, String... nombres) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = (RecyclerView) galeria.findViewById(R.id.rv);
        assertEquals(nombres.length, rv.getChildCount());
        for (int i = 0; i < nombres.length; i++) {
            assertEquals(nombres[i], ((TextView) rv.getChildAt(i).findViewById(R.id.txt_item)).getText().toString());
        }
    }

    /**
     * Clicks the row at index celda among the laid-out children; call celdas first, since
     * getChildAt gives null for a row that is not laid out.
     */
    static void tocar(Activity galeria, int celda) {
        ((RecyclerView) galeria.findViewById(R.id.rv)).getChildAt(celda).performClick();
    }

    @Test
    public void galeriaDeVideos() throws Exception {
        // Opened before any file exists, the gallery must show no rows.
        celdas(abrir(GaleriaVideo_Activity.class));
        File a = new File(carpeta("Videos"), "a.mp4");
        File b = new File(carpeta("Videos"), "b.mp4");
        assertTrue(a.createNewFile() && b.createNewFile());
        MenuPrincipal_Activity menu = menu(true);
        pulsar(menu, R.id.img_btn_video_gallery);
        GaleriaVideo_Activity galeria = siguiente(menu, GaleriaVideo_Activity.class);
        // The expected order is taken from listFiles, so the gallery is required to list files in
        // the same order that listFiles gives.
        File[] orden = carpeta("Videos").listFiles();
        celdas(galeria, orden[0].getName(), orden[1].getName());
        tocar(galeria, 1);
        PreviewVideos_Activity preview = siguiente(galeria, PreviewVideos_Activity.class);
        // The clicked second row's full path must reach the preview as the rutaPreview extra.
        assertEquals(orden[1].getPath(), preview.getIntent().getStringExtra("rutaPreview"));
        galeria.onBackPressed();
        abre(galeria, MenuPrincipal_Activity.class);
    }

    @Test
    public void galeriaDeAudiosDesdeLaPrevia() throws Exception {
        File a = reproducible(new File(carpeta("Audios"), "a.wav"));
        File b = reproducible(new File(carpeta("Audios"), "b.wav"));
        assertTrue(a.createNewFile() && b.createNewFile());
        // The audio preview is opened straight from an intent, so its gallery button is tested
        // from a screen the menu did not start.
        PreviewAudio_Activity preview = abrir(PreviewAudio_Activity.class,
                new Intent(Intent.ACTION_VIEW).putExtra("rutaPreview", a.getPath()));
        pulsar(preview, R.id.img_btn_gallery_audio);
        GaleriaAudio_Activity galeria = siguiente(preview, GaleriaAudio_Activity.class);
        File[] orden = carpeta("Audios").listFiles();
        celdas(galeria, orden[0].getName(), orden[1].getName());
        tocar(galeria, 0);
        PreviewAudio_Activity otra = siguiente(galeria, PreviewAudio_Activity.class);
        assertEquals(orden[0].getPath(), otra.getIntent().getStringExtra("rutaPreview"));
        galeria.onBackPressed();
        abre(galeria, MenuPrincipal_Activity.class);
    }

    /**
     * Returns the resource id the ImageView's drawable was created from, which the tests compare
     * with R.mipmap.play or R.mipmap.pause to read the button's state.
     */
    static int arte(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Calls the listener's onProgressChanged with fromUser true, as a drag would, and then idles
     * the looper so that work posted by the screen runs. It does not set the bar's progress
     * itself.
     */
    static void arrastrar(Activity a, int barra, int posicion) {
        SeekBar s = (SeekBar) a.findViewById(barra);
        shadowOf(s).getOnSeekBarChangeListener().onProgressChanged(s, posicion, true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Share, gallery, home, Back and delete, which both previews have. */
    void botones(Activity p, File f, int share, int gallery, Class<?> galeria, int home, int delete) {
        // The provider keeps its roots for the whole run, while each test has its own storage.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        pulsar(p, share);
        // Share must start a chooser wrapping the real send intent; the flag check then matters
        // because, without read permission, the receiving app could not open the content URI.
        Intent chooser = shadowOf(p).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent envio = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue((envio.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Another app finds the shared file through the app's content provider.
        Cursor c = p.getContentResolver().query(envio.getParcelableExtra(Intent.EXTRA_STREAM), null, null, null, null);
        // The query must give a row whose display name and size equal f's, proving the shared URI
        // resolves to this very file.
        assertTrue(c.moveToFirst());
        assertEquals(f.getName(), c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        assertEquals(f.length(), c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        c.close();
        pulsar(p, gallery);
        abre(p, galeria);
        pulsar(p, home);
        abre(p, MenuPrincipal_Activity.class);
        // Back, like home, must lead to the menu.
        p.onBackPressed();
        abre(p, MenuPrincipal_Activity.class);
        // Delete asks first: the negative button must keep the file. Idling lets the dialog's
        // click handling run before the check.
        pulsar(p, delete);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(f.exists());
        // The positive button must delete the file and then open the menu.
        pulsar(p, delete);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(f.exists());
        abre(p, MenuPrincipal_Activity.class);
    }

    @Test
    public void previaDeVideo() throws Exception {
        File f = video("resultado.mp4", 2);
        PreviewVideos_Activity p = abrir(PreviewVideos_Activity.class,
                new Intent(Intent.ACTION_VIEW).putExtra("rutaPreview", f.getPath()));
        // The VideoView must be given the exact path from the intent.
        ShadowVideoView vv = shadowOf((VideoView) p.findViewById(R.id.vv_video_video_preview));
        assertEquals(f.getPath(), vv.getVideoPath());
        // The shadow VideoView plays no media, so a 2000 ms duration is set by hand before play.
        vv.setDuration(2000);
        pulsar(p, R.id.img_btn_play_video_preview);
        assertEquals(R.mipmap.pause, arte(p, R.id.img_btn_play_video_preview));
        assertEquals(ShadowVideoView.START, vv.getCurrentVideoState());
        // arrastrar leaves the bar's own progress unchanged, so the 1500 read back after 200 ms of
        // looper time must be set by the screen itself.
        arrastrar(p, R.id.seekBar, 1500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1500, ((SeekBar) p.findViewById(R.id.seekBar)).getProgress());
        // A second press pauses playback and swaps the art back to play.
        pulsar(p, R.id.img_btn_play_video_preview);
        assertEquals(R.mipmap.play, arte(p, R.id.img_btn_play_video_preview));
        assertEquals(ShadowVideoView.PAUSE, vv.getCurrentVideoState());
        botones(p, f, R.id.img_btn_share_video, R.id.img_btn_gallery_video, GaleriaVideo_Activity.class,
                R.id.img_btn_home_video, R.id.img_btn_delete_video);
        cerrarSinTareas();
    }

    @Test
    public void previaDeAudio() throws Exception {
        File f = reproducible(new File(carpeta("Audios"), "resultado.wav"));
        // ffmpeg's -t 4 makes a four-second tone; the bar's maximum is that length in
        // milliseconds, 4000.
        ffmpeg("-f", "lavfi", "-i", "sine", "-t", "4", f.getPath());
        PreviewAudio_Activity p = abrir(PreviewAudio_Activity.class,
                new Intent(Intent.ACTION_VIEW).putExtra("rutaPreview", f.getPath()));
        pulsar(p, R.id.img_btn_play_audio_preview);
        assertEquals(R.mipmap.pause, arte(p, R.id.img_btn_play_audio_preview));
        assertTrue(p.mp.isPlaying());
        // Leaving and coming back, as the share chooser does, stops the sound; play starts it again.
        controlador.pause().stop().restart().resume();
        // After the pause, stop, restart and resume round trip the button must show play again.
        assertEquals(R.mipmap.play, arte(p, R.id.img_btn_play_audio_preview));
        pulsar(p, R.id.img_btn_play_audio_preview);
        assertTrue(p.mp.isPlaying());
        // One second of looper time must move the bar to at least 900, leaving 100 ms of slack.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        SeekBar barra = (SeekBar) p.findViewById(R.id.barra);
        assertEquals(4000, barra.getMax());
        assertTrue(barra.getProgress() >= 900);
        // No looper time passes between these presses, so forward must add exactly 400 to the
        // position and rewind take exactly 400 back.
        int antes = p.mp.getCurrentPosition();
        pulsar(p, R.id.img_btn_avan_audio_preview);
        assertEquals(antes + 400, p.mp.getCurrentPosition());
        pulsar(p, R.id.img_btn_retro_audio_preview);
        assertEquals(antes, p.mp.getCurrentPosition());
        // A drag to 2500 must seek the player to exactly 2500.
        arrastrar(p, R.id.barra, 2500);
        assertEquals(2500, p.mp.getCurrentPosition());
        pulsar(p, R.id.img_btn_play_audio_preview);
        assertEquals(R.mipmap.play, arte(p, R.id.img_btn_play_audio_preview));
        assertFalse(p.mp.isPlaying());
        botones(p, f, R.id.img_btn_share_audio, R.id.img_btn_gallery_audio, GaleriaAudio_Activity.class,
                R.id.img_btn_home_audio, R.id.img_btn_delete_audio);
        cerrarSinTareas();
    }
}
