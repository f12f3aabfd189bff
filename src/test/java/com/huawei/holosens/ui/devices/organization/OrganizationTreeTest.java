/*
 * Tests of an enterprise's device organization tree, each after the EnterpriseSession login. They
 * build organizations on the stub server under the top one, then open the tree either at an
 * organization or as the manual add's chooser. Progress is read from the activity's
 * OrganizationTreeViewModel head list, which is the path from the top organization down.
 * Robolectric runs no frames, so laidOut forces a measure and layout before rows or breadcrumbs
 * are looked up. Pages are found among the fragments by the "f" plus position tag, and the
 * breadcrumbs by the resumed page.
 */
package com.huawei.holosens.ui.devices.organization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.common.EditContentActivity;
import com.huawei.holosens.ui.devices.EnterpriseSession;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
import com.huawei.holosens.ui.home.add.capture.CaptureActivity;
import com.huawei.holosens.ui.home.add.manual.ManualAddDeviceActivity;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexBarRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.cloud.CloudServer;
import stub.cloud.CloudState;
import stub.cloud.EnterpriseDevices;

/** The device organization tree of an enterprise, opened at an organization deep in it. */
public class OrganizationTreeTest extends EnterpriseSession {

    /**
     * Keeps the head list's order, so the names can be compared with the expected path top first.
     */
    private static List<String> names(List<DevOrgBean> orgs) {
        List<String> names = new ArrayList<>();
        for (DevOrgBean o : orgs) {
            names.add(o.getDeviceOrgName());
        }
        return names;
    }

    @Test
    public void aManagerSeesTheWholePathFromTheTopOrganization() {
        OrganizationTreeActivity tree = openTreeAtRoom().get();
        OrganizationTreeViewModel model = new ViewModelProvider(tree).get(OrganizationTreeViewModel.class);
        // Three heads stand for the top organization, Floor 1 and Room A. The size check waits
        // until the whole path is there.
        waitUntil("whole path", () -> model.getHeadList().getValue() != null && model.getHeadList().getValue().size() == 3);
        assertEquals(List.of("Acme", "Floor 1", "Room A"), names(model.getHeadList().getValue()));
        // The last head is the organization the tree was opened at.
        assertEquals(roomA.id, model.getHeadList().getValue().get(2).getDeviceOrgId());
    }

    @Test
    public void tappingAnUpperOrganizationInThePathGoesBackToIt() {
        OrganizationTreeActivity tree = openTreeAtRoom().get();
        OrganizationTreeViewModel model = new ViewModelProvider(tree).get(OrganizationTreeViewModel.class);
        View window = tree.getWindow().getDecorView();
        RecyclerView[] path = new RecyclerView[1];
        // laidOut always returns true and only forces layout, so the breadcrumbs are searched
        // after each layout and stored in the array when found.
        waitUntil("path shown", () -> laidOut(window) && (path[0] = path(tree)) != null);
        // Child 0 is the top organization's breadcrumb and child 1 is Floor 1's.
        path[0].getChildAt(1).performClick();
        waitUntil("back at Floor 1", () -> floor1.id.equals(last(model).getDeviceOrgId()));
        // Going back drops Room A from the path, leaving Acme and Floor 1.
        assertEquals(2, model.getHeadList().getValue().size());
    }

    @Test
    public void thePathComesBackWhenTheScreenIsRecreated() {
        ActivityController<OrganizationTreeActivity> first = openTreeAtRoom();
        waitUntil("path shown", () -> laidOut(first.get().getWindow().getDecorView()) && path(first.get()) != null);
        // As on a rotation or a restored process: the framework makes the attached pages anew.
        Bundle state = new Bundle();
        // The lifecycle runs in the framework's order and state is saved before the stop. The new
        // activity gets that bundle, so its pages are restored from the saved state.
        first.pause().saveInstanceState(state).stop().destroy();
        OrganizationTreeActivity tree = Robolectric.buildActivity(OrganizationTreeActivity.class, first.getIntent())
                .setup(state).get();
        // Passes only if the restored pages rebuild their three breadcrumbs.
        waitUntil("path shown again", () -> laidOut(tree.getWindow().getDecorView()) && path(tree) != null);
    }

    /**
     * Set by openTreeAtRoom on each run and read by the tests that navigate.
     */
    private EnterpriseDevices.Org floor1;
    private EnterpriseDevices.Org roomA;

    /** The tree opened at Room A, under Floor 1, under the enterprise's top organization. */
    private ActivityController<OrganizationTreeActivity> openTreeAtRoom() {
        CloudState.Enterprise acme = loggedIn();
        EnterpriseDevices devices = CloudServer.devices();
        // Floor 1 goes directly under the enterprise's top organization, and Room A under Floor 1,
        // which gives the three-level path.
        floor1 = devices.addOrg(acme, devices.rootOrg(acme).id, "Floor 1");
        roomA = devices.addOrg(acme, floor1.id, "Room A");
        return openTreeAt(roomA);
    }

    /** The tree as OrganizationFragment opens it for the organization the user tapped. */
    private static ActivityController<OrganizationTreeActivity> openTreeAt(EnterpriseDevices.Org org) {
        Intent intent = new Intent(App.getContext(), OrganizationTreeActivity.class);
        // The organization to open at, the root name for the first breadcrumb and display mode 0.
        // These are the extras the tree is opened with.
        intent.putExtra("dev_org_bean", new DevOrgBean(org.id));
        intent.putExtra("root_dev_org_name", "Acme");
        intent.putExtra("dev_org_tree_display_mode", 0);
        return Robolectric.buildActivity(OrganizationTreeActivity.class, intent).setup();
    }

    /** The breadcrumbs of the resumed page of the tree, once they show the three levels. */
    private static RecyclerView path(OrganizationTreeActivity tree) {
        for (Fragment f : tree.getSupportFragmentManager().getFragments()) {
            // Only the resumed page counts, because several pages can have views at once and only
            // the current one's breadcrumbs matter.
            if (f instanceof OrgTreeFragment && f.getView() != null && f.isResumed()) {
                RecyclerView heads = f.getView().findViewById(R.id.rv_head_breadcrumbs);
                // Anything but three breadcrumbs gives null, so callers keep polling until the
                // full path is laid out.
                if (heads.getChildCount() == 3) {
                    return heads;
                }
            }
        }
        return null;
    }

    /** The manual add opened from the scanner's manual-add tap by Acme's user, once it shows the top organization. */
    public static ManualAddDeviceActivity enterpriseManualAdd() {
        Robolectric.buildActivity(CaptureActivity.class,
                new Intent(App.getContext(), CaptureActivity.class)).setup().get()
                .findViewById(R.id.camera_scan_manual_add).performClick();
        Intent manual = nextStarted("manual add");
        // The enterprise build's screens store user_type 1 as they start; this personal package stores 0.
        LocalStore.INSTANCE.putInt("user_type", 1);
        ManualAddDeviceActivity add = Robolectric.buildActivity(ManualAddDeviceActivity.class, manual).setup().get();
        TextView group = add.findViewById(R.id.tv_manual_select_group_name);
        // The group row shows the top organization's name once the manual add has loaded the
        // organizations.
        waitUntil("top organization", () -> "Acme".equals(group.getText().toString()));
        return add;
    }

    @Test
    public void manualAddChoosesAChildOrganizationMadeInTheTree() {
        CloudState.Enterprise acme = loggedIn();
        EnterpriseDevices devices = CloudServer.devices();
        EnterpriseDevices.Org root = devices.rootOrg(acme);
        devices.addOrg(acme, root.id, "Floor 1");
        // Two children of the top organization, so the chooser's first page lists both and the
        // test must pick Floor 2.
        EnterpriseDevices.Org floor2 = devices.addOrg(acme, root.id, "Floor 2");
        ManualAddDeviceActivity add = enterpriseManualAdd();
        add.findViewById(R.id.rl_manual_add_device_group_element).performClick();
        Intent chooser = nextStarted("organization chooser");
        ActivityController<OrganizationTreeActivity> controller =
                Robolectric.buildActivity(OrganizationTreeActivity.class, chooser).setup();
        OrganizationTreeActivity tree = controller.get();
        OrganizationTreeViewModel model = new ViewModelProvider(tree).get(OrganizationTreeViewModel.class);
        View window = tree.getWindow().getDecorView();
        View[] row = new View[1];
        // Searches the first page's rows after forcing layout. row skips the page's first row.
        waitUntil("second organization listed", () -> laidOut(window) && (row[0] = row(page(tree, 0), "Floor 2")) != null);
        row[0].performClick();
        // Entering Floor 2 makes it the last head and lays out a second page that must be resumed
        // before its button is tapped.
        waitUntil("went into it", () -> floor2.id.equals(last(model).getDeviceOrgId())
                && laidOut(window) && page(tree, 1) != null && page(tree, 1).isResumed());

        // The create button on Floor 2's page opens the name editor for the new organization.
        page(tree, 1).getView().findViewById(R.id.btn_create_org).performClick();
        Intent name = nextStarted("name editor");
        EditContentActivity editor = Robolectric.buildActivity(EditContentActivity.class, name).setup().get();
        // An empty name is not taken.
        editor.findViewById(R.id.event_track_fl_right).performClick();
        // An empty field leaves the editor open.
        assertFalse(editor.isFinishing());
        ((TextView) editor.findViewById(R.id.et_content)).setText(" Room B ");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        editor.findViewById(R.id.event_track_fl_right).performClick();
        assertTrue(editor.isFinishing());
        // The editor covers the tree, which gets the name before it resumes.
        controller.pause().stop();
        // Page 1 is fetched before the result is delivered, because its own fragment-scoped view
        // model is the one that receives the add result.
        Fragment floor = page(tree, 1);
        shadowOf(tree).receiveResult(name, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        OrganizationTreeViewModel own = new ViewModelProvider(floor).get(OrganizationTreeViewModel.class);
        waitUntil("organization made", () -> own.getAddDeviceOrgResult().getValue() != null);
        // The tree resumes only after the add has answered, as it would once the editor closes.
        controller.restart().resume();
        // The tree moves into the organization it made.
        waitUntil("moved into the new organization", () -> "Room B".equals(last(model).getDeviceOrgName()));
        String made = last(model).getDeviceOrgId();
        // The new organization was made under Floor 2, the page the create button was on.
        assertEquals(floor2.id, devices.org(made).parentId);

        waitUntil("its page", () -> laidOut(window) && page(tree, 2) != null);
        // Confirm on the new organization's page finishes the tree with the chosen organization as
        // its result.
        page(tree, 2).getView().findViewById(R.id.btn_confirm).performClick();
        assertTrue(tree.isFinishing());
        // The chooser's result goes to the manual add by hand, and the group row then shows the
        // new organization.
        shadowOf(add).receiveResult(chooser, Activity.RESULT_OK, shadowOf(tree).getResultIntent());
        assertEquals("Room B", ((TextView) add.findViewById(R.id.tv_manual_select_group_name)).getText().toString());
    }

    private static boolean laidOut(View window) {
        // Measures and lays out at exactly 1080 by 1920. The constant true result lets this be
        // chained with && inside wait conditions.
        window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 1080, 1920);
        return true;
    }

    /** The row of a page of the tree that shows the text, past the page's first row. */
    private static View row(Fragment page, String text) {
        if (page == null) {
            return null;
        }
        RecyclerView rows = ((IndexBarRecyclerView) page.getView().findViewById(R.id.irv_list)).getRecyclerView();
        // Starts at index 1, so the page's first row is never matched.
        for (int i = 1; i < rows.getChildCount(); i++) {
            if (visibleTexts(rows.getChildAt(i)).contains(text)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    private static DevOrgBean last(OrganizationTreeViewModel model) {
        List<DevOrgBean> heads = model.getHeadList().getValue();
        // Expects a non-empty head list. An empty list would throw on index minus one.
        return heads.get(heads.size() - 1);
    }

    private static Fragment page(OrganizationTreeActivity tree, int position) {
        for (Fragment f : tree.getSupportFragmentManager().getFragments()) {
            // A page counts only if it has a view.
            if (f instanceof OrgTreeFragment && f.getView() != null && ("f" + position).equals(f.getTag())) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void withoutAnOrganizationTheTreeCloses() {
        loggedIn();
        Intent intent = new Intent(App.getContext(), OrganizationTreeActivity.class);
        intent.putExtra("dev_org_tree_display_mode", 0);
        // Only create is run. Without a dev_org_bean extra, the tree finishes while it is being
        // created.
        OrganizationTreeActivity tree = Robolectric.buildActivity(OrganizationTreeActivity.class, intent).create().get();
        assertTrue(tree.isFinishing());
    }
}
