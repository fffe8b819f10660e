// Replacement for the FFmpeg wrapper library, whose Android-only binaries cannot run here. It runs
// the machine's own ffmpeg (Debian's package) with the same arguments and reports back through the
// same handlers, on the main thread.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {
    private static final String BINARIO = "ffmpeg";
    private static FFmpeg instancia;

    private boolean ejecutando;

    private FFmpeg() {
    }

    /**
     * The context is ignored here, while the library keeps it to find its binary among the app's
     * files.
     */
    public static synchronized FFmpeg getInstance(Context context) {
        if (instancia == null) {
            instancia = new FFmpeg();
        }
        return instancia;
    }

    /** Reports onFailure when no ffmpeg can be started on this machine. */
    public void loadBinary(LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        // Unlike the library, which throws FFmpegNotSupportedException on an unsupported CPU, this
        // never throws and reports a missing ffmpeg through onFailure.
        handler.onStart();
        boolean disponible;
        try {
            Process p = new ProcessBuilder(BINARIO, "-version").redirectErrorStream(true).start();
            p.getInputStream().readAllBytes();
            disponible = p.waitFor() == 0;
        } catch (IOException e) {
            disponible = false;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            disponible = false;
        }
        if (disponible) {
            handler.onSuccess();
        } else {
            handler.onFailure();
        }
        handler.onFinish();
    }

    /**
     * Runs ffmpeg with the given arguments in the background. Each output line goes to onProgress;
     * then onSuccess or onFailure by the exit status, and onFinish.
     */
    public synchronized void execute(String[] cmd, final ExecuteBinaryResponseHandler handler)
            throws FFmpegCommandAlreadyRunningException {
        if (ejecutando) {
            throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running");
        }
        ejecutando = true;
        final List<String> argumentos = new ArrayList<>();
        argumentos.add(BINARIO);
        argumentos.addAll(Arrays.asList(cmd));
        final Handler principal = new Handler(Looper.getMainLooper());
        principal.post(new Runnable() {
            @Override
            public void run() {
                handler.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                final StringBuilder salida = new StringBuilder();
                int estado;
                try {
                    Process p = new ProcessBuilder(argumentos).redirectErrorStream(true).start();
                    p.getOutputStream().close();
                    BufferedReader lector = new BufferedReader(new InputStreamReader(p.getInputStream()));
                    String linea;
                    while ((linea = lector.readLine()) != null) {
                        salida.append(linea).append('\n');
                        final String progreso = linea;
                        principal.post(new Runnable() {
                            @Override
                            public void run() {
                                handler.onProgress(progreso);
                            }
                        });
                    }
                    estado = p.waitFor();
                } catch (IOException e) {
                    salida.append(e.getMessage());
                    estado = -1;
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    estado = -1;
                }
                final boolean exito = estado == 0;
                principal.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (FFmpeg.this) {
                            ejecutando = false;
                        }
                        if (exito) {
                            handler.onSuccess(salida.toString());
                        } else {
                            handler.onFailure(salida.toString());
                        }
                        handler.onFinish();
                    }
                });
            }
        }, "ffmpeg").start();
    }
}
