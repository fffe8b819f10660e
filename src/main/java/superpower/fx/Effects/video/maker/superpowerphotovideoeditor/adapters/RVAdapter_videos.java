/*
 * Binds a list of files to cells built from item_galeria: each cell shows the file's name and an
 * image from mostrarImagen, and a tap opens the screen that preview() returns, passing the file's
 * absolute path as "rutaPreview". Those two package-private methods are the hooks that
 * RVAdapter_audio overrides to show an icon and open the audio preview. The constructor keeps the
 * caller's list reference, so the item count follows that list.
 */
package superpower.fx.Effects.video.maker.superpowerphotovideoeditor.adapters;

import android.content.Context;
import android.content.Intent;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import superpower.fx.Effects.video.maker.superpowerphotovideoeditor.PreviewVideos_Activity;
import superpower.fx.Effects.video.maker.superpowerphotovideoeditor.R;

/**
 * One cell a video: its thumbnail and name. A tap opens the video preview on that file.
 */
public class RVAdapter_videos extends RecyclerView.Adapter<RVAdapter_videos.Celda> {
    /**
     * Package-private, and used both to inflate cells and to start the preview screen.
     */
    final Context context;
    private final ArrayList<File> videos;

    public RVAdapter_videos(Context context, ArrayList<File> videos) {
        this.context = context;
        this.videos = videos;
    }

    @NonNull
    @Override
    public Celda onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the cell to itself.
        return new Celda(LayoutInflater.from(context).inflate(R.layout.item_galeria, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Celda celda, int position) {
        final File video = videos.get(position);
        celda.txt_item.setText(video.getName());
        mostrarImagen(celda.img_item, video);
        // The listener is set again on every bind, so a recycled cell opens the file it now shows,
        // held in the final local video.
        celda.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // preview() is called at tap time, so a subclass's override decides the target
                // screen.
                Intent i = new Intent(context, preview());
                i.putExtra("rutaPreview", video.getAbsolutePath());
                context.startActivity(i);
            }
        });
    }

    void mostrarImagen(ImageView imagen, File video) {
        // The thumbnail is built on the calling thread at each bind; if the file cannot be read,
        // ThumbnailUtils returns null and the cell shows no image.
        imagen.setImageBitmap(ThumbnailUtils.createVideoThumbnail(video.getAbsolutePath(),
                MediaStore.Video.Thumbnails.MINI_KIND));
    }

    /** The screen that a tap opens on the cell's file. */
    Class<?> preview() {
        return PreviewVideos_Activity.class;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * Caches the two child views so that binding does not look them up again.
     */
    static class Celda extends RecyclerView.ViewHolder {
        final ImageView img_item;
        final TextView txt_item;

        Celda(View itemView) {
            super(itemView);
            img_item = itemView.findViewById(R.id.img_item);
            txt_item = itemView.findViewById(R.id.txt_item);
        }
    }
}
