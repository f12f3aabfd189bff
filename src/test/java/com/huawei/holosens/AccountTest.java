/*
 * Drives two SMS-code flows that start from the login screen: registering a new number, and
 * setting a new password for an existing one. Each screen is built from the intent the previous
 * screen asked to start, which nextStarted hands back, so the steps must run in click order. The
 * code typed in is the one CloudServer recorded as sent to the number. Results are checked both in
 * the server state and in LocalStore.
 */
package com.huawei.holosens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.login.activity.FindPasswordActivity;
import com.huawei.holosens.ui.login.activity.LoginActivity;
import com.huawei.holosens.ui.login.activity.RegisterActivity;
import com.huawei.holosens.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import stub.cloud.CloudServer;

/** Registering a new account and setting a new password by SMS code. */
public class AccountTest extends AppTestCase {
    private static final String PHONE = "13800000003";

    /**
     * Builds and resumes a fresh login screen only to click one of its buttons; the screen that
     * click asks for is picked up afterwards with nextStarted.
     */
    private static void fromLogin(int button) {
        Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(button).performClick();
    }

    /** Of the three steps' fields (account, code, new password) only the current step's show. */
    private static void assertSteps(Activity screen, int shown) {
        // Every step checks all three fields: the expected one must be shown and the other two
        // hidden. The resource entry name labels the assertion that fails.
        for (int id : new int[] {R.id.et_input_account, R.id.vciv_code, R.id.input_password}) {
            assertEquals(screen.getResources().getResourceEntryName(id), id == shown, screen.findViewById(id).isShown());
        }
    }

    @Test
    public void registeringWithTheSentCodeCreatesTheAccountAndLogsIn() {
        agreed();
        fromLogin(R.id.btn_user_register);
        // The register screen is built from the very intent the login button asked for, so any
        // extras the login screen adds are kept.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, nextStarted("register")).setup().get();
        assertSteps(register, R.id.et_input_account);
        ((TextView) register.findViewById(R.id.et_input_account)).setText(PHONE);
        register.findViewById(R.id.cb_agreement).performClick();
        register.findViewById(R.id.tv_one_click_register).performClick();
        // The code request is answered on a network thread, so the code step appears only later;
        // waitUntil runs the main looper until it shows, for up to 30 seconds.
        waitUntil("code page", () -> register.findViewById(R.id.vciv_code).isShown());
        assertSteps(register, R.id.vciv_code);
        ((TextView) register.findViewById(R.id.vciv_code)).setText(CloudServer.lastCodeSentTo(PHONE));
        // Setting the full code is enough to move on: no button is clicked between the code step
        // and the password step.
        assertSteps(register, R.id.input_password);
        ((TextView) register.findViewById(R.id.input_password)).setText("NewPassw0rd!");
        register.findViewById(R.id.tv_btn_finish).performClick();
        // Finishing the registration also logs in: the next screen is the main one, the server
        // holds the account with the typed password, and a token is stored.
        assertEquals(MainActivity.class.getName(), nextStarted("main screen").getComponent().getClassName());
        assertNotNull(CloudServer.state().account(PHONE));
        assertEquals("NewPassw0rd!", CloudServer.state().account(PHONE).password);
        assertTrue(!TextUtils.isEmpty(LocalStore.INSTANCE.getString("token")));
    }

    @Test
    public void aNewPasswordSetByCodeWorksForLogin() {
        // The account exists beforehand with an old password, so only a login with the new one
        // proves the reset.
        CloudServer.addAccount(PHONE, "OldPassw0rd!");
        agreed();
        fromLogin(R.id.btn_forget_password);
        FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class, nextStarted("find password")).setup().get();
        assertSteps(find, R.id.et_input_account);
        ((TextView) find.findViewById(R.id.et_input_account)).setText(PHONE);
        find.findViewById(R.id.tv_get_verify_code).performClick();
        waitUntil("code page", () -> find.findViewById(R.id.vciv_code).isShown());
        assertSteps(find, R.id.vciv_code);
        ((TextView) find.findViewById(R.id.vciv_code)).setText(CloudServer.lastCodeSentTo(PHONE));
        assertSteps(find, R.id.input_password);
        ((TextView) find.findViewById(R.id.input_password)).setText("NewPassw0rd!");
        find.findViewById(R.id.tv_btn_finish).performClick();
        // Finishing the reset closes the screen instead of starting another. Waiting on
        // isFinishing lets the server's answer arrive before the login below.
        waitUntil("screen closed", find::isFinishing);

        // A fresh login screen with the new password checks that the server accepts it; reaching
        // the main screen is the proof.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(App.getContext(), LoginActivity.class)).setup().get();
        ((TextView) login.findViewById(R.id.login_input_account)).setText(PHONE);
        ((TextView) login.findViewById(R.id.login_input_password)).setText("NewPassw0rd!");
        login.findViewById(R.id.login_btn_login).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted("main screen").getComponent().getClassName());
    }
}
