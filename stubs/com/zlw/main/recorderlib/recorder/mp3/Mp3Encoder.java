package com.zlw.main.recorderlib.recorder.mp3;

import de.sciss.jump3r.mp3.BitStream;
import de.sciss.jump3r.mp3.GainAnalysis;
import de.sciss.jump3r.mp3.ID3Tag;
import de.sciss.jump3r.mp3.Lame;
import de.sciss.jump3r.mp3.LameGlobalFlags;
import de.sciss.jump3r.mp3.MPEGMode;
import de.sciss.jump3r.mp3.Presets;
import de.sciss.jump3r.mp3.Quantize;
import de.sciss.jump3r.mp3.QuantizePVT;
import de.sciss.jump3r.mp3.Reservoir;
import de.sciss.jump3r.mp3.Takehiro;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mp3.VbrMode;
import de.sciss.jump3r.mp3.Version;
import de.sciss.jump3r.mpg.Common;
import de.sciss.jump3r.mpg.Interface;
import de.sciss.jump3r.mpg.MPGLib;

/**
 * Part of the ZlwAudioRecorder replacement: encodes mono 16-bit PCM to constant-bitrate MP3
 * frames with the served jump3r LAME core (its own javax.sound wrapper is not usable on Android).
 */
public class Mp3Encoder {

    private final Lame lame = new Lame();
    private final LameGlobalFlags flags;

    /**
     * @param sampleRate samples per second of the input and the output
     * @param bitRate    kbit/s of the MP3 stream
     */
    public Mp3Encoder(int sampleRate, int bitRate) {
        GainAnalysis gainAnalysis = new GainAnalysis();
        BitStream bitStream = new BitStream();
        Presets presets = new Presets();
        QuantizePVT quantizePVT = new QuantizePVT();
        Quantize quantize = new Quantize();
        VBRTag vbrTag = new VBRTag();
        Version version = new Version();
        ID3Tag id3Tag = new ID3Tag();
        Reservoir reservoir = new Reservoir();
        Takehiro takehiro = new Takehiro();
        MPGLib mpgLib = new MPGLib();
        Interface mpgInterface = new Interface();
        Common common = new Common();

        lame.setModules(gainAnalysis, bitStream, presets, quantizePVT, quantize, vbrTag, version, id3Tag, mpgLib);
        bitStream.setModules(gainAnalysis, mpgLib, version, vbrTag);
        id3Tag.setModules(bitStream, version);
        presets.setModules(lame);
        quantize.setModules(bitStream, reservoir, quantizePVT, takehiro);
        quantizePVT.setModules(takehiro, reservoir, lame.enc.psy);
        reservoir.setModules(bitStream);
        takehiro.setModules(quantizePVT);
        vbrTag.setModules(lame, bitStream, version);
        mpgLib.setModules(mpgInterface, common);
        mpgInterface.setModules(vbrTag, common);

        flags = lame.lame_init();
        flags.num_channels = 1;
        flags.in_samplerate = sampleRate;
        flags.out_samplerate = sampleRate;
        flags.mode = MPEGMode.MONO;
        flags.VBR = VbrMode.vbr_off;
        flags.brate = bitRate;
        flags.quality = 5;
        // No Xing/Info frame: it would be written empty, as nothing rewrites the file's start.
        flags.bWriteVbrTag = false;
        id3Tag.id3tag_init(flags);
        flags.write_id3tag_automatic = false;
        if (lame.lame_init_params(flags) < 0) {
            throw new IllegalStateException("MP3 encoder rejects " + sampleRate + " Hz, " + bitRate + " kbit/s");
        }
    }

    /** Room an output buffer needs for count input samples. */
    public static int bufferSize(int count) {
        return count * 5 / 4 + 7200;
    }

    /** Encode count samples; returns the number of MP3 bytes written to out. */
    public int encode(short[] pcm, int count, byte[] out) {
        int[] samples = new int[count];
        for (int i = 0; i < count; i++) {
            samples[i] = pcm[i] << 16;
        }
        int written = lame.lame_encode_buffer_int(flags, samples, samples, count, out, 0, out.length);
        if (written < 0) {
            throw new IllegalStateException("MP3 encoding failed: " + written);
        }
        return written;
    }

    /** Encode what is left in the encoder; returns the number of MP3 bytes written to out. */
    public int flush(byte[] out) {
        int written = lame.lame_encode_flush(flags, out, 0, out.length);
        return Math.max(written, 0);
    }

    public void close() {
        lame.lame_close(flags);
    }
}
