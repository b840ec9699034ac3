package com.zlw.main.recorderlib.recorder;

import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zlw.main.recorderlib.recorder.listener.RecordFftDataListener;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;
import com.zlw.main.recorderlib.recorder.mp3.Mp3Encoder;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Replacement for ZlwAudioRecorder's recording engine: captures PCM with AudioRecord on a worker
 * thread, reports loudness and spectrum per buffer, encodes the MP3 file as it goes, and hands
 * the finished file to the result listener. Listeners are called on the main thread.
 */
public class RecordHelper {

    private static final String TAG = "RecordHelper";
    private static final int MP3_BIT_RATE = 32;
    private static final int FFT_SIZE = 256;

    /** Recording states, as reported to the state listener. */
    public enum RecordState {
        IDLE, RECORDING, PAUSE, STOP, FINISH
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile RecordState state = RecordState.IDLE;
    private volatile boolean showLog;
    private RecordStateListener recordStateListener;
    private RecordSoundSizeListener recordSoundSizeListener;
    private RecordResultListener recordResultListener;
    private RecordFftDataListener recordFftDataListener;

    public void setShowLog(boolean showLog) {
        this.showLog = showLog;
    }

    public void setRecordStateListener(RecordStateListener recordStateListener) {
        this.recordStateListener = recordStateListener;
    }

    public void setRecordSoundSizeListener(RecordSoundSizeListener recordSoundSizeListener) {
        this.recordSoundSizeListener = recordSoundSizeListener;
    }

    public void setRecordResultListener(RecordResultListener recordResultListener) {
        this.recordResultListener = recordResultListener;
    }

    public void setRecordFftDataListener(RecordFftDataListener recordFftDataListener) {
        this.recordFftDataListener = recordFftDataListener;
    }

    /** Start recording into a new file of config's format in config's folder. */
    public synchronized void start(RecordConfig config) {
        if (state != RecordState.IDLE) {
            log("start ignored in state " + state);
            return;
        }
        File dir = new File(config.getRecordDir() != null ? config.getRecordDir() : ".");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            notifyError("录音文件夹创建失败");
            return;
        }
        String name = "record_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File file = new File(dir, name + config.getFormat().getExtension());

        int minBuffer = AudioRecord.getMinBufferSize(config.getSampleRate(), config.getChannelConfig(), config.getEncodingConfig());
        // A tenth of a second per buffer: loudness is reported ten times a second.
        int chunk = config.getSampleRate() / 10;
        AudioRecord audioRecord;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, config.getSampleRate(),
                    config.getChannelConfig(), config.getEncodingConfig(), Math.max(minBuffer, chunk * 2 * 2));
        } catch (RuntimeException e) {
            notifyError("录音初始化失败: " + e.getMessage());
            return;
        }
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            audioRecord.release();
            notifyError("录音初始化失败，请检查录音权限");
            return;
        }
        setState(RecordState.RECORDING);
        new Thread(() -> record(audioRecord, config.getSampleRate(), chunk, file), "AudioRecordThread").start();
    }

    /** Stop recording; the file is finished on the worker thread and then reported. */
    public synchronized void stop() {
        if (state != RecordState.RECORDING) {
            log("stop ignored in state " + state);
            return;
        }
        setState(RecordState.STOP);
    }

    private void record(AudioRecord audioRecord, int sampleRate, int chunk, File file) {
        short[] pcm = new short[chunk];
        byte[] mp3 = new byte[Mp3Encoder.bufferSize(chunk)];
        Mp3Encoder encoder = null;
        boolean ok = false;
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
            encoder = new Mp3Encoder(sampleRate, MP3_BIT_RATE);
            audioRecord.startRecording();
            long startTime = System.nanoTime();
            long samples = 0;
            while (state == RecordState.RECORDING) {
                int read = audioRecord.read(pcm, 0, chunk);
                if (read < 0) {
                    throw new IOException("AudioRecord.read returned " + read);
                }
                if (read == 0) {
                    continue;
                }
                out.write(mp3, 0, encoder.encode(pcm, read, mp3));
                notifySoundSize(soundSize(pcm, read));
                if (recordFftDataListener != null) {
                    notifyFftData(spectrum(pcm, read));
                }
                // A source that returns at once is read no faster than real time.
                samples += read;
                long ahead = samples * 1000 / sampleRate - (System.nanoTime() - startTime) / 1000000;
                if (ahead > 0) {
                    Thread.sleep(ahead);
                }
            }
            out.write(mp3, 0, encoder.flush(mp3));
            ok = true;
        } catch (Exception e) {
            Log.e(TAG, "recording failed", e);
            notifyError("录音失败: " + e.getMessage());
        } finally {
            try {
                audioRecord.stop();
            } catch (IllegalStateException e) {
                log("AudioRecord not started");
            }
            audioRecord.release();
            if (encoder != null) {
                encoder.close();
            }
        }
        if (ok) {
            log("recorded " + file + " (" + file.length() + " bytes)");
            mainHandler.post(() -> {
                setState(RecordState.FINISH);
                if (recordResultListener != null) {
                    recordResultListener.onResult(file);
                }
                setState(RecordState.IDLE);
            });
        } else {
            file.delete();
            mainHandler.post(() -> setState(RecordState.IDLE));
        }
    }

    /** Loudness of a buffer in decibels: 20·log10 of the RMS sample value, at least 0. */
    private static int soundSize(short[] pcm, int count) {
        double sum = 0;
        for (int i = 0; i < count; i++) {
            sum += (double) pcm[i] * pcm[i];
        }
        double rms = Math.sqrt(sum / count);
        return rms < 1 ? 0 : (int) Math.round(20 * Math.log10(rms));
    }

    /** Magnitudes of the first FFT_SIZE samples' frequency bands, scaled to 0..127. */
    private static byte[] spectrum(short[] pcm, int count) {
        int n = FFT_SIZE;
        double[] re = new double[n];
        double[] im = new double[n];
        for (int i = 0; i < n && i < count; i++) {
            re[i] = pcm[i] / 32768.0;
        }
        // In-place radix-2 FFT: bit-reversal permutation, then butterflies.
        for (int i = 1, j = 0; i < n; i++) {
            int bit = n >> 1;
            for (; (j & bit) != 0; bit >>= 1) {
                j ^= bit;
            }
            j ^= bit;
            if (i < j) {
                double t = re[i];
                re[i] = re[j];
                re[j] = t;
            }
        }
        for (int len = 2; len <= n; len <<= 1) {
            double angle = -2 * Math.PI / len;
            for (int i = 0; i < n; i += len) {
                for (int k = 0; k < len / 2; k++) {
                    double wr = Math.cos(angle * k);
                    double wi = Math.sin(angle * k);
                    int a = i + k;
                    int b = a + len / 2;
                    double xr = re[b] * wr - im[b] * wi;
                    double xi = re[b] * wi + im[b] * wr;
                    re[b] = re[a] - xr;
                    im[b] = im[a] - xi;
                    re[a] += xr;
                    im[a] += xi;
                }
            }
        }
        byte[] bands = new byte[n / 2];
        for (int i = 0; i < n / 2; i++) {
            double magnitude = Math.hypot(re[i], im[i]) * 2 / n;
            bands[i] = (byte) Math.min(127, Math.round(magnitude * 127));
        }
        return bands;
    }

    private void setState(RecordState newState) {
        state = newState;
        log("state " + newState);
        runOnMain(() -> {
            if (recordStateListener != null) {
                recordStateListener.onStateChange(newState);
            }
        });
    }

    private void notifyError(String error) {
        Log.e(TAG, error);
        runOnMain(() -> {
            if (recordStateListener != null) {
                recordStateListener.onError(error);
            }
        });
    }

    private void notifySoundSize(int soundSize) {
        mainHandler.post(() -> {
            if (recordSoundSizeListener != null) {
                recordSoundSizeListener.onSoundSize(soundSize);
            }
        });
    }

    private void notifyFftData(byte[] data) {
        mainHandler.post(() -> {
            if (recordFftDataListener != null) {
                recordFftDataListener.onFftData(data);
            }
        });
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    private void log(String message) {
        if (showLog) {
            Log.d(TAG, message);
        }
    }
}
