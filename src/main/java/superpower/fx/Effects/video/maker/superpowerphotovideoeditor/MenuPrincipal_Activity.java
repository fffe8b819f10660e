/*
 * Main menu whose new-project, video gallery and audio gallery buttons open their screens only
 * when storage permission is granted. When GlobalSettings.ENABLE_EXTERNAL_SETTINGS is set, it only
 * applies a transparent theme and builds no views; onPause then clears the flag and finishes, and
 * Back simply finishes. Otherwise it lays out the buttons, hides the audio gallery button, and
 * asks for read and write external storage through Permissions right away. Each button opens its
 * screen only while Permissions.concedidos is true and asks again otherwise;
 * onRequestPermissionsResult sets that flag from EasyPermissions.hasPermissions.
 */
package superpower.fx.Effects.video.maker.superpowerphotovideoeditor;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.revsdk.pub.ActivityRevSDK;
import com.revsdk.pub.RevSDK;
import com.revsdk.pub.settings.GlobalSettings;

import pub.devrel.easypermissions.EasyPermissions;

import superpower.fx.Effects.video.maker.superpowerphotovideoeditor.utils.Permissions;

public class MenuPrincipal_Activity extends ActivityRevSDK {

    Intent i;
    ImageView img_btn_new_project, img_btn_video_gallery, img_btn_audio_gallery;
    Permissions perms;
    String[] permis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(GlobalSettings.ENABLE_EXTERNAL_SETTINGS) {
            // No layout is set in this branch, so the view fields stay null and no click handlers
            // exist.
            setTheme(R.style.AppTheme_Transparent);
        }else {

            requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.menu_principal);

            setBanner(R.id.huecobanner);

            img_btn_new_project = findViewById(R.id.img_btn_new_project);
            img_btn_video_gallery = findViewById(R.id.img_btn_video_gallery);
            img_btn_audio_gallery = findViewById(R.id.img_btn_audio_gallery);

            // Because the audio gallery button is hidden, its listener below runs only if the
            // button is made visible again.
            img_btn_audio_gallery.setVisibility(View.GONE);

            img_btn_new_project.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Permissions.concedidos is a static flag shared across screens. It is set only
                    // in onRequestPermissionsResult, so each button asks again until both storage
                    // permissions are granted.
                    if(Permissions.concedidos) {
                        abrirSelectorEditor();
                    }else{
                        checkPermissions();
                    }
                }
            });

            img_btn_video_gallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Permissions.concedidos) {
                        abrirGaleriaVideo();
                    } else {
                        checkPermissions();
                    }
                }
            });

            img_btn_audio_gallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(Permissions.concedidos) {
                        abrirGaleriaAudio();
                    }else{
                        checkPermissions();
                    }
                }
            });
            // Permission is asked for as soon as the menu opens, before any tap.
            checkPermissions();
        }
    }

    /**
     * The flag is checked a second time here; if it is false, permission is asked for again
     * instead of opening the screen.
     */
    private void abrirSelectorEditor(){
        if(Permissions.concedidos){
            i = new Intent(this, SelectorEditor_Activity.class);
            startActivity(i);
            overridePendingTransition(0, 0);
            finish();
        }else{
            checkPermissions();
        }
    }

    /**
     * Same pattern as abrirSelectorEditor, with GaleriaVideo_Activity as the target.
     */
    private void abrirGaleriaVideo(){
        if(Permissions.concedidos){
            i = new Intent(this, GaleriaVideo_Activity.class);
            startActivity(i);
            overridePendingTransition(0, 0);
            finish();
        }else{
            checkPermissions();
        }
    }

    /**
     * Same pattern, with GaleriaAudio_Activity as the target.
     */
    private void abrirGaleriaAudio(){
        if(Permissions.concedidos){
            i = new Intent(this, GaleriaAudio_Activity.class);
            startActivity(i);
            overridePendingTransition(0, 0);
            finish();
        }else{
            checkPermissions();
        }
    }

    /**
     * A new Permissions helper is built for the two storage permissions each time this runs.
     */
    private void checkPermissions() {
        permis = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
        perms = new Permissions(this, permis);

        perms.hasAllPerms();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        permis = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The flag follows the current grant state of both permissions, not grantResults, so if
        // either one is denied it stays false even when the other was granted.
        if (EasyPermissions.hasPermissions(this, permis)) {
            // Ya tenemos permisos
            Permissions.concedidos = true;
        } else {
            Permissions.concedidos = false;
        }

        // The result is passed on to EasyPermissions so it can report to this activity through its
        // own callbacks.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onBackPressed(){
        // In normal mode, Back goes through RevSDK toward MainActivity. In external-settings mode,
        // which has no views, it just finishes.
        if(!GlobalSettings.ENABLE_EXTERNAL_SETTINGS){
            RevSDK.onBackActivity(this, MainActivity.class, null);
        }else {
            finish();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // In external-settings mode the menu lasts only until it leaves the foreground. Resetting
        // the static flag first means a later launch builds the normal menu.
        if(GlobalSettings.ENABLE_EXTERNAL_SETTINGS){
            GlobalSettings.ENABLE_EXTERNAL_SETTINGS = false;
            finish();
        }
    }

}
