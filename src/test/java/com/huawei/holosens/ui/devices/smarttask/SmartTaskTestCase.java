package com.huawei.holosens.ui.devices.smarttask;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.login.activity.LoginActivity;

import com.huawei.holosens.utils.aop.SingleClickAspect;
import com.huawei.holosens.utils.aop.XClickUtil;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stub.cloud.CloudServer;

/** A logged-in session for the smart-task screens; the screens a test opened are closed after it. */
public abstract class SmartTaskTestCase extends AppTestCase {
    public static final String DEVICE = "D1000000000001";
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Logs in through the login screen, as the program does. */
    protected void login() {
        CloudServer.addAccount("13800000001", "Passw0rd!");
        agreed();
        LoginActivity login = open(LoginActivity.class, new Intent(App.getContext(), LoginActivity.class));
        ((TextView) login.findViewById(R.id.login_input_account)).setText("13800000001");
        ((TextView) login.findViewById(R.id.login_input_password)).setText("Passw0rd!");
        login.findViewById(R.id.login_btn_login).performClick();
        nextStarted("main screen");
    }

    /** Opens a screen the way the host does for the intent the program builds. */
    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /**
     * Screens left resumed would keep listening to the app-wide error events of later tests; and
     * the click guards remember the last click by the test clock, which starts again in each test,
     * so a later test's click on the same view would count as a double click.
     */
    @After
    public void closeScreens() throws ReflectiveOperationException {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        Field last = XClickUtil.class.getDeclaredField("mLastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        Field clicks = SingleClickAspect.class.getDeclaredField("LAST_CLICKS");
        clicks.setAccessible(true);
        ((Map<?, ?>) clicks.get(null)).clear();
    }
}
