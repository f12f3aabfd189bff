package com.huawei.holosens.ui.devices.smarttask;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.login.activity.LoginActivity;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import stub.cloud.CloudServer;

/** A logged-in session for the smart-task screens; the screens a test opened are closed after it. */
public abstract class SmartTaskTestCase extends AppTestCase {
    public static final String DEVICE = "D1000000000001";
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Logs in through the login screen, as the program does; returns that screen. */
    protected Activity login() {
        CloudServer.addAccount("13800000001", "Passw0rd!");
        agreed();
        LoginActivity login = open(LoginActivity.class, new Intent(App.getContext(), LoginActivity.class));
        ((TextView) login.findViewById(R.id.login_input_account)).setText("13800000001");
        ((TextView) login.findViewById(R.id.login_input_password)).setText("Passw0rd!");
        login.findViewById(R.id.login_btn_login).performClick();
        nextStarted("main screen");
        return login;
    }

    /** Opens a screen the way the host does for the intent the program builds. */
    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        return start(screen, intent).get();
    }

    /** Opens a screen as open(..) does; its controller takes the user away from it and back. */
    protected <T extends Activity> ActivityController<T> start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller;
    }

    /**
     * Draws one area on a screen's area view (R.id.invade_area_view) as the user does: the screen
     * is laid out at the display's size, "add" starts an area with one point at its centre, and
     * each tap adds a corner; the view draws again after each, as a frame would.
     */
    protected static View drawArea(Activity screen) {
        int w = App.getContext().getResources().getDisplayMetrics().widthPixels;
        int h = App.getContext().getResources().getDisplayMetrics().heightPixels;
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        screen.findViewById(R.id.btn_add).performClick();
        View area = screen.findViewById(R.id.invade_area_view);
        int[][] corners = {{w / 8, area.getHeight() / 8}, {w * 7 / 8, area.getHeight() / 8},
            {w * 7 / 8, area.getHeight() * 7 / 8}};
        area.draw(new Canvas(Bitmap.createBitmap(area.getWidth(), area.getHeight(), Bitmap.Config.ARGB_8888)));
        for (int[] c : corners) {
            long now = SystemClock.uptimeMillis();
            area.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, c[0], c[1], 0));
            area.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, c[0], c[1], 0));
            area.draw(new Canvas(Bitmap.createBitmap(area.getWidth(), area.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        return area;
    }

    /** Screens left resumed would keep listening to the app-wide error events of later tests. */
    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }
}
