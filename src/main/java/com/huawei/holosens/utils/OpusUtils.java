/*
 * Declares native conversions between Opus, PCM and WAV audio files; the opus_utils library is
 * loaded once when the class initializes, and each method returns an int.
 */
package com.huawei.holosens.utils;

import androidx.annotation.NonNull;

public class OpusUtils {
    public static native int isWavFile(@NonNull String inputFileName);

    public static native int convertOpusToPcm(int sampleRate, int channels, @NonNull String inputFileName, @NonNull String outputFileName);

    public static native int convertPcmToWav(int sampleRate, int channels, @NonNull String inputFileName, @NonNull String outputFileName);

    static {
        System.loadLibrary("opus_utils");
    }
}
