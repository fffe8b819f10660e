/*
 * Start screen. It creates the Videos, Audios and Temp folders under SimpleVideoEditor in external
 * storage, then waits for the start button, which opens MenuPrincipal_Activity and finishes this
 * screen.
 */
package superpower.fx.Effects.video.maker.superpowerphotovideoeditor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.revsdk.pub.MainRevSDK;

import java.io.File;

public class MainActivity extends MainRevSDK {
    ImageView img_btn_start;
    Intent i;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);



        setBanner(R.id.huecobanner);

        // mkdirs also creates the parent SimpleVideoEditor folder. It returns false when a folder
        // already exists or cannot be made, and that result is not checked, so later launches go
        // on as normal.
        File ficherosSV = Environment.getExternalStorageDirectory();
        File direct = new File(ficherosSV.getAbsolutePath() + "/SimpleVideoEditor/Videos");
        direct.mkdirs();

        File direct1 = new File(ficherosSV.getAbsolutePath() + "/SimpleVideoEditor/Audios");
        direct1.mkdirs();

        File direct2 = new File(ficherosSV.getAbsolutePath() + "/SimpleVideoEditor/Temp");
        direct2.mkdirs();

        img_btn_start = findViewById(R.id.img_btn_start);
        img_btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrirMenuPrincipal();
            }
        });
    }

    /**
     * finish removes this screen from the back stack, and the zero transition resources turn off
     * the animation.
     */
    private void abrirMenuPrincipal(){
        i = new Intent(this, MenuPrincipal_Activity.class);
        startActivity(i);
        overridePendingTransition(0, 0);
        finish();
    }


}
