package com.zlw.main.recorderlib.recorder.listener;

/**
 * Replacement for ZlwAudioRecorder's spectrum listener; called on the main thread for every
 * captured buffer with the magnitudes of its frequency bands (0 to 127, lowest band first).
 */
public interface RecordFftDataListener {

    void onFftData(byte[] data);
}
