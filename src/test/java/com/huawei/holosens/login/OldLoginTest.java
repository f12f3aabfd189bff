/*
 * Drives the login screen under Robolectric against the stub cloud server and checks what a login
 * leaves behind. type fills the account and password fields and taps the login button. login then
 * waits for the activity the login started, so other tests can use it as their first step. Each
 * test seeds an account with CloudServer.addAccount first, then checks either the next screen and
 * the stored preferences, or the error toast when the password is wrong.
 */
package com.huawei.holosens.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.TextUtils;

import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.MainActivity;
import com.huawei.holosens.R;
import com.huawei.holosens.view.HoloTextInputLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stub.cloud.CloudServer;

/** The older login (AppImpl): password login, wrong password. */
public class OldLoginTest extends AppTestCase {
    private static final String PHONE = "13800000001";

    static LoginActivity type(String account, String password) {
        agreed();
        // setup() takes the activity through create, start and resume, so the input layouts exist
        // before they are looked up and filled.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(App.getContext(), LoginActivity.class)).setup().get();
        ((HoloTextInputLayout) login.findViewById(R.id.input_account)).setText(account);
        ((HoloTextInputLayout) login.findViewById(R.id.input_password)).setText(password);
        // Returns right after the click without waiting. Callers wait for the result themselves:
        // either the next started activity, or a toast when the login fails.
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** Logs in through the older login screen and returns the screen it opened next. */
    public static Intent login(AppTestCase test, String account, String password) {
        type(account, password);
        // The label only names what is being waited for.
        return nextStarted("screen after the login");
    }

    @Test
    public void passwordLoginStoresTheSessionAndOpensTheOlderMainScreen() {
        // The account is seeded with an enterprise, "Acme". The no-enterprise test seeds one
        // without it and expects EnterpriseNoActivity instead.
        CloudServer.addAccount(PHONE, "Passw0rd!", "Acme");
        Intent next = login(this, PHONE, "Passw0rd!");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // A non-empty token and current enterprise in the shared preferences are the signs that
        // the session was stored.
        assertTrue(!TextUtils.isEmpty(MySharedPreference.getString("token")));
        assertTrue(!TextUtils.isEmpty(MySharedPreference.getString("current_enterprirse")));
    }

    @Test
    public void aPasswordLoginKeepsNoCopyOfThePassword() {
        CloudServer.addAccount(PHONE, "Passw0rd!", "Acme");
        login(this, PHONE, "Passw0rd!");
        assertEquals(PHONE, MySharedPreference.getString("user_name"));
        // The account name is stored after the login, while the "password" key stays empty.
        assertTrue(TextUtils.isEmpty(MySharedPreference.getString("password")));
    }

    @Test
    public void accountWithoutEnterpriseOpensTheNoEnterpriseScreen() {
        CloudServer.addAccount(PHONE, "Passw0rd!");
        assertEquals(EnterpriseNoActivity.class.getName(), login(this, PHONE, "Passw0rd!").getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheServersErrorAndStaysOnLogin() {
        CloudServer.addAccount(PHONE, "Passw0rd!", "Acme");
        LoginActivity login = type(PHONE, "wrong-one");
        // The toast shows that the server has answered. Only after that does the absence of a
        // started activity, and of a token, show that the login was refused.
        waitUntil("error toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(TextUtils.isEmpty(MySharedPreference.getString("token")));
    }
}
