/*
 * Runs the join, reverse and insert-audio editors end to end on inputs that ffmpeg makes, then
 * inspects their output with ffmpeg. pistas gives the track list, and media reduces decoded bytes
 * to one mean, read as brightness or loudness. unir and reverse are shared by a test with sound
 * and a silent one, which differ only by pressing mute in the audio dialog. The silenced results
 * must report only "video".
 */
package superpower.fx.Effects.video.maker.superpowerphotovideoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;

/** The join, reverse and insert-audio jobs, from the editor selector to the preview. */
public class UnirReverseInsertarTest extends BaseTest {

    /**
     * Checks the guards before the join: done with no videos shows a toast and starts nothing, and
     * picks that give no file leave done inert. Only after both real picks does done give a join_
     * result.
     */
    File unir(boolean silenciar) throws Exception {
        File izq = video("izq.mp4", 3);
        File der = video("der.mp4", 2);
        UnirVideos_Activity editor = editor(R.id.img_btn_join, UnirVideos_Activity.class);
        pulsar(editor, R.id.img_btn_done_join);
        assertEquals("Please, select two videos", ShadowToast.getTextOfLatestToast());
        assertNull(proxima(editor));
        pulsar(editor, R.id.img_add_video_izq_join);
        elegir(editor, izq);
        // Each pick that gives no file is put on the right side and done pressed; the editor must
        // still start nothing, since the right video is missing.
        for (Uri pick : picksSinArchivo()) {
            pulsar(editor, R.id.img_add_video_der_join);
            elegir(editor, pick);
            pulsar(editor, R.id.img_btn_done_join);
            assertNull(proxima(editor));
        }
        pulsar(editor, R.id.img_add_video_der_join);
        elegir(editor, der);
        if (silenciar) {
            pulsar(editor, R.id.img_btn_edit_audio);
            pulsar(editor, R.id.img_btn_silencio_join);
            pulsar(editor, R.id.img_btn_ok_audio);
        }
        pulsar(editor, R.id.img_btn_done_join);
        // izq's 3 and der's 2 add up to the 5 expected of the joined file.
        return videoResultante(editor, "join_", 5);
    }

    @Test
    public void unirConSonido() throws Exception {
        assertEquals("video,audio:2", pistas(unir(false)));
    }

    @Test
    public void unirSinSonido() throws Exception {
        assertEquals("video", pistas(unir(true)));
    }

    /** Mean of the raw bytes that ffmpeg writes for f with the given options. */
    static double media(File f, String... opciones) throws Exception {
        // Builds "-i f, the options, -f format, -", the last sending ffmpeg's output to stdout,
        // hence five slots beyond the options. For example, options -t 1 -ac 1 give nine arguments
        // ending -f s16le -.
        String[] args = new String[opciones.length + 5];
        args[0] = "-i";
        args[1] = f.getPath();
        System.arraycopy(opciones, 0, args, 2, opciones.length);
        args[opciones.length + 2] = "-f";
        // The first option picks the mode: "-vf" means picture bytes as rawvideo, and anything
        // else means signed 16-bit little-endian samples. At least one option is required, or
        // opciones[0] throws.
        args[opciones.length + 3] = opciones[0].equals("-vf") ? "rawvideo" : "s16le";
        args[opciones.length + 4] = "-";
        // ISO-8859-1 turns each char from 0 to 255 into the one byte of that value.
        byte[] b = ffmpeg(args).getBytes(StandardCharsets.ISO_8859_1);
        double suma = 0;
        // Bytes are taken in pairs. For video, both unsigned gray bytes are added. For audio, the
        // pair is one little-endian sample, and its absolute value is added twice, so dividing by
        // the byte count gives the mean absolute sample. For example, bytes 0x10, 0xFF give 16 |
        // -256 = -240, so 480 is added, which is 240 per byte.
        for (int i = 0; i + 1 < b.length; i += 2) {
            suma += opciones[0].equals("-vf") ? (b[i] & 0xFF) + (b[i + 1] & 0xFF) : 2 * Math.abs((short) ((b[i] & 0xFF) | (b[i + 1] << 8)));
        }
        // A trailing odd byte is not summed but still counts in b.length.
        return suma / b.length;
    }

    static double primerFotograma(File f) throws Exception {
        // One frame scaled to 8x6 gray is 48 bytes, so this is its mean brightness from 0 to 255.
        return media(f, "-vf", "scale=8:6,format=gray", "-frames:v", "1");
    }

    static double sonidoDelPrimerSegundo(File f) throws Exception {
        // Mean absolute sample of the first second, mixed to one channel.
        return media(f, "-t", "1", "-ac", "1");
    }

    File reverse(boolean silenciar) throws Exception {
        // The picture brightens over time, and the tone sounds only in the second half.
        File origen = video("origen.mp4", 3, "-vf", "geq=lum=255*T/3:cb=128:cr=128",
                "-af", "volume=enable='lt(t,1.5)':volume=0");
        ReverseVideo_Activity editor = editor(R.id.img_btn_reverse, ReverseVideo_Activity.class);
        elegir(editor, origen);
        if (silenciar) {
            pulsar(editor, R.id.img_btn_edit_audio);
            pulsar(editor, R.id.img_btn_silencio_reverse);
            pulsar(editor, R.id.img_btn_ok_audio);
        }
        pulsar(editor, R.id.img_btn_done_reverse);
        cerrarSinTareas();
        File reves = videoResultante(editor, "videoReverse_", 3);
        // The source's first frame must be dark (under 30) and the reversed one bright (over 200),
        // so the frames really run backwards.
        assertTrue(primerFotograma(origen) < 30);
        assertTrue("it should start bright", primerFotograma(reves) > 200);
        return reves;
    }

    @Test
    public void reverseConSonido() throws Exception {
        File reves = reverse(false);
        assertEquals("video,audio:2", pistas(reves));
        // The tone, silent in the source's first half, must now sound in the first second, with a
        // mean amplitude over 1000.
        assertTrue("the tone should come first", sonidoDelPrimerSegundo(reves) > 1000);
    }

    @Test
    public void reverseSinSonido() throws Exception {
        assertEquals("video", pistas(reverse(true)));
    }

    @Test
    public void insertarAudioCambiaElSonidoDelVideo() throws Exception {
        File vid = video("video.mp4", 3);
        File aud = new File(carpeta("Origen"), "sonido.mp3");
        // A two-second 880 Hz tone with -ac 1 replaces the video's sound; the result must report
        // audio:1, where the other jobs give audio:2.
        ffmpeg("-f", "lavfi", "-i", "sine=frequency=880", "-t", "2", "-ac", "1", aud.getPath());
        InsertarAudio_Activity editor = editor(R.id.img_btn_insert, InsertarAudio_Activity.class);
        pulsar(editor, R.id.img_btn_add_video_insert);
        elegir(editor, vid);
        pulsar(editor, R.id.img_btn_done_insert);
        // Done with only a video picked shows no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        pulsar(editor, R.id.img_btn_add_audio_insert);
        elegir(editor, aud);
        // Picks that give no file leave the earlier ones, which the job then uses.
        for (Uri pick : picksSinArchivo()) {
            pulsar(editor, R.id.img_btn_add_video_insert);
            elegir(editor, pick);
            pulsar(editor, R.id.img_btn_add_audio_insert);
            elegir(editor, pick);
        }
        // The title shown still comes from the first real video pick.
        assertEquals("video.mp4", ((TextView) editor.findViewById(R.id.txt_titulo_video_insert)).getText().toString());
        pulsar(editor, R.id.img_btn_done_insert);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(proxima(editor));
        // The title typed here becomes the output's name, fiesta musica.mp4.
        pulsar(editor, R.id.img_btn_edit_titulo);
        ((EditText) editor.findViewById(R.id.etxt_titulo_video_insert)).setText("fiesta musica");
        pulsar(editor, R.id.img_btn_ok_titulo);
        pulsar(editor, R.id.img_btn_done_insert);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File resultado = videoResultante(editor, "fiesta musica", 3);
        assertEquals("fiesta musica.mp4", resultado.getName());
        assertEquals("video,audio:1", pistas(resultado));
    }
}
