/*
 * Logs in on the login screen and creates group Visitors for dev1 on the add page, then opens the
 * group list. A long press on the drawn row opens a bubble popup, and its delete opens a
 * confirmation dialog. Confirming it must remove the group from both the stub server and the
 * adapter.
 */
package com.huawei.holosens.ui.mine.peoplemg.group;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.list.DeviceJobsTest;
import com.huawei.holosens.ui.login.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stub.cloud.CloudServer;
import stub.cloud.FaceLibraryRoutes;

/** A face-library group deleted from the group list's "delete" bubble (a long press on its row), after its confirmation. */
public class PeopleGroupDeleteTest extends AppTestCase {

    @Test
    public void confirmedDeleteRemovesTheGroupOnTheServerAndFromTheList() {
        CloudServer.addAccount("13800000001", "Passw0rd!");
        agreed();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(App.getContext(), LoginActivity.class)).setup().get();
        ((TextView) login.findViewById(R.id.login_input_account)).setText("13800000001");
        ((TextView) login.findViewById(R.id.login_input_password)).setText("Passw0rd!");
        login.findViewById(R.id.login_btn_login).performClick();
        nextStarted("main screen");
        // Only the device id is given to the add page, and the name is typed below.
        Intent addIntent = new Intent(App.getContext(), PeopleGroupAddActivity.class);
        addIntent.putExtra("device_id", "dev1");
        PeopleGroupAddActivity add = Robolectric.buildActivity(PeopleGroupAddActivity.class, addIntent).setup().get();
        ((TextView) add.findViewById(R.id.input_name)).setText("Visitors");
        add.findViewById(R.id.event_track_fl_right).performClick();
        waitUntil("group created", add::isFinishing);

        Intent intent = new Intent(App.getContext(), PeopleGroupActivity.class);
        intent.putExtra("device_id", "dev1");
        intent.putExtra("title", "Face library");
        PeopleGroupActivity groups = Robolectric.buildActivity(PeopleGroupActivity.class, intent).setup().get();
        RecyclerView list = groups.findViewById(R.id.recycler_view);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // Waits for the list to load before the drawn row is looked up.
        waitUntil("group listed", () -> adapter.getData().size() == 1);

        // A long press on the drawn row, then the bubble's delete.
        DeviceJobsTest.itemShowing(list, "Visitors").performLongClick();
        // The bubble is the application's latest popup window, so its delete view is found through
        // that window's content.
        shadowOf(App.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.bubble_delete).performClick();
        // The latest dialog is the confirmation, and its positive button has the id
        // event_track_positive.
        ShadowDialog.getLatestDialog().findViewById(R.id.event_track_positive).performClick();
        // Both the adapter and the stub store are checked, so a change on only one side fails the
        // test.
        waitUntil("removed from the list", () -> adapter.getData().isEmpty());
        assertTrue(FaceLibraryRoutes.groupsOf("dev1").isEmpty());
    }
}
