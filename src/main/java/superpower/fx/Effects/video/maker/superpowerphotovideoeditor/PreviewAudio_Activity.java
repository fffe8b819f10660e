/*
 * Plays one saved audio file whose path arrives in the "rutaPreview" intent extra, with
 * play/pause, tenth-of-length skips, a seek bar, and share, delete and navigation buttons.
 * onCreate prepares a MediaPlayer synchronously, wires the listeners and starts a 100 ms Handler
 * loop that copies the player's position and duration into the bar; the bar writes back to the
 * player only on user drags. The flag sonando, the play icon and the frame animation are kept in
 * step by pulsoPlay and the completion listener, and the lifecycle callbacks pause through
 * pulsoPlay so all three stay consistent. The player is released either by onBackPressed while
 * playing or by onDestroy, which checks for null so the release happens once.
 */
package superpower.fx.Effects.video.maker.superpowerphotovideoeditor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.revsdk.pub.ActivityRevSDK;
import com.revsdk.pub.RevSDK;

import java.io.File;
import java.io.IOException;

public class PreviewAudio_Activity extends ActivityRevSDK {
    /**
     * Animation currently on img_anim_audio; it is assigned only in activarAnimacion, so it stays
     * null until playback has been started once.
     */
    AnimationDrawable anim_audio;
    TextView txt_nombre_audio_preview;
    MediaPlayer mp;
    SoundPool soundPool;
    ImageView img_btn_gallery_audio, img_btn_share_audio, img_btn_retro_audio_preview, img_btn_delete_audio,
            img_btn_play_audio_preview, img_btn_avan_audio_preview, img_btn_home_audio;
    ImageView img_anim_audio;

    SeekBar barra;

    String rutaArchivo;

    Typeface font;
    Intent nextIntent;
    MediaMetadataRetriever metaRetriver;

    /**
     * True between a start and the next pause or completion; pulsoPlay reads it to choose which
     * way to toggle, so every path that pauses the player must also clear it.
     */
    boolean sonando;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.audio_preview);
        setBanner(R.id.huecobanner);
        sonando = false;


        //Recibo ruta
        rutaArchivo = getIntent().getExtras().getString("rutaPreview");
        // prepare() blocks until the file is ready, so getDuration and getCurrentPosition can be
        // read right after it; an IOException is only printed and onCreate carries on.
        mp = new MediaPlayer();
        try {
            mp.setDataSource(rutaArchivo);
            mp.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }

        //Seekbar
        barra = findViewById(R.id.barra);


        Log.e("RUTA", "---> " + rutaArchivo);

        //Creo sonido de la ruta
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        soundPool.load(rutaArchivo, 1);

        //Archivo a partir de ruta
        File file = new File(rutaArchivo);
        //MetaRetriver
        metaRetriver = new MediaMetadataRetriever();
        metaRetriver.setDataSource(file.getPath());
        //Font
        font = Typeface.createFromAsset(getAssets(), "fuente_textos.otf");

        //Texto
        txt_nombre_audio_preview = findViewById(R.id.txt_nombre_audio_preview);
        txt_nombre_audio_preview.setTextColor(Color.WHITE);
        txt_nombre_audio_preview.setTypeface(font);
        // Text size scales with screen width in raw pixels, by integer division: a screen 1080 px
        // wide gives 1080 / 22 = 49 px.
        txt_nombre_audio_preview.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDisplayMetrics().widthPixels / 22);
        txt_nombre_audio_preview.setText(file.getName());


        //Botones
        img_btn_retro_audio_preview = findViewById(R.id.img_btn_retro_audio_preview);
        img_btn_play_audio_preview = findViewById(R.id.img_btn_play_audio_preview);
        img_btn_avan_audio_preview = findViewById(R.id.img_btn_avan_audio_preview);
        img_btn_gallery_audio = findViewById(R.id.img_btn_gallery_audio);
        img_btn_share_audio = findViewById(R.id.img_btn_share_audio);
        img_btn_home_audio = findViewById(R.id.img_btn_home_audio);
        img_btn_delete_audio = findViewById(R.id.img_btn_delete_audio);
        img_anim_audio = findViewById(R.id.img_anim_audio);

        // Resets the same state as the pause branch of pulsoPlay (still frame, flag, play icon)
        // and also rewinds to 0; the player is paused rather than stopped, so the next start()
        // plays from the beginning without preparing again.
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                img_anim_audio.setBackgroundResource(R.drawable.anim1);
                anim_audio.stop();
                mp.seekTo(0);
                mp.pause();
                sonando = false;
                img_btn_play_audio_preview.setImageResource(R.mipmap.play);
            }
        });

        //LISTENER DE SEEKBAR
        barra.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek; the polling task's own setProgress calls also reach this
                // listener, with fromUser false, and must not feed back into the player.
                if (fromUser) {
                    mp.seekTo(progress);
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
        // Shows the still frame until play is pressed.
        img_anim_audio.setBackgroundResource(R.drawable.anim1);

        //ListenersBotones
        img_btn_delete_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pulsoDelete();
            }
        });
        img_btn_retro_audio_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pulsoRetroceder();
            }
        });
        img_btn_play_audio_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pulsoPlay();
            }
        });
        img_btn_avan_audio_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pulsoAvanzar();
            }
        });


        img_btn_gallery_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pulsoGaleria();
            }
        });
        img_btn_share_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pulsoShare();
            }
        });
        img_btn_home_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pulsoHome();
            }
        });

    }

    private void pulsoDelete() {


        // The dialog is not cancelable, so only YES or NO closes it, and NO does nothing. YES
        // deletes the file without checking the result, then opens the main menu with no
        // transition and finishes this screen, so onDestroy releases the player.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("WARNING");
        builder.setMessage("Are you sure you want to delete the sound?");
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

                nextIntent = new Intent(PreviewAudio_Activity.this, MenuPrincipal_Activity.class);
                startActivity(nextIntent);
                //Quitar animacion
                overridePendingTransition(0, 0);
                finish();
            }
        });

        builder.show();

    }

    private void pulsoAvanzar() {
        // The step is one tenth of the track: a 30000 ms file gives 3000 ms steps, so from 12000
        // ms it seeks to 15000 ms. The jump is made only while the position is before the end.
        int avance = mp.getDuration() / 10;
        if (mp.getCurrentPosition() < mp.getDuration()) {
            mp.seekTo(mp.getCurrentPosition() + avance);
        }

    }

    private void pulsoRetroceder() {

        // The same tenth-of-length step goes backwards, and only while the position is above 0:
        // from 12000 ms in a 30000 ms file it seeks to 9000 ms.
        int retroceso = mp.getDuration() / 10;
        if (mp.getCurrentPosition() > 0) {
            mp.seekTo(mp.getCurrentPosition() - retroceso);
        }


    }

    /**
     * The view is looked up again and its background swapped to the running animation. The
     * background must be set before getBackground, so that the cast gets the AnimationDrawable
     * from anim_audio.
     */
    private void activarAnimacion() {
        img_anim_audio = findViewById(R.id.img_anim_audio);
        img_anim_audio.setBackgroundResource(R.drawable.anim_audio);
        anim_audio = (AnimationDrawable) img_anim_audio.getBackground();
        anim_audio.start();
    }

    private void desActivarAnimacion() {

        // Swaps the background back to the still frame, then stops the drawable held in
        // anim_audio, which is the one activarAnimacion started.
        img_anim_audio.setBackgroundResource(R.drawable.anim1);
        anim_audio.stop();

    }

    /**
     * Toggles on sonando rather than on mp.isPlaying(), so the flag, the icon and the animation
     * change together on every press.
     */
    private void pulsoPlay() {

        if (sonando == false) {
            mp.start();
            sonando = true;
            img_btn_play_audio_preview.setImageResource(R.mipmap.pause);
            activarAnimacion();
        } else {
            mp.pause();
            sonando = false;
            img_btn_play_audio_preview.setImageResource(R.mipmap.play);
            desActivarAnimacion();

        }


    }

    private void pulsoShare() {

        File file = new File(rutaArchivo);

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);

        // As in PreviewVideos_Activity, Android 7 and later need a content Uri from the FileProvider.
        Uri photoUri = Uri.fromFile(file);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the package name plus ".fileprovider", so a FileProvider must be
            // registered under exactly that name for getUriForFile to succeed.
            photoUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        }
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        sharingIntent.putExtra(Intent.EXTRA_STREAM, photoUri);

        sharingIntent.setType("audio/*");

        startActivity(Intent.createChooser(sharingIntent, "Send..."));

    }


    private void pulsoGaleria() {

        // Replaces this screen with the audio gallery, with the transition turned off; finish()
        // leads to onDestroy, which releases the player.
        nextIntent = new Intent(this, GaleriaAudio_Activity.class);
        startActivity(nextIntent);
        //Quitar animacion
        overridePendingTransition(0, 0);
        finish();


    }

    private void pulsoHome() {

        // Same replace-and-finish pattern as pulsoGaleria, with the main menu as the target.
        nextIntent = new Intent(this, MenuPrincipal_Activity.class);
        startActivity(nextIntent);
        //Quitar animacion
        overridePendingTransition(0, 0);
        finish();
    }


    //HANDLER DE SONIDO

    private Handler mHandler = new Handler();

    private void updateProgressBar() {
        mHandler.postDelayed(updateTimeTask, 100);
    }

    /**
     * Reposts itself every 100 ms while mp is non-null, until onDestroy. Releasing and nulling mp
     * ends the loop. The max is kept at 1 or more when the duration is below 1.
     */
    private Runnable updateTimeTask = new Runnable() {
        public void run() {
            if (mp != null) {
                barra.setProgress(mp.getCurrentPosition());  // estas dos lineas hacen que la barra se mueva
                if (mp.getDuration() < 1) {
                    barra.setMax(1);
                } else {
                    barra.setMax(mp.getDuration());
                }

                // Reposting only inside the null check is what lets a released and nulled player
                // end the loop.
                mHandler.postDelayed(this, 100);
            }
        }
    };

    /**
     * A playing player is paused as the pause button would, and kept, so play, the skips and the
     * bar still work when the screen returns. onDestroy releases it.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mp != null && mp.isPlaying()) {
            pulsoPlay();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Usually does nothing: onPause has already paused, so isPlaying() is false here, and the
        // check keeps a second toggle from restarting playback.
        if (mp != null && mp.isPlaying()) {
            pulsoPlay();
        }
    }

    /**
     * The polling task, the player, the sound pool and the retriever are held until the screen
     * goes, whichever way it is left.
     */
    @Override
    protected void onDestroy() {
        // Removed before the release, so no pending tick runs against a released player.
        mHandler.removeCallbacks(updateTimeTask);
        // mp may already be null if onBackPressed released it, hence the check.
        if (mp != null) {
            mp.release();
            mp = null;
        }
        soundPool.release();
        try {
            metaRetriver.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
        // While playing, the player is stopped, released and nulled here, which ends the polling
        // loop at its next tick and makes onDestroy skip its own release; a paused player is left
        // for onDestroy.
        if (mp != null && mp.isPlaying()) {
            barra.setProgress(0);
            mp.stop();
            mp.release();
            mp = null;
        }
        RevSDK.onBackActivity(PreviewAudio_Activity.this, MenuPrincipal_Activity.class, null);

    }
}
