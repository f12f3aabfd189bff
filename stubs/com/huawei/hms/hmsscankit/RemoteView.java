// Stand-in for HMS scan kit's camera scanning view (com.huawei.hms.hmsscankit.RemoteView, not
// served): the camera and its live decoder are a device, not present here. It is a plain empty
// view that follows the activity's lifecycle, has no torch and never reports a result on its own.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.FrameLayout;

public class RemoteView extends FrameLayout {

    private final Rect boundingBox;
    private final int[] formats;
    private OnResultCallback onResultCallback;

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
    }

    public void onPause() {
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
