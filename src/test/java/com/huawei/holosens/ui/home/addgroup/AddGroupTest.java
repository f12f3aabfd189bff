/*
 * Covers groups of the personal home. The first test creates a group from the add-group screen and
 * checks its default name, the server's copy, and the management list's row for it with zero
 * devices. The second binds two cameras and shows the main screen so that the home and its
 * channels load. It then goes from group management to add group to the group-move screen and
 * expects a count of 2. The third picks a channel on the group-move screen, then rebuilds the
 * screen by hand as a rotation would and expects the pick to stay.
 */
package com.huawei.holosens.ui.home.addgroup;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.network.api.ApiForPersonalHome;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.ui.devices.list.DeviceJobsTest;
import com.huawei.holosens.ui.home.add.ManualAddDeviceTest;
import com.huawei.holosens.ui.home.add.group.GroupManagementActivity;
import com.huawei.holosens.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import stub.cloud.CloudServer;
import stub.cloud.CloudState;
import stub.cloud.OnboardRoutes;

/** Creating a group of the personal home from the add-group screen. */
public class AddGroupTest extends AppTestCase {

    @Test
    public void newGroupTakesTheFirstFreeDefaultNameAndIsSaved() {
        CloudState.Account me = ManualAddDeviceTest.login();
        // The home screen reads the account's home (scene) first.
        ApiForPersonalHome.INSTANCE.getSceneList().subscribe();
        waitUntil("home read", () -> !TextUtils.isEmpty(AppUtils.getSceneId()));
        AddGroupActivity add = Robolectric.buildActivity(AddGroupActivity.class,
                new Intent(App.getContext(), AddGroupActivity.class)).setup().get();
        TextView name = add.findViewById(R.id.tv_group_name);
        // The default name is filled in asynchronously, so the test waits for text before
        // comparing.
        waitUntil("default name", () -> !TextUtils.isEmpty(name.getText()));
        // An account holding only its first group gets the defined_grouping_zero name.
        assertEquals(add.getString(R.string.defined_grouping_zero), name.getText().toString());
        add.onAddBtnClicked(null);
        waitUntil("screen closed", add::isFinishing);
        List<OnboardRoutes.Group> groups = OnboardRoutes.groupsOf(me);
        // Two groups: the account's existing group plus the new one at index 1.
        assertEquals(2, groups.size());
        assertEquals(name.getText().toString(), groups.get(1).name);

        // The group management screen (nothing in the tree opens it), drawn: the new group past the first row.
        GroupManagementActivity manage = Robolectric.buildActivity(GroupManagementActivity.class,
                new Intent(App.getContext(), GroupManagementActivity.class)).setup().get();
        // itemShowing finds the row that shows the new name; the summary must count 0 devices.
        View row = DeviceJobsTest.itemShowing(manage.findViewById(R.id.rl_groups), name.getText().toString());
        assertEquals(manage.getString(R.string.device_count_summary, 0),
                ((TextView) row.findViewById(R.id.group_num_info)).getText().toString());
    }

    /** Group management → add group → add devices: the group-move screen counts the account's channels. */
    @Test
    public void theGroupMoveScreenOpenedFromANewGroupCountsTheChannels() {
        CloudState.Account me = ManualAddDeviceTest.login();
        // Both cameras are bound straight in the stub, without going through the add screens.
        for (String serial : new String[] {"21A0CAM00001", "21A0CAM00002"}) {
            OnboardRoutes.bindPersonal(CloudServer.state(), me,
                    OnboardRoutes.manufacture(CloudServer.state(), serial, "ABC123", "Admin1234", "IPC", 1));
        }
        // The main screen, made visible, loads the home; the wait also needs both cameras'
        // channels in the local database.
        Robolectric.buildActivity(MainActivity.class, new Intent(App.getContext(), MainActivity.class)).setup().visible();
        waitUntil("home read", () -> !TextUtils.isEmpty(AppUtils.getSceneId())
                && AppDatabase.getInstance().getChannelDao().loadAllChannelView().size() == 2);
        GroupManagementActivity manage = Robolectric.buildActivity(GroupManagementActivity.class,
                new Intent(App.getContext(), GroupManagementActivity.class)).setup().get();
        // Waits until the existing "Default group" row shows, so the list is loaded before add is
        // tapped.
        DeviceJobsTest.itemShowing(manage.findViewById(R.id.rl_groups), "Default group");
        manage.findViewById(R.id.add_new_group).performClick();
        AddGroupActivity add = Robolectric.buildActivity(AddGroupActivity.class, nextStarted("add group")).setup().get();
        View transfer = add.findViewById(R.id.tv_transfer_device);
        // The transfer entry becomes enabled only after the groups are read.
        waitUntil("groups read", transfer::isEnabled);
        transfer.performClick();
        SelectTransferDeviceActivity move = Robolectric.buildActivity(SelectTransferDeviceActivity.class,
                nextStarted("group move")).setup().get();
        TextView all = move.findViewById(R.id.device_all_num);
        // The all-devices count must reach 2, one channel per camera.
        waitUntil("channel count", () -> "2".equals(all.getText().toString()));
    }

    /** A channel picked on the group-move screen, then the screen turned: it is made anew and keeps the pick. */
    @Test
    public void theGroupMoveScreenKeepsThePickedChannelWhenTurned() {
        CloudState.Account me = ManualAddDeviceTest.login();
        OnboardRoutes.bindPersonal(CloudServer.state(), me,
                OnboardRoutes.manufacture(CloudServer.state(), "21A0CAM00001", "ABC123", "Admin1234", "IPC", 1));
        Robolectric.buildActivity(MainActivity.class, new Intent(App.getContext(), MainActivity.class)).setup().visible();
        waitUntil("home read", () -> !TextUtils.isEmpty(AppUtils.getSceneId())
                && AppDatabase.getInstance().getChannelDao().loadAllChannelView().size() == 1);
        Intent intent = new Intent(App.getContext(), SelectTransferDeviceActivity.class);
        // Kept as a controller so that the lifecycle can be stepped one call at a time below.
        ActivityController<SelectTransferDeviceActivity> move =
                Robolectric.buildActivity(SelectTransferDeviceActivity.class, intent).setup();
        waitUntil("group page", () -> move.get().getCurrentFragment() != null);
        DeviceJobsTest.itemShowing(move.get().getCurrentFragment().recyclerView, "21A0CAM00001").performClick();
        // As on a rotation: the framework makes the screen and its page anew, keeping their view models
        // (the controller's recreate() cannot give the new window focus while frames wait for the clock).
        Bundle state = new Bundle();
        // With this flag set, the destroy below counts as a configuration change, so the
        // ViewModelStore is not cleared.
        ReflectionHelpers.setField(move.get(), "mChangingConfigurations", true);
        // The same order as a real recreate: pause, save state into the bundle, then stop.
        move.pause().saveInstanceState(state).stop();
        // Collects what survives a configuration change, the ViewModelStore among it, before the
        // old screen is destroyed.
        Object kept = ReflectionHelpers.callInstanceMethod(move.get(), "retainNonConfigurationInstances");
        move.destroy();
        ActivityController<SelectTransferDeviceActivity> turned = Robolectric.buildActivity(SelectTransferDeviceActivity.class, intent);
        // Set before setup so that the new screen takes over the kept view models instead of
        // making fresh ones.
        ReflectionHelpers.setField(turned.get(), "mLastNonConfigurationInstances", kept);
        // setup(state) hands the saved bundle to the new screen's create and restore steps.
        SelectTransferDeviceActivity again = turned.setup(state).get();
        waitUntil("page listed again", () -> again.getCurrentFragment() != null
                && visibleTexts(again.getCurrentFragment().recyclerView).contains("21A0CAM00001"));
        // The selected count still reads 1 on the rebuilt screen.
        assertEquals("1", ((TextView) again.findViewById(R.id.device_sel_num)).getText().toString());
    }
}
