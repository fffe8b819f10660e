/*
 * Lists the files in SimpleVideoEditor/Videos on external storage in a three-column grid and hands
 * them to RVAdapter_videos. The folder is created first if it does not exist, and Back leads to
 * MenuPrincipal_Activity.
 */
package superpower.fx.Effects.video.maker.superpowerphotovideoeditor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.revsdk.pub.ActivityRevSDK;
import com.revsdk.pub.RevSDK;

import java.io.File;
import java.util.ArrayList;

import superpower.fx.Effects.video.maker.superpowerphotovideoeditor.adapters.RVAdapter_videos;

public class GaleriaVideo_Activity extends ActivityRevSDK {
    RecyclerView rv;
    ArrayList<File> listaVideos;

    Intent intent;
    RVAdapter_videos adap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.galeria_video);
        setBanner(R.id.huecobanner);

        rv = findViewById(R.id.rv);
        // Three columns, scrolling vertically, not reversed.
        GridLayoutManager glm = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        rv.setLayoutManager(glm);

        listaVideos = new ArrayList<>();

        File sdCard = Environment.getExternalStorageDirectory();
        File comprobarCarpeta = new File(sdCard.getAbsolutePath() + "/SimpleVideoEditor/Videos");

        // Creating the folder means a first run shows an empty grid rather than listing a missing
        // path.
        if (!comprobarCarpeta.exists()) {
           comprobarCarpeta.mkdirs();
        }

        // listFiles returns null if the path is not a readable directory; f.length then throws,
        // and the catch leaves the list empty.
        File[] f = new File(sdCard.getAbsolutePath() + "/SimpleVideoEditor/Videos").listFiles();
        String ruta = sdCard.getAbsolutePath() + "/SimpleVideoEditor/Videos/";
        try {

            for (int x = 0; x < f.length; x++) {

                // Subfolders are skipped, and each file is rebuilt from the folder path plus its
                // name, in the order listFiles returns them.
                if (!f[x].isDirectory()) {

                    Log.e("Ruta", ruta + f[x].getName());
                    listaVideos.add(new File(ruta + f[x].getName()));
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        adap = new RVAdapter_videos(this, listaVideos);
        rv.setAdapter(adap);
    }

    @Override
    public void onBackPressed() {
        RevSDK.onBackActivity(this, MenuPrincipal_Activity.class, null);
    }
}
