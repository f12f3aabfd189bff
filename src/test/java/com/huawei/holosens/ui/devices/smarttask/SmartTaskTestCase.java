package com.huawei.holosens.ui.devices.smarttask;

import android.app.Activity;
import android.content.Intent;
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
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Screens left resumed would keep listening to the app-wide error events of later tests. */
    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }
}
