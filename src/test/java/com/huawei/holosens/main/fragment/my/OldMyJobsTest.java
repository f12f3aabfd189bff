/*
 * Exercises the organization, nickname and push settings screens with Robolectric, using the
 * TabHost shadows from OldMainTest so the main screen's tabs can be clicked. Organization screens
 * are reached through OldHomeJobsTest.homeMenu, the nickname screen through the main screen's
 * fifth tab, and settings directly. Results are checked on the server account, in
 * MySharedPreference, or on the screen itself.
 */
package com.huawei.holosens.main.fragment.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holobase.bean.OrgItemBean;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.MainActivity;
import com.huawei.holosens.OldMainTest;
import com.huawei.holosens.login.OldLoginTest;
import com.huawei.holosens.main.fragment.my.username.ModifyUsernameActivity;
import com.huawei.holosens.R;
import com.huawei.holosens.main.fragment.my.organization.AddOrgGroupActivity;
import com.huawei.holosens.main.fragment.my.organization.OrgUserDetailActivity;
import com.huawei.holosens.main.fragment.my.organization.OrganizationTreeActivity;
import com.huawei.holosens.main.fragment.my.organization.adapter.OrganizationTreeAdapter;
import com.huawei.holosens.main.fragment.my.settings.PushSettingsActivity;
import com.huawei.holosens.main.fragment.my.settings.SettingsActivity;
import com.huawei.holosens.view.HoloEditTextLayout;
import com.huawei.holosens.view.OptionItemView;

import com.huawei.holosens.main.fragment.home.OldHomeJobsTest;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import stub.cloud.CloudServer;
import stub.cloud.CloudState;

/** The older organization (from the older home's menu) and settings screens. */
@Config(shadows = {OldMainTest.RealTabHost.class, OldMainTest.RealTabSpec.class})
public class OldMyJobsTest extends AppTestCase {

    // Scans the rows for a group with the given name, skipping rows that are not OrgItemBean; an
    // empty list gives false.
    private static boolean listsGroup(OrganizationTreeAdapter tree, String name) {
        for (Object row : tree.getData()) {
            if (row instanceof OrgItemBean && name.equals(((OrgItemBean) row).getUser_org_name())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aGroupAddedInTheOrganizationIsListedUnderIt() {
        CloudServer.addAccount("13800000001", "Passw0rd!", "Acme");
        // homeMenu is given index 3 and returns the intent the menu started, which must be the
        // organization screen.
        Intent intent = OldHomeJobsTest.homeMenu(this, 3);
        assertEquals(OrganizationTreeActivity.class.getName(), intent.getComponent().getClassName());
        OrganizationTreeActivity org = Robolectric.buildActivity(OrganizationTreeActivity.class, intent).setup().get();
        OrganizationTreeAdapter top = (OrganizationTreeAdapter) org.<RecyclerView>findViewById(R.id.recycler_view).getAdapter();
        // The top department is loaded once its members are listed (the manager, at least).
        waitUntil("organization shown", () -> top.getData().size() > 0);

        org.findViewById(R.id.tv_add_group).performClick();
        AddOrgGroupActivity add = Robolectric.buildActivity(AddOrgGroupActivity.class, nextStarted("add group")).setup().get();
        add.<HoloEditTextLayout>findViewById(R.id.dev_group_name).setText("Workshop");
        add.findViewById(R.id.btn_save).performClick();
        waitUntil("group added", add::isFinishing);
        // The organization, opened again, lists it.
        OrganizationTreeActivity again = Robolectric.buildActivity(OrganizationTreeActivity.class, intent).setup().get();
        OrganizationTreeAdapter groups = (OrganizationTreeAdapter) again.<RecyclerView>findViewById(R.id.recycler_view).getAdapter();
        waitUntil("group listed", () -> listsGroup(groups, "Workshop"));
    }

    @Test
    public void aNicknameChangedFromMyIsSaved() {
        CloudState.Account me = CloudServer.addAccount("13800000001", "Passw0rd!", "Acme");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                OldLoginTest.login(this, "13800000001", "Passw0rd!")).setup().get();
        // Index 4 is the fifth tab, the one holding btn_edit.
        main.<TabHost>findViewById(R.id.tabhost).getTabWidget().getChildTabViewAt(4).performClick();
        // The user edits the nickname once the tab shows the account it has read.
        waitUntil("account read", () -> main.findViewById(R.id.btn_edit) != null && !TextUtils.isEmpty(MySharedPreference.getString("account_info")));
        main.findViewById(R.id.btn_edit).performClick();
        ModifyUsernameActivity nickname = Robolectric.buildActivity(ModifyUsernameActivity.class,
                nextStarted("nickname")).setup().get();
        nickname.<HoloEditTextLayout>findViewById(R.id.et_username).setText("Till");
        nickname.findViewById(R.id.btn_save).performClick();
        waitUntil("saved", nickname::isFinishing);
        // The nickname is read from the server's account object, not from the screen.
        assertEquals("Till", me.nickname);
    }

    @Test
    public void pushSoundTurnedOffInSettingsStaysOff() {
        // No login is needed, since the sound switch is checked in local preferences.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(App.getContext(), SettingsActivity.class)).setup().get();
        settings.findViewById(R.id.push_settings).performClick();
        PushSettingsActivity push = Robolectric.buildActivity(PushSettingsActivity.class, nextStarted("push settings")).setup().get();
        push.findViewById(R.id.oiv_sound).performClick();
        // Passing true as the default means a missing key reads as on, so only a stored false
        // passes.
        assertFalse(MySharedPreference.getBoolean("push_sound_switch", true));
    }

    @Test
    public void deviceMessagesTurnedOffInPushSettingsShowOff() {
        CloudServer.addAccount("13800000001", "Passw0rd!", "Acme");
        OldLoginTest.login(this, "13800000001", "Passw0rd!");
        PushSettingsActivity push = Robolectric.buildActivity(PushSettingsActivity.class,
                new Intent(App.getContext(), PushSettingsActivity.class)).setup().get();
        OptionItemView device = push.findViewById(R.id.oiv_device_message);
        // The server starts with device messages on.
        waitUntil("switch read", device::isChecked);
        device.performClick();
        // The switch is polled rather than read at once after the click.
        waitUntil("switch off", () -> !device.isChecked());
    }

    @Test
    public void aMemberWithoutAPositionShowsItEmpty() {
        CloudServer.addAccount("13800000001", "Passw0rd!", "Acme");
        OrganizationTreeActivity org = Robolectric.buildActivity(OrganizationTreeActivity.class,
                OldHomeJobsTest.homeMenu(this, 3)).setup().get();
        RecyclerView tree = org.findViewById(R.id.recycler_view);
        OrganizationTreeAdapter rows = (OrganizationTreeAdapter) tree.getAdapter();
        waitUntil("member listed", () -> rows.getData().size() > 0);
        // The member is the last adapter position, after the header rows: with one header and
        // three data rows it is 1 + 3 - 1 = 3.
        int member = rows.getHeaderLayoutCount() + rows.getData().size() - 1;
        // Measuring and laying out at 1080 by 1920 makes the RecyclerView create view holders;
        // without a layout, findViewHolderForAdapterPosition would find none.
        tree.measure(0, 0);
        tree.layout(0, 0, 1080, 1920);
        tree.findViewHolderForAdapterPosition(member).itemView.findViewById(R.id.layout_user_item).performClick();
        OrgUserDetailActivity detail = Robolectric.buildActivity(OrgUserDetailActivity.class, nextStarted("member")).setup().get();
        // A non-empty name shows the member has loaded before the position field is checked.
        waitUntil("member shown", () -> detail.<TextView>findViewById(R.id.et_name).length() > 0);
        // The position is read through the layout's inner EditText, and a member without one must
        // show an empty string.
        assertEquals("", detail.<HoloEditTextLayout>findViewById(R.id.et_position).getEditText().getText().toString());
    }
}
