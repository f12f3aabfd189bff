/*
 * Robolectric tests that log in through LoginActivity, add a voice through the text-input path of
 * AlarmVoiceAddActivity, and read the custom list of AlarmVoiceListActivity for the same channel.
 * Every test first calls loggedIn, which registers the account with CloudServer and submits the
 * login form. addByText then fills in and confirms the add screen. Results come back
 * asynchronously, so assertions poll with waitUntil instead of checking right after a click. The
 * duplicate-name test needs the first add to finish before the same name is offered again.
 */
package com.huawei.holosens.ui.devices.alarmvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.login.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import stub.cloud.CloudServer;

/** Alarm voices of a channel: text to voice, upload, list and delete against the cloud stand-in. */
public class AlarmVoiceTest extends AppTestCase {
    /**
     * Serves both as the account key given to CloudServer and as the text typed into the account
     * field, so the two always match.
     */
    static final String PHONE = "13800000003";

    /** Logs in through the login screen, as the program does. */
    private static void loggedIn() {
        // The password registered here must equal the one typed into the password field below, or
        // the login click has no matching account.
        CloudServer.addAccount(PHONE, "Passw0rd!");
        agreed();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(App.getContext(), LoginActivity.class)).setup().get();
        ((TextView) login.findViewById(R.id.login_input_account)).setText(PHONE);
        ((TextView) login.findViewById(R.id.login_input_password)).setText("Passw0rd!");
        // The click submits the form, and its outcome arrives later.
        login.findViewById(R.id.login_btn_login).performClick();
        // The method returns only after the next screen is started, so a test never acts before
        // the login has gone through.
        nextStarted("main screen");
    }

    /**
     * The add and list screens both get device "dev-1" and channel 0, so a voice added in one is
     * looked up under the same channel in the other. The duplicate test depends on this.
     */
    private static Intent forChannel(Class<?> screen) {
        Intent intent = new Intent(App.getContext(), screen);
        intent.putExtra("device_id", "dev-1");
        intent.putExtra("channel_id", 0);
        return intent;
    }

    /**
     * Does not wait for the add to complete. It returns the activity so the caller can poll
     * isFinishing, or check that the activity stays open when the input is refused.
     */
    private static AlarmVoiceAddActivity addByText(String name, String text) {
        AlarmVoiceAddActivity add = Robolectric.buildActivity(AlarmVoiceAddActivity.class,
                forChannel(AlarmVoiceAddActivity.class)).setup().get();
        // The text-input mode is chosen first so the name and text fields are set in that mode
        // before confirming.
        add.findViewById(R.id.tv_text_input).performClick();
        ((TextView) add.findViewById(R.id.alarm_voice_name)).setText(name);
        ((TextView) add.findViewById(R.id.text_input)).setText(text);
        add.findViewById(R.id.event_track_btn_confirm).performClick();
        return add;
    }

    @Test
    public void textTurnedToVoiceIsUploadedAndListed() {
        loggedIn();
        AlarmVoiceAddActivity add = addByText("Gate", "Please leave");
        // The add screen finishing is the only sign that the upload succeeded.
        waitUntil("voice added", add::isFinishing);

        AlarmVoiceListActivity list = Robolectric.buildActivity(AlarmVoiceListActivity.class,
                forChannel(AlarmVoiceListActivity.class)).setup().get();
        // Switches the list to the custom voices, where the added voice should appear.
        list.findViewById(R.id.tv_custom).performClick();
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        // Polls because the list is filled from a request after the click.
        waitUntil("custom voices listed", () -> rv.getAdapter().getItemCount() == 1);
        assertEquals("1", ((TextView) list.findViewById(R.id.tv_count)).getText().toString());
        // The stored file name is the given name plus ".wav", so "Gate" becomes "Gate.wav".
        assertEquals("Gate.wav", ((com.huawei.holosens.ui.devices.alarmvoice.adapter.AlarmVoiceAdapter) rv.getAdapter()).getItem(0).getFileName());
    }

    @Test
    public void aNameTheChannelHoldsIsRefusedWithADialogAndTheScreenStays() {
        loggedIn();
        AlarmVoiceAddActivity add = addByText("Gate", "Please leave");
        // The second add must start only after the first has finished, so the channel already
        // holds "Gate" when "Please go" is sent under that name.
        waitUntil("voice added", add::isFinishing);
        AlarmVoiceAddActivity again = addByText("Gate", "Please go");
        String redundant = App.getContext().getString(R.string.voice_name_redundant);
        // Any dialog may be the latest one, and it may not be showing yet, so the message view is
        // null-checked before its text is compared with voice_name_redundant.
        waitUntil("duplicate named", () -> {
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.message) != null
                    && redundant.equals(((TextView) d.findViewById(R.id.message)).getText().toString());
        });
        // The refused add leaves the screen open so the user can change the name.
        assertTrue(!again.isFinishing());
    }

    @Test
    public void aNameWithSymbolsIsRefusedBeforeAnyRequest() {
        loggedIn();
        // The "#" makes the name invalid, while the text is the same as in the accepted case.
        AlarmVoiceAddActivity add = addByText("Gate#1", "Please leave");
        String refused = App.getContext().getString(R.string.alarm_voice_error);
        // The refusal is a toast carrying alarm_voice_error, not a dialog.
        waitUntil("refusal shown", () -> refused.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertTrue(!add.isFinishing());
    }
}
