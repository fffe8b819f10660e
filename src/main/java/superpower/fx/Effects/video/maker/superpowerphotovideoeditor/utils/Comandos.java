package superpower.fx.Effects.video.maker.superpowerphotovideoeditor.utils;

/**
 * FFmpeg argument templates for Loading_Activity.generateCommand: one %s per value, in the order of
 * each caller's parameters. A template is split on its single spaces before the values go in, so a
 * value may hold spaces. Every output is overwritten.
 */
public class Comandos {
    /** start mm:ss, input, length mm:ss, output */
    public static final String CORTAR_VIDEO = "-y -ss %s -i %s -t %s %s";
    /** start mm:ss, input, length mm:ss, output; the audio is dropped */
    public static final String CORTAR_VIDEO_QUITAR_AUDIO = "-y -ss %s -i %s -t %s -an %s";
    /** input video, output .wav */
    public static final String EXTRAER_AUDIO = "-y -i %s -vn %s";
    /** video, output .wav as 16-bit PCM for AudioTools */
    public static final String EXTRAER_AUDIO_VIDEO_MP3 = "-y -i %s -vn -acodec pcm_s16le %s";
    /** video, frame pattern such as Temp/image_%d.jpg; frames are taken at a fixed rate */
    public static final String CONVERTIR_VIDEO_FOTOGRAMAS = "-y -i %s -vf fps=25 -q:v 2 %s";
    /**
     * concat list of frames, output .mp4; the frames are renumbered in list order at the rate they
     * were taken, since single images carry no timing of their own
     */
    public static final String CONVERTIR_FOTOGRAMAS_VIDEO = "-y -f concat -safe 0 -i %s -vf setpts=N/(25*TB) -r 25 -pix_fmt yuv420p %s";
    /** input, output .mp4 */
    public static final String CONVERTIR_MPEG4 = "-y -i %s %s";
    /** concat list of videos, output .mp4 */
    public static final String PEGAR_VIDEOS = "-y -f concat -safe 0 -i %s %s";
    /** video, output .mp4 with the picture only */
    public static final String QUITAR_AUDIO = "-y -i %s -an -c:v copy %s";
    /** audio, video, output .mp4: the video's picture with the given audio as its only sound */
    public static final String INSERTAR_AUDIO_VIDEO = "-y -i %s -i %s -map 1:v:0 -map 0:a:0 -c:v copy -af apad -shortest %s";
}
