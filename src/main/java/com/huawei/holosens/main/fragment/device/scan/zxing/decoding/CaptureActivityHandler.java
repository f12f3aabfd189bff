/*
 * Runs a scan loop across the main thread and a worker HandlerThread. The constructor asks for
 * auto focus and the first preview frame, and CameraManager delivers each frame to the worker as
 * DECODE. decode posts DECODE_SUCCEEDED or DECODE_FAILED back to this main-thread handler, and a
 * failure requests the next frame. The running flag stops the loop after the first result or after
 * quitSynchronously, which also stops the worker. CameraManager must be initialised and previewing
 * before construction, or no frame ever arrives.
 */
package com.huawei.holosens.main.fragment.device.scan.zxing.decoding;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.huawei.holosens.main.fragment.device.CaptureActivity;
import com.huawei.holosens.main.fragment.device.scan.zxing.camera.CameraManager;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Drives the scan loop of {@link CaptureActivity}: preview frames are decoded on a worker thread;
 * a found code goes to {@link CaptureActivity#handleDecode}, otherwise the next frame is asked for.
 */
public final class CaptureActivityHandler extends Handler {

    /**
     * DECODE and QUIT are handled by the worker handler; DECODE_SUCCEEDED and DECODE_FAILED by
     * this main-thread handler.
     */
    private static final int DECODE = 1;
    private static final int DECODE_SUCCEEDED = 2;
    private static final int DECODE_FAILED = 3;
    private static final int QUIT = 4;

    private final CaptureActivity activity;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    /**
     * One reader is reused for every frame: it is configured once below, then used only on the
     * worker thread and reset after each frame.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Becomes false once a code is found or on quit, after which handleMessage drops every later
     * message.
     */
    private boolean running = true;

    public CaptureActivityHandler(CaptureActivity activity, Collection<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // With no formats given, only QR codes are searched for; a non-empty collection replaces
        // that default.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats == null || decodeFormats.isEmpty()
                ? EnumSet.of(BarcodeFormat.QR_CODE) : decodeFormats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == DECODE) {
                    decode((byte[]) message.obj, message.arg1, message.arg2);
                } else if (message.what == QUIT) {
                    Looper looper = Looper.myLooper();
                    if (looper != null) {
                        looper.quit();
                    }
                }
            }
        };
        CameraManager.get().requestAutoFocus();
        restartPreviewAndDecode();
    }

    private void decode(byte[] data, int width, int height) {
        Result result = null;
        try {
            // The crop is the whole frame (left and top 0, full width and height, not mirrored),
            // where arg1 and arg2 carry the preview width and height. A frame too short for that
            // size throws IllegalArgumentException, which is treated like a frame with no code.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException ignored) {
            // no code in this frame
        } finally {
            // Clears the reader's state between frames, whether or not a code was found.
            reader.reset();
        }
        if (result != null) {
            obtainMessage(DECODE_SUCCEEDED, result).sendToTarget();
        } else {
            obtainMessage(DECODE_FAILED).sendToTarget();
        }
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        if (message.what == DECODE_SUCCEEDED) {
            running = false;
            activity.handleDecode((Result) message.obj, null);
        } else if (message.what == DECODE_FAILED) {
            // Each failure requests exactly one more frame, so only one frame is being decoded at
            // a time.
            CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
        }
    }

    private void restartPreviewAndDecode() {
        CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
        activity.drawViewfinder();
    }

    public void quitSynchronously() {
        // Clearing running first makes this handler ignore results already queued. The worker then
        // gets QUIT and is waited on for up to 500 ms, and any reports it posted meanwhile are
        // removed.
        running = false;
        decodeHandler.obtainMessage(QUIT).sendToTarget();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // An interrupt during the wait is restored on the thread's flag instead of being lost.
            Thread.currentThread().interrupt();
        }
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }
}
