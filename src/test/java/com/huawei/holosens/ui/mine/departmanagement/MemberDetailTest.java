/*
 * Drives the member tree and member detail screens under Robolectric against the stub cloud
 * server, and checks what the detail shows and that renaming, changing the role, moving, deleting
 * and searching reach the stub's account state. tree() logs the viewer in with viewerRole, records
 * the current enterprise and adds a member account with role 2 in it before it builds the tree, so
 * viewerRole must be set before tree() or openBob() runs. openBob() finds the member's row with
 * row(), clicks it and builds the detail activity from the intent that the tree started. The
 * assertions read the fields of the account object held in bob.
 */
package com.huawei.holosens.ui.mine.departmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.data.local.prefs.LocalStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stub.cloud.CloudServer;
import stub.cloud.CloudState;

/** A member of the enterprise, opened from the member tree: detail, rename, move, delete. */
public class MemberDetailTest extends AppTestCase {
    /**
     * The member's login number. The detail test checks that this number never appears whole in
     * the phone field.
     */
    private static final String BOB = "13900000011";

    /**
     * Id of the enterprise the viewer is logged into. It is the key of the member's entry in its
     * role map, and several tests read that entry.
     */
    private String enterprise;
    private CloudState.Account bob;
    /**
     * Role passed to DepartmentTest.loggedIn. The role-change test sets it to 3 before calling
     * openBob(), because tree() reads it at login.
     */
    private int viewerRole = 1;

    /** The manager's member tree, with Bob in the top department. */
    private OrgMemberTreeActivity tree() {
        DepartmentTest.loggedIn(viewerRole);
        // Read only after loggedIn, since the login is what stores the current enterprise under
        // this key.
        enterprise = LocalStore.INSTANCE.getString("current_enterprirse");
        // Made by the enterprise, as an invitation makes it: its managers may rename it.
        bob = CloudServer.addAccount(BOB, "");
        bob.nickname = "Bob";
        // Role 2 is the plain member role, which the role-change test expects to be replaced by 3.
        bob.enterpriseRoles.put(enterprise, 2);
        // The tree is built after the account exists, so its first load from the stub already
        // contains the member.
        return Robolectric.buildActivity(OrgMemberTreeActivity.class,
                new Intent(App.getContext(), OrgMemberTreeActivity.class)).setup().get();
    }

    /**
     * Measures and lays out the list at an exact 1080 by 1920 so that the RecyclerView attaches
     * its visible row views. It then returns the first attached row whose tv_member_name text
     * equals name, or null when none does. Rows that are not attached are never matched.
     */
    static View row(RecyclerView list, String name) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (name.equals(((TextView) child.findViewById(R.id.tv_member_name)).getText().toString())) {
                return child;
            }
        }
        return null;
    }

    /** Taps Bob's row in the tree and opens the detail screen it asks for. */
    private OrgUserDetailActivity openBob() {
        OrgMemberTreeActivity tree = tree();
        RecyclerView list = tree.findViewById(R.id.recycler_view);
        // The tree loads asynchronously, so this polls, and each poll lays the list out again
        // through row().
        waitUntil("Bob listed", () -> row(list, "Bob") != null);
        row(list, "Bob").performClick();
        // The detail activity is built from this exact started intent, so the extras the tree put
        // in it reach the screen.
        Intent intent = nextStarted("member detail");
        assertEquals(OrgUserDetailActivity.class.getName(), intent.getComponent().getClassName());
        OrgUserDetailActivity detail = Robolectric.buildActivity(OrgUserDetailActivity.class, intent).setup().get();
        TextView name = detail.findViewById(R.id.tv_member_name);
        // The name appearing is taken as the sign that the detail data has arrived from the stub.
        waitUntil("detail shown", () -> "Bob".equals(name.getText().toString()));
        return detail;
    }

    @Test
    public void memberDetailShowsTheMemberAndRenames() {
        OrgUserDetailActivity detail = openBob();
        assertEquals(detail.getString(R.string.company_member), ((TextView) detail.findViewById(R.id.tv_job)).getText().toString());
        assertEquals("Acme", ((TextView) detail.findViewById(R.id.tv_org_name)).getText().toString());
        // The phone field must not contain the full login number.
        assertFalse(((TextView) detail.findViewById(R.id.tv_member_phone)).getText().toString().contains(BOB));

        // The name editor itself never runs. receiveResult hands RESULT_OK and a content_text
        // extra straight to the detail's onActivityResult for the editor intent.
        detail.findViewById(R.id.rl_edit_name).performClick();
        Intent edit = nextStarted("name editor");
        Intent result = new Intent().putExtra("content_text", "Robert");
        shadowOf(detail).receiveResult(edit, Activity.RESULT_OK, result);
        TextView name = detail.findViewById(R.id.tv_member_name);
        waitUntil("new name shown", () -> "Robert".equals(name.getText().toString()));
        // The stub account's nickname changed, so the rename went to the server and was not only
        // shown on screen.
        assertEquals("Robert", bob.nickname);
    }

    @Test
    public void departmentManagerMakesAMemberDepartmentManager() {
        viewerRole = 3;
        OrgUserDetailActivity detail = openBob();
        // Advances the main looper by two seconds, so that work the detail posted with a delay has
        // run before the role row is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        detail.findViewById(R.id.rl_switch_user_role).performClick();
        // The latest dialog is the role chooser that the previous click opened.
        Dialog roles = ShadowDialog.getLatestDialog();
        // The member is offered the department manager role, not the member role it has.
        assertEquals(View.VISIBLE, roles.findViewById(R.id.tv_btn_2).getVisibility());
        assertEquals(View.GONE, roles.findViewById(R.id.tv_btn_3).getVisibility());
        roles.findViewById(R.id.tv_btn_2).performClick();
        // Polls the stub account until the role in this enterprise becomes 3.
        waitUntil("Bob is a department manager", () -> bob.enterpriseRoles.get(enterprise) == 3);
    }

    @Test
    public void memberIsMovedToAnotherDepartment() {
        OrgUserDetailActivity detail = openBob();
        // The department is added after the detail is open; the chooser built next loads it.
        CloudServer.addDepartment(enterprise, "Sales");
        detail.findViewById(R.id.tv_switch_department).performClick();
        SwitchDepartmentActivity move = Robolectric.buildActivity(SwitchDepartmentActivity.class,
                nextStarted("department chooser")).setup().get();
        RecyclerView list = move.findViewById(R.id.recycler_view);
        waitUntil("Sales listed", () -> row(list, "Sales") != null);
        row(list, "Sales").performClick();
        // Clicking the department opens it, so its own row leaves the list; that is the signal
        // that it is now the chosen target.
        waitUntil("Sales opened", () -> row(list, "Sales") == null);
        move.findViewById(R.id.tv_finish).performClick();
        // The chooser finishing is the sign that the move was saved.
        waitUntil("moved", move::isFinishing);

        // The tree counts Bob in Sales now.
        OrgMemberTreeActivity fresh = Robolectric.buildActivity(OrgMemberTreeActivity.class,
                new Intent(App.getContext(), OrgMemberTreeActivity.class)).setup().get();
        RecyclerView rows = fresh.findViewById(R.id.recycler_view);
        waitUntil("Sales listed", () -> row(rows, "Sales") != null);
        assertEquals("1/1", ((TextView) row(rows, "Sales").findViewById(R.id.tv_member_state)).getText().toString());
    }

    @Test
    public void memberIsDeletedFromTheEnterprise() {
        OrgUserDetailActivity detail = openBob();
        // This title-bar button asks for confirmation. Idling lets the confirmation dialog show
        // before getLatestDialog reads it.
        detail.findViewById(R.id.event_track_fl_right).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ShadowDialog.getLatestDialog().findViewById(R.id.event_track_positive).performClick();
        waitUntil("detail closed", detail::isFinishing);
        // The account held a role only in this enterprise, so an empty map means it was removed.
        assertTrue(bob.enterpriseRoles.isEmpty());
    }

    @Test
    public void memberIsFoundBySearch() {
        OrgMemberTreeActivity tree = tree();
        RecyclerView list = tree.findViewById(R.id.recycler_view);
        waitUntil("Bob listed", () -> row(list, "Bob") != null);
        // On the tree screen the same button id opens the member search.
        tree.findViewById(R.id.event_track_fl_right).performClick();
        SearchOrgUserActivity search = Robolectric.buildActivity(SearchOrgUserActivity.class,
                nextStarted("member search")).setup().get();
        ((TextView) search.findViewById(R.id.search_words)).setText("Bo");
        View results = search.findViewById(R.id.rv_search_result_list);
        waitUntil("Bob found", () -> {
            // The result list is laid out again on every poll, so visibleTexts sees the rows for
            // the newest data.
            results.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            results.layout(0, 0, 1080, 1920);
            // "Bo" is only the start of the nickname, so a partial match must be enough.
            return visibleTexts(results).contains("Bob");
        });
        assertFalse(visibleTexts(results).contains("13800000003"));
    }
}
