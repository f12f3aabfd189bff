package com.huawei.holosens.main.fragment.device.scan.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Opens the back camera for the QR scan screen, runs its preview on the given surface, hands
 * single preview frames to the decoder and switches the torch.
 */
@SuppressWarnings("deprecation")
public final class CameraManager {

    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private boolean previewing;
    private Point previewSize;

    private CameraManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context);
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    /**
     * Opens the camera and starts its preview on the holder; a camera that cannot be opened gives
     * an IOException.
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
            camera.setPreviewDisplay(holder);
            Camera.Parameters parameters = camera.getParameters();
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            Camera.Size size = parameters.getPreviewSize();
            previewSize = size != null ? new Point(size.width, size.height)
                    : new Point(metrics.heightPixels, metrics.widthPixels);
            camera.setDisplayOrientation(90);
        }
        if (!previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void closeDriver() {
        if (camera != null) {
            if (previewing) {
                camera.setPreviewCallback(null);
                camera.stopPreview();
                previewing = false;
            }
            camera.release();
            camera = null;
        }
    }

    /**
     * Asks for one preview frame; it reaches the handler as message {@code what} with the frame
     * bytes as obj and its width and height as arg1 and arg2.
     */
    public void requestPreviewFrame(Handler handler, int what) {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback((data, cam) -> {
                if (handler != null) {
                    handler.obtainMessage(what, previewSize.x, previewSize.y, data).sendToTarget();
                }
            });
        }
    }

    public void requestAutoFocus() {
        if (camera != null && previewing) {
            try {
                camera.autoFocus(null);
            } catch (RuntimeException ignored) {
                // a camera without auto focus
            }
        }
    }

    /**
     * Turns the torch on; false when no camera is open or it has no torch.
     */
    public boolean openLight() {
        return setTorch(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public boolean closeLight() {
        return setTorch(Camera.Parameters.FLASH_MODE_OFF);
    }

    private boolean setTorch(String mode) {
        if (camera == null) {
            return false;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
