/*
 * Seeds the stub face library of dev1 with groups Family and Staff and puts face t1, Bob, in
 * Family. It then opens Family's face page and starts the group picker with a FaceMoveParams for
 * the listed face. The picker lists only Staff, and clicking that row moves the face. The picker
 * then finishes with RESULT_OK, and the stub server shows Family empty and Bob in Staff.
 */
package com.huawei.holosens.ui.mine.peoplemg.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.model.peoplemg.Target;
import com.huawei.holosens.ui.home.HomeJobsTest;
import com.huawei.holosens.ui.mine.peoplemg.adapter.PeopleGroupAdapter;
import com.huawei.holosens.ui.mine.peoplemg.data.FaceMoveParams;
import com.huawei.holosens.ui.mine.peoplemg.people.FaceImageActivity;
import com.huawei.holosens.utils.JsonUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

import stub.cloud.CloudServer;
import stub.cloud.FaceLibraryRoutes;

/** A face of one face-library group moved to another through the group picker. */
public class FaceMoveTest extends AppTestCase {

    @Test
    public void faceMovedToThePickedGroupLeavesItsOldGroupOnTheServer() {
        // Starts from a logged-in session before groups are added to the stub server state.
        HomeJobsTest.loggedIn();
        FaceLibraryRoutes.Group family = FaceLibraryRoutes.addGroup(CloudServer.state(), "dev1", "Family");
        FaceLibraryRoutes.Group staff = FaceLibraryRoutes.addGroup(CloudServer.state(), "dev1", "Staff");
        JsonObject bob = new JsonObject();
        bob.addProperty("target_id", "t1");
        bob.addProperty("name", "Bob");
        bob.addProperty("jpegBase64", "/9j/4AAQSkZJRg==");
        family.targets.put("t1", bob);
        // The picker works on the device the group management page last showed.
        Device device = new Device();
        device.setDeviceId("dev1");
        // The device is stored as JSON under the key the picker reads for its device.
        LocalStore.INSTANCE.putString("smart_cache_target_group_device", JsonUtil.toJson(device));

        FaceImageActivity faces = Robolectric.buildActivity(FaceImageActivity.class, new Intent(App.getContext(),
                FaceImageActivity.class).putExtra("title", "Family").putExtra("device_id", "dev1")
                .putExtra("device_type", "IPC").putExtra("group_id", family.groupId)).setup().get();
        BaseQuickAdapter<?, ?> faceList = (BaseQuickAdapter<?, ?>) ((RecyclerView) faces.findViewById(R.id.recycler_view)).getAdapter();
        waitUntil("face listed", () -> faceList.getData().size() == 1);
        Target face = (Target) faceList.getData().get(0);
        // Family's group id is passed as the source, and only Staff is listed below; the request
        // code is 7.
        TargetGroupActivity.startForResult(faces, new FaceMoveParams("dev1", "0", family.groupId,
                Collections.singletonList(face)), 7);
        // The picker intent is only recorded by the shadow, so the picker activity is built from
        // it by hand.
        ShadowActivity.IntentForResult picker = shadowOf(faces).getNextStartedActivityForResult();
        TargetGroupActivity target = Robolectric.buildActivity(TargetGroupActivity.class, picker.intent).setup().get();

        RecyclerView list = target.findViewById(R.id.recycler_view);
        PeopleGroupAdapter groups = (PeopleGroupAdapter) list.getAdapter();
        waitUntil("groups listed", () -> groups.getData().size() == 1);
        assertEquals("Staff", groups.getData().get(0).getName());
        // Measuring and laying out the list at 1080 by 1920 creates its row views; without this,
        // getChildAt(0) has no row to click.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();

        // Waits for the picker to finish before its result code and the server's groups are
        // checked.
        waitUntil("move finished", target::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(target).getResultCode());
        assertTrue(family.targets.isEmpty());
        assertEquals(1, staff.targets.size());
        assertEquals("Bob", staff.targets.values().iterator().next().get("name").getAsString());
    }
}
