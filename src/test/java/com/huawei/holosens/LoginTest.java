/*
 * Exercises the new login screens end to end against CloudServer: password login, a wrong
 * password, SMS-code login, choosing an enterprise, the account migration page, and the handing in
 * of tracked taps once no screen is left started. Each test seeds its account on the server and
 * logs in through LoginActivity. It then follows the screens the app asks for with nextStarted.
 * Session results are read back from LocalStore, where the token lives under "token".
 */
package com.huawei.holosens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.login.activity.ChooseEnterpriseActivity;
import com.huawei.holosens.ui.login.activity.LoginActivity;
import com.huawei.holosens.ui.login.activity.MigrateWebViewActivity;
import com.huawei.holosens.ui.home.live.PickChannelTest;
import com.huawei.holosens.ui.login.activity.VerifyCodeLoginActivity;
import com.huawei.holosens.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.cloud.CloudServer;
import stub.cloud.CloudState;

/** Login by password and by SMS code against the cloud stand-in, and the enterprise choice after it. */
public class LoginTest extends AppTestCase {
    private static final String PHONE = "13800000001";

    /**
     * Gives consent, types the account and password into a fresh login screen and taps login. The
     * request runs on network threads, so callers must wait for its outcome with nextStarted or
     * waitUntil.
     */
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
        // A non-empty stored token shows the session was saved, not only that a screen was
        // started.
        assertTrue(!TextUtils.isEmpty(LocalStore.INSTANCE.getString("token")));
    }

    @Test
    public void tapsMadeAfterALoginAreHandedInWhenTheLastScreenStops() {
        CloudServer.addAccount(PHONE, "Passw0rd!");
        agreed();
        // The controller is kept, not just the activity, so the screen can later be driven through
        // pause, stop and destroy.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(App.getContext(), LoginActivity.class)).setup();
        ((TextView) login.get().findViewById(R.id.login_input_account)).setText(PHONE);
        ((TextView) login.get().findViewById(R.id.login_input_password)).setText("Passw0rd!");
        login.get().findViewById(R.id.login_btn_login).performClick();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                nextStarted("main screen")).setup();
        // The home page appears only after setup, so the test waits until its search button
        // exists.
        waitUntil("home page", () -> main.get().findViewById(R.id.event_track_search_button) != null);
        main.get().findViewById(R.id.event_track_search_button).performClick(); // a tracked tap on the home page
        // The tap is recorded in AspectUtils.trackDataList straight away; the list is only emptied
        // when the taps are handed in.
        assertTrue(!AspectUtils.trackDataList.isEmpty());
        // The user leaves the app: no screen is left started, and the taps are handed in.
        main.pause().stop().destroy();
        // Both screens must be stopped. The login screen was set up first and still counts as
        // started, so the taps are handed in only once it too is gone.
        login.pause().stop().destroy();
        // The hand-in is not checked at once; the test waits until the list is empty.
        waitUntil("taps handed in", () -> AspectUtils.trackDataList.isEmpty());
    }

    @Test
    public void wrongPasswordShowsTheAttemptsLeft() {
        CloudServer.addAccount(PHONE, "Passw0rd!");
        LoginActivity login = loginWith(PHONE, "wrong-one");
        // The failure shows as a toast once the server answers, so the test waits for any toast
        // before comparing its text.
        waitUntil("error toast", () -> ShadowToast.getTextOfLatestToast() != null);
        // The expected text is the app's own format string filled from CloudState's limit, so the
        // check follows the server's setting.
        assertEquals(login.getString(R.string.error_21013_format, attemptsLeftAfterOneMiss()),
                ShadowToast.getTextOfLatestToast());
        // No screen was started and no token was stored: a failed login leaves the user on the
        // login screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(TextUtils.isEmpty(LocalStore.INSTANCE.getString("token")));
    }

    private static String attemptsLeftAfterOneMiss() {
        // One wrong password uses one attempt: if MAX_PASSWORD_ATTEMPTS were 5, the toast would
        // show 4.
        return String.valueOf(CloudState.MAX_PASSWORD_ATTEMPTS - 1);
    }

    @Test
    public void choosingAnEnterpriseStoresItAndOpensTheMainScreen() {
        CloudState.Account account = CloudServer.addAccount(PHONE, "Passw0rd!", "Acme", "Globex");
        // The account belongs to two enterprises. The test expects the chooser to list them in
        // key-set order, so the id at index 1 matches the row clicked at position 1.
        String globex = account.enterpriseRoles.keySet().toArray(new String[0])[1];
        loginWith(PHONE, "Passw0rd!");
        // The main screen started by the login is taken off the queue here, so the later
        // nextStarted returns the one the chooser starts.
        nextStarted("main screen");
        // The login screen opens the chooser this way when the build is the enterprise edition.
        Intent intent = new Intent(App.getContext(), ChooseEnterpriseActivity.class);
        intent.putExtra("switch_from", App.getContext().getString(R.string.login));
        ChooseEnterpriseActivity choose = Robolectric.buildActivity(ChooseEnterpriseActivity.class, intent).setup().get();
        RecyclerView list = choose.findViewById(R.id.enterprise_list);
        // The list is filled from a server request, so the test waits until both enterprises are
        // listed.
        waitUntil("enterprises listed", () -> list.getAdapter().getItemCount() == 2);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The adapter's item-click listener is called directly with position 1, the second
        // enterprise, rather than a row view being clicked.
        adapter.getOnItemClickListener().onItemClick(adapter, list, 1);
        assertEquals(MainActivity.class.getName(), nextStarted("main screen").getComponent().getClassName());
        // The chosen enterprise id is read under current_enterprirse, the key as spelled here.
        assertEquals(globex, LocalStore.INSTANCE.getString("current_enterprirse"));
    }

    @Test
    public void smsCodeLoginOpensTheMainScreen() {
        CloudServer.addAccount(PHONE, "Passw0rd!");
        agreed();
        // The SMS login opens from a button on the login screen; that screen is built only to be
        // clicked.
        Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.btn_verify_login).performClick();
        VerifyCodeLoginActivity sms = Robolectric.buildActivity(VerifyCodeLoginActivity.class,
                nextStarted("SMS login")).setup().get();
        // Only the account step shows until the code is sent; then only the code step.
        assertTrue(sms.findViewById(R.id.btn_get_verify_code).isShown());
        assertFalse(sms.findViewById(R.id.vciv_code).isShown());
        ((TextView) sms.findViewById(R.id.et_input_account)).setText(PHONE);
        sms.findViewById(R.id.btn_get_verify_code).performClick();
        // There are two waits: first for the server to record a code for the number, then for the
        // screen to switch to its code step.
        waitUntil("code sent", () -> CloudServer.lastCodeSentTo(PHONE) != null);
        waitUntil("code page", () -> sms.findViewById(R.id.vciv_code).isShown());
        assertFalse(sms.findViewById(R.id.btn_get_verify_code).isShown());
        ((TextView) sms.findViewById(R.id.vciv_code)).setText(CloudServer.lastCodeSentTo(PHONE));
        // Typing the whole code logs in without a further click, so the main screen is the next
        // one started.
        assertEquals(MainActivity.class.getName(), nextStarted("main screen").getComponent().getClassName());
        assertTrue(!TextUtils.isEmpty(LocalStore.INSTANCE.getString("token")));
    }

    /**
     * The account migration page, past its code check (the screen opens after a sign-in with the
     * sign-in service's stand-in, so it is started here with that sign-in's extras): a link on the
     * page to a further page is left to the page to load.
     */
    @Test
    public void migrationPageLoadsTheLinksItFollows() {
        CloudServer.addAccount(PHONE, "Passw0rd!");
        // A password login first stores the token and user_id that the migration page's extras
        // carry.
        loginWith(PHONE, "Passw0rd!");
        nextStarted("main screen");
        Intent intent = new Intent(App.getContext(), MigrateWebViewActivity.class).putExtra("state", "hw-1")
                .putExtra("migrateToken", LocalStore.INSTANCE.getString("token"))
                .putExtra("userId", LocalStore.INSTANCE.getString("user_id"));
        MigrateWebViewActivity migrate = Robolectric.buildActivity(MigrateWebViewActivity.class, intent).setup().get();
        TextView account = migrate.findViewById(R.id.tv_account);
        // The page shows the account's number once it has it, and the test waits for that before
        // going on.
        waitUntil("account shown", () -> PHONE.equals(account.getText().toString()));
        View page = (View) migrate.findViewById(R.id.tv_notice).getParent();
        // rowOf is given the parent of the notice text and the account-upgrade label; the view it
        // returns is clicked.
        PickChannelTest.rowOf(page, migrate.getString(R.string.account_upgrade)).performClick();
        assertTrue(migrate.findViewById(R.id.tv_verify_code).isShown());
        migrate.findViewById(R.id.tv_verify_code).performClick();
        // Both must hold before the code is typed: the server recorded a code, and the page has
        // stopped loading.
        waitUntil("code sent", () -> CloudServer.lastCodeSentTo(PHONE) != null && !migrate.isLoading());
        ((TextView) migrate.findViewById(R.id.et_verify_code)).setText(CloudServer.lastCodeSentTo(PHONE));
        migrate.findViewById(R.id.tv_identity_sure).performClick();
        WebView web = migrate.findViewById(R.id.hwid_auth_webView);
        // The web view is shown and loads a page only after the code check succeeds.
        waitUntil("migration page", () -> web.getVisibility() == View.VISIBLE && shadowOf(web).getLastLoadedUrl() != null);
        // false from shouldOverrideUrlLoading means the web view loads the further page itself
        // rather than the app taking it over; the page also stays open.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "https://api.cloud.example/v1/operation/html/person/trans/confirm"));
        assertFalse(migrate.isFinishing());
    }
}
