/*
 * Writes 16-bit little-endian PCM WAV files for the native-lib tests and reads mixed PCM back.
 * level and concat build interleaved sample arrays, write puts a 44-byte RIFF header before the
 * bytes toBytes makes, and frame decodes one stereo frame of output.
 */
package com.prilaren.indie.jni;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Writes the small PCM WAV files the native-lib tests read.
 */
public final class WavFiles {

    private WavFiles() {
    }

    /**
     * 16-bit PCM; samples are interleaved by channel.
     */
    public static File write(File file, int sampleRate, int channels, short[] samples) throws IOException {
        byte[] data = toBytes(samples);
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after its own 8 bytes: the 36 remaining header bytes
        // plus the data.
        header.put("RIFF".getBytes()).putInt(36 + data.length).put("WAVE".getBytes());
        // A 16-byte PCM (format 1) chunk; for 44.1 kHz stereo the byte rate is 44100 * 2 * 2 =
        // 176400 and each frame takes 4 bytes.
        header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) channels)
                .putInt(sampleRate).putInt(sampleRate * channels * 2)
                .putShort((short) (channels * 2)).putShort((short) 16);
        header.put("data".getBytes()).putInt(data.length);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(header.array());
            out.write(data);
        }
        return file;
    }

    /**
     * frames frames of one level per channel, e.g. (2, 8000, 4000) is stereo 8000 left, 4000 right.
     */
    public static short[] level(int frames, int... channelValues) {
        short[] samples = new short[frames * channelValues.length];
        for (int i = 0; i < samples.length; i++) {
            // i % count picks the channel, so (2, 8000, 4000) gives {8000, 4000, 8000, 4000};
            // values outside the short range wrap on the cast.
            samples[i] = (short) channelValues[i % channelValues.length];
        }
        return samples;
    }

    public static short[] concat(short[] a, short[] b) {
        short[] samples = new short[a.length + b.length];
        System.arraycopy(a, 0, samples, 0, a.length);
        System.arraycopy(b, 0, samples, a.length, b.length);
        return samples;
    }

    private static byte[] toBytes(short[] samples) {
        ByteBuffer bytes = ByteBuffer.allocate(samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (short sample : samples) {
            bytes.putShort(sample);
        }
        return bytes.array();
    }

    /**
     * Stereo frame i of 16-bit little-endian PCM as {left, right}.
     */
    public static int[] frame(byte[] pcm, int i) {
        ByteBuffer bytes = ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN);
        // Absolute reads at i * 4, four bytes per stereo frame; frame 1023 reads bytes 4092 to
        // 4095, the end of a 4096-byte read.
        return new int[]{bytes.getShort(i * 4), bytes.getShort(i * 4 + 2)};
    }
}
