/*
 * Tests adding a device from the QR code on its label, both from the live camera and from an album
 * picture. label() draws a real QR code of the text "serial code" into a bitmap. scan() hands that
 * bitmap to the scanner view inside the capture screen as one preview frame. The album test writes
 * the same bitmap out as PNG bytes and serves them from a content URI. It then answers the
 * scanner's pick request with that URI. Each test logs in as the shared personal account first,
 * and checks the stub's binding and the screen that opens next.
 */
package com.huawei.holosens.ui.home.add.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.add.ManualAddDeviceTest;
import com.huawei.holosens.ui.home.add.deviceInfo.DeviceInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import stub.cloud.CloudServer;
import stub.cloud.OnboardRoutes;

/** Adding a device by scanning the QR code on its label with the camera. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanAddDeviceTest extends AppTestCase {

    /** Opens the scanner as the home screen does and holds the label's code before the camera. */
    public static CaptureActivity scan(String text) throws Exception {
        // Built the way the home screen starts it, with a plain intent and no extras.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class,
                new Intent(App.getContext(), CaptureActivity.class)).setup().get();
        ((RemoteView) ((ViewGroup) capture.findViewById(R.id.rim)).getChildAt(0)).onPreviewFrame(label(text));
        return capture;
    }

    /** The QR code of a label holding the text. */
    private static Bitmap label(String text) throws Exception {
        // ZXing sizes the matrix to the requested 240 by 240, so its cells map one-to-one onto the
        // bitmap's pixels below.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap frame = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                // A set module becomes black and the rest white, giving the dark-on-light contrast
                // QR readers expect.
                frame.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return frame;
    }

    @Test
    public void scannedLabelBindsTheDeviceAndOpensItsInfo() throws Exception {
        ManualAddDeviceTest.login();
        OnboardRoutes.manufacture(CloudServer.state(), "21A0CAM00003", "CODE33", "Admin1234", "IPC", 1);
        // The label holds serial and verification code separated by a space; the malformed test
        // below gives the serial alone.
        scan("21A0CAM00003 CODE33");
        Intent next = nextStarted("device info");
        assertEquals(DeviceInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("21A0CAM00003", next.getStringExtra("device_id"));
        assertNotNull(OnboardRoutes.bound("21A0CAM00003"));
    }

    @Test
    public void albumPictureOfTheLabelBindsTheDevice() throws Exception {
        ManualAddDeviceTest.login();
        OnboardRoutes.manufacture(CloudServer.state(), "21A0CAM00004", "CODE44", "Admin1234", "IPC", 1);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the decoded picture keeps the exact black and white pixels of the
        // code.
        label("21A0CAM00004 CODE44").compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // The shadow content resolver returns these bytes when the app opens this URI; the URI
        // only has to match the one returned below.
        shadowOf(App.getContext().getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        // Granted before the tap, since the album button needs the storage permission to open the
        // picker.
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class,
                new Intent(App.getContext(), CaptureActivity.class)).setup().get();
        capture.findViewById(R.id.camera_scan_picture_add).performClick();
        // The picker is opened for a result, so the request is read from the started-for-result
        // queue and checked to be a pick action.
        Intent album = shadowOf(capture).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        // Answering with OK and the picture's URI goes through the screen's result handling, as if
        // the user chose it.
        shadowOf(capture).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picture));
        Intent next = nextStarted("device info");
        assertEquals(DeviceInfoActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(OnboardRoutes.bound("21A0CAM00004"));
    }

    @Test
    public void malformedCodeShowsUnrecognizedAndOffersManualAdd() throws Exception {
        ManualAddDeviceTest.login();
        OnboardRoutes.manufacture(CloudServer.state(), "21A0CAM00003", "CODE33", "Admin1234", "IPC", 1);
        // A label with only the serial is malformed for this flow, so the scan must fail without
        // any request binding the device.
        CaptureActivity capture = scan("21A0CAM00003");
        View panel = capture.findViewById(R.id.camera_scan_fail_element);
        waitUntil("error panel", () -> panel.getVisibility() == View.VISIBLE);
        assertEquals(capture.getString(R.string.scan_camera_fail_tip1),
                ((TextView) capture.findViewById(R.id.camera_scan_fail_tip1)).getText().toString());
        // On failure the panel offers manual add as the way forward.
        assertEquals(View.VISIBLE, capture.findViewById(R.id.scan_manual_add_btn).getVisibility());
        assertNull(OnboardRoutes.bound("21A0CAM00003"));
    }
}
