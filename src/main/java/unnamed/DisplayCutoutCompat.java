package unnamed;

import android.os.Build;
import android.view.WindowManager;

import androidx.annotation.RequiresApi;

/**
 * Sets how a window's content may extend into the display cutout.
 */
public final class DisplayCutoutCompat {

    private DisplayCutoutCompat() {
    }

    @RequiresApi(Build.VERSION_CODES.P)
    public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams attrs, int mode) {
        attrs.layoutInDisplayCutoutMode = mode;
    }
}
