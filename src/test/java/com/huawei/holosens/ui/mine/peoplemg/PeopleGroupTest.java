/*
 * Logs in through the real login screen against the stub cloud, then works on the face library of
 * device dev1. A group is created from the group list's add page, checked in the stub server's
 * store and in the list, then renamed on the rename page. Each step builds a real activity under
 * Robolectric and confirms the result on the server side, and on screen where it is listed.
 */
package com.huawei.holosens.ui.mine.peoplemg;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.data.model.peoplemg.FaceGroup;
import com.huawei.holosens.ui.login.activity.LoginActivity;
import com.huawei.holosens.ui.mine.peoplemg.group.PeopleGroupActivity;
import com.huawei.holosens.ui.mine.peoplemg.group.PeopleGroupAddActivity;
import com.huawei.holosens.ui.mine.peoplemg.group.RenameTargetGroupActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stub.cloud.CloudServer;
import stub.cloud.FaceLibraryRoutes;

/** The face library of a device: a group created from the group list, listed, then renamed. */
public class PeopleGroupTest extends AppTestCase {

    /**
     * Registers the account on the stub server, accepts the agreement, types the same phone and
     * password and submits. It then consumes the main screen intent, so that intent is not read as
     * the next one started.
     */
    private static void login() {
        CloudServer.addAccount("13800000001", "Passw0rd!");
        agreed();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(App.getContext(), LoginActivity.class)).setup().get();
        ((TextView) login.findViewById(R.id.login_input_account)).setText("13800000001");
        ((TextView) login.findViewById(R.id.login_input_password)).setText("Passw0rd!");
        login.findViewById(R.id.login_btn_login).performClick();
        nextStarted("main screen");
    }

    @Test
    public void groupIsCreatedListedAndRenamed() {
        login();
        Intent intent = new Intent(App.getContext(), PeopleGroupActivity.class);
        intent.putExtra("device_id", "dev1");
        intent.putExtra("title", "Face library");
        ActivityController<PeopleGroupActivity> groups = Robolectric.buildActivity(PeopleGroupActivity.class, intent).setup();
        // The title bar's right button opens the add page, and its intent is the next one started.
        groups.get().findViewById(R.id.event_track_fl_right).performClick();

        Intent addIntent = nextStarted("add group");
        assertEquals(PeopleGroupAddActivity.class.getName(), addIntent.getComponent().getClassName());
        PeopleGroupAddActivity add = Robolectric.buildActivity(PeopleGroupAddActivity.class, addIntent).setup().get();
        ((TextView) add.findViewById(R.id.input_name)).setText("Family");
        add.findViewById(R.id.event_track_fl_right).performClick();
        // The add page is waited on until it finishes before the stub store is read for the new
        // name.
        waitUntil("group created", add::isFinishing);
        assertEquals("Family", FaceLibraryRoutes.groupsOf("dev1").get(0).name);

        // Pausing and resuming the list screen stands in for coming back from the add page, after
        // which the new group is expected in the list.
        groups.pause().resume();
        RecyclerView list = groups.get().findViewById(R.id.recycler_view);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        waitUntil("group listed", () -> adapter.getData().size() == 1);
        // The listed FaceGroup is passed as an intent extra below, so it must be Parcelable or
        // Serializable.
        FaceGroup family = (FaceGroup) adapter.getData().get(0);
        assertEquals("Family", family.getName());

        // The list's "rename" bubble opens the rename page this way.
        Intent renameIntent = new Intent(App.getContext(), RenameTargetGroupActivity.class);
        renameIntent.putExtra("bundle_bean", family);
        renameIntent.putExtra("device_id", "dev1");
        RenameTargetGroupActivity rename = Robolectric.buildActivity(RenameTargetGroupActivity.class, renameIntent).setup().get();
        ((TextView) rename.findViewById(R.id.et_username)).setText("Relatives");
        // Saving renames the stub group from Family to Relatives, checked once the page finishes.
        rename.findViewById(R.id.event_track_fl_right).performClick();
        waitUntil("renamed", rename::isFinishing);
        assertEquals("Relatives", FaceLibraryRoutes.groupsOf("dev1").get(0).name);
    }
}
