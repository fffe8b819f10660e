package superpower.fx.Effects.video.maker.superpowerphotovideoeditor.utils;

/**
 * One step of a Job. A step that starts an FFmpeg command hands on to the next one from that
 * command's callback.
 */
public interface Paso {
    void accion();
}
