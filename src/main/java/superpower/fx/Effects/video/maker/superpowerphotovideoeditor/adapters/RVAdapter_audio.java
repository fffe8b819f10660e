package superpower.fx.Effects.video.maker.superpowerphotovideoeditor.adapters;

import android.content.Context;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;

import superpower.fx.Effects.video.maker.superpowerphotovideoeditor.PreviewAudio_Activity;
import superpower.fx.Effects.video.maker.superpowerphotovideoeditor.R;

/**
 * One cell an audio file: the audio icon and its name. A tap opens the audio preview on that file.
 */
public class RVAdapter_audio extends RVAdapter_videos {

    public RVAdapter_audio(Context context, ArrayList<File> audios) {
        super(context, audios);
    }

    @Override
    void mostrarImagen(ImageView imagen, File audio) {
        imagen.setImageResource(R.mipmap.icono_audio);
    }

    @Override
    Class<?> preview() {
        return PreviewAudio_Activity.class;
    }
}
