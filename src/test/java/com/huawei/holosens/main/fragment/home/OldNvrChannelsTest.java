/*
 * Checks that three older device pickers, the statistics device list, the account camera picker
 * and the view's device list, expand a tapped recorder row into its channels. ownerOfARecorder
 * seeds and binds a 2-channel recorder and logs its owner in. recorderTapped then expands the
 * first group, taps the recorder row and polls the NodeTreeAdapter until as many ThirdNode
 * channels are listed as CHANNELS holds. tap binds a fresh holder for a position itself, so no
 * layout pass is needed. The last test also ticks a channel and checks the channel id of the
 * PlayBean the screen returns.
 */
package com.huawei.holosens.main.fragment.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.login.OldLoginTest;
import com.huawei.holosens.main.fragment.device.tree.NodeTreeAdapter;
import com.huawei.holosens.main.fragment.device.tree.entity.SecondNode;
import com.huawei.holosens.main.fragment.device.tree.entity.ThirdNode;
import com.huawei.holosens.main.fragment.home.account.AccountCamerasActivity;
import com.huawei.holosens.main.fragment.home.statistic.StatisticAnalysisActivity;
import com.huawei.holosens.main.fragment.home.statistic.StatisticMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.cloud.CloudServer;
import stub.cloud.CloudState;
import stub.cloud.OldRoutes;
import stub.cloud.OnboardRoutes;

/** The older device pickers: a recorder's row tapped lists its channels (get_nvr_channel). */
public class OldNvrChannelsTest extends AppTestCase {

    /**
     * The channel names expected, in order, one for each channel of the recorder that
     * ownerOfARecorder binds.
     */
    private static final List<String> CHANNELS = Arrays.asList("21A0NVR00009 1", "21A0NVR00009 2");

    /** The owner of a bound 2-channel recorder, logged in through the older login. */
    private static CloudState.Account ownerOfARecorder(AppTestCase test) {
        CloudState s = CloudServer.state();
        CloudState.Account owner = CloudServer.addAccount("13800000001", "Passw0rd!", "Acme");
        // The last argument, 2, matches the number of names in CHANNELS.
        OnboardRoutes.bindPersonal(s, owner, OnboardRoutes.manufacture(s, "21A0NVR00009", "ABC123", "Admin1234", "NVR", 2));
        OldLoginTest.login(test, "13800000001", "Passw0rd!");
        return owner;
    }

    /** Opens the tree's first group, taps the recorder's row and gives the channels then listed. */
    private static List<String> recorderTapped(RecyclerView rv) {
        NodeTreeAdapter tree = (NodeTreeAdapter) rv.getAdapter();
        // Row 0 is the first group; its children appear only after it is tapped.
        waitUntil("groups", () -> tree.getData().size() > 0);
        tap(rv, tree, 0);
        waitUntil("recorder row", () -> tree.getData().size() > 1
                && "21A0NVR00009".equals(((SecondNode) tree.getData().get(1)).getmDevBean().getDevice_id()));
        tap(rv, tree, 1);
        List<String> channels = new ArrayList<>();
        waitUntil("channels listed", () -> {
            // The list is cleared on each poll so that repeated attempts do not pile up duplicate
            // names.
            channels.clear();
            for (BaseNode n : tree.getData()) {
                if (n instanceof ThirdNode) {
                    channels.add(((ThirdNode) n).getmChannel().getChannel_name());
                }
            }
            // Only the count ends the wait; the callers compare names and their order.
            return channels.size() == CHANNELS.size();
        });
        // A row tap could also tick the row, so this checks that it only expanded it.
        assertFalse("the row tap opened the recorder, it did not tick it", ((SecondNode) tree.getData().get(1)).isChecked());
        return channels;
    }

    private static void tap(RecyclerView rv, NodeTreeAdapter tree, int position) {
        // A holder built and bound by hand carries the click listener the adapter sets for that
        // position, without the RecyclerView laying anything out.
        BaseViewHolder row = tree.createViewHolder(rv, tree.getItemViewType(position));
        tree.bindViewHolder(row, position);
        row.itemView.findViewById(R.id.item_layout).performClick();
    }

    @Test
    public void theStatisticsDeviceListListsATappedRecordersChannels() {
        ownerOfARecorder(this);
        StatisticMainActivity statistics = Robolectric.buildActivity(StatisticMainActivity.class,
                new Intent(App.getContext(), StatisticMainActivity.class)).setup().get();
        statistics.findViewById(R.id.layout_people_statistic).performClick();
        StatisticAnalysisActivity analysis = Robolectric.buildActivity(StatisticAnalysisActivity.class,
                nextStarted("analysis")).setup().get();
        androidx.fragment.app.Fragment devices = analysis.getSupportFragmentManager().findFragmentById(R.id.device_list_fragment_container);
        // The channels must come back in the same order as CHANNELS.
        assertEquals(CHANNELS, recorderTapped(devices.getView().findViewById(R.id.rv_list)));
    }

    @Test
    public void theAccountCameraPickerListsATappedRecordersChannels() {
        CloudState.Account owner = ownerOfARecorder(this);
        // The picker below needs the id of an account added under the owner, so one sub-account is
        // made here.
        OldRoutes.addSubAccount(CloudServer.state(), owner, "13900000005", "Cashier");
        // As the account's edit screen opens it for an account with no cameras yet.
        AccountCamerasActivity picker = Robolectric.buildActivity(AccountCamerasActivity.class, new Intent(App.getContext(),
                AccountCamerasActivity.class).putExtra("user_id", OldRoutes.addedAccounts(CloudServer.state(), owner)
                .get(0).get("user_id").getAsString()).putExtra("user_has_devices", false)).setup().get();
        // The same tree walk has to work in this picker as in the statistics list.
        assertEquals(CHANNELS, recorderTapped(picker.findViewById(R.id.rv_list)));
    }

    @Test
    public void aRecordersChannelTickedInTheViewsDeviceListIsReturnedWithItsOwnNumber() {
        ownerOfARecorder(this);
        com.huawei.holosens.main.fragment.home.myview.DeviceListActivity list = Robolectric.buildActivity(
                com.huawei.holosens.main.fragment.home.myview.DeviceListActivity.class, new Intent(App.getContext(),
                        com.huawei.holosens.main.fragment.home.myview.DeviceListActivity.class)).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_list);
        recorderTapped(rv);
        // After expanding, the rows are group 0, recorder 1 and channels 2 and 3, so row 3 is the
        // second channel; its node is taken before it is tapped.
        ThirdNode second = (ThirdNode) ((NodeTreeAdapter) rv.getAdapter()).getData().get(3);
        tap(rv, (NodeTreeAdapter) rv.getAdapter(), 3);
        // btn_live_play ends the screen with a result whose "data" extra is a JSON array of
        // PlayBean.
        list.findViewById(R.id.btn_live_play).performClick();
        String returned = org.robolectric.Shadows.shadowOf(list).getResultIntent().getStringExtra("data");
        com.huawei.holobase.bean.PlayBean bean = new com.google.gson.Gson().fromJson(returned, com.huawei.holobase.bean.PlayBean[].class)[0];
        // The channel id is compared as a string because the bean holds it in another type.
        assertEquals(second.getmChannel().getChannel_id(), String.valueOf(bean.getChannelId()));
    }
}
