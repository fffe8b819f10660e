/*
 * Lets the user pick a video from the media store, play it, choose a start and end second on a
 * range bar, optionally rename the output, and pass all of it to Loading_Activity with action 4.
 * onCreate opens the picker at once and sets up the views. onActivityResult then resolves the file
 * path, reads the duration and resizes the bar to one tick per second. The range listener stores
 * the chosen indices and shows them as mm:ss text, which pulsoDone sends along with the indices.
 * onResume uses cont and videoSeleccionado to go back to SelectorEditor_Activity when no usable
 * video was picked, and veoEmergente blocks Done while the title popup is open.
 */
package superpower.fx.Effects.video.maker.superpowerphotovideoeditor;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.edmodo.rangebar.RangeBar;
import com.revsdk.pub.ActivityRevSDK;
import com.revsdk.pub.RevSDK;

import java.io.File;
import java.io.IOException;

public class ExtraerAudio_Activity extends ActivityRevSDK {
    MediaMetadataRetriever metaRetriver;
    /**
     * Video length, read in milliseconds and then reduced to whole seconds; it also sets the
     * number of ticks on the range bar.
     */
    int duracion;

    VideoView vv_video_extract;
    TextView txt_tiempo_inicio_extract, txt_tiempo_fin_extract, txt_titulo_video_extract, txt_titulo;
    LinearLayout ll_emergente_titulo;
    EditText etxt_titulo_audio_extract;
    ImageView img_btn_done_extract, img_btn_ok_titulo, img_btn_edit_titulo;
    RangeBar rangebar;

    int tipoArchivo;
    int intervaloIzquierda;
    int intervaloDerecha;
    String rutaVideo;
    /**
     * Span of the selection in ticks, which are seconds once a video is loaded; it is only logged
     * here.
     */
    int rangoSeleccionado;
    String nombreVideo;
    /**
     * Set only when a pick resolves to a file that MediaMetadataRetriever can open; onResume reads
     * it to decide whether to leave.
     */
    boolean videoSeleccionado;
    /**
     * Counts onResume calls so the redirect applies only from the second resume on, never on the
     * first one.
     */
    int cont;
    final int PICK_VIDEO_REQUEST = 1;
    /**
     * True while the title popup is shown; while it is set, Done does nothing and Back only closes
     * the popup.
     */
    boolean veoEmergente = false;

    Intent intent;
    Typeface font;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.extract_audio);
        setBanner(R.id.huecobanner);

        // The picker starts before the views below are looked up, but its result is delivered
        // later through onActivityResult, by which time onCreate has finished and every field is
        // set.
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), PICK_VIDEO_REQUEST);

        // Passed unchanged to Loading_Activity as "tipoArchivo".
        tipoArchivo = 2;
        font = Typeface.createFromAsset(getAssets(), "fuente_textos.otf");

        txt_titulo_video_extract = findViewById(R.id.txt_titulo_video_extract);
        // Text sizes are in pixels as a fraction of screen width, using integer division; for
        // example, a 1080 px wide screen gives 1080 / 19 = 56 px here and 1080 / 15 = 72 px for
        // the time labels.
        txt_titulo_video_extract.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDisplayMetrics().widthPixels / 19);
        txt_titulo_video_extract.setTextColor(Color.WHITE);
        txt_titulo_video_extract.setTypeface(font);

        txt_tiempo_inicio_extract = findViewById(R.id.txt_tiempo_inicio_extract);
        txt_tiempo_inicio_extract.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDisplayMetrics().widthPixels / 15);
        txt_tiempo_inicio_extract.setTextColor(Color.WHITE);
        txt_tiempo_inicio_extract.setTypeface(font);

        txt_tiempo_fin_extract = findViewById(R.id.txt_tiempo_fin_extract);
        txt_tiempo_fin_extract.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDisplayMetrics().widthPixels / 15);
        txt_tiempo_fin_extract.setTextColor(Color.WHITE);
        txt_tiempo_fin_extract.setTypeface(font);

        etxt_titulo_audio_extract = findViewById(R.id.etxt_titulo_audio_extract);

        img_btn_done_extract = findViewById(R.id.img_btn_done_extract);
        img_btn_ok_titulo = findViewById(R.id.img_btn_ok_titulo);
        img_btn_edit_titulo = findViewById(R.id.img_btn_edit_titulo);

        ll_emergente_titulo = findViewById(R.id.ll_emergente_titulo);
        ll_emergente_titulo.setVisibility(View.GONE);


        txt_titulo = findViewById(R.id.txt_titulo);
        // Default output name from the current time in milliseconds, so each visit gets a new name
        // unless the user types one.
        nombreVideo = getNombreTemp();
        txt_titulo.setText(nombreVideo);
        txt_titulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDisplayMetrics().widthPixels / 25);
        txt_titulo.setTypeface(font);


        rangebar = findViewById(R.id.rangebar);
        //Configuración de la barra de seleccion
        rangebar.setTickCount(50);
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

                // Indices are stored as given; because there is one tick per second, they are
                // start and end seconds into the video.
                intervaloIzquierda = intervalo_izquierda;
                intervaloDerecha = intervalo_derecha;

                // For example, handles at 5 and 20 give 15 seconds.
                rangoSeleccionado = (intervaloDerecha - intervaloIzquierda); //Segundos que va a durar la seleccion
                Log.e("AVISO", "Segundos desde que empieza hasta que acaba --> " + rangoSeleccionado);

                String minutoInicio, segundoInicio;

                // Both minutes and seconds are padded to two digits, so 75 becomes min 1 and 15
                // seconds, giving "01:15", and 605 gives "10:05". Minutes are not capped, so 6000
                // would show "100:00".
                if (intervalo_izquierda >= 60){
                    int min = intervalo_izquierda / 60;
                    segundoInicio = String.valueOf(intervalo_izquierda - (min * 60));

                    if (min >= 10){
                        minutoInicio = String.valueOf(min) + ":";
                    }else{
                        minutoInicio = "0" + String.valueOf(min) + ":";
                    }

                    if ((intervalo_izquierda - (min * 60)) >= 10){
                        segundoInicio = String.valueOf(segundoInicio);
                    }else{
                        segundoInicio = "0" + String.valueOf(segundoInicio);
                    }
		            txt_tiempo_inicio_extract.setText(minutoInicio + segundoInicio);
                }else{
                    // Under a minute only the seconds vary; for example, 7 gives "00:07" and 42
                    // gives "00:42".
                    minutoInicio = "00:";
                    if (intervalo_izquierda >= 10){
                        segundoInicio = String.valueOf(intervalo_izquierda);
                    }else{
                        segundoInicio = "0" + String.valueOf(intervalo_izquierda);
                    }
		            txt_tiempo_inicio_extract.setText(minutoInicio + segundoInicio);
                }

                String minutoFin, segundoFin;

                // The end handle is formatted by the same rules as the start.
                if (intervalo_derecha >= 60){
                    int min = intervalo_derecha / 60;
                    segundoFin = String.valueOf(intervalo_derecha - (min * 60));

                    if (min >= 10){
                        minutoFin = String.valueOf(min) + ":";
                    }else{
                        minutoFin = "0" + String.valueOf(min) + ":";
                    }

                    if ((intervalo_derecha - (min * 60)) >= 10){
                        segundoFin = String.valueOf(segundoFin);
                    }else{
                        segundoFin = "0" + String.valueOf(segundoFin);
                    }
		            txt_tiempo_fin_extract.setText(minutoFin + segundoFin);
                }else{
                    minutoFin = "00:";
                    if (intervalo_derecha >= 10){
                        segundoFin = String.valueOf(intervalo_derecha);
                    }else{
                        segundoFin = "0" + String.valueOf(intervalo_derecha);
                    }
		            txt_tiempo_fin_extract.setText(minutoFin + segundoFin);
                }
            }
        });


        //Pulsos en botones
        img_btn_ok_titulo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pulsoOkTitulo();
            }
        });
        img_btn_edit_titulo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pulsoEditarTitulo();
            }
        });
        img_btn_done_extract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pulsoDone();
            }
        });
    }

    private String getNombreTemp(){
        return "audio_" + System.currentTimeMillis();
    }

    /**
     * Hides the popup and clears veoEmergente before the text is checked, so the popup closes even
     * when the name is left unchanged.
     */
    private void pulsoOkTitulo(){
        ll_emergente_titulo.setVisibility(View.GONE);
        veoEmergente = false;

        Log.e("AVISO", "Longitud nombre --> " + etxt_titulo_audio_extract.getText().toString().length());

        // A blank or whitespace-only entry keeps the current name. Otherwise the untrimmed text
        // is used without an extension, like the name from getNombreTemp; Loading_Activity adds ".wav".
        if (etxt_titulo_audio_extract.getText().toString().trim().length() > 0){
            Log.e("AVISO", "CAMBIO TITULO");
            nombreVideo = etxt_titulo_audio_extract.getText().toString();
            txt_titulo.setText(nombreVideo);
        }else{
            Log.e("AVISO", "No ha escrito nada");
        }
    }

    /**
     * Shows the popup only if it is hidden; a second press while it is open does nothing.
     */
    private void pulsoEditarTitulo(){
        if (!veoEmergente){
            veoEmergente = true;
            ll_emergente_titulo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the times both as the mm:ss label text and as raw second indices. If the bar was never
     * moved, the indices are still 0, and the labels show whatever text the layout gave them.
     */
    private void pulsoDone(){
        if (!veoEmergente){
            intent = new Intent(ExtraerAudio_Activity.this, Loading_Activity.class);

            intent.putExtra("tipoArchivo", tipoArchivo);
            intent.putExtra("tipoAccion", 4);
            intent.putExtra("tiempoInicio", txt_tiempo_inicio_extract.getText().toString());
            intent.putExtra("tiempoFin", txt_tiempo_fin_extract.getText().toString());
            intent.putExtra("nombreVideo", nombreVideo);
            intent.putExtra("rutaVideo", rutaVideo);
            intent.putExtra("intervaloDerecha", intervaloDerecha);
            intent.putExtra("intervaloIzquierda", intervaloIzquierda);

            startActivity(intent);
            // Passing 0 and 0 turns off the switch animation, and finish removes this screen so
            // Back from the next one does not return here.
            overridePendingTransition(0, 0);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker usually returns no Intent, which leaves videoSeleccionado false, so
        // onResume sends the user back.
        if (data == null) {
            return;
        }
        // Results for any other request code are ignored.
        if(requestCode == PICK_VIDEO_REQUEST){
            rutaVideo = getRealPathFromURI(ExtraerAudio_Activity.this, data.getData());
            // A pick with no file path counts as cancelled, so onResume returns to the selector.
            if (rutaVideo == null) {
                return;
            }
            videoSeleccionado = true;

            File videoSeleccion = new File(rutaVideo);

            metaRetriver = new MediaMetadataRetriever();
            // A file that cannot be opened counts as cancelled too.
            try {
                metaRetriver.setDataSource(videoSeleccion.getPath());
            } catch (RuntimeException e) {
                videoSeleccionado = false;
                return;
            }
            vv_video_extract = findViewById(R.id.vv_video_extract);
            // The header shows the file name with its extension, while txt_titulo keeps the output
            // name.
            txt_titulo_video_extract.setText(videoSeleccion.getName());

            // The duration metadata is a string of milliseconds.
            duracion = Integer.parseInt(metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            try {
                metaRetriver.release();
            } catch (IOException e) {
                e.printStackTrace();
            }

            vv_video_extract.setVideoPath(videoSeleccion.getPath());
            vv_video_extract.start();

            Log.e("DURACION MIL", "--> " + duracion);
            // Integer division drops the fraction, so 90,500 ms becomes 90 s.
            duracion = duracion / 1000;
            Log.e("DURACION SEG", "--> " + duracion);

            // Anything under 1 s is raised to 1 so the bar always has two positions. For example,
            // 500 ms becomes 0 and then 1.
            if (duracion < 1){
                duracion = 1;
            }

            // One tick per second plus one for the end, so the indices run from 0 to duracion and
            // the last second can be selected too.
            rangebar.setTickCount(duracion + 1);
            rangebar.setTickHeight(25);
        }
    }

    /**
     * Returns the DATA column of the first row, or null when the provider gives no cursor or the
     * query returns no rows. The Images constant is used, but the DATA column name is shared by
     * all MediaStore media tables.
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        // Asks only for the DATA column, which holds the file system path of the media row.
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);
        if (cursor == null) {
            return null;
        }
        String resultado = null;
        // An empty result leaves resultado null, and the cursor is closed on both paths.
        if(cursor.moveToFirst()){
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            resultado = cursor.getString(columnIndex);
        }
        cursor.close();
        return resultado;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onActivityResult runs before onResume when the picker returns, so videoSeleccionado is
        // already set by the time this check runs.
        if (!videoSeleccionado && cont > 0){
            intent = new Intent(ExtraerAudio_Activity.this, SelectorEditor_Activity.class);
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
        }

        // Incremented after the check, so the first resume sees cont == 0 and stays.
        cont++;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open title popup; only when it is closed does it leave the screen.
        if (veoEmergente){
            veoEmergente = false;
            ll_emergente_titulo.setVisibility(View.GONE);
        }else{
            // Leaves through RevSDK.onBackActivity, with SelectorEditor_Activity as the target.
            RevSDK.onBackActivity(this, SelectorEditor_Activity.class, null);
        }
    }
}
