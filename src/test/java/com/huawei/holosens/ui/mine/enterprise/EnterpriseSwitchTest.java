/*
 * Logs in through the real login screen against the stub server, then drives the enterprise switch
 * screen. One test picks an enterprise by name and checks the two LocalStore values that mark the
 * current enterprise. The other adds an invitation and checks that its row keeps the join button
 * after a pull-to-refresh binds the rows again. rowOf and shown come from EnterpriseDeviceTreeTest
 * and find rows by their visible text. loginAndOpen() logs in with a fixed number and password, so
 * each test creates that account first.
 */
package com.huawei.holosens.ui.mine.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.huawei.holosens.ui.home.enterprise.EnterpriseDeviceTreeTest.rowOf;
import static com.huawei.holosens.ui.home.enterprise.EnterpriseDeviceTreeTest.shown;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.devices.organization.data.model.EnterpriseBean;
import com.huawei.holosens.ui.login.activity.LoginActivity;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import stub.cloud.CloudServer;
import stub.cloud.CloudState;
import stub.cloud.OldRoutes;

/** Switching the current enterprise from the Mine tab. */
public class EnterpriseSwitchTest extends AppTestCase {

    @Test
    public void chosenEnterpriseBecomesTheCurrentOne() {
        CloudState.Account account = CloudServer.addAccount("13800000004", "Passw0rd!", "Acme", "Globex");
        // The second key of the role map is taken as the id of the second enterprise; the final
        // assertion compares the stored current enterprise with it.
        String globex = account.enterpriseRoles.keySet().toArray(new String[0])[1];
        EnterpriseSwitchActivity screen = loginAndOpen();
        RecyclerView list = screen.findViewById(R.id.enterprise_list);
        // Both enterprises and the personal account.
        waitUntil("enterprises listed", () -> list.getAdapter().getItemCount() == 3);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        int row = 0;
        // Row order is not assumed; the scan walks the adapter's items until it finds the
        // enterprise by name.
        while (!"Globex".equals(((EnterpriseBean.EnterpriseListBean) adapter.getItem(row)).getEnterpriseName())) {
            row++;
        }
        // Calls the adapter's click listener directly, so no row has to be laid out or tapped.
        adapter.getOnItemClickListener().onItemClick(adapter, list, row);
        waitUntil("switched", screen::isFinishing);
        // Switching must store both the enterprise id and its name, and must close the screen.
        assertEquals(globex, LocalStore.INSTANCE.getString("current_enterprirse"));
        assertEquals("Globex", LocalStore.INSTANCE.getString("enterprise_name"));
    }

    /** An invitation's row asks to join, with its join button, also when the pulled-down list binds its rows again. */
    @Test
    public void invitationRowOffersToJoinAfterARefresh() {
        CloudState.Account account = CloudServer.addAccount("13800000004", "Passw0rd!", "Acme");
        // Adds a new enterprise to the stub state and has OldRoutes invite the account into it.
        OldRoutes.invite(CloudServer.state(), account, CloudServer.state().addEnterprise("Initech"));
        EnterpriseSwitchActivity screen = loginAndOpen();
        RecyclerView list = screen.findViewById(R.id.enterprise_list);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // An invitation row shows the enterprise name followed by the invite text, and that whole
        // string is what the test looks for.
        String invitation = "Initech" + screen.getString(R.string.invite_to_join_enterprise);
        waitUntil("invitation listed", () -> shown(list).contains(invitation));
        assertEquals(View.VISIBLE, rowOf(list, invitation).findViewById(R.id.tv_agree_join_enterprise).getVisibility());
        // Holds the first data list. The refresh replaces it, and the identity check below shows
        // that the rows were set again.
        List<?> first = adapter.getData();
        ((RefreshLayout) screen.findViewById(R.id.refreshLayout)).autoRefresh();
        waitUntil("listed again", () -> adapter.getData() != first);
        // On failure the message lists the texts that were shown.
        assertTrue(shown(list).toString(), shown(list).contains(invitation));
        assertEquals(View.VISIBLE, rowOf(list, invitation).findViewById(R.id.tv_agree_join_enterprise).getVisibility());
    }

    /** Logs 13800000004 in and opens the enterprise switch screen. */
    private static EnterpriseSwitchActivity loginAndOpen() {
        agreed();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(App.getContext(), LoginActivity.class)).setup().get();
        ((TextView) login.findViewById(R.id.login_input_account)).setText("13800000004");
        ((TextView) login.findViewById(R.id.login_input_password)).setText("Passw0rd!");
        login.findViewById(R.id.login_btn_login).performClick();
        // The main screen is never built. Only the login's stored session matters, and taking the
        // intent confirms the login went through.
        nextStarted("main screen");
        EnterpriseSwitchActivity screen = Robolectric.buildActivity(EnterpriseSwitchActivity.class,
                new Intent(App.getContext(), EnterpriseSwitchActivity.class)).setup().get();
        return screen;
    }
}
