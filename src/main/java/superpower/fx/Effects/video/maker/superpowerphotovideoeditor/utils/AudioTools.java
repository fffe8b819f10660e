package superpower.fx.Effects.video.maker.superpowerphotovideoeditor.utils;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

/**
 * WAV helpers for the reverse job.
 */
public class AudioTools {

    /**
     * Writes out as the same WAV file with its sample frames in reverse order: every byte outside
     * the data chunk is kept, and the data is reversed frame by frame, by the header's block align.
     * Throws when in is not a WAV file that it can read.
     */
    public void reverseAudio(File in, File out) throws IOException {
        byte[] wav = Files.readAllBytes(in.toPath());
        ByteBuffer buf = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        if (wav.length < 12 || buf.getInt(0) != 0x46464952 || buf.getInt(8) != 0x45564157) {
            throw new IOException("Not a WAV file: " + in);
        }
        int blockAlign = 0;
        int pos = 12;
        while (pos + 8 <= wav.length) {
            int id = buf.getInt(pos);
            long size = buf.getInt(pos + 4) & 0xFFFFFFFFL;
            int inicio = pos + 8;
            if (id == 0x20746D66 && size >= 14) { // "fmt "
                blockAlign = buf.getShort(inicio + 12) & 0xFFFF;
            } else if (id == 0x61746164) { // "data"
                if (blockAlign == 0) {
                    throw new IOException("No format chunk before the data: " + in);
                }
                int fin = (int) Math.min(wav.length, inicio + size);
                int frames = (fin - inicio) / blockAlign;
                byte[] salida = wav.clone();
                for (int f = 0; f < frames; f++) {
                    System.arraycopy(wav, inicio + f * blockAlign,
                            salida, inicio + (frames - 1 - f) * blockAlign, blockAlign);
                }
                Files.write(out.toPath(), salida);
                return;
            }
            pos = (int) (inicio + size + (size & 1));
        }
        throw new IOException("No data chunk: " + in);
    }
}
