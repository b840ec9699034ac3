package com.zlw.main.recorderlib;

import android.app.Application;

import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.RecordHelper;
import com.zlw.main.recorderlib.recorder.listener.RecordFftDataListener;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;

/**
 * Replacement for ZlwAudioRecorder's entry point: a process-wide recorder that keeps the
 * settings and hands recording to {@link RecordHelper}. Needs the RECORD_AUDIO permission.
 */
public class RecordManager {

    private static RecordManager instance;

    private final RecordConfig config = new RecordConfig();
    private final RecordHelper helper = new RecordHelper();

    private RecordManager() {
    }

    public static synchronized RecordManager getInstance() {
        if (instance == null) {
            instance = new RecordManager();
        }
        return instance;
    }

    /**
     * @param showLog log each step of recording
     */
    public void init(Application application, boolean showLog) {
        helper.setShowLog(showLog);
        if (config.getRecordDir() == null) {
            config.setRecordDir(application.getFilesDir().getAbsolutePath() + "/Record/");
        }
    }

    public void changeFormat(RecordConfig.RecordFormat format) {
        config.setFormat(format);
    }

    /** Folder the recordings are written to (made when recording starts). */
    public void changeRecordDir(String recordDir) {
        config.setRecordDir(recordDir);
    }

    public void setRecordStateListener(RecordStateListener listener) {
        helper.setRecordStateListener(listener);
    }

    public void setRecordSoundSizeListener(RecordSoundSizeListener listener) {
        helper.setRecordSoundSizeListener(listener);
    }

    public void setRecordResultListener(RecordResultListener listener) {
        helper.setRecordResultListener(listener);
    }

    public void setRecordFftDataListener(RecordFftDataListener listener) {
        helper.setRecordFftDataListener(listener);
    }

    public void start() {
        helper.start(config);
    }

    public void stop() {
        helper.stop();
    }
}
