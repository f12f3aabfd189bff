package com.huawei.holosens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.login.activity.ChooseEnterpriseActivity;
import com.huawei.holosens.ui.login.activity.LoginActivity;
import com.huawei.holosens.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stub.cloud.CloudServer;

/** Password login against the cloud stand-in, through LoginActivity and LoginBaseActivity. */
public class LoginTest extends AppTestCase {
    private static final String PHONE = "13800000001";

    private LoginActivity loginWith(String account, String password) {
        agreed();
        Intent intent = new Intent(App.getContext(), LoginActivity.class);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((TextView) login.findViewById(R.id.login_input_account)).setText(account);
        ((TextView) login.findViewById(R.id.login_input_password)).setText(password);
        login.findViewById(R.id.login_btn_login).performClick();
        return login;
    }

    @Test
    public void passwordLoginStoresTheSessionAndOpensTheMainScreen() {
        CloudServer.addAccount(PHONE, "Passw0rd!");
        loginWith(PHONE, "Passw0rd!");
        Intent next = nextStarted("main screen");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(!TextUtils.isEmpty(LocalStore.INSTANCE.getString("token")));
    }

    @Test
    public void wrongPasswordShowsTheAttemptsLeft() {
        CloudServer.addAccount(PHONE, "Passw0rd!");
        LoginActivity login = loginWith(PHONE, "wrong-one");
        waitUntil("error toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(login.getString(R.string.error_21013_format, attemptsLeftAfterOneMiss()),
                ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(TextUtils.isEmpty(LocalStore.INSTANCE.getString("token")));
    }

    private static String attemptsLeftAfterOneMiss() {
        return String.valueOf(stub.cloud.CloudState.MAX_PASSWORD_ATTEMPTS - 1);
    }

    @Test
    public void anAccountInSeveralEnterprisesChoosesOneFirst() {
        CloudServer.addAccount(PHONE, "Passw0rd!", "Acme", "Globex");
        loginWith(PHONE, "Passw0rd!");
        Intent next = nextStarted("enterprise choice");
        assertEquals(ChooseEnterpriseActivity.class.getName(), next.getComponent().getClassName());
    }
}
