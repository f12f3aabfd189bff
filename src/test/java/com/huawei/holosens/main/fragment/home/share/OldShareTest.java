/*
 * Covers the share screens with Robolectric: opening the share manager from a message, sharing one
 * camera with a second account, and changing that share to another camera. shareGateToAFriend sets
 * up both accounts and the share through ShareDeviceListActivity and returns an intent holding
 * only the share id. Other screens are built from copies of that intent with setClass, so each
 * reads the same share_id extra. Camera lists are NodeTreeAdapter trees whose group row at
 * position 0 must be tapped, through tap, before its camera rows appear, and what was shared is
 * checked on the server through ShareRoutes.channelsSharedTo.
 */
package com.huawei.holosens.main.fragment.home.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.login.OldLoginTest;
import com.huawei.holosens.main.fragment.device.tree.NodeTreeAdapter;
import com.huawei.holosens.main.fragment.device.tree.entity.FirstNode;
import com.huawei.holosens.main.fragment.device.tree.entity.SecondNode;
import com.huawei.holosens.ui.mine.share.ShareSelectChannelActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import stub.cloud.CloudServer;
import stub.cloud.CloudState;
import stub.cloud.OldRoutes;
import stub.cloud.OnboardRoutes;
import stub.cloud.ShareRoutes;

/** The older share screens. */
public class OldShareTest extends AppTestCase {

    @Test
    public void shareManagerFromAMessageOpensOnReceivedSharesAndAddsAShare() {
        CloudServer.addAccount("13800000001", "Passw0rd!", "Acme");
        OldLoginTest.login(this, "13800000001", "Passw0rd!");
        // As the older message list opens it for a share message.
        Intent intent = new Intent(App.getContext(), ShareManagerActivity.class).putExtra("share_form_msg", true);
        ShareManagerActivity manager = Robolectric.buildActivity(ShareManagerActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, manager.findViewById(R.id.tv_share_receive_flag).getVisibility());
        manager.findViewById(R.id.btn_add).performClick();
        // The server lets the account share: the channel picker opens.
        Intent[] next = new Intent[1];
        // A lambda cannot assign a local variable, so the started intent is captured through a
        // one-slot array; the picker may start only after the server answers, hence the polling.
        waitUntil("channel picker", () -> (next[0] = org.robolectric.Shadows.shadowOf(manager).getNextStartedActivity()) != null);
        assertEquals(ShareSelectChannelActivity.class.getName(), next[0].getComponent().getClassName());
        // After adding a share from the message view, the sent-shares flag must not be showing.
        assertTrue(manager.findViewById(R.id.tv_share_send_flag).getVisibility() != View.VISIBLE);
    }

    @Test
    public void aCameraPickedOnTheShareListIsSharedAndItsDetailShowsIt() {
        // The share is created first, so every screen below works on the same share_id.
        Intent ofShare = shareGateToAFriend();
        ShareDetailActivity detail = Robolectric.buildActivity(ShareDetailActivity.class,
                new Intent(ofShare).setClass(App.getContext(), ShareDetailActivity.class)).setup().get();
        NodeTreeAdapter shown = (NodeTreeAdapter) detail.<RecyclerView>findViewById(R.id.rv_list).getAdapter();
        // The detail list is flat: the single shared camera sits at position 0 as a SecondNode,
        // with no group row.
        waitUntil("the shared camera", () -> shown.getData().size() == 1
                && "Gate".equals(((SecondNode) shown.getData().get(0)).getmDevBean().getDevice_name()));
        // Opened for that share, the list shows the camera ticked.
        ShareDeviceListActivity edit = Robolectric.buildActivity(ShareDeviceListActivity.class,
                new Intent(ofShare).setClass(App.getContext(), ShareDeviceListActivity.class)).setup().get();
        NodeTreeAdapter again = (NodeTreeAdapter) edit.<RecyclerView>findViewById(R.id.rv_list).getAdapter();
        // This list is a tree: the group at position 0 holds the camera as its first child, which
        // must come back ticked.
        waitUntil("ticked", () -> again.getData().size() == 1
                && ((SecondNode) ((FirstNode) again.getData().get(0)).getChildNode().get(0)).isChecked());
    }

    @Test
    public void aShareOpenedByItsIdIsChangedToAnotherCameraAndItsDetailListsIt() {
        CloudState s = CloudServer.state();
        Intent ofShare = shareGateToAFriend();
        // The second camera is bound after the share exists, so only the first is shared at this
        // point.
        OnboardRoutes.bindPersonal(s, s.account("13800000001"),
                OnboardRoutes.manufacture(s, "21A0CAM00002", "ABC124", "Admin1234", "IPC", 1)).name = "Yard";
        ShareDeviceListActivity edit = Robolectric.buildActivity(ShareDeviceListActivity.class,
                new Intent(ofShare).setClass(App.getContext(), ShareDeviceListActivity.class)).setup().get();
        RecyclerView rv = edit.findViewById(R.id.rv_list);
        NodeTreeAdapter tree = (NodeTreeAdapter) rv.getAdapter();
        waitUntil("group", () -> tree.getData().size() == 1);
        // Expanding the group puts Gate at position 1 and Yard at 2, the order the next assertion
        // expects.
        tap(tree, rv, 0);
        assertEquals("Yard", ((SecondNode) tree.getData().get(2)).getmDevBean().getDevice_name());
        // Tapping position 1 unticks Gate and position 2 ticks Yard, so the saved share holds Yard
        // alone.
        tap(tree, rv, 1);
        tap(tree, rv, 2);
        edit.findViewById(R.id.btn_live_play).performClick();
        waitUntil("modified", edit::isFinishing);
        // The friend's shared channels must now be Yard's only, with Gate gone.
        assertEquals(java.util.Arrays.asList("21A0CAM00002/0"), ShareRoutes.channelsSharedTo(s.account("13800000002")));
        ShareDetailActivity detail = Robolectric.buildActivity(ShareDetailActivity.class,
                new Intent(ofShare).setClass(App.getContext(), ShareDetailActivity.class)).setup().get();
        NodeTreeAdapter shown = (NodeTreeAdapter) detail.<RecyclerView>findViewById(R.id.rv_list).getAdapter();
        waitUntil("only Yard", () -> shown.getData().size() == 1
                && "Yard".equals(((SecondNode) shown.getData().get(0)).getmDevBean().getDevice_name()));
    }

    /** 13800000001 logs in and shares camera "Gate" with 13800000002 from a new share list; the intent of that share. */
    private Intent shareGateToAFriend() {
        CloudState s = CloudServer.state();
        // Both accounts are created here, so a caller must not add them again and looks them up
        // afterwards instead.
        CloudState.Account me = CloudServer.addAccount("13800000001", "Passw0rd!", "Acme");
        CloudState.Account friend = CloudServer.addAccount("13800000002", "Passw0rd!");
        OnboardRoutes.bindPersonal(s, me, OnboardRoutes.manufacture(s, "21A0CAM00001", "ABC123", "Admin1234", "IPC", 1)).name = "Gate";
        OldLoginTest.login(this, "13800000001", "Passw0rd!");
        // A new share to the friend's account (nothing starts these screens; their extras are share_receiver, share_id).
        ShareDeviceListActivity list = Robolectric.buildActivity(ShareDeviceListActivity.class, new Intent(App.getContext(),
                ShareDeviceListActivity.class).putExtra("share_receiver", "13800000002")).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_list);
        NodeTreeAdapter tree = (NodeTreeAdapter) rv.getAdapter();
        waitUntil("group", () -> tree.getData().size() == 1);
        tap(tree, rv, 0);
        // Checking the name at position 1 before tapping guards that the right row is ticked.
        assertEquals("Gate", ((SecondNode) tree.getData().get(1)).getmDevBean().getDevice_name());
        tap(tree, rv, 1);
        list.findViewById(R.id.btn_live_play).performClick();
        waitUntil("shared", list::isFinishing);
        assertEquals(java.util.Arrays.asList("21A0CAM00001/0"), ShareRoutes.channelsSharedTo(friend));
        // Only share_id goes into the returned intent; the detail and list screens get nothing
        // else about the share.
        return new Intent().putExtra("share_id", OldRoutes.shareId(me, friend));
    }

    private static void tap(NodeTreeAdapter tree, RecyclerView rv, int position) {
        // A fresh view holder is bound for the position and its item_layout clicked, which expands
        // a group row or toggles a camera row.
        com.chad.library.adapter.base.viewholder.BaseViewHolder row = tree.createViewHolder(rv, tree.getItemViewType(position));
        tree.bindViewHolder(row, position);
        row.itemView.findViewById(R.id.item_layout).performClick();
    }
}
