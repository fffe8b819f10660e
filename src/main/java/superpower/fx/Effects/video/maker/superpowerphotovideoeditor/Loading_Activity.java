/*
 * Runs one FFmpeg media job on external storage while a looping loading animation plays, then, for
 * tipoArchivo 1 or 2, opens a preview of the result and finishes. onCreate reads the intent extras
 * into fields and starts one AsyncTask chosen by tipoAccion: 1 cuts a video, 2 joins two videos, 3
 * reverses a video, 4 cuts a video and saves its audio as .wav, and 5 puts an audio track onto a
 * video. Each task builds a Job of Paso steps, and each step ends by calling job.next(), either
 * directly or from the FFmpeg handler's onFinish; the last step calls mostrarPreview instead.
 * Steps pass paths to each other through the activity's fields (rutaVideo, rutaNueva, rutaPreview
 * and others) and through fixed file names in SimpleVideoEditor/Temp. borrarTemporales empties
 * that folder just before the preview opens and when Back is pressed.
 */
package superpower.fx.Effects.video.maker.superpowerphotovideoeditor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.revsdk.pub.RevSDK;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.commons.io.FileUtils;

import superpower.fx.Effects.video.maker.superpowerphotovideoeditor.utils.AudioTools;
import superpower.fx.Effects.video.maker.superpowerphotovideoeditor.utils.Comandos;
import superpower.fx.Effects.video.maker.superpowerphotovideoeditor.utils.Job;
import superpower.fx.Effects.video.maker.superpowerphotovideoeditor.utils.Paso;

public class Loading_Activity extends Activity {
    /**
     * Bounds of the chosen range, read for actions 1 and 4; onCreate treats their difference as a
     * number of seconds when it builds tiempoFin.
     */
    int intervaloIzquierda, intervaloDerecha;
    HiloReverseVideo hilo_reverse;
    HiloCortarVideo hilo_cortar;
    HiloUnirVideos hilo_unir;
    FFmpeg ffmpeg;
    ImageView img_loading;
    AnimationDrawable anim_loading;
    /**
     * Whether the result keeps its sound; in the reverse task, step 4 may switch it to false,
     * which changes what steps 5 and 6 do.
     */
    boolean tieneSonido;
    /**
     * The list file written by the join task, with one line per input video, left video first.
     */
    File ficheroRutas;
    /**
     * rutaPreview is the only path mostrarPreview passes on, so every task must set it before its
     * last step ends. The tasks overwrite rutaVideo, rutaVideoIzquierda and rutaVideoDerecha,
     * which start as the intent's paths, with paths of copies in Temp.
     */
    String rutaNueva, rutaVideoIzquierda, rutaVideoDerecha, rutaPreview, rutaVideo, nombreArchivo, tiempoInicio, tiempoFin, nuevoNombreArchivo, rutaGaleria;
    /**
     * tipoAccion picks the task in onCreate; tipoArchivo picks the gallery folder (1 for Videos,
     * anything else for Audios) and the preview screen (1 for video, 2 for audio).
     */
    int tipoAccion, tipoArchivo;
    HiloSacarAudio hilo_sacar_audio;
    HiloInsertarAudio hilo_insert_audio;
    /**
     * command holds the argument array of the last FFmpeg call that was built; rutaAudio is the
     * audio file used by action 5.
     */
    String command[], rutaAudio;
    /**
     * The chain of the running task; its steps and FFmpeg callbacks reach it through this field,
     * so it must hold their own chain whenever they call job.next().
     */
    Job job;
    Intent i;
    Comandos COMANDOS;

    /**
     * Fills the template's %s pieces from addParam, in order, left to right. Example: "-i %s -c
     * copy %s" with "a.mp4" and "out.mp4" gives [-i, a.mp4, -c, copy, out.mp4]. Extra values are
     * ignored. Fewer values than %s pieces throws ArrayIndexOutOfBoundsException, and a piece
     * holding two %s throws from String.format because it gets only one value. The values
     * themselves are not scanned for format specifiers, so a value like image_%d.jpg passes
     * through unchanged.
     */
    public static String[] generateCommand(String command, String... addParam) {
        // The template is split on its single spaces first, and each %s piece is then filled with
        // the next value, so a path like "/sdcard/My Clips/a.mp4" reaches FFmpeg as one argument.
        String[] argumentos = command.split(" ");
        int siguiente = 0;
        for (int n = 0; n < argumentos.length; n++) {
            if (argumentos[n].contains("%s")) {
                // siguiente counts the values used so far and advances only on a piece that
                // contains %s.
                argumentos[n] = String.format(argumentos[n], addParam[siguiente++]);
            }
        }
        return argumentos;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.loading_screen);
        RevSDK.banner(this, findViewById(R.id.huecobanner));
        // The binary is loaded before any task calls execute; a load failure is only logged (see
        // loadFFMpegBinary), so the task below still starts.
        ffmpeg = FFmpeg.getInstance(this);
        loadFFMpegBinary();
        File file = Environment.getExternalStorageDirectory();
        // getExtras() is used without a null check, so the launching intent must carry extras; a
        // missing int key reads as 0, which picks the Audios folder here and starts no task below.
        tipoArchivo = getIntent().getExtras().getInt("tipoArchivo");
        switch (tipoArchivo) {
            case 1:
                // Only the cut and join tasks use rutaGaleria; the other tasks build fixed Videos
                // or Audios paths themselves.
                File directorio = new File(file.getAbsolutePath() + "/SimpleVideoEditor/Videos");
                rutaGaleria = directorio.getAbsolutePath();
                break;
            default:
                File directorio_audio = new File(file.getAbsolutePath() + "/SimpleVideoEditor/Audios");
                rutaGaleria = directorio_audio.getAbsolutePath();
                break;
        }

        tipoAccion = getIntent().getExtras().getInt("tipoAccion");
        // Values other than 1 to 5 start no task, so the screen stays on the animation.
        switch (tipoAccion) {
            case 1:
                tiempoInicio = getIntent().getExtras().getString("tiempoInicio");
                // A few lines below, the formatted length of the range replaces the tiempoFin read
                // here.
                tiempoFin = getIntent().getExtras().getString("tiempoFin");
                tieneSonido = getIntent().getExtras().getBoolean("tieneSonido");
                nombreArchivo = getIntent().getExtras().getString("nombreArchivo");
                rutaVideo = getIntent().getExtras().getString("rutaVideo");
                intervaloDerecha = getIntent().getExtras().getInt("intervaloDerecha");
                intervaloIzquierda = getIntent().getExtras().getInt("intervaloIzquierda");
                // Turns the length in seconds into mm:ss. Example: intervaloIzquierda 30 and
                // intervaloDerecha 125 give 95, which is 1 minute and 35 seconds, so "01:35"; 7
                // seconds gives "00:07". Minutes are not folded into hours, so 6000 seconds gives
                // "100:00".
                int tiempo = intervaloDerecha - intervaloIzquierda;
                if (tiempo >= 60) {
                    int minutos = tiempo / 60;
                    int segundos = tiempo - minutos * 60;
                    if (minutos >= 10) {
                        tiempoFin = minutos + ":";
                    } else {
                        tiempoFin = "0" + minutos + ":";
                    }
                    if (segundos >= 10) {
                        tiempoFin = tiempoFin + segundos;
                    } else {
                        tiempoFin = tiempoFin + "0" + segundos;
                    }
                } else {
                    tiempoFin = "00:";
                    if (tiempo >= 10) {
                        tiempoFin = tiempoFin + tiempo;
                    } else {
                        tiempoFin = tiempoFin + "0" + tiempo;
                    }
                }
                // The task's step reads tiempoInicio, tiempoFin, tieneSonido and rutaVideo from
                // the fields, so they must be set before it starts; nombreArchivo is read, but the
                // output name is built from the clock.
                hilo_cortar = new HiloCortarVideo();
                hilo_cortar.execute();
                break;
            case 2:
                tieneSonido = getIntent().getExtras().getBoolean("tieneSonido");
                nuevoNombreArchivo = getIntent().getExtras().getString("nombreVideo");
                rutaVideoDerecha = getIntent().getExtras().getString("rutaVideo_der");
                rutaVideoIzquierda = getIntent().getExtras().getString("rutaVideo_izq");
                // The output name for the join comes from the "nombreVideo" key.
                hilo_unir = new HiloUnirVideos();
                hilo_unir.execute();
                break;
            case 3:
                tieneSonido = getIntent().getExtras().getBoolean("tieneSonido");
                rutaVideo = getIntent().getExtras().getString("rutaVideo");
                // For the reverse, only rutaVideo and tieneSonido come from the intent; the output
                // name is built from the clock.
                hilo_reverse = new HiloReverseVideo();
                hilo_reverse.execute();
                break;
            case 4:
                rutaVideo = getIntent().getExtras().getString("rutaVideo");
                nuevoNombreArchivo = getIntent().getExtras().getString("nombreVideo");

                tiempoInicio = getIntent().getExtras().getString("tiempoInicio");
                tiempoFin = getIntent().getExtras().getString("tiempoFin");

                intervaloDerecha = getIntent().getExtras().getInt("intervaloDerecha");
                intervaloIzquierda = getIntent().getExtras().getInt("intervaloIzquierda");
                // Same mm:ss formatting as for action 1; for example, 10 to 70 gives 60, which is
                // "01:00".
                int tiempo_audio = intervaloDerecha - intervaloIzquierda;
                if (tiempo_audio >= 60) {
                    int minutos = tiempo_audio / 60;
                    int segundos = tiempo_audio - minutos * 60;
                    if (minutos >= 10) {
                        tiempoFin = minutos + ":";
                    } else {
                        tiempoFin = "0" + minutos + ":";
                    }
                    if (segundos >= 10) {
                        tiempoFin = tiempoFin + segundos;
                    } else {
                        tiempoFin = tiempoFin + "0" + segundos;
                    }
                } else {
                    tiempoFin = "00:";
                    if (tiempo_audio >= 10) {
                        tiempoFin = tiempoFin + tiempo_audio;
                    } else {
                        tiempoFin = tiempoFin + "0" + tiempo_audio;
                    }
                }
                // Action 4 saves the audio of the cut range as Audios/<nombreVideo>.wav.
                hilo_sacar_audio = new HiloSacarAudio();
                hilo_sacar_audio.execute();
                break;
            case 5:
                rutaVideo = getIntent().getExtras().getString("rutaVideo");
                rutaAudio = getIntent().getExtras().getString("rutaAudio");
                nuevoNombreArchivo = getIntent().getExtras().getString("nombreVideo");
                // Action 5 writes its result as Videos/<nombreVideo>.mp4.
                hilo_insert_audio = new HiloInsertarAudio();
                hilo_insert_audio.execute();
                break;
        }

        // The animation starts after the task is launched and keeps playing until mostrarPreview
        // finishes this activity.
        img_loading = findViewById(R.id.img_loading);
        //ANIMACIÓN DE CARGA
        img_loading.setBackgroundResource(R.drawable.anim_loading);
        anim_loading = (AnimationDrawable) img_loading.getBackground();
        anim_loading.start();
    }

    /**
     * Empties SimpleVideoEditor/Temp and leaves the folder in place for the next task.
     */
    private void borrarTemporales() {
        File temp_file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/SimpleVideoEditor/Temp");
        try {
            if (temp_file.exists()) {
                // Above API 23, commons-io deletes the whole folder at once. On older versions,
                // RemoveTemps deletes its top-level files in the background, so they may still be
                // present when this method returns.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    FileUtils.deleteDirectory(temp_file);
                } else {
                    // listFiles returns null when the path is not a readable folder; nothing is
                    // started then.
                    File ficheros[] = temp_file.listFiles();
                    if (ficheros != null && ficheros.length > 0)
                        new RemoveTemps().execute();
                }
            }
        } catch (Exception e) {
            Log.e("ERROR", "NO SE HAN BORRADO LOS ARCHIVOS TEMPORALES");
        }
        // Recreates the folder after the whole-folder delete; on the RemoveTemps path the folder
        // still exists, so this does nothing.
        if (!temp_file.exists()) {
            temp_file.mkdirs();
        }
    }

    /**
     * Each task points rutaPreview into Videos or Audios, outside Temp, so Temp can be cleared
     * here before the preview opens.
     */
    private void mostrarPreview() {
        borrarTemporales();
        // Only tipoArchivo 1 and 2 start a preview; any other value clears Temp and leaves this
        // screen open.
        switch (tipoArchivo) {
            case 1:
                i = new Intent(Loading_Activity.this, PreviewVideos_Activity.class);
                i.putExtra("rutaPreview", rutaPreview);
                startActivity(i);
                // Zero animation ids make the switch instant, and finish removes this screen so
                // Back from the preview does not return to it.
                overridePendingTransition(0, 0);
                finish();
                break;
            case 2:
                i = new Intent(Loading_Activity.this, PreviewAudio_Activity.class);
                i.putExtra("rutaPreview", rutaPreview);
                startActivity(i);
                overridePendingTransition(0, 0);
                finish();
                break;
        }

    }

    /**
     * Both onFailure and FFmpegNotSupportedException are only logged; nothing stops later
     * ffmpeg.execute calls.
     */
    private void loadFFMpegBinary() {
        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    Log.e("Error bunary", "la plataforma no soporta la compilación: ");
                }
            });
        } catch (FFmpegNotSupportedException e) {
            Log.e("Error bunary", "la plataforma no soporta la compilación: ");
        }
    }

    /**
     * Clears Temp and hands navigation to RevSDK with SelectorEditor_Activity as the target;
     * super.onBackPressed is not called, so the default finish does not happen here.
     */
    @Override
    public void onBackPressed() {
        borrarTemporales();
        RevSDK.onBackActivity(this, SelectorEditor_Activity.class, null);
    }

    /**
     * Action 5 in one step: copy the audio and the video into Temp, then a single
     * INSERTAR_AUDIO_VIDEO command writes the result to Videos.
     */
    private class HiloInsertarAudio extends AsyncTask<Void, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(Void... voids) {
            // Builds a one-step chain; the job.next() at the end of doInBackground starts it.
            job = new Job(new Paso() {
                @Override
                public void accion() {
                    File dir = Environment.getExternalStorageDirectory();
                    File video_dir = new File(dir.getAbsolutePath() + "/SimpleVideoEditor/Videos");
                    Log.e("AVISO", "ESTOY EN EL PASO 1");
                    // The output always goes to the Videos folder as nuevoNombreArchivo plus
                    // ".mp4", whatever tipoArchivo chose.
                    rutaNueva = video_dir.getAbsolutePath() + "/" + nuevoNombreArchivo + ".mp4";
                    Log.e("AVISO", "RUTA AUDIO -->" + rutaAudio);
                    Log.e("AVISO", "RUTA VIDEO -->" + rutaVideo);
                    Log.e("AVISO", "RUTA NUEVA -->" + rutaNueva);
                    // "\b" is the backspace character, and any such characters are stripped from
                    // both paths before the copies are made.
                    rutaAudio = rutaAudio.replace("\b", "");
                    rutaVideo = rutaVideo.replace("\b", "");
                    Log.e("AVISO", "RUTA AUDIO -->" + rutaAudio);
                    Log.e("AVISO", "RUTA VIDEO -->" + rutaVideo);
                    // The preview is the new file in Videos, which survives the Temp clearing in
                    // mostrarPreview.
                    rutaPreview = rutaNueva;
                    File file_audio = new File(rutaAudio);
                    File file_video = new File(rutaVideo);
                    // These Temp names are fixed, so any other run using the same folder writes
                    // over these copies.
                    File file_audio_temp = new File(dir.getAbsolutePath() + "/SimpleVideoEditor/Temp/aud_temp.mp3");
                    File file_video_temp = new File(dir.getAbsolutePath() + "/SimpleVideoEditor/Temp/vid_temp.mp4");
                    try {

                        // A failed copy is only printed, and the command then reads whatever is at
                        // the temp path, possibly nothing.
                        FileUtils.copyFile(file_audio, file_audio_temp);
                        FileUtils.copyFile(file_video, file_video_temp);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The order is audio, video, output, matching the template's %s order; step 6
                    // of the reverse task uses the same order.
                    String parametros[] = {file_audio_temp.getAbsolutePath(), file_video_temp.getAbsolutePath(),
                            rutaNueva};
                    command = generateCommand(COMANDOS.INSERTAR_AUDIO_VIDEO, parametros);
                    try {
                        // Only onFinish moves the flow on, while onSuccess and onFailure just log.
                        // In this library, onFinish follows either of them, so the preview opens
                        // after a failed command too.
                        ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                            @Override
                            public void onFailure(String s) {
                                Log.e("EVENTO", "FAILURE");
                            }

                            @Override
                            public void onSuccess(String s) {
                                Log.e("EVENTO", "SUCCESS");
                            }

                            @Override
                            public void onProgress(String s) {
                                Log.e("RAW_LOG", s);
                            }

                            @Override
                            public void onStart() {
                                Log.e("EVENTO", "START");
                            }

                            @Override
                            public void onFinish() {
                                // mostrarPreview starts an activity and finishes this one, so it
                                // is posted to the UI thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mostrarPreview();
                                    }
                                });
                            }
                        });
                    } catch (FFmpegCommandAlreadyRunningException e) {
                        e.printStackTrace();
                    }
                }
            });
            // Returns true without waiting for FFmpeg; the rest of the work runs in the handler
            // callbacks.
            job.next();
            return true;
        }

        /**
         * Nothing happens here; completion is handled in the FFmpeg callbacks, not when
         * doInBackground returns.
         */
        @Override
        protected void onPostExecute(Boolean result) {

        }
    }

    /**
     * Action 4 in two steps: cut the range into Temp/corte.mp4, then extract that clip's audio
     * into Audios/<name>.wav.
     */
    private class HiloSacarAudio extends AsyncTask<Void, Integer, Boolean> {
        /**
         * Path of the cut clip, set in step 1 and read in step 2, so step 2 depends on step 1
         * having run.
         */
        String rutaCorte;

        @Override
        protected Boolean doInBackground(Void... voids) {
            job = new Job(new Paso() {
                @Override
                public void accion() {
                    File file = Environment.getExternalStorageDirectory();
                    // A fixed name in Temp, removed with the rest of the folder when the preview
                    // opens.
                    rutaCorte = file.getAbsolutePath() + "/SimpleVideoEditor/Temp/corte.mp4";
                    Log.e("AVISO", "ESTOY EN EL PASO 1");
                    File file_video = new File(rutaVideo);
                    // This copy has no file extension; the original video is left untouched.
                    File file_for_cortar = new File(file.getAbsolutePath() + "/SimpleVideoEditor/Temp/vid_temp");
                    try {

                        FileUtils.copyFile(file_video, file_for_cortar);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // From here on, rutaVideo names the Temp copy; the cut and reverse tasks
                    // change the field the same way.
                    rutaVideo = file_for_cortar.getAbsolutePath();
                    // tiempoFin here is the range length computed in onCreate, not the value of
                    // the extra.
                    String parametros[] = {tiempoInicio, rutaVideo, tiempoFin, rutaCorte};
                    command = generateCommand(COMANDOS.CORTAR_VIDEO, parametros);
                    try {
                        ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                            @Override
                            public void onFailure(String s) {
                                Log.e("EVENTO", "FAILURE");
                            }

                            @Override
                            public void onSuccess(String s) {
                                Log.e("EVENTO", "SUCCESS");
                            }

                            @Override
                            public void onProgress(String s) {
                                Log.e("RAW_LOG", s);
                            }

                            @Override
                            public void onStart() {
                                Log.e("EVENTO", "START");
                            }

                            // Step 2 starts when step 1 finishes, whether or not the cut
                            // succeeded.
                            @Override
                            public void onFinish() {
                                job.next();
                            }
                        });
                    } catch (FFmpegCommandAlreadyRunningException e) {
                        e.printStackTrace();
                    }
                }
            }, new Paso() {
                @Override
                public void accion() {
                    File dir = Environment.getExternalStorageDirectory();
                    File audio_dir = new File(dir.getAbsolutePath() + "/SimpleVideoEditor/Audios");
                    Log.e("AVISO", "ESTOY EN EL PASO 2");
                    // The .wav ending is fixed here, and the name comes from the "nombreVideo"
                    // extra.
                    rutaNueva = audio_dir.getAbsolutePath() + "/" + nuevoNombreArchivo + ".wav";
                    rutaPreview = rutaNueva;
                    String parametros[] = {rutaCorte, rutaNueva};
                    command = generateCommand(COMANDOS.EXTRAER_AUDIO, parametros);
                    try {
                        ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                            @Override
                            public void onFailure(String s) {
                                Log.e("EVENTO", "FAILURE");
                            }

                            @Override
                            public void onSuccess(String s) {
                                Log.e("EVENTO", "SUCCESS");
                            }

                            @Override
                            public void onProgress(String s) {
                                Log.e("RAW_LOG", s);
                            }

                            @Override
                            public void onStart() {
                                Log.e("EVENTO", "START");
                            }

                            // Last step of action 4; the preview shows the .wav file in Audios.
                            @Override
                            public void onFinish() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mostrarPreview();
                                    }
                                });
                            }
                        });
                    } catch (FFmpegCommandAlreadyRunningException e) {
                        e.printStackTrace();
                    }
                }
            });
            // Starts step 1 and returns without waiting, as in HiloInsertarAudio.
            job.next();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {

        }
    }

    /**
     * Action 3 in up to six steps: split a Temp copy into numbered JPEG frames, list the frames in
     * reverse order in listado.txt, extract the audio, reverse it with AudioTools, join the frames
     * into a video and, if sound survived, put the reversed audio onto that video. Steps 2 and 4
     * call job.next() directly; the others wait for FFmpeg's onFinish.
     */
    private class HiloReverseVideo extends AsyncTask<Void, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            job = new Job(new Paso() {
                @Override
                public void accion() {

                    //PASO 1 CONVERTIR EL VIDEO A FOTOGRAMAS
                    Log.e("AVISO", "------------> PASO 1");
                    try {
                        Log.e("RUTA VIDEO", "---> " + rutaVideo);
                        File sdCard = Environment.getExternalStorageDirectory();
                        File directorio = new File(sdCard.getAbsolutePath() + "/SimpleVideoEditor/Temp");
                        // The %d stays literal because generateCommand formats only the template,
                        // so FFmpeg receives it as its frame-numbering pattern, giving
                        // image_1.jpg, image_2.jpg and so on in Temp.
                        String rutaSalida = directorio.getAbsolutePath() + "/image_%d.jpg";
                        File file_video = new File(rutaVideo);
                        File file_for_reverse = new File(sdCard.getAbsolutePath() + "/SimpleVideoEditor/Temp/vid_temp.mp4");
                        try {

                            FileUtils.copyFile(file_video, file_for_reverse);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Later steps read this Temp path: step 2 leaves it out of the frame list,
                        // and step 3 takes the audio from it.
                        rutaVideo = file_for_reverse.getAbsolutePath();
                        String parametros[] = {rutaVideo, rutaSalida};
                        command = generateCommand(COMANDOS.CONVERTIR_VIDEO_FOTOGRAMAS, parametros);
                        ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                            @Override
                            public void onFailure(String s) {
                                Log.e("EVENTO", "FAILURE");
                            }

                            @Override
                            public void onSuccess(String s) {
                                Log.e("EVENTO", "SUCCESS");
                            }

                            @Override
                            public void onProgress(String s) {
                                Log.e("RAW_LOG", s);
                            }

                            @Override
                            public void onStart() {
                                Log.e("EVENTO", "START");
                            }

                            // Step 2 runs once the frame split ends, whatever its outcome.
                            @Override
                            public void onFinish() {
                                job.next();
                            }
                        });
                    } catch (FFmpegCommandAlreadyRunningException e) {
                        e.printStackTrace();
                    }
                }
            }, new Paso() {

                @Override
                public void accion() {
                    //PASO 2
                    Log.e("AVISO", "------------> PASO 2");
                    File sdCard = Environment.getExternalStorageDirectory();
                    File directorio = new File(sdCard.getAbsolutePath() + "/SimpleVideoEditor/Temp");
                    // The whole Temp folder is listed, and the loop below leaves out what is not a
                    // frame. borrarTemporales empties it when a job ends.
                    File[] fotogramas = directorio.listFiles();
                    // Sorts by the number in the name, not alphabetically, so image_10 comes after
                    // image_9 instead of after image_1.
                    Arrays.sort(fotogramas, new Comparator<File>() {
                        @Override
                        public int compare(File f1, File f2) {
                            // Subtraction is enough here because frame numbers stay far below int
                            // overflow.
                            return extractNumber(f1.getName()) - extractNumber(f2.getName());
                        }

                        // Reads the text between the first '_' and the last '.' as an int.
                        // image_12.jpg gives 12. vid_temp.mp4 gives "temp" and listado.txt gives
                        // "listado", which fail to parse and become 0, so such files sort before
                        // the frames. A name with no '.' makes substring throw, which is also
                        // caught as 0.
                        private int extractNumber(String name) {
                            int i = 0;
                            try {
                                int s = name.indexOf('_') + 1;
                                int e = name.lastIndexOf('.');
                                String number = name.substring(s, e);
                                i = Integer.parseInt(number);
                            } catch (Exception e) {
                                i = 0;
                            }
                            return i;
                        }
                    });
                    // Only logs the sorted order.
                    for (int i = 0; i < fotogramas.length; i++) {
                        Log.e("Ruta ordenada", "file '" + fotogramas[i].getAbsolutePath() + "'");

                    }
                    String prefijo = sdCard.getAbsolutePath() + "/SimpleVideoEditor/Temp/";
                    // FileWriter replaces any earlier contents, so each run starts a fresh list.
                    File listado = new File(sdCard.getAbsolutePath() + "/SimpleVideoEditor/Temp/listado.txt");
                    try {
                        BufferedWriter bw = new BufferedWriter(new FileWriter(listado));
                        try {
                            // The list is written from the highest frame number down, so joining
                            // it plays the frames backwards. Directories, listado.txt itself and
                            // the copy of the video from step 1 are left out.
                            for (int i = fotogramas.length - 1; i >= 0; i--) {
                                File file_act = fotogramas[i];
                                // Comparing with rutaVideo works because step 1 set rutaVideo to
                                // the absolute path of the Temp copy.
                                if (!file_act.isDirectory() && !file_act.getName().equals("listado.txt")
                                        && !file_act.getAbsolutePath().equals(rutaVideo)) {
                                    Log.e("Ruta", "file '" + prefijo + file_act.getName() + "'");
                                    // Each line has the form file '<absolute path>'; a frame such
                                    // as image_3.jpg becomes file
                                    // '…/SimpleVideoEditor/Temp/image_3.jpg'.
                                    bw.write("file '" + prefijo + file_act.getName() + "'\n");
                                }
                            }
                            bw.close();
                        } catch (NullPointerException e) {
                            Log.e("ERROR", "NO EXISTE LA CARPETA");
                        }
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                    // Called directly because this step runs no FFmpeg command.
                    job.next();
                }
            }, new Paso() {

                @Override
                public void accion() {
                    Log.e("AVISO", "------------> PASO 3");
                    File sdCard = Environment.getExternalStorageDirectory();
                    File directorio = new File(sdCard.getAbsolutePath() + "/SimpleVideoEditor/Temp");
                    // This local rutaAudio hides the activity field of the same name; step 4
                    // builds the same path again to read the file.
                    String rutaAudio = directorio.getAbsolutePath() + "/audio.wav";
                    String parametros[] = {rutaVideo, rutaAudio};
                    command = generateCommand(COMANDOS.EXTRAER_AUDIO_VIDEO_MP3, parametros);
                    try {
                        ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                            @Override
                            public void onFailure(String s) {
                                Log.e("EVENTO", "FAILURE");
                            }

                            @Override
                            public void onSuccess(String s) {
                                Log.e("EVENTO", "SUCCESS");
                            }

                            @Override
                            public void onProgress(String s) {
                                Log.e("RAW_LOG", s);
                            }

                            @Override
                            public void onStart() {
                                Log.e("EVENTO", "START");
                            }

                            // Step 4 runs whether or not the audio extraction produced a file.
                            @Override
                            public void onFinish() {
                                job.next();
                            }
                        });
                    } catch (FFmpegCommandAlreadyRunningException e) {
                        e.printStackTrace();
                    }
                }
            }, new Paso() {

                @Override
                public void accion() {
                    Log.e("AVISO", "------------> PASO 4");
                    File sdCard = Environment.getExternalStorageDirectory();
                    File directorio = new File(sdCard.getAbsolutePath() + "/SimpleVideoEditor/Temp");
                    String rutaAudio = directorio.getAbsolutePath() + "/audio.wav";
                    String rutaAudioSalida = directorio.getAbsolutePath() + "/audioRever.wav";
                    // The input is step 3's audio.wav; the output, audioRever.wav, is what step 6
                    // puts onto the video.
                    File file_original = new File(rutaAudio);
                    File file_reverse = new File(rutaAudioSalida);
                    AudioTools audioTools = new AudioTools();
                    try {
                        audioTools.reverseAudio(file_original, file_reverse);
                    } catch (Exception e) {
                        // Any exception from the reversal turns sound off, so step 5 writes the
                        // final video straight into Videos and ends the chain there.
                        tieneSonido = false;
                    }
                    job.next();
                }
            }, new Paso() {

                @Override
                public void accion() {
                    Log.e("AVISO", "------------> PASO 5");
                    String parametros[];
                    // tieneSonido, as left by step 4, chooses the path: without sound the joined
                    // frames are the final file; with sound they go to Temp/videoReverse.mp4 for
                    // step 6.
                    if (!tieneSonido) {
                        File file = Environment.getExternalStorageDirectory();
                        File directorio = new File(file.getAbsolutePath() + "/SimpleVideoEditor/Temp");
                        String rutaListado = directorio.getAbsolutePath() + "/listado.txt";
                        Calendar calendar = new GregorianCalendar();
                        Date fechaactual = calendar.getTime();
                        // The name carries the time to the second, as
                        // videoReverse_<yyyy_MM_dd_HH_mm_ss>.mp4, so two reversals finishing in
                        // the same second get the same name.
                        SimpleDateFormat formatofecha = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
                        String fechaactualtexto = formatofecha.format(fechaactual);
                        String nuevaRuta = file.getAbsolutePath() + "/SimpleVideoEditor/Videos/videoReverse_" + fechaactualtexto + ".mp4";
                        rutaPreview = nuevaRuta;
                        parametros = new String[]{rutaListado, nuevaRuta};
                    } else {
                        File file = Environment.getExternalStorageDirectory();
                        File directorio = new File(file.getAbsolutePath() + "/SimpleVideoEditor/Temp");
                        String rutaListado = directorio.getAbsolutePath() + "/listado.txt";
                        String rutaVideoSalida = directorio.getAbsolutePath() + "/videoReverse.mp4";
                        parametros = new String[]{rutaListado, rutaVideoSalida};
                    }
                    // Both branches pass listado.txt first and the output path second.
                    command = generateCommand(COMANDOS.CONVERTIR_FOTOGRAMAS_VIDEO, parametros);
                    try {
                        ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                            @Override
                            public void onFailure(String s) {
                                Log.e("EVENTO", "FAILURE");
                            }

                            @Override
                            public void onSuccess(String s) {
                                Log.e("EVENTO", "SUCCESS");
                            }

                            @Override
                            public void onProgress(String s) {
                                Log.e("RAW_LOG", s);
                            }

                            @Override
                            public void onStart() {
                                Log.e("EVENTO", "START");
                            }

                            @Override
                            public void onFinish() {
                                // Without sound the chain ends here with the preview; with sound,
                                // step 6 runs.
                                if (!tieneSonido) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mostrarPreview();
                                        }
                                    });
                                } else {
                                    job.next();
                                }
                            }
                        });
                    } catch (FFmpegCommandAlreadyRunningException e) {
                        e.printStackTrace();
                    }
                }
            }, new Paso() {

                @Override
                public void accion() {
                    Log.e("AVISO", "------------> PASO 6");
                    File file = Environment.getExternalStorageDirectory();
                    File directorio = new File(file.getAbsolutePath() + "/SimpleVideoEditor/Temp");
                    Calendar calendar = new GregorianCalendar();
                    Date fechaactual = calendar.getTime();
                    SimpleDateFormat formatofecha = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
                    String fechaactualtexto = formatofecha.format(fechaactual);
                    String nuevoNombre = "videoReverse_" + fechaactualtexto + ".mp4";

                    // These locals hide the fields rutaAudio and rutaVideo; the field rutaVideo
                    // still holds the Temp copy of the source.
                    String rutaAudio = directorio.getAbsolutePath() + "/audioRever.wav";
                    String rutaVideo = directorio.getAbsolutePath() + "/videoReverse.mp4";
                    // The timestamp is taken when step 6 starts, not when the task began.
                    String salida = file.getAbsolutePath() + "/SimpleVideoEditor/Videos/" + nuevoNombre;
                    rutaPreview = salida;
                    String parametros[] = {rutaAudio, rutaVideo, salida};
                    command = generateCommand(COMANDOS.INSERTAR_AUDIO_VIDEO, parametros);
                    try {
                        ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                            @Override
                            public void onFailure(String s) {
                                Log.e("EVENTO", "FAILURE");
                            }

                            @Override
                            public void onSuccess(String s) {
                                Log.e("EVENTO", "SUCCESS");
                            }

                            @Override
                            public void onProgress(String s) {
                                Log.e("RAW_LOG", s);
                            }

                            @Override
                            public void onStart() {
                                Log.e("EVENTO", "START");
                            }

                            @Override
                            public void onFinish() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mostrarPreview();
                                    }
                                });
                            }
                        });
                    } catch (FFmpegCommandAlreadyRunningException e) {
                        e.printStackTrace();
                    }
                }
            });
            job.next();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
        }
    }

    /**
     * Action 2 in five steps: copy both inputs into Temp, convert either one to MPEG-4 when its
     * path does not end in ".mp4", write rutas.txt, join, and, without sound, strip the audio on
     * the way into the gallery.
     */
    private class HiloUnirVideos extends AsyncTask<Void, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(Void... voids) {
            job = new Job(new Paso() {
                @Override
                public void accion() {
                    File file_for_unir_der = new File(rutaVideoDerecha);
                    File file_for_unir_izq = new File(rutaVideoIzquierda);
                    File directorio = Environment.getExternalStorageDirectory();
                    File file_der_temp = new File(directorio.getAbsolutePath() + "/SimpleVideoEditor/Temp/vid_temp_der.mp4");
                    File file_izq_temp = new File(directorio.getAbsolutePath() + "/SimpleVideoEditor/Temp/vid_temp_izq.mp4");
                    try {

                        FileUtils.copyFile(file_for_unir_der, file_der_temp);
                        FileUtils.copyFile(file_for_unir_izq, file_izq_temp);
                        // Both fields change only if both copies succeed, because the assignments
                        // follow the second copy inside the same try.
                        rutaVideoDerecha = file_der_temp.getAbsolutePath();
                        rutaVideoIzquierda = file_izq_temp.getAbsolutePath();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    job.next();
                }
            }, new Paso() {
                @Override
                public void accion() {
                    File sdCard = Environment.getExternalStorageDirectory();
                    File dir = new File(sdCard.getAbsolutePath() + "/SimpleVideoEditor/Temp");
                    String nuevaRuta_izq = dir.getAbsolutePath() + "/video_izq_temp.mp4";
                    // The check looks only at the current path's ending. After a successful step 1
                    // that is always a .mp4 Temp copy, so the conversion runs only when the copies
                    // failed and the original path does not end in ".mp4"; the check is
                    // case-sensitive, so ".MP4" also converts.
                    if (!rutaVideoIzquierda.endsWith(".mp4")) {
                        String parametros[] = {rutaVideoIzquierda, nuevaRuta_izq};
                        command = generateCommand(COMANDOS.CONVERTIR_MPEG4, parametros);
                        try {
                            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                                @Override
                                public void onFailure(String s) {
                                    Log.e("EVENTO", "FAILURE");
                                }

                                @Override
                                public void onSuccess(String s) {
                                    Log.e("EVENTO", "SUCCESS");
                                }

                                @Override
                                public void onProgress(String s) {
                                    Log.e("RAW_LOG", s);
                                }

                                @Override
                                public void onStart() {
                                    Log.e("EVENTO", "START");
                                }

                                @Override
                                public void onFinish() {
                                    Log.e("RUTA", nuevaRuta_izq);
                                    // The converted path replaces the left input for step 4
                                    // whether or not the conversion succeeded.
                                    rutaVideoIzquierda = nuevaRuta_izq;

                                    job.next();
                                }
                            });
                        } catch (FFmpegCommandAlreadyRunningException e) {
                            e.printStackTrace();
                        }
                    } else {
                        job.next();
                    }
                }
            }, new Paso() {
                @Override
                public void accion() {
                    File sdCard = Environment.getExternalStorageDirectory();
                    File dir = new File(sdCard.getAbsolutePath() + "/SimpleVideoEditor/Temp");
                    String nuevaRuta_der = dir.getAbsolutePath() + "/video_der_temp.mp4";
                    // Same rule as step 2, applied to the right input.
                    if (!rutaVideoDerecha.endsWith(".mp4")) {
                        String parametros[] = {rutaVideoDerecha, nuevaRuta_der};
                        command = generateCommand(COMANDOS.CONVERTIR_MPEG4, parametros);
                        try {
                            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                                @Override
                                public void onFailure(String s) {
                                    Log.e("EVENTO", "FAILURE");
                                }

                                @Override
                                public void onSuccess(String s) {
                                    Log.e("EVENTO", "SUCCESS");
                                }

                                @Override
                                public void onProgress(String s) {
                                    Log.e("RAW_LOG", s);
                                }

                                @Override
                                public void onStart() {
                                    Log.e("EVENTO", "START");
                                }

                                @Override
                                public void onFinish() {
                                    Log.e("RUTA", nuevaRuta_der);
                                    rutaVideoDerecha = nuevaRuta_der;

                                    job.next();
                                }
                            });
                        } catch (FFmpegCommandAlreadyRunningException e) {
                            e.printStackTrace();
                        }
                    } else {
                        job.next();
                    }


                }
            }, new Paso() {
                @Override
                public void accion() {
                    File sdCard = Environment.getExternalStorageDirectory();
                    File dirr = new File(sdCard.getAbsolutePath() + "/SimpleVideoEditor/Temp");
                    String dir = dirr.getAbsolutePath();
                    ficheroRutas = new File(dir + "/rutas.txt");
                    Log.e("RUTA DER", rutaVideoDerecha);
                    Log.e("RUTA IZQ", rutaVideoIzquierda);
                    try {

                        // The left video's line comes before the right one's, so in list order the
                        // left video is first.
                        BufferedWriter bw = new BufferedWriter(new FileWriter(ficheroRutas));
                        bw.write("# this is a comment\n");
                        bw.write("file '" + rutaVideoIzquierda + "'\n");
                        bw.write("file '" + rutaVideoDerecha + "'\n");
                        bw.close();

                    } catch (IOException e) {
                        Log.e("ERROR", "EL ARCHIVO rutas.txt NO EXISTE");
                    }
                    // With sound, the joined file goes to the gallery under the chosen name and
                    // becomes the preview. Without sound, it goes to Temp/video_para_mutear.mp4,
                    // and the next step mutes it into the gallery and sets rutaPreview.
                    if (tieneSonido) {
                        rutaNueva = rutaGaleria + "/" + nuevoNombreArchivo + ".mp4";
                        rutaPreview = rutaNueva;
                    } else {
                        rutaNueva = dirr.getAbsolutePath() + "/video_para_mutear.mp4";
                    }
                    Log.e("RUTA NUEVA", rutaNueva);
                    String parametros[] = {ficheroRutas.getAbsolutePath(), rutaNueva};
                    command = generateCommand(COMANDOS.PEGAR_VIDEOS, parametros);
                    try {
                        ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                            @Override
                            public void onFailure(String s) {
                                Log.e("EVENTO", "FAILURE");
                            }

                            @Override
                            public void onSuccess(String s) {
                                Log.e("EVENTO", "SUCCESS");
                            }

                            @Override
                            public void onProgress(String s) {
                                Log.e("RAW_LOG", s);
                            }

                            @Override
                            public void onStart() {
                                Log.e("EVENTO", "START");
                            }

                            @Override
                            public void onFinish() {
                                // Without sound, the chain moves on to step 5, and the return
                                // keeps the preview from opening on the Temp file that still has
                                // audio.
                                if (!tieneSonido) {
                                    job.next();
                                    return;
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mostrarPreview();
                                    }
                                });
                            }
                        });
                    } catch (FFmpegCommandAlreadyRunningException e) {
                        e.printStackTrace();
                    }
                }
            }, new Paso() {
                @Override
                public void accion() {
                    // Only a join without sound gets here: its audio is dropped on the way into
                    // the gallery under the chosen name.
                    rutaPreview = rutaGaleria + "/" + nuevoNombreArchivo + ".mp4";
                    String parametros[] = {rutaNueva, rutaPreview};
                    // Only onFinish is overridden; the handler's other callbacks do nothing.
                    command = generateCommand(COMANDOS.QUITAR_AUDIO, parametros);
                    try {
                        ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                            @Override
                            public void onFinish() {
                                mostrarPreview();
                            }
                        });
                    } catch (FFmpegCommandAlreadyRunningException e) {
                        e.printStackTrace();
                    }
                }
            });
            job.next();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
        }
    }

    /**
     * Action 1 in one step: copy the source into Temp and cut the range into the gallery folder,
     * with or without sound.
     */
    private class HiloCortarVideo extends AsyncTask<Void, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(Void... voids) {
            // A single-step chain; all the work runs in this step and its FFmpeg callback.
            job = new Job(new Paso() {
                @Override
                public void accion() {
                    try {
                        Calendar calendar = new GregorianCalendar();
                        Date fechaactual = calendar.getTime();
                        SimpleDateFormat formatofecha = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
                        String fechaactualtexto = formatofecha.format(fechaactual);
                        // The gallery name is video_cortado_<yyyy_MM_dd_HH_mm_ss>.mp4; the
                        // nombreArchivo extra is not part of it.
                        String ruta = "/video_cortado_" + fechaactualtexto + ".mp4";
                        rutaNueva = rutaGaleria + ruta;
                        rutaPreview = rutaNueva;
                        Log.e("AVISO", "TIEMPO INICIO --> " + tiempoInicio);
                        Log.e("AVISO", "TIEMPO FIN --> " + tiempoFin);
                        Log.e("RUTA VIDEO", "---> " + rutaVideo);
                        Log.e("RUTA VIDEO FINAL", "---> " + rutaNueva);
                        File file_for_cortar = new File(rutaVideo);
                        File directorio = Environment.getExternalStorageDirectory();
                        File file_temp = new File(directorio.getAbsolutePath() + "/SimpleVideoEditor/Temp/vid_temp");
                        try {

                            FileUtils.copyFile(file_for_cortar, file_temp);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // tieneSonido picks the template, CORTAR_VIDEO or
                        // CORTAR_VIDEO_QUITAR_AUDIO; both receive the same four values in the same
                        // order.
                        if (tieneSonido) {
                            String parametros[] = {tiempoInicio, file_temp.getAbsolutePath(), tiempoFin, rutaNueva};
                            command = generateCommand(COMANDOS.CORTAR_VIDEO, parametros);
                            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                                @Override
                                public void onFailure(String s) {
                                    Log.e("EVENTO", "FAILURE");
                                }

                                @Override
                                public void onSuccess(String s) {
                                    Log.e("EVENTO", "SUCCESS");
                                }

                                @Override
                                public void onProgress(String s) {
                                    Log.e("RAW_LOG", s);
                                }

                                @Override
                                public void onStart() {
                                    Log.e("EVENTO", "START");
                                }

                                @Override
                                public void onFinish() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mostrarPreview();
                                        }
                                    });
                                }
                            });
                        } else {
                            // Copies the same source to the same Temp/vid_temp path again, so both
                            // branches read the same input.
                            File file_for_cortar2 = new File(rutaVideo);
                            File directorio2 = Environment.getExternalStorageDirectory();
                            File file_temp2 = new File(directorio2.getAbsolutePath() + "/SimpleVideoEditor/Temp/vid_temp");
                            try {

                                FileUtils.copyFile(file_for_cortar2, file_temp2);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            String parametros[] = {tiempoInicio, file_temp2.getAbsolutePath(), tiempoFin, rutaNueva};
                            command = generateCommand(COMANDOS.CORTAR_VIDEO_QUITAR_AUDIO, parametros);
                            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                                @Override
                                public void onFailure(String s) {
                                    Log.e("EVENTO", "FAILURE");
                                }

                                @Override
                                public void onSuccess(String s) {
                                    Log.e("EVENTO", "SUCCESS");
                                }

                                @Override
                                public void onProgress(String s) {
                                    Log.e("RAW_LOG", s);
                                }

                                @Override
                                public void onStart() {
                                    Log.e("EVENTO", "START");
                                }

                                @Override
                                public void onFinish() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mostrarPreview();
                                        }
                                    });
                                }
                            });
                        }
                    } catch (FFmpegCommandAlreadyRunningException e) {
                        e.printStackTrace();
                    }
                }
            });
            job.next();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
        }
    }

    /**
     * Deletes the top-level entries of Temp off the UI thread; borrarTemporales uses it on API 23
     * and below.
     */
    private class RemoveTemps extends AsyncTask<Void, Integer, Boolean> {
        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            // The dialog is built with the application context and set up here.
            pDialog = new ProgressDialog(getApplicationContext());
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.setMessage("Procesando...");
            pDialog.setCancelable(true);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            File temp_file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/SimpleVideoEditor/Temp");
            File ficheros[] = temp_file.listFiles();
            if (ficheros != null && ficheros.length > 0) {
                // File.delete removes only files and empty folders, and its result is ignored, so
                // anything it cannot delete stays behind.
                for (int l = 0; l < ficheros.length; l++) {
                    ficheros[l].delete();
                }
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // If cancel throws, hide is tried instead.
            try {
                pDialog.cancel();
            } catch (Exception e) {
                pDialog.hide();
            }
        }
    }
}
