package com.zlw.main.recorderlib.recorder.listener;

import java.io.File;

/**
 * Replacement for ZlwAudioRecorder's result listener; called on the main thread once the
 * recorded file is complete.
 */
public interface RecordResultListener {

    void onResult(File result);
}
