package com.zlw.main.recorderlib.recorder.wav;

/**
 * Replacement for ZlwAudioRecorder's WAV helper: builds the 44-byte RIFF/WAVE header of a PCM file.
 */
public class WavUtils {

    private WavUtils() {
    }

    /**
     * @param totalAudioLen length of the PCM data in bytes
     * @param sampleRate    samples per second
     * @param channels      number of channels
     * @param sampleBits    bits per sample
     */
    public static byte[] generateWavFileHeader(int totalAudioLen, int sampleRate, int channels, int sampleBits) {
        int byteRate = sampleRate * channels * sampleBits / 8;
        int totalDataLen = totalAudioLen + 36;
        byte[] header = new byte[44];
        putAscii(header, 0, "RIFF");
        putInt(header, 4, totalDataLen);
        putAscii(header, 8, "WAVE");
        putAscii(header, 12, "fmt ");
        putInt(header, 16, 16);
        putShort(header, 20, 1);
        putShort(header, 22, channels);
        putInt(header, 24, sampleRate);
        putInt(header, 28, byteRate);
        putShort(header, 32, channels * sampleBits / 8);
        putShort(header, 34, sampleBits);
        putAscii(header, 36, "data");
        putInt(header, 40, totalAudioLen);
        return header;
    }

    private static void putAscii(byte[] b, int at, String s) {
        for (int i = 0; i < s.length(); i++) b[at + i] = (byte) s.charAt(i);
    }

    private static void putInt(byte[] b, int at, int v) {
        for (int i = 0; i < 4; i++) b[at + i] = (byte) (v >> (8 * i));
    }

    private static void putShort(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
    }
}
