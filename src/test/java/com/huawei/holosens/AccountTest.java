package com.huawei.holosens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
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

    @Test
    public void registeringWithTheSentCodeCreatesTheAccountAndLogsIn() {
        agreed();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
                new Intent(App.getContext(), RegisterActivity.class)).setup().get();
        ((TextView) register.findViewById(R.id.et_input_account)).setText(PHONE);
        register.findViewById(R.id.cb_agreement).performClick();
        register.findViewById(R.id.tv_one_click_register).performClick();
        waitUntil("code page", () -> register.findViewById(R.id.ll_get_verify_code).getVisibility() == View.VISIBLE);
        ((TextView) register.findViewById(R.id.vciv_code)).setText(CloudServer.lastCodeSentTo(PHONE));
        waitUntil("password page", () -> register.findViewById(R.id.ll_set_password).getVisibility() == View.VISIBLE);
        ((TextView) register.findViewById(R.id.input_password)).setText("NewPassw0rd!");
        register.findViewById(R.id.tv_btn_finish).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted("main screen").getComponent().getClassName());
        assertNotNull(CloudServer.state().account(PHONE));
        assertEquals("NewPassw0rd!", CloudServer.state().account(PHONE).password);
        assertTrue(!TextUtils.isEmpty(LocalStore.INSTANCE.getString("token")));
    }

    @Test
    public void aNewPasswordSetByCodeWorksForLogin() {
        CloudServer.addAccount(PHONE, "OldPassw0rd!");
        agreed();
        FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class,
                new Intent(App.getContext(), FindPasswordActivity.class)).setup().get();
        ((TextView) find.findViewById(R.id.et_input_account)).setText(PHONE);
        find.findViewById(R.id.tv_get_verify_code).performClick();
        waitUntil("code page", () -> find.findViewById(R.id.ll_get_verify_code).getVisibility() == View.VISIBLE);
        ((TextView) find.findViewById(R.id.vciv_code)).setText(CloudServer.lastCodeSentTo(PHONE));
        ((TextView) find.findViewById(R.id.input_password)).setText("NewPassw0rd!");
        find.findViewById(R.id.tv_btn_finish).performClick();
        waitUntil("screen closed", find::isFinishing);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(App.getContext(), LoginActivity.class)).setup().get();
        ((TextView) login.findViewById(R.id.login_input_account)).setText(PHONE);
        ((TextView) login.findViewById(R.id.login_input_password)).setText("NewPassw0rd!");
        login.findViewById(R.id.login_btn_login).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted("main screen").getComponent().getClassName());
    }
}
