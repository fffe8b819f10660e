package superpower.fx.Effects.video.maker.superpowerphotovideoeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the app's screens as the app joins them. The device's media picker, metadata and player are
 * stood in for here; the media work itself is done by the machine's ffmpeg.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BaseTest {
    File sd;
    ActivityController<? extends Activity> controlador;

    /** The picker's answer: a Uri whose DATA column is the picked file's path, null when it has none. */
    public static class Picker extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"_data"});
            c.addRow(new Object[]{uri.getPath().isEmpty() ? null : uri.getPath()});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void preparar() {
        sd = Environment.getExternalStorageDirectory();
        Robolectric.setupContentProvider(Picker.class, "picker");
        // The folders that the start screen makes; job tests begin at the editor selector.
        for (String c : new String[]{"Videos", "Audios", "Temp"}) {
            carpeta(c);
        }
    }

    /** Lets the player stand-in open f, as a 4 s medium. */
    static File reproducible(File f) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(4000, 0));
        return f;
    }

    File carpeta(String nombre) {
        File f = new File(sd, "SimpleVideoEditor/" + nombre);
        f.mkdirs();
        return f;
    }

    static String ffmpeg(String... args) throws Exception {
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-y"));
        cmd.addAll(Arrays.asList(args));
        return correr(cmd);
    }

    static String correr(List<String> cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
        assertEquals(cmd + ": " + out, 0, p.waitFor());
        return out;
    }

    /** A test-pattern video with a tone (stereo), known to the metadata stand-in. */
    File video(String nombre, int segundos, String... audio) throws Exception {
        File f = new File(carpeta("Origen"), nombre);
        List<String> a = new ArrayList<>(Arrays.asList("-f", "lavfi", "-i", "testsrc=size=160x120:rate=25",
                "-f", "lavfi", "-i", "sine=frequency=440:sample_rate=44100", "-t", "" + segundos,
                "-pix_fmt", "yuv420p", "-ac", "2"));
        a.addAll(Arrays.asList(audio));
        a.add(f.getPath());
        ffmpeg(a.toArray(new String[0]));
        ShadowMediaMetadataRetriever.addMetadata(f.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION,
                "" + segundos * 1000);
        return f;
    }

    static double duracion(File f) throws Exception {
        return Double.parseDouble(correr(Arrays.asList("ffprobe", "-v", "error", "-show_entries",
                "format=duration", "-of", "csv=p=0", f.getPath())).trim());
    }

    /** The stream kinds, with the audio's channel count, e.g. "video,audio:1". */
    static String pistas(File f) throws Exception {
        return correr(Arrays.asList("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,channels",
                "-of", "csv=p=0", f.getPath())).trim().replace(",", ":").replace("\n", ",");
    }

    /** The one file in a folder whose name starts with prefijo. */
    File resultado(String carpeta, String prefijo) {
        File[] f = carpeta(carpeta).listFiles((d, n) -> n.startsWith(prefijo));
        assertEquals(1, f.length);
        return f[0];
    }

    <T extends Activity> T abrir(Class<T> clase) {
        return abrir(clase, new Intent(RuntimeEnvironment.getApplication(), clase));
    }

    @SuppressWarnings("unchecked")
    <T extends Activity> T abrir(Class<T> clase, Intent i) {
        controlador = Robolectric.buildActivity(clase, i).setup();
        return (T) controlador.get();
    }

    /** Builds the screen that a has just started, and checks that it is of the given class. */
    <T extends Activity> T siguiente(Activity a, Class<T> clase) {
        Intent i = proxima(a);
        assertNotNull("nothing started", i);
        assertEquals(clase.getName(), i.getComponent().getClassName());
        return abrir(clase, i);
    }

    /** The next screen of the app that was started, passing over pickers and choosers. */
    Intent proxima(Activity a) {
        Intent i;
        do {
            i = shadowOf(a).getNextStartedActivity();
        } while (i != null && i.getComponent() == null);
        return i;
    }

    /** Opens an editor from the editor selector's button. */
    <T extends Activity> T editor(int boton, Class<T> clase) {
        SelectorEditor_Activity selector = abrir(SelectorEditor_Activity.class);
        pulsar(selector, boton);
        return siguiente(selector, clase);
    }

    /** Checks that a has just started the screen c, without building it. */
    void abre(Activity a, Class<?> c) {
        Intent i = proxima(a);
        assertNotNull("nothing started", i);
        assertEquals(c.getName(), i.getComponent().getClassName());
    }

    static final String[] PERMISOS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Starts the app as the launcher does and answers the menu's permission request. */
    MenuPrincipal_Activity menu(boolean conceder) {
        Context app = RuntimeEnvironment.getApplication();
        MainActivity main = abrir(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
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

    void pulsar(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the screen's pending media pick with f, or cancels it when f is null. */
    void elegir(Activity a, File f) {
        elegir(a, f == null ? null : Uri.parse("content://picker" + f.getPath()));
    }

    /** Answers the pending pick, which offers the media on shared storage, with u. */
    void elegir(Activity a, Uri u) {
        Intent pedido;
        do {
            pedido = shadowOf(a).getNextStartedActivityForResult().intent;
        } while (!Intent.ACTION_PICK.equals(pedido.getAction()));
        assertTrue(pedido.getData().toString().startsWith("content://media/external/"));
        controlador.pause();
        shadowOf(a).receiveResult(pedido, u == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                u == null ? null : new Intent().setData(u));
        controlador.resume();
    }

    /** Picks that give no file: no cursor, a row with no path, and a file that can't be opened. */
    Uri[] picksSinArchivo() {
        File roto = new File(carpeta("Origen"), "roto.mp4");
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(roto.getPath()),
                new IllegalArgumentException());
        return new Uri[]{Uri.parse("content://nadie/x.mp4"), Uri.parse("content://picker"),
                Uri.parse("content://picker" + roto.getPath())};
    }

    /** Lets the loading screen's FFmpeg steps run, then builds the preview that it opens. */
    <T extends Activity> T terminar(Activity editor, Class<T> preview) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Loading_Activity carga = siguiente(editor, Loading_Activity.class);
        long fin = System.currentTimeMillis() + 120_000;
        while (!carga.isFinishing()) {
            assertTrue("the job did not end", System.currentTimeMillis() < fin);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return siguiente(carga, preview);
    }

    /**
     * Lets the job run, checks that the video preview opens on the one result in Videos named
     * prefijo..., and that it lasts about segundos; returns that result.
     */
    File videoResultante(Activity editor, String prefijo, double segundos) throws Exception {
        PreviewVideos_Activity preview = terminar(editor, PreviewVideos_Activity.class);
        File f = resultado("Videos", prefijo);
        assertEquals(f.getPath(), preview.getIntent().getStringExtra("rutaPreview"));
        assertCerca(segundos, duracion(f));
        return f;
    }

    /** Ends the screen that controlador holds, and checks that it leaves no task queued behind. */
    void cerrarSinTareas() {
        controlador.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    static void assertCerca(double esperado, double real) {
        assertTrue("expected about " + esperado + "s, got " + real, Math.abs(esperado - real) <= 1.0);
    }
}
