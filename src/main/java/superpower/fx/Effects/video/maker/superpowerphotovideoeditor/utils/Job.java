package superpower.fx.Effects.video.maker.superpowerphotovideoeditor.utils;

/**
 * Runs its steps one at a time, in order: each call to next() runs the following step, and calls
 * after the last step do nothing.
 */
public class Job {
    private final Paso[] pasos;
    private int siguiente;

    public Job(Paso... pasos) {
        this.pasos = pasos;
    }

    public void next() {
        if (siguiente < pasos.length) {
            pasos[siguiente++].accion();
        }
    }
}
