/*
 * Lets the user pick one video from the media store, preview it, choose whether to keep its sound,
 * and then pass its path and options to Loading_Activity. onCreate clears the temp folder, opens
 * the video picker at once and wires the controls. onActivityResult turns the picked URI into a
 * file path, checks that the file opens as media and loads it into the VideoView. onResume uses
 * cont and videoSeleccionado to send the user back to SelectorEditor_Activity when nothing usable
 * was picked. A Handler runnable polls the playback position every 100 ms to move the seek bar,
 * and veoEmergente records whether the audio popup is open, which changes what the done and back
 * buttons do.
 */
package superpower.fx.Effects.video.maker.superpowerphotovideoeditor;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.revsdk.pub.ActivityRevSDK;
import com.revsdk.pub.RevSDK;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class ReverseVideo_Activity extends ActivityRevSDK {

    ImageView img_btn_retro_reverse;
    ImageView img_btn_play_reverse;
    ImageView img_btn_avan_reverse;
    ImageView img_btn_silencio_reverse;
    ImageView img_btn_done_reverse;
    ImageView img_btn_ok_audio;
    ImageView img_btn_edit_audio;

    Intent i;

    MediaMetadataRetriever  metaRetriver ;

    VideoView vw_video_reverse;
    TextView txt_nombre_video_reverse;
    SeekBar barra_rever;
    LinearLayout ll_emergente_audio;

    /**
     * File-system path resolved from the picked URI. It stays null until a pick succeeds and is
     * forwarded unchanged as the "rutaVideo" extra.
     */
    String rutaVideo;
    /**
     * Set to 1 in onCreate and only passed on as the "tipoArchivo" extra.
     */
    int tipoArchivo;
    final int PICK_VIDEO_REQUEST = 1;
    /**
     * Counts onResume calls. The first call happens while the picker is still opening (cont is 0),
     * so the redirect in onResume is skipped until the picker has returned.
     */
    int cont;
    /**
     * True means the sound is kept. It starts true, is flipped by pulsarMute and is sent as the
     * "tieneSonido" extra.
     */
    boolean tieneSonido;
    boolean videoSeleccionado;
    /**
     * Tracks whether the VideoView is playing so pulsoPlay knows whether to start or pause. The
     * completion listener resets it to false.
     */
    boolean reproduciendo;
    /**
     * True while the audio popup is visible. While it is set, the done button does nothing and
     * back only closes the popup.
     */
    boolean veoEmergente=false;
    /**
     * Returns null when the provider gives no cursor or the query yields no row. The cursor is
     * closed on every path, including the early return.
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    Typeface font;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.reverse_effect);

        setBanner(R.id.huecobanner);

        // Clears the temp folder before picking, so files left by an earlier edit are removed.
        borrarTemporales();
        // The picker opens before the views below are looked up. Its result arrives later in
        // onActivityResult, after onCreate has finished, so the views are ready by then.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, PICK_VIDEO_REQUEST);
        tipoArchivo=1;
        tieneSonido=true;
        // Para poner fuentes
        font = Typeface.createFromAsset(getAssets(), "fuente_textos.otf" );


        vw_video_reverse = findViewById(R.id.vw_video_reverse);
        txt_nombre_video_reverse = findViewById(R.id.txt_nombre_video_reverse);

        int swidth = getResources().getDisplayMetrics().widthPixels;
        // The text size follows screen width by integer division. For example, 1080 px wide gives
        // 1080/19 = 56 px.
        txt_nombre_video_reverse.setTextSize(TypedValue.COMPLEX_UNIT_PX, swidth /19);

        txt_nombre_video_reverse.setTextColor(Color.WHITE);
        txt_nombre_video_reverse.setTypeface(font);

        img_btn_retro_reverse=findViewById(R.id.img_btn_retro_reverse);
        img_btn_play_reverse=findViewById(R.id.img_btn_play_reverse);
        img_btn_avan_reverse = findViewById(R.id.img_btn_avan_reverse);
        img_btn_silencio_reverse =findViewById(R.id.img_btn_silencio_reverse);
        img_btn_done_reverse = findViewById(R.id.img_btn_done_reverse);
        img_btn_play_reverse.setImageResource(R.mipmap.play);
        barra_rever=findViewById(R.id.barra_rever);

        img_btn_ok_audio=findViewById(R.id.img_btn_ok_audio);
        img_btn_edit_audio=findViewById(R.id.img_btn_edit_audio);
        ll_emergente_audio=findViewById(R.id.ll_emergente_audio);
        ll_emergente_audio.setVisibility(View.GONE);

        vw_video_reverse.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The seek bar's max is the duration in milliseconds, so a progress value can be
                // passed straight to seekTo.
                barra_rever.setMax(vw_video_reverse.getDuration());
            }
        });

        vw_video_reverse.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // At the end, the video goes back to the start and stays paused.
                vw_video_reverse.seekTo(0);
                vw_video_reverse.pause();
                reproduciendo=false;
            }
        });

        barra_rever.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int posicion, boolean cambiado) {
                // Only user drags cause a seek. The polling task's setProgress calls report false
                // here, so they do not seek back into the video.
                if(cambiado){
                    vw_video_reverse.seekTo(posicion);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Starts the polling loop, which stops only in onDestroy.
        updateProgressBar();

        img_btn_ok_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pulsoOkAudio();  //Para quitar el emergente largo
            }
        });

        img_btn_edit_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pulsoEditarAudio();  //Para ver el emergente largo
            }
        });

        img_btn_retro_reverse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pulsoRetroceder();
            }
        });

        img_btn_play_reverse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pulsoPlay();
            }
        });

        img_btn_avan_reverse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pulsoAvanzar();
            }
        });

        img_btn_silencio_reverse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pulsarMute();
            }
        });

        img_btn_done_reverse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hacerReverse();
            }
        });

    }


    private void pulsoEditarAudio() {
        if(!veoEmergente){
            veoEmergente=true;
            ll_emergente_audio.setVisibility(View.VISIBLE);
        }
    }

    private void pulsoOkAudio() {
        ll_emergente_audio.setVisibility(View.GONE);
        veoEmergente=false;
    }

    private Handler mHandler = new Handler();

    private void pulsoRetroceder() {
        // Steps back one tenth of the duration. For example, a 30,000 ms video moves back 3,000 ms
        // from the current position.
        int retroceso = vw_video_reverse.getDuration()/10;
        if(vw_video_reverse.canSeekBackward() == true){
            vw_video_reverse.seekTo( vw_video_reverse.getCurrentPosition() - retroceso);
        }
    }

    private void pulsoPlay() {
        // Toggles between play and pause and swaps the button icon to show the action that comes
        // next.
        if (reproduciendo==false){
            vw_video_reverse.start();
            reproduciendo=true;
            img_btn_play_reverse.setImageResource(R.mipmap.pause);
        }else{
            vw_video_reverse.pause();
            reproduciendo=false;
            img_btn_play_reverse.setImageResource(R.mipmap.play);
        }
    }

    private void pulsoAvanzar() {
        // Same step as pulsoRetroceder, but forward. For example, at 5,000 ms in a 30,000 ms video
        // it seeks to 8,000 ms.
        int avance = vw_video_reverse.getDuration()/10;
        if(vw_video_reverse.canSeekForward() == true){
            vw_video_reverse.seekTo( vw_video_reverse.getCurrentPosition() + avance);
        }
    }

    private void pulsarMute() {
        // Only flips the flag and its icon. The sound is not changed here; the flag takes effect
        // only when it is passed to Loading_Activity.
        if(tieneSonido==true){
            tieneSonido=false;
            img_btn_silencio_reverse.setImageResource(R.mipmap.yes);
        }else{
            tieneSonido=true;
            img_btn_silencio_reverse.setImageResource(R.mipmap.no);
        }
    }

    private void hacerReverse() {
        // Ignored while the audio popup is open. Otherwise it starts Loading_Activity with the
        // fixed action code 3 and finishes, so this screen is not left on the back stack.
        if(!veoEmergente){
            i= new Intent(ReverseVideo_Activity.this, Loading_Activity.class);
            i.putExtra("tipoArchivo", tipoArchivo);
            i.putExtra("tipoAccion", 3);
            i.putExtra("tieneSonido", tieneSonido);  //Le paso si tiene sonido
            i.putExtra("rutaVideo", rutaVideo);
            startActivity(i);
            overridePendingTransition(0,0);
            finish();
        }
    }

    //Actualizar el progreso de la barra
    private Runnable updateTimeTask = new Runnable() {
        // Reschedules itself every 100 ms until onDestroy. The max is reset on each pass because
        // the duration is only known once the video is prepared.
        public void run() {
            barra_rever.setProgress(vw_video_reverse.getCurrentPosition());
            barra_rever.setMax(vw_video_reverse.getDuration());
            mHandler.postDelayed(this, 100);
        }
    };
    private void updateProgressBar() {
        // The first update runs after 100 ms. From then on the runnable reschedules itself.
        mHandler.postDelayed(updateTimeTask,100);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending runnable ends its self-rescheduling. Without this, it would keep
        // touching the views of a destroyed activity.
        mHandler.removeCallbacks(updateTimeTask);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //Comprobaciones previas
        if(data==null){ return;}

        if (requestCode == PICK_VIDEO_REQUEST) {
            rutaVideo = getRealPathFromURI(this, data.getData());
            // A pick with no file path, or a file that cannot be opened, counts as cancelled, so
            // onResume returns to the selector.
            if (rutaVideo == null) {
                return;
            }

            videoSeleccionado=true;
            File ficheroVideo =  new File(rutaVideo) ;

            // Opening the file with the metadata retriever checks that it is readable as media
            // before the VideoView gets it. A RuntimeException marks the pick as not selected.
            metaRetriver = new MediaMetadataRetriever();
            try {
                metaRetriver.setDataSource(ficheroVideo.getPath());
                metaRetriver.release();
            } catch (RuntimeException e) {
                videoSeleccionado = false;
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }

            vw_video_reverse = findViewById(R.id.vw_video_reverse);
            txt_nombre_video_reverse.setText(ficheroVideo.getName());
            vw_video_reverse.setVideoPath(ficheroVideo.getPath());
            // Loads the video without playing it. Playback starts only from pulsoPlay.
            vw_video_reverse.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onActivityResult runs before this onResume. So after the picker returns with no usable
        // video (cont is 1 or more), the user goes back to SelectorEditor_Activity.
        if(!videoSeleccionado && cont>0){
            i = new Intent(ReverseVideo_Activity.this, SelectorEditor_Activity.class);
            startActivity(i);
            overridePendingTransition(0, 0);
            finish();
        }
        cont++;
    }

    private void borrarTemporales() {
        // Above API 23 the whole temp directory is deleted right away. On older versions, if it
        // holds entries, they are deleted on a background thread. Any exception is logged and
        // swallowed, and the directory is recreated when it is missing.
        File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/SimpleVideoEditor/Temp");
        try {
            if(directory.exists()){
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M){
                    FileUtils.deleteDirectory(directory);
                }else {
                    File[] files=directory.listFiles();
                    if(files!=null && files.length>0){
                        new RemoveTemps().execute();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("ERROR", "NO SE HAN BORRADO LOS ARCHIVOS TEMPORALES");
        }

        if (!directory.exists()){
            directory.mkdirs();
        }
    }

    /**
     * Deletes the direct entries of the temp folder off the UI thread. A subdirectory that still
     * has files is not removed by File.delete. The result is always true.
     */
    private class RemoveTemps extends AsyncTask<Void, Integer, Boolean> {
        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(getApplicationContext());
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.setMessage("Procesando...");
            pDialog.setCancelable(true);
        }
        @Override
        protected Boolean doInBackground(Void... params) {
            File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath()  + "/SimpleVideoEditor/Temp");
            File[] files=directory.listFiles();
            if(files!=null && files.length>0){
                for(int i=0; i<files.length; i++){
                    files[i].delete();
                }
            }
            return true;
        }
        @Override
        protected void onPostExecute(Boolean result) {
            try{
                // If cancel throws, hide is tried instead.
                pDialog.cancel();
            } catch(Exception e){
                pDialog.hide();
            }
        }
    }


    @Override
    public void onBackPressed() {
        // The first back press closes the popup. Otherwise RevSDK.onBackActivity is called with
        // SelectorEditor_Activity as the target.
        if (veoEmergente) {
            veoEmergente=false;
            ll_emergente_audio.setVisibility(View.GONE);
        }else{
            RevSDK.onBackActivity(this, SelectorEditor_Activity.class, null);
        }
    }
}
