/*
 * Shows the settings page for one device or one channel and passes each user action to
 * NewDeviceEditPresenter, which reports back through the NewDeviceEditUI methods below to fill the
 * views. onCreate builds the presenter, binds the views, creates the member adapter, hands the
 * launching Intent to the presenter and then attaches listeners. setDevViewStatus and
 * setChannelViewStatus shape the page for a whole device or a single channel, and showDeviceInfo
 * fills the member list. Taps go through onClick with a 500 ms debounce. Confirm dialogs guard
 * turning encryption off, turning the video mark off and rebooting.
 */
package com.huawei.holosens.main.fragment.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holobase.bean.ChannelBean;
import com.huawei.holobase.bean.DevBean;
import com.huawei.holobase.bean.DevInfoBean;
import com.huawei.holobase.view.TipDialog;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.live.play.event.MsgEvent;
import com.huawei.holosens.presenter.UI.NewDeviceEditUI;
import com.huawei.holosens.presenter.presenter.NewDeviceEditPresenter;
import com.huawei.holosens.utils.FavorUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.view.TopBarLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class NewDeviceEditActivity extends BaseActivity implements NewDeviceEditUI {
    private TopBarLayout topBarLayout;
    private RelativeLayout rlVideoSet, rlMember, rlAboutDevice, rlEncrypt, rlVideoMark;
    private RelativeLayout rlDeviceStart, rlSDC;
    private DevMemberAdapter devMemberAdapter;
    private RecyclerView rvMember;
    private TextView tvMember, tvAddMember, tvShowAll;
    private View viewDis;
    private NewDeviceEditPresenter editPresenter;
    private ImageView ivVideoEncrypt, ivVideoMark;
    /**
     * Mirrors the encryption switch drawn by setHwDeviceEnyStatus; onClick reads it to choose
     * between enabling at once and asking before disabling.
     */
    private boolean isVideoEncrypt;
    /**
     * Reboot dialog, built the first time showRebootDialog runs and reused on later calls.
     */
    private TipDialog dialog;
    /**
     * Time of the last handled tap, in milliseconds; onClick drops taps that come within 500 ms of
     * it.
     */
    private long lastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newdeviceedit);
        // The presenter must exist before initData, which hands it the Intent.
        editPresenter = new NewDeviceEditPresenter(this);
        initView();
        // initData creates devMemberAdapter, so it must run before setListener, which registers
        // the adapter listener and would otherwise hit a null adapter.
        initData();
        setListener();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either request code reloads the device detail from the network whatever the result code,
        // so coming back from a sub-page refreshes the screen.
        if (requestCode == 100 || requestCode == 101) {
            editPresenter.getDeviceDetailFromNet();
        }
    }

    private void initView() {
        topBarLayout = getTopBarView();
        rlVideoSet = findViewById(R.id.rl_device_videoset);
        rlMember = findViewById(R.id.rl_member);
        rlAboutDevice = findViewById(R.id.rl_about_device);
        rlEncrypt = findViewById(R.id.relative_encryption);
        rlVideoMark = findViewById(R.id.rl_video_mark);
        rlDeviceStart = findViewById(R.id.rl_device_restart);
        rlSDC = findViewById(R.id.rl_connect_sdc);
        tvMember = findViewById(R.id.tv_member);
        tvAddMember = findViewById(R.id.tv_add_member);
        tvShowAll = findViewById(R.id.tv_show_all);
        rvMember = findViewById(R.id.member_list);
        // Member rows sit in a fixed-size, vertical list.
        rvMember.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvMember.setLayoutManager(layoutManager);
        viewDis = findViewById(R.id.view_dis);
        ivVideoEncrypt = findViewById(R.id.iv_video_encrypt);
        ivVideoMark = findViewById(R.id.iv_video_mark);
        ivVideoEncrypt = findViewById(R.id.iv_video_encrypt);

    }

    private void setListener() {
        rlVideoSet.setOnClickListener(this);
        tvAddMember.setOnClickListener(this);
        tvShowAll.setOnClickListener(this);
        rlAboutDevice.setOnClickListener(this);
        ivVideoEncrypt.setOnClickListener(this);
        ivVideoMark.setOnClickListener(this);
        rlSDC.setOnClickListener(this);
        rlDeviceStart.setOnClickListener(this);
        // Row delete and settings taps pass the adapter position straight to the presenter; a
        // plain row tap does nothing.
        devMemberAdapter.setListener(new DevMemberAdapter.Listener() {
            @Override
            public void onItemClick(int position) {

            }
            @Override
            public void onItemDelete(int position) {
                editPresenter.delSingleOperator(position);
            }
            @Override
            public void onItemSetting(int position) {
                editPresenter.skipToPermissionSettingPage(position);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Taps are handled only if more than 500 ms have passed since the last handled one; after
        // a tap at 1000 ms, one at 1400 ms is ignored and one at 1600 ms runs.
        long curTime = System.currentTimeMillis();
        if (curTime - lastClickTime > 500) {
            int id = v.getId();
            if (id == R.id.left_btn) {//finish
                finish();
            } else if (id == R.id.right_btn) {//favorite
                editPresenter.operFavor();
            } else if (id == R.id.tv_add_member) {//add Member
                editPresenter.skipAddDeviceUser();
            } else if (id == R.id.tv_show_all) {//show all item
                // The label text serves as the toggle state: while it reads show_all, the full
                // list is shown and the label switches to collect_account; otherwise the list is
                // cut back to its first three entries.
                String text = tvShowAll.getText().toString().trim();
                if (getString(R.string.show_all).equals(text)) {
                    if (editPresenter.getUserList() != null && editPresenter.getUserList().size() > 0) {
                        devMemberAdapter.setNewData(editPresenter.getUserList());
                        devMemberAdapter.notifyDataSetChanged();
                        tvShowAll.setText(getString(R.string.collect_account));
                    }
                } else {
                    // Trimming needs more than three users, since subList(0, 3) throws on a
                    // shorter list.
                    if (editPresenter.getUserList() != null && editPresenter.getUserList().size() > 3) {
                        devMemberAdapter.setNewData(editPresenter.getUserList().subList(0, 3));
                        devMemberAdapter.notifyDataSetChanged();
                        tvShowAll.setText(getString(R.string.show_all));
                    }
                }
            } else if (id == R.id.rl_about_device) {//jump device about
                editPresenter.skipToDeviceAboutPage();
            } else if (id == R.id.iv_video_encrypt) {
                // If showOffline returns true, nothing else happens for this tap and lastClickTime
                // keeps its old value.
                if(editPresenter.showOffline()){
                    return;
                }
                // Enabling goes straight to the presenter; disabling first asks for confirmation
                // in closeEncryptDialog.
                if (!isVideoEncrypt) {
                    editPresenter.operVideoEncrypt(true);
                } else {
                    closeEncryptDialog();
                }
            } else if (id == R.id.iv_video_mark) {
                if(editPresenter.showOffline()){
                    return;
                }
                editPresenter.operOsd();
            } else if (id == R.id.rl_connect_sdc) {//Jump to SD card
                editPresenter.skipToDeviceSdcPage();
            } else if (id == R.id.rl_device_restart) {//reboot device
                if(editPresenter.showOffline()){
                    return;
                }
                showRebootDialog();
            } else if (id == R.id.rl_device_videoset) {
                editPresenter.skipToVideoSetPage();
            }
            lastClickTime = curTime;
        }

    }


    private void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }
        // The adapter starts empty until showDeviceInfo or the show-all toggle gives it data.
        devMemberAdapter = new DevMemberAdapter();
        rvMember.setAdapter(devMemberAdapter);
        editPresenter.getDataFromIntent(intent);

    }

    private void closeEncryptDialog() {
        // A new dialog is built on each call; this local variable hides the dialog field, so the
        // cached reboot dialog is left alone.
        TipDialog dialog = new TipDialog(this);
        dialog.setTitle(getString(R.string.close_video_encrypt_tip))
                .setMessage(getString(R.string.close_video_encrypt_message))
                .setPositive(getString(R.string.use_ptz))
                .setNegtive(getString(R.string.think_again)).setSingle(false).setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                // Only the confirm button turns encryption off; the other button just closes the
                // dialog.
                editPresenter.operVideoEncrypt(false);
                dialog.dismiss();
            }

            @Override
            public void onNegtiveClick() {
                dialog.dismiss();
            }
        }).show();
    }


    private void showRebootDialog() {
        // Title, buttons and message are set only the first time; the click listener is attached
        // again on every call before the dialog is shown.
        if (dialog == null) {
            dialog = new TipDialog(mActivity);
            dialog.setTitle(mActivity.getResources().getString(R.string.dev_edit_reboot))
                    .setPositive(mActivity.getResources().getString(R.string.dev_reboot))
                    .setNegtive(getResources().getString(R.string.think_again))
                    .setMessage(mActivity.getResources().getString(R.string.dev_edit_reboot_info));
        }
        dialog.setSingle(false).setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                editPresenter.reboot();
                dialog.dismiss();
            }

            @Override
            public void onNegtiveClick() {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void showMsg(String msg) {
        ToastUtils.show(getContext(), msg);
    }

    @Override
    public void setDevViewStatus(DevBean dev) {
        topBarLayout.setTopBar(R.drawable.selector_back_icon, -1, dev.getDevice_name(), this);
        // GB28181 devices never show the encryption row. NVRs of either kind hide the restart,
        // video settings and video mark rows, while other devices show them. The SD card row is
        // hidden in every branch and once more below.
        if (dev.isGB28181Device()) {
            rlEncrypt.setVisibility(View.GONE);
            if (dev.isDeviceNVR()) {
                rlSDC.setVisibility(View.GONE);
                rlDeviceStart.setVisibility(View.GONE);
                rlVideoSet.setVisibility(View.GONE);
                rlVideoMark.setVisibility(View.GONE);
            } else {
                rlSDC.setVisibility(View.GONE);
                rlDeviceStart.setVisibility(View.VISIBLE);
                rlVideoSet.setVisibility(View.VISIBLE);
                rlVideoMark.setVisibility(View.VISIBLE);
            }
        } else {
            rlSDC.setVisibility(View.GONE);
            if (dev.isDeviceNVR()) {
                rlEncrypt.setVisibility(View.VISIBLE);
                rlVideoMark.setVisibility(View.GONE);
                rlDeviceStart.setVisibility(View.GONE);
                rlVideoSet.setVisibility(View.GONE);
            } else {
                rlEncrypt.setVisibility(View.VISIBLE);
                rlVideoMark.setVisibility(View.VISIBLE);
                rlDeviceStart.setVisibility(View.VISIBLE);
                rlVideoSet.setVisibility(View.VISIBLE);
            }
        }
        rlSDC.setVisibility(View.GONE);
        // NVRs return before the favourite lookup, so this method gives them no favourite icon.
        if (dev.isDeviceNVR()) {
            return;
        }
        // Favourite state is looked up per enterprise, using the code saved under
        // current_enterprirse.
        String code = MySharedPreference.getString("current_enterprirse");
        // GB28181 devices are keyed by their IPC channel id; other devices use the channel id "0".
        if (dev.isGB28181Device()) {
            FavorUtil.getInstance().checkFavStatus(code, dev.getDevice_id(), dev.getIpc_device_channel_id(), new FavorUtil.FavListener() {
                @Override
                public void unfav() {
                    topBarLayout.setRightButtonRes(R.mipmap.ic_device_collect_normal);
                }

                @Override
                public void fav() {
                    topBarLayout.setRightButtonRes(R.mipmap.ic_device_collect_selected);
                }
            });
        } else {
            FavorUtil.getInstance().checkFavStatus(code, dev.getDevice_id(), "0", new FavorUtil.FavListener() {
                @Override
                public void unfav() {
                    topBarLayout.setRightButtonRes(R.mipmap.ic_device_collect_normal);
                }

                @Override
                public void fav() {
                    topBarLayout.setRightButtonRes(R.mipmap.ic_device_collect_selected);
                }
            });
        }
    }

    @Override
    public void showDeviceInfo(DevInfoBean devInfo) {
        // Only the first three users go to the adapter. With 5 users, rows 0 to 2 show, the
        // show-all toggle appears and the label counts 5; with 2 users, both rows show and the
        // toggle is hidden.
        List users = devInfo.getUser_list();
        if (users.size() > 3) {
            devMemberAdapter.setNewData(users.subList(0, 3));
            tvShowAll.setVisibility(View.VISIBLE);
            tvShowAll.setText(getString(R.string.show_all));
        } else {
            devMemberAdapter.setNewData(users);
            tvShowAll.setVisibility(View.GONE);
        }
        // The divider shows only when there is at least one member.
        if (users.size() > 0) {
            viewDis.setVisibility(View.VISIBLE);
        } else {
            viewDis.setVisibility(View.GONE);
        }
        // The count label always uses the full list size, not the number of rows shown.
        tvMember.setText("成员（共" + users.size()+ "个）");
        if (devInfo.isGB28181Device()) {
            if (!devInfo.getManufacture().equalsIgnoreCase("HUAWEI")) { // non-HUAWEI devices hide the video mark
                rlVideoMark.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setChannelViewStatus(ChannelBean channel) {
        // A single channel has no member, SD card or encryption rows. The video mark row shows
        // only for non-GB28181 channels, and the restart row is always visible.
        topBarLayout.setTopBar(R.drawable.selector_back_icon, -1, channel.getChannel_name(), this);
        rlMember.setVisibility(View.GONE);
        rvMember.setVisibility(View.GONE);
        tvShowAll.setVisibility(View.GONE);
        rlSDC.setVisibility(View.GONE);
        rlEncrypt.setVisibility(View.GONE);
        if (channel.isGB28181Device()) {
            rlVideoMark.setVisibility(View.GONE);
        } else {
            rlVideoMark.setVisibility(View.VISIBLE);
        }
        rlDeviceStart.setVisibility(View.VISIBLE);
        String code = MySharedPreference.getString("current_enterprirse");
        // Channels use their own device id and channel id for the favourite lookup.
        FavorUtil.getInstance().checkFavStatus(code, channel.getDevice_id(), channel.getChannel_id(), new FavorUtil.FavListener() {
            @Override
            public void unfav() {
                topBarLayout.setRightButtonRes(R.mipmap.ic_device_collect_normal);
            }

            @Override
            public void fav() {
                topBarLayout.setRightButtonRes(R.mipmap.ic_device_collect_selected);
            }
        });
    }

    @Override
    public void notifyUserData(int size) {
        tvMember.setText("成员（共" + size+ "个）");
        devMemberAdapter.notifyDataSetChanged();
        // The toggle is hidden once three or fewer members remain; this method does not show it
        // again when the count grows.
        if (size<=3){
            tvShowAll.setVisibility(View.GONE);
        }
    }

    @Override
    public void setDeviceMarkView(boolean enable) {
        if (enable) {
            ivVideoMark.setImageResource(R.mipmap.ic_switch_on);
        } else {
            ivVideoMark.setImageResource(R.mipmap.ic_switch_off);
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void handleFavorEvent(boolean isFavor) {
        // Subscribers learn of the change through EventBus: message tag 3 carries the JSON text
        // {"type":"favor","favor":true} or false.
        MsgEvent<String> event = new MsgEvent<>();
        event.setMsgTag(3);
        JSONObject object = new JSONObject();
        try {
            object.put("type", "favor");
            object.put("favor", isFavor);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        event.setAttachment(object.toString());
        EventBus.getDefault().post(event);
        // After the event is posted, the top-bar star is redrawn to match the new state.
        if (isFavor) {
            getTopBarView().setRightButtonRes(R.mipmap.ic_device_collect_selected);
        } else {
            getTopBarView().setRightButtonRes(R.mipmap.ic_device_collect_normal);
        }
    }


    @Override
    public void disableDevDialog() {
        TipDialog dialog = new TipDialog(this);
        dialog.setTitle(getString(R.string.close_video_mark_tip))
                .setMessage(getString(R.string.close_video_mark_message))
                .setPositive(getString(R.string.use_ptz))
                .setNegtive(getString(R.string.think_again)).setSingle(false).setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                // The dialog closes before the presenter turns the on-screen mark off.
                dialog.dismiss();
                editPresenter.setOsd(false);
            }

            @Override
            public void onNegtiveClick() {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void setImageViewMark(int resourceId) {
        // Lets the presenter set any drawable on the mark switch, without going through
        // setDeviceMarkView.
        ivVideoMark.setImageResource(resourceId);
    }

    @Override
    public void setHwDeviceEnyStatus(boolean flag) {
        // isVideoEncrypt and the switch icon are set together, so the next tap in onClick takes
        // the matching path.
        if (flag) {
            isVideoEncrypt = true;
            ivVideoEncrypt.setImageResource(R.mipmap.ic_switch_on);
        } else {
            isVideoEncrypt = false;
            ivVideoEncrypt.setImageResource(R.mipmap.ic_switch_off);
        }
    }

    @Override
    public void loadding(boolean show) {
        loading(show);
    }

    @Override
    public void dismiss() {
        // Posted to the UI thread so the presenter can call it from a background callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
            }
        });
    }

    @Override
    public void closedPage() {
        // RESULT_OK tells the launching screen that this page closed itself.
        setResult(RESULT_OK);
        finish();
    }

}
