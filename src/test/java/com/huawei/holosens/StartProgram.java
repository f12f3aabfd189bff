/*
 * Runs the app's launcher under Robolectric with native graphics and records each screen as
 * console text and a PNG. start builds SplashActivity and idles the main looper so a consent
 * dialog can appear, then hands the activity and dialog to show. If the dialog is showing, its
 * confirm button is clicked, and the started intent is resolved to a class and built as the next
 * screen. show lays out the decor view, prints its visible texts and draws it into a bitmap. It
 * then lays a showing dialog centred on top and writes the file.
 */
package com.huawei.holosens;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.huawei.holosens.ui.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The program's start command (README), not part of the test run: starts the cloud-server
 * stand-in on loopback, points base_url at it, creates App and the launcher under Robolectric,
 * prints what the screen shows and writes it to target/screenshots/start.png; then agrees to the
 * consent dialog and does the same for the screen that opens (main.png).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram extends AppTestCase {

    @Test
    public void start() throws IOException {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs the messages posted during setup, so whatever the splash shows after creation is in
        // place before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        show("start", splash, dialog);
        // With no dialog, or one already dismissed, only the first screen is recorded.
        if (dialog != null && dialog.isShowing()) {
            dialog.findViewById(R.id.sure_btn).performClick();
            Intent next = nextStarted("the screen after the launcher");
            // Under Robolectric a started intent only records the request, so the next screen is
            // built here from that same intent.
            Activity main = Robolectric.buildActivity(activityClass(next), next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            show("main", main, null);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // Loads the class named by the intent's component. A missing class becomes an
            // AssertionError, which fails the run without a checked exception.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Lays a window out at a phone's size (height 0: as tall as its content). */
    private static void layOut(View root, int width, int height) {
        // Width is always exact. With height 0 the UNSPECIFIED spec lets the view take the height
        // it needs, which is how the dialog is sized.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), height == 0
                ? View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                : View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
    }

    private static void show(String name, Activity activity, Dialog dialog) throws IOException {
        System.out.println("== screen " + name + ": " + activity.getClass().getName()
                + (dialog != null && dialog.isShowing() ? " with a dialog" : ""));
        System.out.println("title: " + activity.getTitle());
        View root = activity.getWindow().getDecorView();
        // Each screenshot is 480 by 800 pixels, the size given here.
        layOut(root, 480, 800);
        for (String text : visibleTexts(root)) {
            System.out.println("  " + text);
        }
        // Math.max keeps both sides at least 1, since Bitmap.createBitmap refuses a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View dialogRoot = dialog.getWindow().getDecorView();
            layOut(dialogRoot, 400, 0);
            System.out.println("dialog:");
            for (String text : visibleTexts(dialogRoot)) {
                System.out.println("  " + text);
            }
            // Centres the dialog: for the 480x800 screen and a 400-wide dialog 300 tall, the
            // canvas shifts right by (480-400)/2 = 40 and down by (800-300)/2 = 250.
            canvas.translate((root.getWidth() - dialogRoot.getWidth()) / 2f,
                    (root.getHeight() - dialogRoot.getHeight()) / 2f);
            dialogRoot.draw(canvas);
        }
        File png = new File("target/screenshots/" + name + ".png");
        // Creates target/screenshots under the working directory when it is absent.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // For PNG the quality argument has no effect, since the format is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }
}
