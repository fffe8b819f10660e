/*
 * Tests AudioTools.reverseAudio on a hand-built WAV. The frames must come out in reverse order,
 * with each frame's bytes and the whole header, LIST chunk included, left byte for byte. Input
 * that is not a WAV, or a missing file, must throw IOException.
 */
package superpower.fx.Effects.video.maker.superpowerphotovideoeditor.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

public class AudioToolsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A 16-bit stereo WAV (block align 4) with a LIST chunk before its data. */
    static byte[] wav(byte[] datos) {
        // 44 header bytes plus a 12-byte LIST chunk plus the data. The RIFF size is the total less
        // its first 8 bytes, and the byte rate is 8000 × 4 = 32000.
        ByteBuffer b = ByteBuffer.allocate(44 + 12 + datos.length).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + 12 + datos.length).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 2).putInt(8000).putInt(32000)
                .putShort((short) 4).putShort((short) 16);
        b.put("LIST".getBytes()).putInt(4).put("INFO".getBytes());
        b.put("data".getBytes()).putInt(datos.length).put(datos);
        return b.array();
    }

    @Test
    public void invierteLasTramasSinTocarSuInterior() throws IOException {
        File in = tmp.newFile("in.wav");
        File out = new File(tmp.getRoot(), "out.wav");
        // Twelve bytes are three 4-byte frames, so the expected output is 9–12, 5–8, 1–4, each
        // frame kept intact.
        Files.write(in.toPath(), wav(new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12}));
        new AudioTools().reverseAudio(in, out);
        assertArrayEquals(wav(new byte[]{9, 10, 11, 12, 5, 6, 7, 8, 1, 2, 3, 4}), Files.readAllBytes(out.toPath()));
    }

    @Test
    public void loQueNoPuedeLeerLanzaUnError() throws IOException {
        File texto = tmp.newFile("a.wav");
        Files.write(texto.toPath(), "not a wave file at all".getBytes());
        File out = new File(tmp.getRoot(), "out.wav");
        assertThrows(IOException.class, () -> new AudioTools().reverseAudio(texto, out));
        // A file that does not exist must also give IOException.
        assertThrows(IOException.class, () -> new AudioTools().reverseAudio(new File(tmp.getRoot(), "no.wav"), out));
    }
}
