/*
 * Logs a user in through the login and enterprise-chooser screens with a chosen role. It then
 * exercises the department member tree against the stub cloud server. The tests add, rename and
 * delete departments, invite members with a right or a wrong captcha, check the member types each
 * role is offered, and check the dialog for inviting a member again. `memberTree` and `addMember`
 * build on `loggedIn`, so each test gets the screen it needs in the right role. `row` finds a
 * department or member by its shown name, and `answer` fills and confirms the name dialog.
 */
package com.huawei.holosens.ui.mine.departmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.huawei.holosens.ui.login.activity.ChooseEnterpriseActivity;
import com.huawei.holosens.ui.login.activity.LoginActivity;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.mine.departmanagement.view.CaptchaCodeDialog;
import com.huawei.holosens.ui.mine.departmanagement.viewmodel.AddOrgUserViewModel;
import com.huawei.holosens.ui.mine.departmanagement.viewmodel.OrgDeviceViewModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import stub.cloud.CloudServer;

/** Departments of the enterprise: add, rename and delete from the member tree. */
public class DepartmentTest extends AppTestCase {
    /**
     * The single account used by every test; `lastCaptchaShownTo` looks up the captcha shown to
     * it.
     */
    private static final String MANAGER = "13800000003";

    /** Logs the manager of one enterprise in through the login screen. */
    static void managerLoggedIn() {
        // Role 1 is the enterprise manager, which may add departments and any member type.
        loggedIn(1);
    }

    /** The same, in the given role (1 enterprise manager, 2 member, 3 department manager). */
    static void loggedIn(int role) {
        // `replaceAll` sets the role for every enterprise the account belongs to, not just one.
        CloudServer.addAccount(MANAGER, "Passw0rd!", "Acme").enterpriseRoles.replaceAll((enterprise, was) -> role);
        // Accepts the agreement first, so the login screen goes straight to the login form.
        agreed();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(App.getContext(), LoginActivity.class)).setup().get();
        ((TextView) login.findViewById(R.id.login_input_account)).setText(MANAGER);
        ((TextView) login.findViewById(R.id.login_input_password)).setText("Passw0rd!");
        login.findViewById(R.id.login_btn_login).performClick();
        // Consumes the main-screen intent the login started, so the next `nextStarted` sees only
        // later starts.
        nextStarted("main screen");
        // The login screen opens the chooser this way when the build is the enterprise edition.
        Intent intent = new Intent(App.getContext(), ChooseEnterpriseActivity.class);
        intent.putExtra("switch_from", App.getContext().getString(R.string.login));
        ChooseEnterpriseActivity choose = Robolectric.buildActivity(ChooseEnterpriseActivity.class, intent).setup().get();
        RecyclerView list = choose.findViewById(R.id.enterprise_list);
        // The chooser loads enterprises asynchronously; the account belongs to exactly one.
        waitUntil("enterprise listed", () -> list.getAdapter().getItemCount() == 1);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The item click listener is called directly with position 0, which selects the only
        // enterprise as a tap would.
        adapter.getOnItemClickListener().onItemClick(adapter, list, 0);
        nextStarted("main screen");
    }

    /**
     * Lays the list out at a fixed size so its rows exist as children, then matches by the name
     * text. It returns null when no laid-out row shows the name, so a deleted row yields null.
     */
    private static View row(RecyclerView list, String name) {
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

    private static void answer(String text) {
        // A second tap on the same button within the click filter's interval is dropped, as for a user.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The name dialog is the latest one shown, opened by the click that preceded this call.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.share_by_password_view_name)).setText(text);
        dialog.findViewById(R.id.btn_share_by_password_positive).performClick();
    }

    @Test
    public void memberInvitedWithTheCaptchaJoinsTheDepartment() {
        // With the right captcha, the invite completes and the add screen closes.
        AddOrgUserActivity add = invite(true);
        waitUntil("member added", add::isFinishing);
        String enterprise = LocalStore.INSTANCE.getString("current_enterprirse");
        // The invited phone gets an account in the manager's current enterprise with role 2, the
        // member role.
        assertEquals(Integer.valueOf(2), CloudServer.state().account("13900000009").enterpriseRoles.get(enterprise));
    }

    @Test
    public void wrongCaptchaAddsNoMember() {
        AddOrgUserActivity add = invite(false);
        AddOrgUserViewModel addModel = new ViewModelProvider(add).get(AddOrgUserViewModel.class);
        // The response arrives first, and the toast follows it, so the toast is awaited
        // separately.
        waitUntil("answer", () -> addModel.getAddMemberResult().getValue() != null);
        // The expected text comes from the error string resource rather than a literal.
        String wrong = add.getString(R.string.erro_21007);
        waitUntil("told", () -> wrong.equals(ShadowToast.getTextOfLatestToast()));
        // A refused invite keeps the add screen open.
        assertTrue(!add.isFinishing());
        // No account is created for the phone when the captcha is wrong.
        assertTrue(CloudServer.state().account("13900000009") == null);
    }

    /** A department manager is offered the member type the code gives that role: company member only. */
    @Test
    public void aDepartmentManagerAddsMembersOnly() {
        // Role 3 is the department manager.
        AddOrgUserActivity add = addMember(3);
        add.findViewById(R.id.rl_memberType_element).performClick();
        Dialog types = ShadowDialog.getLatestDialog();
        // Only the third type button is visible, so a department manager can pick the company
        // member type alone.
        assertEquals(View.GONE, types.findViewById(R.id.ll_btn_1).getVisibility());
        assertEquals(View.GONE, types.findViewById(R.id.tv_btn_2).getVisibility());
        assertEquals(View.VISIBLE, types.findViewById(R.id.tv_btn_3).getVisibility());
        types.findViewById(R.id.tv_btn_3).performClick();
        // Picking the button writes its type into the form field.
        assertEquals(add.getString(R.string.company_member), ((TextView) add.findViewById(R.id.tv_memberType_content)).getText().toString());
    }

    private AddOrgUserActivity invite(boolean rightCaptcha) {
        AddOrgUserActivity add = addMember(1);
        ((TextView) add.findViewById(R.id.cet_name)).setText("Bob");
        ((TextView) add.findViewById(R.id.cet_phone)).setText("13900000009");
        ((TextView) add.findViewById(R.id.tv_memberType_content)).setText(add.getString(R.string.company_member));
        String enterprise = LocalStore.INSTANCE.getString("current_enterprirse");
        ((TextView) add.findViewById(R.id.et_verify_code)).setText(rightCaptcha
                ? CloudServer.lastCaptchaShownTo(MANAGER, enterprise) : "0000");
        // The finish button sends the invite; callers wait for the result themselves.
        add.findViewById(R.id.tv_finish).performClick();
        return add;
    }

    /** Logs in in the given role and opens the member tree, once it has read the top department. */
    private static OrgMemberTreeActivity memberTree(int role) {
        loggedIn(role);
        OrgMemberTreeActivity tree = Robolectric.buildActivity(OrgMemberTreeActivity.class,
                new Intent(App.getContext(), OrgMemberTreeActivity.class)).setup().get();
        OrgDeviceViewModel model = new ViewModelProvider(tree).get(OrgDeviceViewModel.class);
        // The tree is ready once the user's departments have been read; clicking earlier would act
        // on an empty tree.
        waitUntil("top department", () -> model.getUserOrgsResult().getValue() != null);
        return tree;
    }

    /** Logs in in the given role and opens the add-member screen from the member tree. */
    private static AddOrgUserActivity addMember(int role) {
        OrgMemberTreeActivity tree = memberTree(role);
        tree.findViewById(R.id.ll_add_member).performClick();
        // The add-member button starts `AddOrgUserActivity`, which is then built from the started
        // intent.
        AddOrgUserActivity add = Robolectric.buildActivity(AddOrgUserActivity.class, nextStarted("add member")).setup().get();
        AddOrgUserViewModel addModel = new ViewModelProvider(add).get(AddOrgUserViewModel.class);
        // The screen fetches a captcha on opening; `invite` reads it from the stub only once it
        // has been shown.
        waitUntil("captcha shown", () -> addModel.getCaptchaResult().getValue() != null);
        return add;
    }

    @Test
    public void aNameAnotherDepartmentHasIsRefusedOnAddAndOnRename() {
        OrgMemberTreeActivity tree = memberTree(1);
        RecyclerView list = tree.findViewById(R.id.recycler_view);
        String taken = tree.getString(R.string.repeated_name);
        // Two departments are created first, so that both the add and the rename can hit a name
        // that is taken.
        for (String name : new String[] {"Sales", "Support"}) {
            tree.findViewById(R.id.ll_add_department).performClick();
            answer(name);
            waitUntil(name + " listed", () -> row(list, name) != null);
        }
        tree.findViewById(R.id.ll_add_department).performClick();
        answer("Sales");
        // The duplicate add is refused with the repeated-name toast.
        waitUntil("add refused", () -> taken.equals(ShadowToast.getTextOfLatestToast()));
        // Clearing toasts keeps the rename check from passing on the toast left by the refused
        // add.
        ShadowToast.reset();
        // A long press on a department row opens the rename dialog, filled here with the taken
        // name.
        row(list, "Support").performLongClick();
        answer("Sales");
        waitUntil("rename refused", () -> taken.equals(ShadowToast.getTextOfLatestToast()));
        // The refused rename leaves "Support" under its name.
        assertTrue(row(list, "Support") != null);
    }

    @Test
    public void departmentIsAddedRenamedAndDeleted() {
        OrgMemberTreeActivity tree = memberTree(1);
        RecyclerView list = tree.findViewById(R.id.recycler_view);
        tree.findViewById(R.id.ll_add_department).performClick();
        answer("Sales");
        waitUntil("department listed", () -> row(list, "Sales") != null);
        // A long press opens the rename dialog for the row.
        row(list, "Sales").performLongClick();
        answer("Support");
        waitUntil("department renamed", () -> row(list, "Support") != null);
        // The row's action button opens the delete confirmation.
        row(list, "Support").findViewById(R.id.tv_member_action).performClick();
        // Idles past the click filter's interval, so the confirm tap is not dropped as a double
        // click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ShadowDialog.getLatestDialog().findViewById(R.id.event_track_positive).performClick();
        waitUntil("department deleted", () -> row(list, "Support") == null);
        List<String> texts = visibleTexts(tree);
        // A check on the whole screen's texts that the old name is gone too.
        assertTrue(texts.toString(), !texts.contains("Sales"));
    }

    /** Inviting again asks for the captcha in a dialog that names the member tapped, for each member in turn. */
    @Test
    public void invitingAgainNamesTheMemberTapped() {
        OrgMemberTreeActivity tree = memberTree(1);
        String[] names = {"Ann", "Ben"};
        for (int i = 0; i < names.length; i++) {
            tree.findViewById(R.id.ll_add_member).performClick();
            AddOrgUserActivity add = Robolectric.buildActivity(AddOrgUserActivity.class, nextStarted("add member")).setup().get();
            AddOrgUserViewModel addModel = new ViewModelProvider(add).get(AddOrgUserViewModel.class);
            waitUntil("captcha shown", () -> addModel.getCaptchaResult().getValue() != null);
            ((TextView) add.findViewById(R.id.cet_name)).setText(names[i]);
            ((TextView) add.findViewById(R.id.cet_phone)).setText("1390000002" + i);
            ((TextView) add.findViewById(R.id.tv_memberType_content)).setText(add.getString(R.string.company_member));
            ((TextView) add.findViewById(R.id.et_verify_code)).setText(
                    CloudServer.lastCaptchaShownTo(MANAGER, LocalStore.INSTANCE.getString("current_enterprirse")));
            add.findViewById(R.id.tv_finish).performClick();
            waitUntil(names[i] + " invited", add::isFinishing);
        }
        // The tree is rebuilt so it reads the two new members.
        tree = Robolectric.buildActivity(OrgMemberTreeActivity.class,
                new Intent(App.getContext(), OrgMemberTreeActivity.class)).setup().get();
        RecyclerView list = tree.findViewById(R.id.recycler_view);
        for (String name : names) {
            waitUntil(name + " listed", () -> row(list, name) != null);
            row(list, name).findViewById(R.id.tv_member_action).performClick();
            // The dialog opens after a request, so the wait checks both its type and that it
            // shows.
            waitUntil("captcha dialog", () -> ShadowDialog.getLatestDialog() instanceof CaptchaCodeDialog
                    && ShadowDialog.getLatestDialog().isShowing());
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The message is the user-name label followed directly by the member's name.
            assertEquals(tree.getString(R.string.user_name) + name,
                    ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
            // Dismissing it means the next member's wait can only pass on the newly opened dialog,
            // not on this one.
            dialog.findViewById(R.id.btn_negative).performClick();
        }
    }
}
