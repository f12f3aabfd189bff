/*
 * Records 8 kHz 16-bit mono microphone audio into a raw PCM file on a background thread, turns it
 * into a WAV file after recording ends, and plays the WAV back for audition. start() opens the
 * recorder and launches the writer thread. stop(), called by the user or by the writer once
 * maxTime passes, releases the recorder and ends the write loop, after which the writer converts
 * the file. mAudioRecord is shared by both threads under synchronized(this), and the callback
 * reports start, elapsed time, completion and playback state.
 */
package com.huawei.holosens.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.huawei.holosens.ui.devices.alarmvoice.WaveHeader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class AudioRecordUtil {
    private AudioRecordCallback callback;
    private long startRecordTime = 0;// 录音的开始时间
    /**
     * Static, so it applies to every instance; the writer stops recording once elapsed
     * milliseconds reach it.
     */
    public static long maxTime = 4000;// 最大录音时长4秒
    /**
     * A shorter recording is still kept; onComplete only flags it as too short.
     */
    public static long minTime = 2000;// 最小录音时长2秒
    private MediaPlayer mediaPlayer;
    private AudioRecord mAudioRecord;
    /**
     * These recorder settings must match the WAV header, which hardcodes 8000 Hz, one channel and
     * 16 bits.
     */
    private int sampleRateInHz = 8000;// 采样率
    private int channelConfig = AudioFormat.CHANNEL_IN_MONO;// 录音通道数
    private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;// 音频采样格式
    private int audioSource = MediaRecorder.AudioSource.MIC;// 音频采集来源
    /**
     * Set by createAudioRecord; writePcmFile sizes its read buffer from it.
     */
    private int bufferSizeInBytes = 0;// 声明最小缓冲区的大小
    private boolean isRecording = false; // 录音开关: 标记开始录音和停止录音
    private boolean isPlaying = false; // 播放开关
    private String pcmPath;
    private String wavPath;

    public AudioRecordUtil(String pcmPath, String wavPath) {
        this.pcmPath = pcmPath;
        this.wavPath = wavPath;
    }

    private void createAudioRecord() {
        bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
        mAudioRecord = new AudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes);
    }

    /**
     * Prepares synchronously from wavPath, so the WAV must already exist. On failure mediaPlayer
     * is left null, and audition checks for that.
     */
    private void createMediaPlayer() {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.reset();
            mediaPlayer.setDataSource(wavPath);
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    isPlaying = false;
                    if (callback != null) {
                        callback.onAuditionChange(false);
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Opens the PCM file twice: the first pass counts its bytes for the header, and the second
     * copies them after the header. For example, 4 s of audio is 8000 × 2 × 4 = 64000 bytes,
     * giving fileLength 64036, BlockAlign 2 and AvgBytesPerSec 16000.
     */
    private void pcm2wavFile(String pcmFilePath, String savePath) {
        try (FileInputStream totalAudioLen = new FileInputStream(pcmFilePath);
             FileInputStream totalDataLen = new FileInputStream(pcmFilePath); FileOutputStream out = new FileOutputStream(savePath)) {

            byte[] data = new byte[1024000];
            // 获取pcm长度
            int offset = 0;
            int numRead = 0;
            while ((numRead = totalAudioLen.read(data)) != -1) {
                offset += numRead;
            }

            WaveHeader header = new WaveHeader();
            header.fileLength = offset + 36;
            header.FmtHdrLeth = 16;
            header.BitsPerSample = 16;
            header.Channels = 1;
            header.FormatTag = 0x0001;
            header.SamplesPerSec = 8000;
            header.BlockAlign = (short) (header.Channels * header.BitsPerSample / 8);
            header.AvgBytesPerSec = header.BlockAlign * header.SamplesPerSec;
            header.DataHdrLeth = offset;

            byte[] h = header.getHeader();

            //write header
            out.write(h, 0, h.length);
            //write data stream
            int size = totalDataLen.read(data);
            while (size != -1) {
                out.write(data, 0, size);
                size = totalDataLen.read(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when there is no player, so onAuditionChange(false) fires only when a player
     * existed.
     */
    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
            isPlaying = false;
            if (callback != null) {
                callback.onAuditionChange(false);
            }
        }
    }

    /**
     * Runs on the writer thread and replaces any previous PCM file with the new recording.
     */
    private void writePcmFile() {
        byte[] audio = new byte[bufferSizeInBytes];
        File file = null;
        try {
            file = new File(pcmPath);
            if (file.exists()) {  // 如果已存在,则删除旧文件
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try (FileOutputStream os = new FileOutputStream(file)) {
            while (isRecording && mAudioRecord != null) {
                int read;
                // The lock keeps stop() from releasing the recorder in the middle of a read; after
                // stop the recorder is null and the read counts as invalid.
                synchronized (this) {
                    read = mAudioRecord != null ? mAudioRecord.read(audio, 0, bufferSizeInBytes) : AudioRecord.ERROR_INVALID_OPERATION;
                }
                if (AudioRecord.ERROR_INVALID_OPERATION != read) {
                    long recordTime = System.currentTimeMillis() - startRecordTime;
                    if (callback != null) {
                        callback.onRecordTimeChange(recordTime);
                    }
                    // The buffer read when maxTime is crossed is still written, and the loop ends
                    // at its next condition check.
                    if (recordTime >= maxTime) {
                        stop(false);
                    }
                    try {
                        os.write(audio);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Conversion happens after onComplete has already fired, so the WAV may not be ready
            // when onComplete runs.
            pcm2wavFile(pcmPath, wavPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles playback. Stopping releases the player, so the next audition reloads the WAV and
     * plays any newer recording.
     */
    public void audition() {
        if (isPlaying) {
            releaseMediaPlayer();
        } else {
            if (mediaPlayer == null) {
                createMediaPlayer();
                if (mediaPlayer == null) {
                    return;
                }
            }
            mediaPlayer.start();
            isPlaying = true;
            if (callback != null) {
                callback.onAuditionChange(true);
            }
        }
    }

    /**
     * Stops playback before removing both files.
     */
    public void delete() {
        releaseMediaPlayer();
        File pcm = new File(pcmPath);
        pcm.delete();
        File wav = new File(wavPath);
        wav.delete();
    }


    public void release() {
        // stop is a no-op without an active recorder, so onComplete fires only if recording was
        // still running.
        stop(false);
        releaseMediaPlayer();
    }

    public void setAudioRecordCallback(AudioRecordCallback callback) {
        this.callback = callback;
    }

    public void start() {
        // Calls made while recording are ignored.
        if (isRecording) {
            return;
        }
        // Playback is released so that a later audition reopens the file this recording rewrites.
        releaseMediaPlayer();
        // stop sets the recorder to null, so each recording creates a new one.
        if (mAudioRecord == null) {
            createAudioRecord();
        }
        startRecordTime = System.currentTimeMillis();
        mAudioRecord.startRecording();
        isRecording = true;
        new Thread(new AudioRecordThread()).start();
        if (callback != null) {
            callback.onStart();
        }
    }

    /**
     * Only the first call with a live recorder reports onComplete; cancel is only passed on to the
     * callback, and the files are kept. For example, stopping after 1500 ms reports isTooShort,
     * because 1500 < 2000.
     */
    public void stop(boolean cancel) {
        synchronized (this) {
            if (mAudioRecord != null) {
                isRecording = false;
                mAudioRecord.release();//释放资源
                mAudioRecord = null;
                if (callback != null) {
                    callback.onComplete(System.currentTimeMillis() - startRecordTime < minTime, cancel);
                }
            }
        }
    }

    public class AudioRecordThread implements Runnable {
        @Override
        public void run() {
            writePcmFile();
        }
    }


    /**
     * onRecordTimeChange, and onComplete when maxTime is reached, are called on the writer thread;
     * onStart is called on the thread that called start.
     */
    public interface AudioRecordCallback {
        void onStart();

        void onComplete(boolean isTooShort, boolean isCancel);

        void onRecordTimeChange(long time);

        void onAuditionChange(boolean isPlaying);
    }
}
