/*
 * Opens the media picker as soon as it is created, and onActivityResult then reads the picked
 * file's path and duration, plays it and gives the range bar one tick per second. Moving the bar
 * stores the span's ends and shows them as mm:ss, and the mute button flips tieneSonido. Done
 * sends all of these to Loading_Activity, with the file name and path, and closes this screen.
 * onResume and the cont counter send the user back to the editor selector when a pick gives no
 * usable video.
 */
package superpower.fx.Effects.video.maker.superpowerphotovideoeditor;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.edmodo.rangebar.RangeBar;
import com.revsdk.pub.ActivityRevSDK;
import com.revsdk.pub.RevSDK;

import java.io.File;
import java.io.IOException;

/**
 * Lets the user pick a video, choose a span of it in whole seconds and whether to keep its sound,
 * then hands these to Loading_Activity with action 1.
 */
public class CortarVideo_Activity extends ActivityRevSDK {
    VideoView vv_video_cortar;
    TextView txt_tiempo_inicio_cortar, txt_tiempo_fin_cortar, txt_titulo_video_cortar;
    ImageView img_btn_silencio_cortar, img_btn_done_cortar;
    RangeBar rangebar;

    /**
     * Always 1 on this screen; it is only passed on as the "tipoArchivo" extra.
     */
    int tipoArchivo;
    /**
     * Hold the last indices the bar reported, in seconds; both are 0 until the listener first
     * runs.
     */
    int intervaloIzquierda;
    int intervaloDerecha;
    String rutaVideo;
    String nombreArchivo;
    /**
     * Starts true, so the sound is kept unless mute is pressed an odd number of times.
     */
    boolean tieneSonido = true;
    /**
     * Set only after the metadata retriever opens the file; onResume reads it to tell a real pick
     * from a cancelled one.
     */
    boolean videoSeleccionado;
    /**
     * Counts resumes, so the check in onResume can skip the first one.
     */
    int cont;
    final int PICK_VIDEO_REQUEST = 1;

    Intent intent;
    Typeface font;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.cortar_video);
        setBanner(R.id.huecobanner);

        // The pick's result comes through onActivityResult after onCreate has returned, so the
        // views found below are ready by then.
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), PICK_VIDEO_REQUEST);

        tipoArchivo = 1;
        font = Typeface.createFromAsset(getAssets(), "fuente_textos.otf");

        txt_titulo_video_cortar = findViewById(R.id.txt_titulo_video_cortar);
        // The size is in pixels and scales with screen width: a 1080 px wide screen gives 1080 /
        // 19 = 56 px by integer division.
        txt_titulo_video_cortar.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDisplayMetrics().widthPixels / 19);
        txt_titulo_video_cortar.setTypeface(font);

        txt_tiempo_inicio_cortar = findViewById(R.id.txt_tiempo_inicio_cortar);
        // On the same 1080 px screen, 1080 / 15 = 72 px, so the times are larger than the title.
        txt_tiempo_inicio_cortar.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDisplayMetrics().widthPixels / 15);
        txt_tiempo_inicio_cortar.setTypeface(font);

        txt_tiempo_fin_cortar = findViewById(R.id.txt_tiempo_fin_cortar);
        txt_tiempo_fin_cortar.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDisplayMetrics().widthPixels / 15);
        txt_tiempo_fin_cortar.setTypeface(font);

        img_btn_silencio_cortar = findViewById(R.id.img_btn_silencio_cortar);
        img_btn_done_cortar = findViewById(R.id.img_btn_done_cortar);

        rangebar = findViewById(R.id.rangebar);
        rangebar.setTickHeight(25);
        rangebar.setBarWeight(10);
        rangebar.setConnectingLineWeight(10);
        rangebar.setConnectingLineColor(Color.WHITE);
        rangebar.setThumbColorNormal(Color.WHITE);
        rangebar.setThumbColorPressed(Color.WHITE);
        rangebar.setBarColor(Color.TRANSPARENT);
        rangebar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onIndexChangeListener(RangeBar rangeBar, int intervalo_izquierda, int intervalo_derecha) {
                // One tick per second, so the indices are the span's ends in seconds.
                intervaloIzquierda = intervalo_izquierda;
                intervaloDerecha = intervalo_derecha;
                txt_tiempo_inicio_cortar.setText(minutosSegundos(intervalo_izquierda));
                txt_tiempo_fin_cortar.setText(minutosSegundos(intervalo_derecha));
            }
        });

        img_btn_silencio_cortar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pulsarMute();
            }
        });
        img_btn_done_cortar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pulsoDone();
            }
        });
    }

    /** For example, 75 gives "01:15" and 5 gives "00:05". */
    private static String minutosSegundos(int segundos) {
        return String.format("%02d:%02d", segundos / 60, segundos % 60);
    }

    private void pulsarMute() {
        // The "yes" icon marks sound switched off, and "no" marks sound kept.
        tieneSonido = !tieneSonido;
        img_btn_silencio_cortar.setImageResource(tieneSonido ? R.mipmap.no : R.mipmap.yes);
    }

    private void pulsoDone() {
        intent = new Intent(CortarVideo_Activity.this, Loading_Activity.class);
        intent.putExtra("tipoArchivo", tipoArchivo);
        intent.putExtra("tipoAccion", 1);
        // These are the labels' mm:ss texts as the listener last set them, sent next to the raw
        // second values below.
        intent.putExtra("tiempoInicio", txt_tiempo_inicio_cortar.getText().toString());
        intent.putExtra("tiempoFin", txt_tiempo_fin_cortar.getText().toString());
        intent.putExtra("tieneSonido", tieneSonido);
        intent.putExtra("nombreArchivo", nombreArchivo);
        intent.putExtra("rutaVideo", rutaVideo);
        intent.putExtra("intervaloIzquierda", intervaloIzquierda);
        intent.putExtra("intervaloDerecha", intervaloDerecha);
        startActivity(intent);
        // No transition animation, and finish() removes this screen, so going back from the
        // loading screen does not return here.
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves videoSeleccionado false, and onResume returns to the selector.
        if (data == null || requestCode != PICK_VIDEO_REQUEST) {
            return;
        }
        // Resolves the content Uri to a file path through the extract-audio screen's static
        // helper.
        rutaVideo = ExtraerAudio_Activity.getRealPathFromURI(this, data.getData());
        // A pick with no file path, or a file that cannot be opened, counts as cancelled as well.
        if (rutaVideo == null) {
            return;
        }
        File videoSeleccion = new File(rutaVideo);
        // If setDataSource throws, the early return leaves videoSeleccionado false, so the next
        // resume counts this pick as cancelled.
        MediaMetadataRetriever metaRetriver = new MediaMetadataRetriever();
        try {
            metaRetriver.setDataSource(videoSeleccion.getPath());
        } catch (RuntimeException e) {
            return;
        }
        videoSeleccionado = true;
        nombreArchivo = videoSeleccion.getName();
        txt_titulo_video_cortar.setText(nombreArchivo);

        // Whole seconds, one tick each plus one for the end, and at least two ticks so the bar
        // always has a span.
        int duracion = Integer.parseInt(metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
        try {
            metaRetriver.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // For example, an 800 ms clip gives 800 / 1000 = 0 here, which is raised to 1, so the bar
        // gets ticks 0 and 1.
        if (duracion < 1) {
            duracion = 1;
        }

        // The player is looked up only once a video is ready, so it stays null on a cancelled
        // pick.
        vv_video_cortar = findViewById(R.id.vv_video_cortar);
        vv_video_cortar.setVideoPath(videoSeleccion.getPath());
        vv_video_cortar.start();

        // A 5000 ms video gives 5 s and 6 ticks, indices 0 to 5, shown as 00:00 to 00:05.
        rangebar.setTickCount(duracion + 1);
        rangebar.setTickHeight(25);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume comes before the picker; a later one with no video means it was cancelled.
        if (!videoSeleccionado && cont > 0) {
            intent = new Intent(CortarVideo_Activity.this, SelectorEditor_Activity.class);
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
        }
        // The counter goes up after the check, so the first resume sees cont == 0 and does
        // nothing.
        cont++;
    }

    @Override
    public void onBackPressed() {
        // Back does not simply pop this screen; RevSDK handles it and is given the editor selector
        // as the target.
        RevSDK.onBackActivity(this, SelectorEditor_Activity.class, null);
    }
}
