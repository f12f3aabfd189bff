/*
 * Gives tests a manager session in a new enterprise. loggedIn() creates the enterprise and the
 * account in the cloud stub, then logs in through LoginActivity. It then picks the only listed
 * enterprise in ChooseEnterpriseActivity. This leaves that enterprise's id stored as the current
 * one in LocalStore. Subclasses call it first and use the returned enterprise to add devices in
 * the stub.
 */
package com.huawei.holosens.ui.devices;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.login.activity.ChooseEnterpriseActivity;
import com.huawei.holosens.ui.login.activity.LoginActivity;

import org.robolectric.Robolectric;

import stub.cloud.CloudServer;
import stub.cloud.CloudState;

/** A manager of the enterprise "Acme", logged in and in it, as the login screen and the chooser leave the app. */
public abstract class EnterpriseSession extends AppTestCase {
    /**
     * The account's phone number is also typed into the login form, so the two must match.
     */
    static final String PHONE = "13800000004";

    /** Logs in and chooses the enterprise, as the login screen and the chooser do. */
    protected static CloudState.Enterprise loggedIn() {
        CloudState.Enterprise acme = CloudServer.state().addEnterprise("Acme");
        // Adds the account and joins it to the enterprise before any screen is opened, so the
        // login and the chooser find both.
        CloudServer.state().join(CloudServer.addAccount(PHONE, "Passw0rd!"), acme, 1);
        agreed();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(App.getContext(), LoginActivity.class)).setup().get();
        ((TextView) login.findViewById(R.id.login_input_account)).setText(PHONE);
        ((TextView) login.findViewById(R.id.login_input_password)).setText("Passw0rd!");
        login.findViewById(R.id.login_btn_login).performClick();
        // Consumes the main screen started by the login. The later nextStarted then sees the
        // chooser's main screen and not this one.
        nextStarted("main screen");
        Intent intent = new Intent(App.getContext(), ChooseEnterpriseActivity.class);
        // The switch_from extra carries the login label, as when the chooser is opened right after
        // login.
        intent.putExtra("switch_from", App.getContext().getString(R.string.login));
        ChooseEnterpriseActivity choose = Robolectric.buildActivity(ChooseEnterpriseActivity.class, intent).setup().get();
        RecyclerView list = choose.findViewById(R.id.enterprise_list);
        // One enterprise is expected because the account joined only one.
        waitUntil("enterprises listed", () -> list.getAdapter().getItemCount() == 1);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        adapter.getOnItemClickListener().onItemClick(adapter, list, 0);
        nextStarted("main screen");
        // The stored current enterprise id must be the chosen enterprise's id, under the key
        // spelled as the app stores it.
        assertEquals(acme.enterpriseId, LocalStore.INSTANCE.getString("current_enterprirse"));
        return acme;
    }

}
