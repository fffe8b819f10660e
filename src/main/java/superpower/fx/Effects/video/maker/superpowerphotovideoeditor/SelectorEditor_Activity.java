/*
 * Shows the menu that opens one of five editing screens (cut, join, reverse, extract audio, insert
 * audio). Each one starts its activity and finishes this one.
 * GlobalSettings.ENABLE_EXTERNAL_SETTINGS, read in onCreate, picks the mode. When it is false, the
 * full menu is built, the shared temp folder is cleared, and back goes to MenuPrincipal_Activity
 * through RevSDK. When it is true, only a transparent theme is set, and the first onPause clears
 * the flag and finishes.
 */
package superpower.fx.Effects.video.maker.superpowerphotovideoeditor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.revsdk.pub.ActivityRevSDK;
import com.revsdk.pub.RevSDK;
import com.revsdk.pub.settings.GlobalSettings;

import java.io.File;

import org.apache.commons.io.FileUtils;

public class SelectorEditor_Activity extends ActivityRevSDK {

    ImageView img_btn_cut;
    ImageView img_btn_join;
    ImageView img_btn_reverse;
    ImageView img_btn_extract;
    ImageView img_btn_insert;
    Intent i;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag picks between the full menu and the transparent, view-less mode. onBackPressed
        // and onPause read it again.
        if (!GlobalSettings.ENABLE_EXTERNAL_SETTINGS) {
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.selector_editor);
            setBanner(R.id.huecobanner);

            // Clears the shared temp folder each time the menu is built, so leftover files from a
            // previous edit are gone before a new one starts.
            borrarTemporales();

            img_btn_cut = findViewById(R.id.img_btn_cut);
            img_btn_join = findViewById(R.id.img_btn_join);
            img_btn_reverse = findViewById(R.id.img_btn_reverse);
            img_btn_extract = findViewById(R.id.img_btn_extract);
            img_btn_insert = findViewById(R.id.img_btn_insert);

            img_btn_cut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cortarVideo();
                }
            });
            img_btn_join.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unirVideo();
                }
            });
            img_btn_reverse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    efectoReverse();
                }
            });
            img_btn_extract.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    extraerAudio();
                }
            });
            img_btn_insert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    insertarAudio();
                }
            });
        }else{
            // In this mode no layout, banner or listeners are set up, so the button fields stay
            // null.
            setTheme(R.style.AppTheme_Transparent);
        }
    }

    /**
     * Each navigation method starts its target with no extras and no transition animation, then
     * finishes this activity. Returning here depends on the target, as in ReverseVideo_Activity's
     * onBackPressed.
     */
    private void cortarVideo() {
        i = new Intent(SelectorEditor_Activity.this, CortarVideo_Activity.class);
        startActivity(i);
        overridePendingTransition(0, 0);
        finish();
    }

    private void unirVideo() {
        i = new Intent(SelectorEditor_Activity.this, UnirVideos_Activity.class);
        startActivity(i);
        overridePendingTransition(0, 0);
        finish();
    }

    private void efectoReverse() {
        i = new Intent(SelectorEditor_Activity.this, ReverseVideo_Activity.class);
        startActivity(i);
        overridePendingTransition(0, 0);
        finish();
    }

    private void extraerAudio() {
        i = new Intent(SelectorEditor_Activity.this, ExtraerAudio_Activity.class);
        startActivity(i);
        overridePendingTransition(0, 0);
        finish();
    }

    private void insertarAudio() {
        i = new Intent(SelectorEditor_Activity.this, InsertarAudio_Activity.class);
        startActivity(i);
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public void onBackPressed() {
        // In external-settings mode back only closes this activity. Otherwise
        // RevSDK.onBackActivity is called with MenuPrincipal_Activity as the target.
        if (!GlobalSettings.ENABLE_EXTERNAL_SETTINGS) {
            RevSDK.onBackActivity(this, MenuPrincipal_Activity.class, null);
        } else {
            finish();
        }
    }

    private void borrarTemporales() {
        // Works the same as in ReverseVideo_Activity. Above API 23 the directory is deleted at
        // once, on older versions its entries are deleted in the background, exceptions are only
        // logged, and the directory is recreated when it is missing.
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

    @Override
    protected void onPause() {
        super.onPause();

        // Clearing the flag before finishing means the next instance created builds the full menu
        // instead of the transparent mode.
        if (GlobalSettings.ENABLE_EXTERNAL_SETTINGS) {
            GlobalSettings.ENABLE_EXTERNAL_SETTINGS = false;
            finish();
        }
    }

    /**
     * Removes the direct entries of the temp folder on a background thread. A non-empty
     * subdirectory survives File.delete, and the result is always true.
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
                // If cancel throws, the dialog is hidden instead.
                pDialog.cancel();
            } catch(Exception e){
                pDialog.hide();
            }
        }
    }
}
