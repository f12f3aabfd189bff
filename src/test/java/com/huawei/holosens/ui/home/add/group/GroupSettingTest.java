/*
 * Drives the group settings screen against the stub cloud. openSecondGroup logs in, reads the
 * home's scene id, adds an empty group named "Garden" and reads the group list back, then opens
 * the settings screen on the list's second entry with the whole list passed along. Each test then
 * renames, deletes, or pauses and resumes the screen, and checks the outcome in the stub's stored
 * groups as well as on screen. The three fields are filled only by openSecondGroup, so it must run
 * before anything reads them.
 */
package com.huawei.holosens.ui.home.add.group;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Group;
import com.huawei.holosens.data.network.api.ApiForPersonalHome;
import com.huawei.holosens.ui.home.add.ManualAddDeviceTest;
import com.huawei.holosens.ui.home.add.group.data.GroupManagementRepository;
import com.huawei.holosens.ui.widget.LoadingProgressView;
import com.huawei.holosens.utils.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.cloud.CloudState;
import stub.cloud.OnboardRoutes;

/** Renaming and deleting a group from its settings screen; a name another group has is refused. */
public class GroupSettingTest extends AppTestCase {

    /**
     * Account from the login; the stub's stored groups are looked up by it.
     */
    private CloudState.Account me;
    /**
     * Groups as the server lists them after "Garden" is added; the assertions take index 1 as
     * "Garden".
     */
    private List<Group> groups;
    /**
     * Kept so a test can pause and resume the very activity it opened.
     */
    private ActivityController<GroupSettingActivity> controller;

    private GroupSettingActivity openSecondGroup() {
        // addChannels and fetchGroupList both take the scene id, so the scene list is read and
        // awaited first.
        me = ManualAddDeviceTest.login();
        ApiForPersonalHome.INSTANCE.getSceneList().subscribe();
        waitUntil("home read", () -> !TextUtils.isEmpty(AppUtils.getSceneId()));
        GroupManagementRepository repo = GroupManagementRepository.INSTANCE;
        // A one-element array lets the lambda set a flag that the wait can read, since lambdas
        // capture only effectively final locals.
        boolean[] added = new boolean[1];
        // The empty channel list makes a group with no devices.
        repo.addChannels(AppUtils.getSceneId(), new ArrayList<>(), "Garden").subscribe(r -> added[0] = true);
        waitUntil("group added", () -> added[0]);
        repo.fetchGroupList(AppUtils.getSceneId()).subscribe(r -> groups = r.getData().getGroups());
        waitUntil("groups read", () -> groups != null);
        Intent intent = new Intent(App.getContext(), GroupSettingActivity.class);
        // The screen shows groups.get(1), and the list goes along as an ArrayList, a concrete type
        // that putExtra accepts.
        intent.putExtra("data", groups.get(1));
        intent.putExtra("group_list", new ArrayList<>(groups));
        // setup() runs create, start, resume and visible before the screen is returned.
        controller = Robolectric.buildActivity(GroupSettingActivity.class, intent).setup();
        return controller.get();
    }

    private static void rename(GroupSettingActivity screen, String name) {
        // Opens the rename dialog; renameDialog is read right after, so this call must come first.
        screen.onGroupNameRlClicked(null);
        ((TextView) screen.renameDialog.findViewById(R.id.edittext)).setText(name);
        screen.renameDialog.findViewById(R.id.btn_positive).performClick();
    }

    @Test
    public void renameSavesTheNewNameAndADuplicateIsRefused() {
        GroupSettingActivity screen = openSecondGroup();
        // Asks for group 0's name: the duplicate toast must appear and the stub must still hold
        // "Garden".
        rename(screen, groups.get(0).getGroupName());
        waitUntil("duplicate toast", () -> screen.getString(R.string.repeated_name).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Garden", OnboardRoutes.groupsOf(me).get(1).name);

        // A free name goes through, checked once the stub's second group changes.
        rename(screen, "Porch");
        waitUntil("renamed", () -> "Porch".equals(OnboardRoutes.groupsOf(me).get(1).name));
    }

    @Test
    public void deleteRemovesTheGroup() {
        GroupSettingActivity screen = openSecondGroup();
        // The group passed here is not the one removed: the assertions expect group 0 to remain as
        // the only group.
        screen.deleteGroup(groups.get(0));
        waitUntil("deleted", () -> OnboardRoutes.groupsOf(me).size() == 1);
        assertEquals(groups.get(0).getGroupName(), OnboardRoutes.groupsOf(me).get(0).name);
    }

    @Test
    public void theChannelsShowAgainWhenTheUserComesBackRightAfterTheirLoad() {
        GroupSettingActivity screen = openSecondGroup();
        LoadingProgressView loading = screen.findViewById(R.id.loading_progress_view);
        // The first load must end before the pause and resume, so that the resume triggers a
        // second load.
        waitUntil("channels loaded", () -> !loading.isLoading());
        // Back on the screen while the first spinner's shortest showing still runs: it loads again.
        controller.pause().resume();
        // Advances the main looper's clock by 600 ms so that delayed main-thread work runs before
        // the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitUntil("channels shown", () -> screen.findViewById(R.id.rl_result).getVisibility() == View.VISIBLE);
    }
}
