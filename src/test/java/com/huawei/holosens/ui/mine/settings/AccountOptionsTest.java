/*
 * Four tests of the account settings pages, each starting from MineSettingsTest.loggedIn. The
 * snapshot-taking and multichannel switches are turned on and then read back on a new instance of
 * their screen. The privacy statement page must open the address that the stub server publishes.
 * Account cancellation goes through a texted code and two confirmations and ends at the code login
 * page, with the account gone from the server.
 */
package com.huawei.holosens.ui.mine.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.login.activity.VerifyCodeLoginActivity;
import com.huawei.holosens.ui.mine.settings.logout.LogoutActivity;
import com.huawei.holosens.ui.mine.settings.multichannel.MultiChannelActivity;
import com.huawei.holosens.ui.mine.settings.privacy.PrivacyDeclarationActivity;
import com.huawei.holosens.ui.widget.OptionItemView;
import com.huawei.holosens.utils.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stub.cloud.CloudServer;

/** Account options: snapshot taking, multichannel view, the privacy statement, account cancellation. */
public class AccountOptionsTest extends AppTestCase {

    /**
     * Builds a new AccountAndSafeActivity on each call, so a second call reads the saved switch
     * state again.
     */
    private static AccountAndSafeActivity accountAndSafe() {
        return Robolectric.buildActivity(AccountAndSafeActivity.class,
                new Intent(App.getContext(), AccountAndSafeActivity.class)).setup().get();
    }

    @Test
    public void snapshotTakingTurnedOnStaysOnTheNextVisit() {
        MineSettingsTest.loggedIn();
        AccountAndSafeActivity screen = accountAndSafe();
        OptionItemView snapshot = screen.findViewById(R.id.oiv_snapshot_taking);
        // One second of looper time lets the switch's first state settle before it is checked as
        // off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(snapshot.isChecked());
        snapshot.performClick();
        // The switch turns on after the click is handled, so it is waited for before a second
        // screen is built.
        waitUntil("switched on", snapshot::isChecked);
        OptionItemView again = accountAndSafe().findViewById(R.id.oiv_snapshot_taking);
        waitUntil("read back on", again::isChecked);
    }

    @Test
    public void multichannelViewIsRemembered() {
        MineSettingsTest.loggedIn();
        MultiChannelActivity screen = Robolectric.buildActivity(MultiChannelActivity.class,
                new Intent(App.getContext(), MultiChannelActivity.class)).setup().get();
        OptionItemView option = screen.findViewById(R.id.oiv_multi_channel);
        assertFalse(option.isChecked());
        option.performClick();
        // Unlike the snapshot switch, this one is checked straight after the click, and the stored
        // setting is also read through AppUtils.
        assertTrue(option.isChecked());
        assertTrue(AppUtils.isMultiChannelEnabled());
        MultiChannelActivity again = Robolectric.buildActivity(MultiChannelActivity.class,
                new Intent(App.getContext(), MultiChannelActivity.class)).setup().get();
        assertTrue(((OptionItemView) again.findViewById(R.id.oiv_multi_channel)).isChecked());
    }

    @Test
    public void privacyStatementOpensThePublishedVersion() {
        MineSettingsTest.loggedIn();
        // The published address contains privacy-v3 so that the started page can be matched by it.
        CloudServer.state().publishProtocol(2, 3, "http://127.0.0.1/privacy-v3");
        PrivacyDeclarationActivity screen = Robolectric.buildActivity(PrivacyDeclarationActivity.class,
                new Intent(App.getContext(), PrivacyDeclarationActivity.class)).setup().get();
        View policy = screen.findViewById(R.id.oiv_privacy_policy);
        // The option container shows once the statements load, and then the current policy row is
        // visible while the history row is gone.
        waitUntil("statements listed", () -> screen.findViewById(R.id.ll_option_container).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, policy.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.oiv_history_privacy_policy).getVisibility());
        policy.performClick();
        Intent page = nextStarted("statement page");
        // The intent's URI form serves both as the failure message and as the text searched for
        // the published address.
        assertTrue(page.toUri(0), page.toUri(0).contains("privacy-v3"));
    }

    @Test
    public void accountCancelledWithTheTextedCodeIsGone() {
        MineSettingsTest.loggedIn();
        accountAndSafe().findViewById(R.id.logout).performClick();
        Intent intent = nextStarted("account cancellation");
        assertEquals(LogoutActivity.class.getName(), intent.getComponent().getClassName());
        LogoutActivity screen = Robolectric.buildActivity(LogoutActivity.class, intent).setup().get();
        // The phone number is shown masked, with its first three and last four digits kept.
        assertTrue(((TextView) screen.findViewById(R.id.content)).getText().toString().contains("138****0002"));
        screen.findViewById(R.id.cancel).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_verify_code).performClick();
        // Waits until the stub server has texted a code to the phone, then types that same code
        // into the dialog.
        waitUntil("code texted", () -> CloudServer.lastCodeSentTo(MineSettingsTest.PHONE) != null);
        ((TextView) dialog.findViewById(R.id.edittext)).setText(CloudServer.lastCodeSentTo(MineSettingsTest.PHONE));
        // Two seconds of looper time before and after the positive click let the dialog and the
        // server's answer settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        dialog.findViewById(R.id.btn_positive).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A last dialog is confirmed, and then the app must start the code login page with the
        // account removed from the stub server.
        ShadowDialog.getLatestDialog().findViewById(R.id.event_track_positive).performClick();
        assertEquals(VerifyCodeLoginActivity.class.getName(), nextStarted("login").getComponent().getClassName());
        assertNull(CloudServer.state().account(MineSettingsTest.PHONE));
    }
}
