// Stand-in for HMS scan kit's camera scanning view (com.huawei.hms.hmsscankit.RemoteView, not
// served): the camera is a device, not present here. It is a plain empty view that follows the
// activity's lifecycle and has no torch; a frame handed to onPreviewFrame (what the camera would
// see) is decoded while the view is resumed, and the codes found go to the result callback.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.mlsdk.common.MLFrame;

public class RemoteView extends FrameLayout {

    private final Rect boundingBox;
    private final int[] formats;
    private OnResultCallback onResultCallback;
    private boolean resumed;

    private RemoteView(Activity context, Rect boundingBox, int[] formats) {
        super(context);
        this.boundingBox = boundingBox;
        this.formats = formats;
    }

    public void setOnResultCallback(OnResultCallback callback) {
        onResultCallback = callback;
    }

    /** Whether the torch is lit: there is no camera, so it never is. */
    public boolean getLightStatus() {
        return false;
    }

    /** Switches the torch; there is none, so nothing changes (false). */
    public boolean switchLight() {
        return false;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    /** A camera frame: while scanning, the codes found in it are reported; none found, nothing is. */
    public void onPreviewFrame(Bitmap frame) {
        if (!resumed || onResultCallback == null) {
            return;
        }
        HmsScan[] codes = ScanUtil.detectForHmsDector(getContext(), new MLFrame.Creator().setBitmap(frame).create(), null);
        if (codes.length > 0) {
            onResultCallback.onResult(codes);
        }
    }

    public void onStop() {
    }

    public void onDestroy() {
        onResultCallback = null;
    }

    public static class Builder {
        private Activity context;
        private Rect boundingBox;
        private int[] formats = new int[0];

        public Builder setContext(Activity context) {
            this.context = context;
            return this;
        }

        public Builder setBoundingBox(Rect boundingBox) {
            this.boundingBox = boundingBox;
            return this;
        }

        public Builder setFormat(int format, int... more) {
            formats = new int[more.length + 1];
            formats[0] = format;
            System.arraycopy(more, 0, formats, 1, more.length);
            return this;
        }

        public RemoteView build() {
            return new RemoteView(context, boundingBox, formats);
        }
    }
}
