/*
 * Tests the older login's side flows against CloudServer. openFromLogin builds LoginActivity after
 * agreed() and clicks a button. It checks which screen the started intent names and builds that
 * screen from it. codeTyped then fills in the phone, asks for a code and types the one CloudServer
 * recorded as sent. The register and find-password tests end by reading the password stored on the
 * server. The fingerprint test drives ShadowFingerprintManager after a login. The invitation test
 * logs in an invited account and follows the join screens to the main screen.
 */
package com.huawei.holosens.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.MainActivity;
import com.huawei.holosens.R;
import com.huawei.holosens.view.HoloTextInputLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import stub.cloud.CloudServer;
import stub.cloud.CloudState;
import stub.cloud.OldRoutes;

/** The older login's side screens: register, find password, fingerprint, an enterprise's invitation. */
public class OldAccountJobsTest extends AppTestCase {
    /**
     * Used by all four tests. Each test adds any account it needs itself, and the register test
     * adds none.
     */
    private static final String PHONE = "13800000007";

    /** The screen the older login opens on a tap of the given view, built from the intent it made. */
    private static <T extends Activity> T openFromLogin(Class<T> type, int button) {
        agreed();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(App.getContext(), LoginActivity.class)).setup().get();
        login.findViewById(button).performClick();
        Intent next = nextStarted("screen from the login");
        // Fails here if the button opened a different screen from the one the caller expects.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static void type(Activity screen, int id, String text) {
        ((HoloTextInputLayout) screen.findViewById(id)).setText(text);
    }

    /** Asks for a code with the screen's button and types the one the server sent. */
    private static void codeTyped(Activity screen) {
        type(screen, R.id.input_account, PHONE);
        screen.findViewById(R.id.btn_verify_code).performClick();
        // Polled because the code arrives after the click returns. The code typed next is the last
        // one CloudServer sent to PHONE.
        waitUntil("code sent", () -> CloudServer.lastCodeSentTo(PHONE) != null);
        type(screen, R.id.input_verify, CloudServer.lastCodeSentTo(PHONE));
    }

    @Test
    public void registerCreatesTheAccountWithTheSentCode() {
        RegisterActivity register = openFromLogin(RegisterActivity.class, R.id.btn_user_register);
        codeTyped(register);
        type(register, R.id.input_password, "NewPassw0rd!");
        type(register, R.id.input_password_confirm, "NewPassw0rd!");
        register.findViewById(R.id.cb_agreement).performClick();
        register.findViewById(R.id.btn_register).performClick();
        // The screen finishing is the first sign of success, and the password stored on the server
        // confirms it.
        waitUntil("registered", register::isFinishing);
        assertEquals("NewPassw0rd!", CloudServer.state().account(PHONE).password);
    }

    @Test
    public void findPasswordSetsTheNewPassword() {
        CloudServer.addAccount(PHONE, "OldPassw0rd!", "Acme");
        FindPasswordActivity find = openFromLogin(FindPasswordActivity.class, R.id.btn_forget_password);
        codeTyped(find);
        type(find, R.id.input_password, "NewPassw0rd!");
        type(find, R.id.input_password_confirm, "NewPassw0rd!");
        find.findViewById(R.id.btn_confirm).performClick();
        waitUntil("password set", find::isFinishing);
        // The screen sets RESULT_OK as its result while finishing.
        assertEquals(Activity.RESULT_OK, shadowOf(find).getResultCode());
        assertEquals("NewPassw0rd!", CloudServer.state().account(PHONE).password);
    }

    @Test
    public void aRecognisedFingerOpensTheOlderMainScreen() {
        CloudServer.addAccount(PHONE, "Passw0rd!", "Acme");
        // The login runs first, so a logged-in session exists before the finger screen opens.
        OldLoginTest.login(this, PHONE, "Passw0rd!");
        FingerprintManager fingers = (FingerprintManager) App.getContext().getSystemService(Context.FINGERPRINT_SERVICE);
        ShadowFingerprintManager sensor = Shadow.extract(fingers);
        // The sensor is reported as present before FingerActivity is built.
        sensor.setIsHardwareDetected(true);
        FingerActivity finger = Robolectric.buildActivity(FingerActivity.class,
                new Intent(App.getContext(), FingerActivity.class)).setup().get();
        // Fires the success callback of the authentication the finger screen started.
        sensor.authenticationSucceeds();
        assertEquals(MainActivity.class.getName(), nextStarted("main screen").getComponent().getClassName());
        assertTrue(finger.isFinishing());
    }

    @Test
    public void anInvitedAccountSeesTheInvitationAndJoins() {
        CloudState s = CloudServer.state();
        CloudState.Account me = CloudServer.addAccount(PHONE, "Passw0rd!");
        CloudState.Enterprise acme = s.addEnterprise("Acme");
        // A second account joins Acme, and its phone later appears as the inviter.
        s.join(CloudServer.addAccount("13800000008", "Passw0rd!"), acme, 1);
        OldRoutes.invite(s, me, acme);

        Intent next = OldLoginTest.login(this, PHONE, "Passw0rd!");
        assertEquals(EnterpriseJoinActivity.class.getName(), next.getComponent().getClassName());
        EnterpriseJoinActivity join = Robolectric.buildActivity(EnterpriseJoinActivity.class, next).setup().get();
        RecyclerView list = join.findViewById(R.id.enterprise_list);
        // Waits for exactly one row, whose holder sits at adapter position 0, so the click below
        // hits the invitation.
        waitUntil("invitation listed", () -> list.getChildCount() == 1 && list.getChildViewHolder(list.getChildAt(0)).getAdapterPosition() == 0);
        assertTrue(visibleTexts(list).contains("Acme"));
        list.getChildAt(0).performClick();

        InviteDetailActivity detail = Robolectric.buildActivity(InviteDetailActivity.class,
                nextStarted("invitation")).setup().get();
        TextView inviter = detail.findViewById(R.id.tv_inviter);
        waitUntil("invitation shown", () -> "13800000008".contentEquals(inviter.getText()));
        detail.findViewById(R.id.tv_agree).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted("main screen").getComponent().getClassName());
        // The joined enterprise becomes the current one, stored under the key current_enterprirse.
        assertEquals(acme.enterpriseId, MySharedPreference.getString("current_enterprirse"));
    }
}
