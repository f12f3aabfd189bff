/*
 * Provides the login() helper the other message tests reuse: it creates an account on the server
 * and signs in through the login screen. Each test seeds a project-transfer notice and opens its
 * detail screen with the alarm id "transfer-" plus the project id. It then waits for projectState
 * before touching buttons. Receiving needs a confirmation dialog and rejecting does not.
 * Afterwards both tests poll the project's state on the server and then the screen's state button.
 */
package com.huawei.holosens.ui.message;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.login.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import stub.cloud.CloudServer;
import stub.cloud.CloudState;
import stub.cloud.MessageRoutes;

/** A system notice of a project transferred to the user: opened from its alarm id and received. */
public class ProjectTransferTest extends AppTestCase {

    /**
     * Creates the account, calls agreed(), then types the same credentials into the login screen
     * and taps login. It returns only after nextStarted reports the main screen was started, and
     * hands back the account so callers can seed data for it.
     */
    static CloudState.Account login() {
        CloudState.Account me = CloudServer.addAccount("13800000001", "Passw0rd!");
        agreed();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(App.getContext(), LoginActivity.class)).setup().get();
        ((TextView) login.findViewById(R.id.login_input_account)).setText("13800000001");
        ((TextView) login.findViewById(R.id.login_input_password)).setText("Passw0rd!");
        login.findViewById(R.id.login_btn_login).performClick();
        nextStarted("main screen");
        return me;
    }

    @Test
    public void receivingATransferSettlesItOnTheServerAndMarksTheNoticeRead() {
        CloudState.Account me = login();
        // The notice is for project p1, so the detail screen is opened with alarm id
        // "transfer-p1".
        JsonObject notice = MessageRoutes.addProjectTransfer(CloudServer.state(), me, "p1", "Warehouse", "Bob",
                "2026/12/01 10:00:00");
        Intent intent = new Intent(App.getContext(), ProjectTransferMsgDetailActivity.class);
        intent.putExtra("alarm_id", "transfer-p1");
        ProjectTransferMsgDetailActivity screen = Robolectric.buildActivity(ProjectTransferMsgDetailActivity.class,
                intent).setup().get();
        // The buttons depend on the fetched transfer state, so nothing is clicked before
        // projectState is set.
        waitUntil("transfer state", () -> screen.projectState != null);
        assertEquals(View.VISIBLE, screen.operationLayout.getVisibility());
        assertEquals("Warehouse", screen.content.getProjectName());
        // Opening the notice alone has already marked it read on the server.
        assertEquals(1, notice.get("read_status").getAsInt());

        screen.findViewById(R.id.tv_receive_btn).performClick();
        // The receive tap builds transferDialog, and its positive button confirms the transfer.
        screen.transferDialog.findViewById(R.id.event_track_positive).performClick();
        waitUntil("received", () -> "TRANSFERRED".equals(MessageRoutes.projectState(CloudServer.state(), me, "p1")));
        waitUntil("state button", () -> screen.stateButton.getVisibility() == View.VISIBLE);
        assertEquals(screen.getString(R.string.received), screen.stateButton.getText().toString());
        // Once the transfer is settled, the state button replaces the receive and reject buttons.
        assertEquals(View.GONE, screen.operationLayout.getVisibility());
    }

    @Test
    public void rejectingATransferNeedsNoDialogAndShowsItRefused() {
        CloudState.Account me = login();
        MessageRoutes.addProjectTransfer(CloudServer.state(), me, "p2", "Shop", "Ann", "2026/12/02 09:00:00");
        Intent intent = new Intent(App.getContext(), ProjectTransferMsgDetailActivity.class);
        intent.putExtra("alarm_id", "transfer-p2");
        ProjectTransferMsgDetailActivity screen = Robolectric.buildActivity(ProjectTransferMsgDetailActivity.class,
                intent).setup().get();
        waitUntil("transfer state", () -> screen.projectState != null);

        screen.findViewById(R.id.tv_reject_btn).performClick();
        waitUntil("rejected", () -> "REJECTED".equals(MessageRoutes.projectState(CloudServer.state(), me, "p2")));
        waitUntil("state button", () -> screen.stateButton.getVisibility() == View.VISIBLE);
        assertEquals(screen.getString(R.string.refuse_already), screen.stateButton.getText().toString());
        // Rejecting never builds transferDialog, so it is still null.
        assertEquals(null, screen.transferDialog);
    }
}
