package superpower.fx.Effects.video.maker.superpowerphotovideoeditor.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.util.ArrayList;

import superpower.fx.Effects.video.maker.superpowerphotovideoeditor.PreviewAudio_Activity;
import superpower.fx.Effects.video.maker.superpowerphotovideoeditor.R;

/**
 * One cell an audio file: the audio icon and its name. A tap opens the audio preview on that file.
 */
public class RVAdapter_audio extends RecyclerView.Adapter<RVAdapter_videos.Celda> {
    private final Context context;
    private final ArrayList<File> audios;

    public RVAdapter_audio(Context context, ArrayList<File> audios) {
        this.context = context;
        this.audios = audios;
    }

    @NonNull
    @Override
    public RVAdapter_videos.Celda onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RVAdapter_videos.Celda(LayoutInflater.from(context).inflate(R.layout.item_galeria, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RVAdapter_videos.Celda celda, int position) {
        final File audio = audios.get(position);
        celda.txt_item.setText(audio.getName());
        celda.img_item.setImageResource(R.mipmap.icono_audio);
        celda.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, PreviewAudio_Activity.class);
                i.putExtra("rutaPreview", audio.getAbsolutePath());
                context.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return audios.size();
    }
}
