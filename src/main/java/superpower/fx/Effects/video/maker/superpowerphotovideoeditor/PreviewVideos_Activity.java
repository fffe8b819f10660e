/*
 * Shows one saved video, whose path arrives in the "rutaPreview" extra, in a VideoView with
 * play/pause, tenth-of-length skips, a seek bar, and share, delete and navigation buttons. The
 * bar's max is set when the video is prepared and again on each tick of a 100 ms Handler loop,
 * which also copies the playback position into the bar; the bar seeks the video only on user
 * drags. The flag reproduciendo and the play icon are switched together by pulsoPlay and reset by
 * the completion listener. The polling loop runs from onCreate until onDestroy removes it.
 */
package superpower.fx.Effects.video.maker.superpowerphotovideoeditor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.revsdk.pub.ActivityRevSDK;
import com.revsdk.pub.RevSDK;

import java.io.File;

public class PreviewVideos_Activity extends ActivityRevSDK {

    TextView txt_nombre_video_preview;
    VideoView vv_video_video_preview;
    ImageView img_btn_gallery_video, img_btn_share_video, img_btn_retro_video_preview, img_btn_delete_video,
            img_btn_play_video_preview, img_btn_avan_video_preview, img_btn_home_video;
    SeekBar barra;
    String rutaArchivo;
    /**
     * True while playing; pulsoPlay reads it to choose start or pause, and the completion listener
     * clears it so that the next press plays again.
     */
    boolean reproduciendo = false;
    Typeface font;

    boolean fin;
    Intent nextIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.video_preview);
        setBanner(R.id.huecobanner);

        //Recibir ruta
        rutaArchivo = getIntent().getExtras().getString("rutaPreview");
        font = Typeface.createFromAsset(getAssets(), "fuente_textos.otf");

        //Inicializar
        barra = findViewById(R.id.seekBar);
        txt_nombre_video_preview = findViewById(R.id.txt_nombre_video_preview);
        vv_video_video_preview = findViewById(R.id.vv_video_video_preview);

        img_btn_retro_video_preview = findViewById(R.id.img_btn_retro_video_preview);
        img_btn_play_video_preview = findViewById(R.id.img_btn_play_video_preview);
        img_btn_avan_video_preview = findViewById(R.id.img_btn_avan_video_preview);
        img_btn_gallery_video = findViewById(R.id.img_btn_gallery_video);
        img_btn_share_video = findViewById(R.id.img_btn_share_video);
        img_btn_home_video = findViewById(R.id.img_btn_home_video);
        img_btn_delete_video = findViewById(R.id.img_btn_delete_video);


        //Cargar Text
        txt_nombre_video_preview.setTypeface(font);
        // Text size scales with screen width in raw pixels, by integer division: a screen 720 px
        // wide gives 720 / 22 = 32 px.
        txt_nombre_video_preview.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDisplayMetrics().widthPixels / 22);

        //Cargar archivo
        File f = new File(rutaArchivo);

        //Cargar vv preview
        vv_video_video_preview.setVideoPath(f.getPath());


        // The duration is known only once the video is prepared, so this is where the bar first
        // gets its real max.
        vv_video_video_preview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                barra.setMax(vv_video_video_preview.getDuration());

            }
        });

        // At the end the video is rewound to 0 and paused, and the icon and flag go back to their
        // idle state, so the next press of play starts from the beginning.
        vv_video_video_preview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                img_btn_play_video_preview.setImageResource(R.mipmap.play);
                vv_video_video_preview.seekTo(0);
                vv_video_video_preview.pause();
                reproduciendo = false;
            }
        });

//Seekbar
        barra.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek; the polling task's setProgress calls also reach this
                // listener, with fromUser false, and must not move the video.
                if (fromUser) {
                    vv_video_video_preview.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The first tick runs 100 ms from now; each tick then reposts itself.
        updateProgressBar();

        //Cargar nombre de archivo en TextBox
        txt_nombre_video_preview.setText(f.getName());

/**LISTENERS**/

        img_btn_delete_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pulsoDelete();
            }
        });
        img_btn_retro_video_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pulsoRetroceder();
            }
        });
        img_btn_play_video_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pulsoPlay();
            }
        });
        img_btn_avan_video_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pulsoAvanzar();
            }
        });


        img_btn_gallery_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pulsoGaleria();
            }
        });
        img_btn_share_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pulsoShare();
            }
        });
        img_btn_home_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pulsoHome();
            }
        });


    }

    private void pulsoDelete() {


        // The dialog is not cancelable, so only YES or NO closes it, and NO does nothing. YES
        // deletes the file without checking the result, then opens the main menu with no
        // transition and finishes this screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("WARNING");
        builder.setMessage("Are you sure you want to delete the video?");
        builder.setCancelable(false);
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int id) {
            }
        });
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int id) {

                File borrar = new File(rutaArchivo);
                borrar.delete();

                nextIntent = new Intent(PreviewVideos_Activity.this, MenuPrincipal_Activity.class);
                startActivity(nextIntent);
                //Quitar animacion
                overridePendingTransition(0, 0);
                finish();
            }
        });

        builder.show();

    }

    private void pulsoRetroceder() {
        // The step is one tenth of the video: a 60000 ms clip gives 6000 ms steps, so from 20000
        // ms it seeks to 14000 ms. The guard is whether the video allows seeking backward, not the
        // current position.
        int retroceso = vv_video_video_preview.getDuration() / 10;
        if (vv_video_video_preview.canSeekBackward()) {
            vv_video_video_preview.seekTo(vv_video_video_preview.getCurrentPosition() - retroceso);

        }

    }

    private void pulsoPlay() {
        // The icon is switched before playback changes, and the flag after it, so both always end
        // up matching the video.
        if (reproduciendo == false) {
            img_btn_play_video_preview.setImageResource(R.mipmap.pause);
            vv_video_video_preview.start();
            reproduciendo = true;
        } else {
            img_btn_play_video_preview.setImageResource(R.mipmap.play);
            vv_video_video_preview.pause();
            reproduciendo = false;
        }

    }

    private void pulsoAvanzar() {
        // Same tenth-of-length step forward, guarded by canSeekForward: from 20000 ms in a 60000
        // ms clip it seeks to 26000 ms.
        int avance = vv_video_video_preview.getDuration() / 10;
        if (vv_video_video_preview.canSeekForward()) {
            vv_video_video_preview.seekTo(vv_video_video_preview.getCurrentPosition() + avance);
        }


    }

    private void pulsoGaleria() {
        fin = true;

        // Replaces this screen with the video gallery, with the transition turned off, and
        // finishes this one.
        nextIntent = new Intent(this, GaleriaVideo_Activity.class);
        startActivity(nextIntent);
        //Quitar animacion
        overridePendingTransition(0, 0);
        finish();
    }

    private void pulsoShare() {
        File f = new File(rutaArchivo);

        // From Android 7 on, other apps can read the file only through a content Uri that this
        // app's FileProvider serves, with read permission granted on the intent.
        Uri path;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the package name plus ".fileprovider", so a FileProvider must be
            // registered under exactly that name for getUriForFile to succeed.
            path = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", f);
        } else {
            path = Uri.fromFile(f);
        }
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sendIntent.setType("video/*");
        sendIntent.putExtra(Intent.EXTRA_STREAM, path);
        startActivity(Intent.createChooser(sendIntent, "Share Video File"));

    }

    private void pulsoHome() {
        fin = true;

        // Same replace-and-finish pattern as pulsoGaleria, with the main menu as the target.
        nextIntent = new Intent(this, MenuPrincipal_Activity.class);
        startActivity(nextIntent);
        //Quitar animacion
        overridePendingTransition(0, 0);
        finish();
    }


    //HANDLER DE LA BARRA DE PROGRESO

    private Handler mHandler = new Handler();

    private void updateProgressBar() {
        mHandler.postDelayed(updateTimeTask, 100);
    }

    /**
     * Reads the position first, then the max, and reposts itself every 100 ms until onDestroy.
     * Reading the max on every tick lets the bar pick up the duration once the video is prepared.
     */
    private Runnable updateTimeTask = new Runnable() {
        public void run() {
            // No null check is made here; the task relies on the VideoView existing until
            // onDestroy removes the callbacks.
            barra.setProgress(vv_video_video_preview.getCurrentPosition());  // estas dos lineas hacen que la barra se mueva
            barra.setMax(vv_video_video_preview.getDuration());
            mHandler.postDelayed(this, 100);
        }
    };

    @Override
    protected void onDestroy() {
        // The polling task ends with the screen, whichever way it is left.
        mHandler.removeCallbacks(updateTimeTask);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
     // Hands the back press to RevSDK with the main menu as the target; unlike the audio screen,
     // playback is not stopped here first.
     RevSDK.onBackActivity(PreviewVideos_Activity.this, MenuPrincipal_Activity.class, null);

    }
}
