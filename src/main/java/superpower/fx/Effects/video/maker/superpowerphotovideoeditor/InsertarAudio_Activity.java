/*
 * Lets the user pick one video and one sound from the device media store, name the result, and
 * send both file paths to Loading_Activity with action code 5 after a confirmation dialog. Each
 * pick starts an ACTION_PICK intent. onActivityResult turns the returned URI into a file path
 * through getRealPathFromURI, checks that MediaMetadataRetriever can open the file, and then
 * records the path, sets the selected flag and updates the label and image. The veoEmergente flag
 * tracks the title panel: while the panel is shown, the pick and Done buttons do nothing, and Back
 * closes the panel instead of leaving the screen.
 */
package superpower.fx.Effects.video.maker.superpowerphotovideoeditor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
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

import com.revsdk.pub.ActivityRevSDK;
import com.revsdk.pub.RevSDK;

import java.io.File;
import java.io.IOException;

public class InsertarAudio_Activity extends ActivityRevSDK {

    ImageView img_btn_add_audio_insert, img_btn_add_video_insert, img_btn_done_insert, img_btn_ok_titulo, img_btn_edit_titulo;
    EditText etxt_titulo_video_insert;
    TextView txt_titulo_video_insert, txt_titulo_audio_insert, txt_titulo;
    Intent i;
    Typeface font;
    String nombreVideo, rutaVideo, rutaAudio;
    LinearLayout ll_emergente_titulo;

    /**
     * veoEmergente mirrors whether ll_emergente_titulo is visible; the edit, OK and Back handlers
     * keep the two in step.
     */
    boolean pulsaIzquierda, pulsaDerecha, veoEmergente;
    /**
     * Each becomes true only after onActivityResult opens the picked file, and neither is reset on
     * this screen. pulsoDone needs both.
     */
    boolean audioSeleccionado, videoSeleccionado;

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; any other
     * code falls through the switch with no effect.
     */
    final int PICK_VIDEO_REQUEST = 1;
    final int PICK_AUDIO_REQUEST = 2;
    /**
     * Set to 1 in onCreate and forwarded unchanged to Loading_Activity as the tipoArchivo extra.
     */
    int tipoArchivo;

    /**
     * A new retriever is created for each pick and is used only to test that the chosen file can
     * be opened before it is accepted.
     */
    MediaMetadataRetriever metaRetriver;

    /**
     * Returns the file path held in the DATA column, or null when the provider gives no cursor or
     * the query yields no row. The same column name serves audio URIs, since both media tables
     * take DATA from MediaColumns.
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        String[] proj   = {MediaStore.Video.Media.DATA};
        Cursor cursor   = context.getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor == null) {
            return null;
        }

        String result = null;

        if (cursor.moveToFirst()) {
            int column_index    = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            result = cursor.getString(column_index);
        }

        // The cursor is closed both when a row was found and when the query was empty; the
        // null-cursor branch has nothing to close.
        cursor.close();

        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,     WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.insert_audio);

        setBanner(R.id.huecobanner);

        tipoArchivo = 1;

        font = Typeface.createFromAsset(getAssets(), "fuente_textos.otf");

        txt_titulo_video_insert = findViewById(R.id.txt_titulo_video_insert);
        // Text size is one twenty-fifth of the screen width in pixels, using integer division, so
        // a 1080-pixel-wide screen gives 43 px. The same rule is applied to the title label below.
        txt_titulo_video_insert.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDisplayMetrics().widthPixels/25);
        txt_titulo_video_insert.setTextColor(Color.WHITE);
        txt_titulo_video_insert.setTypeface(font);

        txt_titulo_audio_insert = findViewById(R.id.txt_titulo_audio_insert);
        txt_titulo_audio_insert.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDisplayMetrics().widthPixels/25);
        txt_titulo_audio_insert.setTextColor(Color.WHITE);
        txt_titulo_audio_insert.setTypeface(font);

        etxt_titulo_video_insert = findViewById(R.id.etxt_titulo_video_insert);

        img_btn_add_audio_insert = findViewById(R.id.img_btn_add_audio_insert);
        img_btn_add_video_insert = findViewById(R.id.img_btn_add_video_insert);
        img_btn_done_insert = findViewById(R.id.img_btn_done_insert);

        img_btn_ok_titulo = findViewById(R.id.img_btn_ok_titulo);
        img_btn_edit_titulo = findViewById(R.id.img_btn_edit_titulo);

        ll_emergente_titulo = findViewById(R.id.ll_emergente_titulo);
        // The title panel starts hidden, which matches veoEmergente's default of false.
        ll_emergente_titulo.setVisibility(View.GONE);

        txt_titulo = findViewById(R.id.txt_titulo);

        nombreVideo = getNombreTemp();
        txt_titulo.setText(nombreVideo);
        txt_titulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDisplayMetrics().widthPixels/25);
        txt_titulo.setTypeface(font);

        pulsaIzquierda = pulsaDerecha = false;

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

        img_btn_add_audio_insert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addAudio();
            }
        });

        img_btn_add_video_insert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addVideo();
            }
        });

        img_btn_done_insert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pulsoDone();
            }
        });

    }

    /**
     * The panel is hidden and veoEmergente is cleared before the input is checked, so the panel
     * closes even when the typed name is rejected.
     */
    private void pulsoOkTitulo(){
        ll_emergente_titulo.setVisibility(View.GONE);
        veoEmergente = false;
        Log.e("AVISO", "Longitud nombre --> " + etxt_titulo_video_insert.getText().toString().length());
        // Whitespace-only input keeps the previous name. Otherwise the untrimmed text is used and
        // Loading_Activity adds ".mp4": "beach" is saved as "beach.mp4", and " a " as " a .mp4".
        if (etxt_titulo_video_insert.getText().toString().trim().length() > 0) {
            Log.e("AVISO", "CAMBIO TITULO");
            nombreVideo = etxt_titulo_video_insert.getText().toString();
            txt_titulo.setText(nombreVideo);
        } else {
            Log.e("AVISO", "No ha escrito nada");
        }

    }

    /**
     * Repeated taps while the panel is open change nothing. The EditText keeps whatever was typed
     * before, because nothing here clears it.
     */
    private void pulsoEditarTitulo(){
        if (!veoEmergente) {
            veoEmergente = true;
            ll_emergente_titulo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ignored while the title panel is open. The chosen item comes back to onActivityResult under
     * PICK_VIDEO_REQUEST.
     */
    private void addVideo(){
        if (!veoEmergente) {
            pulsaDerecha = true;

            // ACTION_PICK on the external video table returns a content URI, which
            // getRealPathFromURI later turns into a file path.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, PICK_VIDEO_REQUEST);
        }
    }

    /**
     * Ignored while the title panel is open. The chosen item comes back under PICK_AUDIO_REQUEST.
     */
    private void addAudio(){
        if (!veoEmergente) {
            pulsaIzquierda = true;

            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, PICK_AUDIO_REQUEST);
        }
    }

    /**
     * Confirmation comes first, because the chosen sound replaces the video's own audio. Cancel
     * only closes the dialog. Until both a video and a sound are picked, Done does nothing, since
     * Loading_Activity needs both files.
     */
    private void pulsoDone(){
        if (!veoEmergente && videoSeleccionado && audioSeleccionado) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("WARNING");
            builder.setMessage("This option eliminate the music of your video and put the sound that you had selected. Do you agree?");
            // Because the dialog is not cancelable, Back and outside taps cannot close it; only OK
            // or CANCEL can.
            builder.setCancelable(false);
            builder.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            iniciarEdicion();
                        }
                    });

            builder.setNegativeButton("CANCEL",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

            builder.show();
        }
    }

    /**
     * Both paths are set, since pulsoDone leads here only after both picks. This screen finishes,
     * so Back from the next screen does not return here.
     */
    private void iniciarEdicion(){
        // Extras are matched by their string keys, so renaming a key here without changing it in
        // the receiving screen loses that value.
        i = new Intent(this, Loading_Activity.class);
        i.putExtra("tipoArchivo", tipoArchivo);
        i.putExtra("tipoAccion", 5);
        i.putExtra("rutaVideo", rutaVideo);
        i.putExtra("rutaAudio", rutaAudio);
        i.putExtra("nombreVideo", nombreVideo);
        startActivity(i);
        // Passing zero for both animation resources turns off the transition between the screens.
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Default name: "video_" followed by the current time in milliseconds, which gives a 13-digit
     * number today. pulsoOkTitulo can replace it.
     */
    private String getNombreTemp(){
        return "video_"+System.currentTimeMillis();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent intent) {
        // If the picker returns no Intent, for example when it is closed without a choice, nothing
        // changes.
        super.onActivityResult(requestCode, resultCode, intent);
        if (intent == null) {
            return;
        }
        // The picked path is kept here until the file opens, so a pick with no file path, or a
        // file that cannot be opened, leaves the earlier pick and its label as they were.
        String rutaElegida;
        switch (requestCode) {
            case PICK_VIDEO_REQUEST:
                pulsaIzquierda = false;
                rutaElegida = getRealPathFromURI(this, intent.getData());
                if (rutaElegida == null) {
                    break;
                }
                File fileVideo = new File(rutaElegida);
                metaRetriver = new MediaMetadataRetriever();
                try {
                    // Only the open test matters here. No metadata is read before the retriever is
                    // released.
                    metaRetriver.setDataSource(fileVideo.getPath());
                    metaRetriver.release();
                } catch (RuntimeException e) {
                    break;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                videoSeleccionado = true;

                txt_titulo_video_insert.setText(fileVideo.getName());

                // The video path comes from the File's absolute form, while the audio case stores
                // the raw column value.
                rutaVideo = fileVideo.getAbsolutePath();
                rutaVideo = rutaVideo.replace("\b", " ");


                // MINI_KIND asks for a small thumbnail. If createVideoThumbnail returns null, the
                // image view is left empty.
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(rutaVideo,
                        MediaStore.Images.Thumbnails.MINI_KIND);
                img_btn_add_video_insert.setImageBitmap(bitmap);

                break;

            case PICK_AUDIO_REQUEST:
                pulsaDerecha = false;
                rutaElegida = getRealPathFromURI(this, intent.getData());
                if (rutaElegida == null) {
                    break;
                }
                File fileAudio = new File(rutaElegida);
                metaRetriver = new MediaMetadataRetriever();
                try {
                    metaRetriver.setDataSource(fileAudio.getPath());
                    metaRetriver.release();
                } catch (RuntimeException e) {
                    break;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                rutaAudio = rutaElegida;
                audioSeleccionado = true;

                txt_titulo_audio_insert.setText(fileAudio.getName());

                // A sound has no frame to show, so a fixed icon marks the audio slot as filled.
                img_btn_add_audio_insert.setImageResource(R.mipmap.icono_audio);

                break;
        }

    }

    @Override
    public void onBackPressed(){
        // Back first closes an open title panel without applying its text. Only when no panel is
        // open does it go through RevSDK with SelectorEditor_Activity as the target.
        if(veoEmergente){
            veoEmergente = false;
            ll_emergente_titulo.setVisibility(View.GONE);
        }else{
            RevSDK.onBackActivity(this, SelectorEditor_Activity.class, null);
        }
    }

}
