/*
 * Drives the sub-account screens through Robolectric and checks what they show and what the server
 * state behind CloudServer stored. Each test seeds an owner account, and often one sub-account
 * through OldRoutes, then logs in with OldLoginTest.login. It builds each next screen from the
 * intent the previous one started, as read by nextStarted. Lists are read from tree adapters: a
 * group node sits at position 0, and its account or camera nodes follow only after that row's
 * item_layout is clicked, which firstAccountRow and cameraRow do. Results a parent screen would
 * get back are handed to it with receiveResult so that it reloads.
 */
package com.huawei.holosens.main.fragment.home.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.login.OldLoginTest;
import com.huawei.holosens.main.fragment.home.account.node.AccountFirstNode;
import com.huawei.holosens.main.fragment.home.account.node.AccountSecondNode;
import com.huawei.holosens.main.fragment.device.tree.NodeTreeAdapter;
import com.huawei.holosens.main.fragment.device.tree.entity.SecondNode;
import com.huawei.holosens.view.HoloEditTextLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import stub.cloud.CloudServer;
import stub.cloud.OldRoutes;
import stub.cloud.OnboardRoutes;

/** The older accounts screens: the accounts an account adds, by group. */
public class OldAccountsTest extends AppTestCase {

    @Test
    public void anAccountAddedFromTheManageMenuIsListedInTheDefaultGroup() {
        // The owner must exist before login, since login and every later
        // CloudServer.state().account lookup use this account.
        CloudServer.addAccount("13800000001", "Passw0rd!", "Acme");
        OldLoginTest.login(this, "13800000001", "Passw0rd!");
        // setup() takes the activity through create, start and resume, so its views and adapter
        // exist before they are read.
        AccountManageActivity manage = Robolectric.buildActivity(AccountManageActivity.class,
                new Intent(App.getContext(), AccountManageActivity.class)).setup().get();
        RecyclerView rv = manage.findViewById(R.id.rv_list);
        AccountNodeTreeAdapter tree = (AccountNodeTreeAdapter) rv.getAdapter();
        // The default group node appears only once the screen has loaded its data; waiting for a
        // non-empty adapter keeps the later casts of position 0 to AccountFirstNode off an empty
        // list.
        waitUntil("default group", () -> tree.getData().size() > 0);

        manage.findViewById(R.id.right_btn).performClick();
        // The menu behind right_btn is a popup window, so its add_account entry is found through
        // the latest popup recorded by the application's Robolectric shadow, not through the
        // activity's views.
        shadowOf(App.getContext() instanceof android.app.Application ? (android.app.Application) App.getContext() : null).getLatestPopupWindow().getContentView().findViewById(R.id.add_account).performClick();
        // The add screen is built from the exact intent the menu started, so any extras reach it
        // unchanged.
        Intent addIntent = nextStarted("add account");
        AccountAddActivity add = Robolectric.buildActivity(AccountAddActivity.class, addIntent).setup().get();
        // All four fields are filled, with the confirmation matching the password, so the save can
        // go through.
        add.<HoloEditTextLayout>findViewById(R.id.input_account).setText("13900000002");
        add.<HoloEditTextLayout>findViewById(R.id.input_username).setText("Guard");
        add.<HoloEditTextLayout>findViewById(R.id.input_password).setText("Guard1234!");
        add.<HoloEditTextLayout>findViewById(R.id.input_password_confirm).setText("Guard1234!");
        add.findViewById(R.id.btn_save).performClick();
        // The add screen finishing marks that the save completed; only then is the server checked.
        waitUntil("account added", add::isFinishing);
        // The server record is read directly: the first entry added under the owner must hold the
        // typed account number.
        List<com.google.gson.JsonObject> stored = OldRoutes.addedAccounts(CloudServer.state(),
                CloudServer.state().account("13800000001"));
        assertEquals("13900000002", stored.get(0).get("account").getAsString());

        // Robolectric does not pass the add screen's result back on its own; delivering RESULT_OK
        // for addIntent makes the accounts screen reload its groups, so the member count goes from
        // 0 to 1.
        shadowOf(manage).receiveResult(addIntent, Activity.RESULT_OK, new Intent());
        waitUntil("one member", () -> ((AccountFirstNode) tree.getData().get(0)).getmGroup().getMembers() == 1);
        // Opening the group lists the account.
        com.chad.library.adapter.base.viewholder.BaseViewHolder row = tree.createViewHolder(rv, tree.getItemViewType(0));
        tree.bindViewHolder(row, 0);
        row.itemView.findViewById(R.id.item_layout).performClick();
        // Any node may match, since the order after expansion is not assumed; the loop looks for
        // the account node with the nickname typed on the add screen.
        waitUntil("account listed", () -> {
            for (BaseNode n : tree.getData()) {
                if (n instanceof AccountSecondNode && "Guard".equals(((AccountSecondNode) n).getmAccount().getNickname())) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void anAccountFoundBySearchIsShownInItsGroup() {
        CloudServer.addAccount("13800000001", "Passw0rd!", "Acme");
        // The sub-account is stored before login, so the search has exactly one entry to find.
        OldRoutes.addSubAccount(CloudServer.state(), CloudServer.state().account("13800000001"), "13900000003", "Night guard");
        OldLoginTest.login(this, "13800000001", "Passw0rd!");
        AccountManageActivity manage = Robolectric.buildActivity(AccountManageActivity.class,
                new Intent(App.getContext(), AccountManageActivity.class)).setup().get();
        AccountNodeTreeAdapter tree = (AccountNodeTreeAdapter) manage.<RecyclerView>findViewById(R.id.rv_list).getAdapter();
        waitUntil("default group", () -> tree.getData().size() > 0);
        manage.findViewById(R.id.search).performClick();
        Intent searchIntent = nextStarted("search");
        AccountSearchActivity search = Robolectric.buildActivity(AccountSearchActivity.class, searchIntent).setup().get();
        // The query is only part of the stored nickname, and the test expects exactly one result
        // for it.
        search.<android.widget.EditText>findViewById(R.id.name).setText("Night");
        search.findViewById(R.id.search).performClick();
        RecyclerView found = search.findViewById(R.id.search_list);
        // The results adapter may be set only after the search returns, hence the null check
        // before the cast.
        waitUntil("found", () -> found.getAdapter() != null && ((AccountSearchAdapter) found.getAdapter()).getData().size() == 1);
        AccountSearchAdapter results = (AccountSearchAdapter) found.getAdapter();
        com.chad.library.adapter.base.viewholder.BaseViewHolder row = results.createViewHolder(found, results.getItemViewType(0));
        results.bindViewHolder(row, 0);
        row.itemView.performClick();
        // Tapping a result must finish the search screen at once; this is checked without waiting.
        assertEquals(true, search.isFinishing());
        // The search's own result intent is passed back, so the accounts screen gets what the
        // chosen row put in it and must show that account from it.
        shadowOf(manage).receiveResult(searchIntent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        waitUntil("account shown", () -> tree.getData().stream().anyMatch(n -> n instanceof AccountSecondNode
                && "Night guard".equals(((AccountSecondNode) n).getmAccount().getNickname())));
    }

    @Test
    public void anAccountRenamedAndItsPasswordResetFromItsEditScreenAreKept() {
        CloudServer.addAccount("13800000001", "Passw0rd!", "Acme");
        OldRoutes.addSubAccount(CloudServer.state(), CloudServer.state().account("13800000001"), "13900000004", "Porter");
        OldLoginTest.login(this, "13800000001", "Passw0rd!");
        AccountManageActivity manage = Robolectric.buildActivity(AccountManageActivity.class,
                new Intent(App.getContext(), AccountManageActivity.class)).setup().get();
        // The edit button lives on the account row, which firstAccountRow binds after expanding
        // the group.
        firstAccountRow(manage).findViewById(R.id.edit).performClick();
        Intent editIntent = nextStarted("edit");
        AccountEditActivity edit = Robolectric.buildActivity(AccountEditActivity.class, editIntent).setup().get();

        // The reset runs while the edit screen is still open, because saving the rename below
        // finishes the edit screen.
        edit.findViewById(R.id.reset_lay).performClick();
        AccountResetActivity reset = Robolectric.buildActivity(AccountResetActivity.class, nextStarted("reset")).setup().get();
        reset.<HoloEditTextLayout>findViewById(R.id.input_password).setText("NewPass123!");
        reset.<HoloEditTextLayout>findViewById(R.id.input_password_confirm).setText("NewPass123!");
        reset.findViewById(R.id.btn_save).performClick();
        // Waiting for the reset screen to finish puts the new password on the server before the
        // rename is sent, so both stored fields are checked together.
        waitUntil("password reset", reset::isFinishing);

        // Save turns on once the name field takes the focus.
        android.widget.EditText name = edit.findViewById(R.id.account_edit_name);
        name.requestFocus();
        name.setText("Head porter");
        edit.findViewById(R.id.right_btn).performClick();
        waitUntil("renamed", edit::isFinishing);
        // Both changes must land on the same record, the owner's first and only sub-account.
        com.google.gson.JsonObject stored = OldRoutes.addedAccounts(CloudServer.state(),
                CloudServer.state().account("13800000001")).get(0);
        assertEquals("NewPass123!", stored.get("password").getAsString());
        assertEquals("Head porter", stored.get("nickname").getAsString());
    }

    @Test
    public void aCameraAssignedToAnAccountIsStoredAndListedForIt() {
        stub.cloud.CloudState s = CloudServer.state();
        stub.cloud.CloudState.Account owner = CloudServer.addAccount("13800000001", "Passw0rd!", "Acme");
        // A camera is made and bound to the owner, so the picker has one device to offer.
        OnboardRoutes.bindPersonal(s, owner, OnboardRoutes.manufacture(s, "21A0CAM00001", "ABC123", "Admin1234", "IPC", 1));
        OldRoutes.addSubAccount(s, owner, "13900000005", "Cashier");
        OldLoginTest.login(this, "13800000001", "Passw0rd!");
        // As the accounts list opens an account's edit screen.
        AccountEditActivity edit = Robolectric.buildActivity(AccountEditActivity.class, new Intent(App.getContext(),
                AccountEditActivity.class).putExtra("user_id", OldRoutes.addedAccounts(s, owner).get(0).get("user_id").getAsString())).setup().get();
        android.widget.TextView count = edit.findViewById(R.id.device);
        // The count text begins with the number; matching "0 " with its trailing space keeps a
        // count such as 10 from passing.
        waitUntil("no cameras yet", () -> count.getText().toString().startsWith("0 "));
        edit.findViewById(R.id.camera_lay).performClick();
        Intent pick = nextStarted("camera picker");
        AccountCamerasActivity picker = Robolectric.buildActivity(AccountCamerasActivity.class, pick).setup().get();
        // With tick true, cameraRow expands the picker's group and taps the camera row to tick it.
        cameraRow(picker, true);
        picker.findViewById(R.id.right_btn).performClick();
        waitUntil("saved", picker::isFinishing);
        // The assigned camera is read from the devices array of the stored sub-account.
        com.google.gson.JsonArray stored = OldRoutes.addedAccounts(s, owner).get(0).getAsJsonArray("devices");
        assertEquals("21A0CAM00001", stored.get(0).getAsJsonObject().get("device_id").getAsString());

        // Delivering RESULT_OK to the edit screen makes it read the account again, so the count
        // moves from "0 " to "1 ".
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent());
        waitUntil("one camera listed", () -> count.getText().toString().startsWith("1 "));
        // The picker opened again is handed the account's camera and shows it ticked.
        edit.findViewById(R.id.camera_lay).performClick();
        AccountCamerasActivity again = Robolectric.buildActivity(AccountCamerasActivity.class, nextStarted("picker")).setup().get();
        // With tick false, cameraRow only expands the group, so the checked state comes from what
        // the picker was given, not from a tap.
        assertEquals(true, cameraRow(again, false).isChecked());
    }

    @Test
    public void anAccountDeletedFromItsRowLeavesTheServerAndItsGroup() {
        CloudServer.addAccount("13800000001", "Passw0rd!", "Acme");
        OldRoutes.addSubAccount(CloudServer.state(), CloudServer.state().account("13800000001"), "13900000006", "Temp");
        OldLoginTest.login(this, "13800000001", "Passw0rd!");
        AccountManageActivity manage = Robolectric.buildActivity(AccountManageActivity.class,
                new Intent(App.getContext(), AccountManageActivity.class)).setup().get();
        // The test waits on the server list rather than the screen to know the deletion went
        // through.
        firstAccountRow(manage).findViewById(R.id.delete).performClick();
        waitUntil("deleted", () -> OldRoutes.addedAccounts(CloudServer.state(), CloudServer.state().account("13800000001")).isEmpty());
        AccountNodeTreeAdapter tree = (AccountNodeTreeAdapter) manage.<RecyclerView>findViewById(R.id.rv_list).getAdapter();
        // The group node's member count must also drop to 0, showing the screen reloaded after the
        // deletion.
        waitUntil("group emptied", () -> ((AccountFirstNode) tree.getData().get(0)).getmGroup().getMembers() == 0);
    }

    @Test
    public void anAccountsEditScreenOpensWithItsName() {
        CloudServer.addAccount("13800000001", "Passw0rd!", "Acme");
        OldRoutes.addSubAccount(CloudServer.state(), CloudServer.state().account("13800000001"), "13900000007", "Clerk");
        OldLoginTest.login(this, "13800000001", "Passw0rd!");
        AccountManageActivity manage = Robolectric.buildActivity(AccountManageActivity.class,
                new Intent(App.getContext(), AccountManageActivity.class)).setup().get();
        firstAccountRow(manage).findViewById(R.id.edit).performClick();
        AccountEditActivity edit = Robolectric.buildActivity(AccountEditActivity.class, nextStarted("edit")).setup().get();
        android.widget.EditText name = edit.findViewById(R.id.account_edit_name);
        // The name field fills only after the account is read, so it is polled until it equals the
        // sub-account's nickname.
        waitUntil("name shown", () -> "Clerk".equals(name.getText().toString()));
    }

    @Test
    public void aCameraAnAccountHasKeepsItsTypeWhenThePickerSavesAgain() {
        stub.cloud.CloudState s = CloudServer.state();
        stub.cloud.CloudState.Account owner = CloudServer.addAccount("13800000001", "Passw0rd!", "Acme");
        OldRoutes.addSubAccount(s, owner, "13900000008", "Driver");
        com.google.gson.JsonObject sub = OldRoutes.addedAccounts(s, owner).get(0);
        // The camera is written straight into the sub-account's devices array with a type and a
        // name, and no device is bound to the owner.
        sub.add("devices", com.google.gson.JsonParser.parseString(
                "[{\"device_id\":\"21A0CAM00001\",\"device_type\":\"IPC\",\"device_name\":\"Gate\"}]"));
        OldLoginTest.login(this, "13800000001", "Passw0rd!");
        AccountEditActivity edit = Robolectric.buildActivity(AccountEditActivity.class, new Intent(App.getContext(),
                AccountEditActivity.class).putExtra("user_id", sub.get("user_id").getAsString())).setup().get();
        android.widget.TextView count = edit.findViewById(R.id.device);
        // A count of one shows the edit screen read the seeded devices array.
        waitUntil("one camera listed", () -> count.getText().toString().startsWith("1 "));
        edit.findViewById(R.id.camera_lay).performClick();
        AccountCamerasActivity picker = Robolectric.buildActivity(AccountCamerasActivity.class, nextStarted("picker")).setup().get();
        // Saving without any tap is the case under test: the stored entry must still carry its
        // device_type afterwards.
        picker.findViewById(R.id.right_btn).performClick();
        waitUntil("saved", picker::isFinishing);
        com.google.gson.JsonObject kept = sub.getAsJsonArray("devices").get(0).getAsJsonObject();
        // If the saved entry lacks device_type, the expression yields null, so the assertion fails
        // as a mismatch instead of throwing from get.
        assertEquals("IPC", kept.has("device_type") ? kept.get("device_type").getAsString() : null);
    }

    /** Opens the accounts screen's first group and binds its first account's row. */
    private static View firstAccountRow(AccountManageActivity manage) {
        RecyclerView rv = manage.findViewById(R.id.rv_list);
        AccountNodeTreeAdapter tree = (AccountNodeTreeAdapter) rv.getAdapter();
        waitUntil("default group", () -> tree.getData().size() > 0);
        com.chad.library.adapter.base.viewholder.BaseViewHolder group = tree.createViewHolder(rv, tree.getItemViewType(0));
        tree.bindViewHolder(group, 0);
        group.itemView.findViewById(R.id.item_layout).performClick();
        // The cast at position 1 assumes the first node after the group is an account node; a
        // non-null user id shows that node holds its account data.
        waitUntil("account listed", () -> tree.getData().size() > 1
                && ((AccountSecondNode) tree.getData().get(1)).getmAccount().getUser_id() != null);
        // The account row is bound in a fresh view holder and returned, so the caller can click
        // its edit or delete button.
        com.chad.library.adapter.base.viewholder.BaseViewHolder user = tree.createViewHolder(rv, tree.getItemViewType(1));
        tree.bindViewHolder(user, 1);
        return user.itemView;
    }

    /** Opens the picker's first group and returns its camera row, tapped when tick is true. */
    private static SecondNode cameraRow(AccountCamerasActivity picker, boolean tick) {
        RecyclerView rv = picker.findViewById(R.id.rv_list);
        NodeTreeAdapter tree = (NodeTreeAdapter) rv.getAdapter();
        waitUntil("groups", () -> tree.getData().size() > 0);
        com.chad.library.adapter.base.viewholder.BaseViewHolder group = tree.createViewHolder(rv, tree.getItemViewType(0));
        tree.bindViewHolder(group, 0);
        group.itemView.findViewById(R.id.item_layout).performClick();
        // Matching the device id at position 1 guards the cast and the tap against a different
        // node order.
        waitUntil("camera row", () -> tree.getData().size() > 1
                && "21A0CAM00001".equals(((SecondNode) tree.getData().get(1)).getmDevBean().getDevice_id()));
        if (tick) {
            com.chad.library.adapter.base.viewholder.BaseViewHolder row = tree.createViewHolder(rv, tree.getItemViewType(1));
            tree.bindViewHolder(row, 1);
            // Clicking the camera row's item_layout toggles its tick; without tick the row is left
            // as it was.
            row.itemView.findViewById(R.id.item_layout).performClick();
        }
        // The node is read from the adapter again after the tap, so its checked state reflects the
        // click.
        return (SecondNode) tree.getData().get(1);
    }
}
