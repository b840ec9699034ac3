package com.zlw.main.recorderlib.recorder.listener;

/**
 * Replacement for ZlwAudioRecorder's loudness listener; called on the main thread for every
 * captured buffer with the loudness in decibels (0 to about 90 for 16-bit audio).
 */
public interface RecordSoundSizeListener {

    void onSoundSize(int soundSize);
}
