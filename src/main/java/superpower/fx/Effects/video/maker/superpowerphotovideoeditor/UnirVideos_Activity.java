/*
 * Screen that lets the user pick two videos from the device's video collection, one for a left
 * slot and one for a right slot, then sends both paths, an output name and a sound flag to
 * Loading_Activity. onCreate clears the external Temp folder, sizes the labels and wires each
 * button to a handler. The pick buttons set a side flag before opening the picker, and
 * onActivityResult reads it to choose which slot receives the path, file name and thumbnail. The
 * flag veoEmergente is shared by every handler: while the audio or title panel is open, picks,
 * Done and the other panel are ignored, and Back closes the panels instead of leaving. Done
 * proceeds only once both slots have been filled.
 */
package superpower.fx.Effects.video.maker.superpowerphotovideoeditor;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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
import android.widget.Toast;

import com.revsdk.pub.ActivityRevSDK;
import com.revsdk.pub.RevSDK;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class UnirVideos_Activity extends ActivityRevSDK {

    TextView txt_nombre_video_der_join, txt_nombre_video_izq_join;
    TextView txt_titulo;
    EditText etxt_nombre_video_join;
    ImageView img_add_video_der_join, img_add_video_izq_join, img_btn_silencio_join, img_btn_done_join;
    ImageView img_btn_edit_audio, img_btn_ok_audio, img_btn_edit_titulo, img_btn_ok_titulo;
    LinearLayout ll_emergente_audio, ll_emergente_titulo;

    /**
     * Both picks use this one request code, so the code cannot tell the sides apart;
     * pulsaIzquierda does that.
     */
    final int  PICK_VIDEO_REQUEST = 1;
    /**
     * Absolute file paths from getRealPathFromURI; each stays null until a pick for that side
     * succeeds.
     */
    String rutaVideo_der, rutaVideo_izq;
    /**
     * Output name without an extension; it starts as the "join_" name from getNombreTemp and
     * changes only through pulsoOkTitulo.
     */
    String nombreVideo;
    Typeface font;
    Intent i;
    /**
     * Never changed in this class; it is only forwarded as the "tipoArchivo" extra.
     */
    int tipoArchivo = 1;
    /**
     * True means keep the sound; pulsoSilencio flips it and iniciarEfecto forwards it.
     */
    boolean tieneSonido = true;
    boolean pulsaIzquierda = false;
    boolean pulsaDerecha = false;
    /**
     * Each becomes true only after a pick for that side passes every check, and nothing here sets
     * it back to false.
     */
    boolean videoIzqSeleccionado, videoDerSeleccionado;
    /**
     * True while the audio or title panel is visible. Each open handler checks it first, so at
     * most one panel is shown at a time.
     */
    boolean veoEmergente = false;
    /**
     * A new retriever is made for each pick and used only to test that the chosen file can be
     * opened.
     */
    MediaMetadataRetriever metaRetriver;


    /**
     * Maps a content Uri to a file path through the MediaStore DATA column. It returns null when
     * the provider gives no cursor or the query yields no row, and the cursor is closed on both
     * paths.
     */
    public static String getRealPathFromURI (Context context, Uri contentUri) {

        // Only the DATA column is requested, which holds the file path on the device.
        String[] proj = { MediaStore.Video.Media.DATA };
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor == null) {
            return null;
        }
        String realPath = null;
        if (cursor.moveToFirst())
        {
            // getColumnIndexOrThrow throws IllegalArgumentException if the provider has no DATA
            // column.
            realPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
        }
        cursor.close();
        return realPath;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, so these two calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.unir_videos);

        setBanner(R.id.huecobanner);

        // Runs before any view is set up, so the Temp folder is emptied or recreated each time
        // this screen is created.
        borrarTemporales();

        font = Typeface.createFromAsset(getAssets(), "fuente_textos.otf");

        txt_nombre_video_der_join = findViewById(R.id.txt_nombre_video_der_join);
        txt_nombre_video_izq_join = findViewById(R.id.txt_nombre_video_izq_join);
        etxt_nombre_video_join = findViewById(R.id.etxt_nombre_video_join);
        img_add_video_der_join = findViewById(R.id.img_add_video_der_join);
        img_add_video_izq_join = findViewById(R.id.img_add_video_izq_join);
        img_btn_silencio_join = findViewById(R.id.img_btn_silencio_join);
        img_btn_done_join = findViewById(R.id.img_btn_done_join);

        ll_emergente_audio = findViewById(R.id.ll_emergente_audio);
        ll_emergente_titulo = findViewById(R.id.ll_emergente_titulo);

        // Both panels start hidden, which matches the starting value of veoEmergente (false).
        ll_emergente_audio.setVisibility(View.GONE);
        ll_emergente_titulo.setVisibility(View.GONE);

        img_btn_edit_audio = findViewById(R.id.img_btn_edit_audio);
        img_btn_edit_titulo = findViewById(R.id.img_btn_edit_titulo);
        img_btn_ok_titulo = findViewById(R.id.img_btn_ok_titulo);
        img_btn_ok_audio = findViewById(R.id.img_btn_ok_audio);
        txt_titulo = findViewById(R.id.txt_titulo);

        // The size is in pixels and uses integer division of the screen width; on a 1080 px wide
        // screen this gives 1080/22 = 49 px.
        txt_nombre_video_der_join.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDisplayMetrics().widthPixels/22);
        txt_nombre_video_der_join.setTypeface(font);

        txt_nombre_video_izq_join.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDisplayMetrics().widthPixels/22);
        txt_nombre_video_izq_join.setTypeface(font);

        // The default name makes Done work even if the title is never edited.
        nombreVideo = getNombreTemp();
        txt_titulo.setText(nombreVideo);

        // Slightly smaller than the video labels: 1080/25 = 43 px on a 1080 px wide screen.
        txt_titulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDisplayMetrics().widthPixels/25);
        txt_titulo.setTypeface(font);


        //GESTIONO LOS CLICK;

        img_btn_edit_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pulsoEditarAudio();
            }
        });

        img_btn_edit_titulo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pulsoEditarTitulo();
            }
        });

        img_btn_ok_titulo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pulsoOkTitulo();
            }
        });

        img_btn_ok_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pulsoOkAudio();
            }
        });

        img_add_video_der_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                anadirVideoDerecha();
            }
        });

        img_add_video_izq_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                anadirVideoIzquierda();
            }
        });

        img_btn_silencio_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pulsoSilencio();
            }
        });

        img_btn_done_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pulsoDone();
            }
        });

    }

    /**
     * A tap while any panel is already open does nothing.
     */
    private void pulsoEditarAudio() {
        if(!veoEmergente){
            veoEmergente = true;
            ll_emergente_audio.setVisibility(View.VISIBLE);
        }
    }

    private void pulsoEditarTitulo() {
        if(!veoEmergente){
            veoEmergente = true;
            ll_emergente_titulo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Closing clears veoEmergente, so picks and Done respond again.
     */
    private void pulsoOkAudio() {
        ll_emergente_audio.setVisibility(View.GONE);
        veoEmergente = false;
    }

    private void pulsoOkTitulo() {
        ll_emergente_titulo.setVisibility(View.GONE);
        veoEmergente = false;

        Log.e("AVISO","Longitud nombre --> "+etxt_nombre_video_join.getText().toString().length());

        // A blank or whitespace-only entry keeps the previous name. Otherwise the untrimmed text
        // is used as it is; Loading_Activity adds ".mp4", so "clip" is saved as "clip.mp4".
        if(etxt_nombre_video_join.getText().toString().trim().length()>0){
            Log.e("AVISO","CAMBIO TITULO");
            nombreVideo = etxt_nombre_video_join.getText().toString();
            txt_titulo.setText(nombreVideo);
        }
        else{
            Log.e("AVISO","No ha escrito nada");
        }

    }

    /**
     * The flag is set before the picker starts so that onActivityResult can send the result to the
     * left slot.
     */
    private void anadirVideoIzquierda() {
        if(!veoEmergente){
            pulsaIzquierda = true;
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, PICK_VIDEO_REQUEST);
        }
    }

    private void anadirVideoDerecha() {
        if(!veoEmergente){
            // a cancelled left pick must not route this result to the left slot
            pulsaIzquierda = false;
            pulsaDerecha = true;
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, PICK_VIDEO_REQUEST);
        }
    }

    /**
     * The icon shows the state after the tap: R.mipmap.yes when sound is now off, R.mipmap.no when
     * it is on.
     */
    private void pulsoSilencio() {

        if(tieneSonido){
            tieneSonido = false;
            img_btn_silencio_join.setImageResource(R.mipmap.yes);
        }
        else{
            tieneSonido = true;
            img_btn_silencio_join.setImageResource(R.mipmap.no);
        }

    }

    /**
     * Ignored while a panel is open. If either slot is still empty, only a toast is shown.
     */
    private void pulsoDone() {
        if(!veoEmergente){
            if(videoIzqSeleccionado && videoDerSeleccionado){
                iniciarEfecto();
            }
            else {
                Toast.makeText(this, "Please, select two videos", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private String getNombreTemp() {
        return "join_" + System.currentTimeMillis();
    }

    /**
     * The extra keys and the action code 2 are what Loading_Activity receives for a join. finish()
     * takes this screen off the back stack, and overridePendingTransition(0, 0) turns off the
     * switch animation.
     */
    private void iniciarEfecto() {
        i = new Intent(UnirVideos_Activity.this,
                Loading_Activity.class);
        i.putExtra("tipoArchivo", tipoArchivo);
        i.putExtra("tipoAccion", 2);
        i.putExtra("tieneSonido", tieneSonido);
        i.putExtra("nombreVideo", nombreVideo);
        i.putExtra("rutaVideo_der", rutaVideo_der);
        i.putExtra("rutaVideo_izq", rutaVideo_izq);
        startActivity(i);
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Above API 23 (M) the whole Temp folder is deleted at once through commons-io. On API 23 or
     * lower, only a non-empty folder is handed to RemoveTemps, which clears it in the background.
     * In both cases the folder is then recreated if it is gone. An exception is only logged, and
     * the mkdirs step still runs.
     */
    private void borrarTemporales() {
        File file = new File(
                Environment.getExternalStorageDirectory().getAbsolutePath() + "/SimpleVideoEditor/Temp");
        try {

            if (file.exists()) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
                    FileUtils.deleteDirectory(file);
                else {
                    File[] files = file.listFiles();
                    if (files != null && files.length > 0)
                        new RemoveTemps().execute();
                }
            }
        } catch (Exception e) {
            Log.e("ERROR", "NO SE HAN BORRADO LOS ARCHIVOS TEMPORALES");
        }
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * resultCode is not checked; only a null data Intent stops processing here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(data == null)
            return;

        if (requestCode == PICK_VIDEO_REQUEST){

            // Routing rests on pulsaIzquierda alone: any pick result that is not flagged as left
            // fills the right slot. The flag is cleared at once so the next pick is not taken for
            // a left one.
            // A pick with no file path, or a file that cannot be opened, leaves the slot as it was.
            if(pulsaIzquierda){
                pulsaIzquierda = false;
                // A provider row without a path gives null, which leaves the left slot unchanged.
                String ruta = getRealPathFromURI(this, data.getData());
                if (ruta == null) {
                    return;
                }
                File archivo = new File(ruta);
                // setDataSource throws IllegalArgumentException, a RuntimeException, when the file
                // cannot be opened; the pick is then dropped before any field changes.
                metaRetriver = new MediaMetadataRetriever();
                try {
                    metaRetriver.setDataSource(archivo.getPath());
                    metaRetriver.release();
                } catch (RuntimeException e) {
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The path, flag and label are assigned only after the open check has passed.
                rutaVideo_izq = ruta;
                videoIzqSeleccionado = true;
                txt_nombre_video_izq_join.setText(archivo.getName());
                // The MINI_KIND thumbnail taken from the file replaces the add icon, so the slot
                // shows what was picked.
                Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(archivo.getAbsolutePath(), MediaStore.Video.Thumbnails.MINI_KIND);
                img_add_video_izq_join.setImageBitmap(bmThumbnail);
            }
            else{
                // Reached for every pick not flagged as left.
                pulsaDerecha = false;
                String ruta = getRealPathFromURI(this, data.getData());
                if (ruta == null) {
                    return;
                }
                File archivo = new File(ruta);
                metaRetriver = new MediaMetadataRetriever();
                try {
                    metaRetriver.setDataSource(archivo.getPath());
                    metaRetriver.release();
                } catch (RuntimeException e) {
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Same steps as the left branch, but writing to the right slot's fields and views.
                rutaVideo_der = ruta;
                videoDerSeleccionado = true;
                txt_nombre_video_der_join.setText(archivo.getName());
                Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(archivo.getAbsolutePath(), MediaStore.Video.Thumbnails.MINI_KIND);
                img_add_video_der_join.setImageBitmap(bmThumbnail);
            }


        }
    }

    /**
     * While a panel is open, Back closes both panels and clears the flag instead of leaving the
     * screen.
     */
    @Override
    public void onBackPressed() {

        if(veoEmergente){
            ll_emergente_titulo.setVisibility(View.GONE);
            ll_emergente_audio.setVisibility(View.GONE);
            veoEmergente = false;
        }
        else{
            // Otherwise back navigation is handed to RevSDK.onBackActivity with
            // SelectorEditor_Activity as the target class.
            RevSDK.onBackActivity(this,
                    SelectorEditor_Activity.class, null);
        }
    }

    /**
     * Background deletion of the Temp folder's contents, started only by borrarTemporales on API
     * 23 or lower.
     */
    private class RemoveTemps extends AsyncTask<Void, Integer, Boolean> {
        ProgressDialog pDialog;

        protected void onPreExecute() {
            // The dialog is built from the application context and configured here.
            pDialog = new ProgressDialog(
                    UnirVideos_Activity.this.getApplicationContext());
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.setMessage("Procesando...");
            pDialog.setCancelable(true);

        }

        /**
         * Deletes only the direct children of Temp. File.delete fails on a non-empty subfolder, so
         * such a folder stays. The result is always true.
         */
        protected Boolean doInBackground(Void... params) {

            File file = new File(
                    Environment.getExternalStorageDirectory().getAbsolutePath() + "/SimpleVideoEditor/Temp");
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (int j = 0; j < files.length; j++) {
                    files[j].delete();
                }
            }
            return true;
        }

        /**
         * If cancel throws, hide is tried instead, so an error from the dialog does not end the
         * task with an exception.
         */
        protected void onPostExecute(Boolean result) {
            try {
                pDialog.cancel();
            } catch (Exception e) {
                pDialog.hide();
            }
        }
    }
}
