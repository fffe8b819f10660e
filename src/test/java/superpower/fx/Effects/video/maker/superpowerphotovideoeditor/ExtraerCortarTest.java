/*
 * Drives the extract-audio and cut editors from the editor selector to their preview through
 * BaseTest's helpers. A generated 5 s video is picked, the range is set to seconds 1 to 5, and the
 * job runs until the preview opens, after which ffprobe checks the output's streams and its length
 * of about 4 s. Another test checks that cancelled or unusable picks send each of three editors
 * back to the selector.
 */
package superpower.fx.Effects.video.maker.superpowerphotovideoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.edmodo.rangebar.RangeBar;

import org.junit.Test;

import java.io.File;

/** The extract-audio and cut jobs, from the editor selector to the preview. */
public class ExtraerCortarTest extends BaseTest {

    @Test
    public void extraerAudioGuardaElTramoElegido() throws Exception {
        File origen = video("origen.mp4", 5);
        ExtraerAudio_Activity editor = editor(R.id.img_btn_extract, ExtraerAudio_Activity.class);
        elegir(editor, origen);
        ((RangeBar) editor.findViewById(R.id.rangebar)).setThumbIndices(1, 5);
        String nombre = ((TextView) editor.findViewById(R.id.txt_titulo)).getText().toString();
        pulsar(editor, R.id.img_btn_edit_titulo);
        ((EditText) editor.findViewById(R.id.etxt_titulo_audio_extract)).setText("   ");
        pulsar(editor, R.id.img_btn_ok_titulo);
        assertTrue(nombre.startsWith("audio_"));
        assertEquals(nombre, ((TextView) editor.findViewById(R.id.txt_titulo)).getText().toString());
        pulsar(editor, R.id.img_btn_edit_titulo);
        ((EditText) editor.findViewById(R.id.etxt_titulo_audio_extract)).setText("voz");
        pulsar(editor, R.id.img_btn_ok_titulo);
        File wav = reproducible(new File(carpeta("Audios"), "voz.wav"));
        pulsar(editor, R.id.img_btn_done_extract);

        PreviewAudio_Activity preview = terminar(editor, PreviewAudio_Activity.class);
        assertEquals(wav.getPath(), preview.getIntent().getStringExtra("rutaPreview"));
        // One stereo audio stream and no video stream.
        assertEquals("audio:2", pistas(wav));
        assertCerca(4, duracion(wav));
    }

    @Test
    public void sinVideoVuelveAlSelector() {
        ExtraerAudio_Activity editor = editor(R.id.img_btn_extract, ExtraerAudio_Activity.class);
        elegir(editor, (File) null);
        siguiente(editor, SelectorEditor_Activity.class);
        int[] botones = {R.id.img_btn_extract, R.id.img_btn_reverse, R.id.img_btn_cut};
        Class<? extends Activity>[] clases = new Class[]{ExtraerAudio_Activity.class, ReverseVideo_Activity.class, CortarVideo_Activity.class};
        // Three unusable picks times three editors gives nine round trips, each ending at the
        // selector.
        for (Uri pick : picksSinArchivo()) {
            for (int i = 0; i < botones.length; i++) {
                Activity otro = editor(botones[i], clases[i]);
                elegir(otro, pick);
                siguiente(otro, SelectorEditor_Activity.class);
            }
        }
    }

    File cortar(boolean silenciar) throws Exception {
        File origen = video("origen.mp4", 5);
        CortarVideo_Activity editor = editor(R.id.img_btn_cut, CortarVideo_Activity.class);
        elegir(editor, origen);
        ((RangeBar) editor.findViewById(R.id.rangebar)).setThumbIndices(1, 5);
        // The label proves that the bar's listener ran: index 1 is shown as "00:01".
        assertEquals("00:01", ((TextView) editor.findViewById(R.id.txt_tiempo_inicio_cortar)).getText());
        if (silenciar) {
            // A single press turns the sound off.
            pulsar(editor, R.id.img_btn_silencio_cortar);
        }
        pulsar(editor, R.id.img_btn_done_cortar);
        return videoResultante(editor, "video_cortado_", 4);
    }

    @Test
    public void cortarConSonido() throws Exception {
        assertEquals("video,audio:2", pistas(cortar(false)));
    }

    @Test
    public void cortarSinSonido() throws Exception {
        // Muting leaves a single video stream in the output.
        assertEquals("video", pistas(cortar(true)));
    }
}
