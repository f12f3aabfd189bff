/*
 * Shows a centered dialog with a three-column grid of shortcut entries for one channel, or for a
 * device turned into an equivalent channel. refreshMenu builds the entry list from the channel's
 * state through the handle helpers and hands it to the adapter. The constructor calls it once, so
 * the adapter exists before setAdapterClickedListener is called. Clicks are dispatched by
 * comparing the entry title with localized strings. Detail, share and cloud storage entries open
 * activities, the privacy mask entry sends a switch request, and any other title goes to the
 * caller's callback.
 */
package com.huawei.holosens.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.ChannelDao;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.model.home.ShortcutMenu;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.BeanTransformUtil;
import com.huawei.holosens.ui.devices.channel.ChannelDetailActivity;
import com.huawei.holosens.ui.devices.list.CloudStorageDetailActivity;
import com.huawei.holosens.ui.devices.list.DeviceDetailActivity;
import com.huawei.holosens.ui.home.adapter.ShortcutMenuAdapter;
import com.huawei.holosens.ui.mine.share.ShareTargetActivity;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action2;

import timber.log.Timber;

/**
 * view menu dialog
 */
public class ViewMenuDialog extends Dialog {
    /**
     * Channel whose state decides which entries appear and whose ids go into requests; it is
     * assigned only in the constructor.
     */
    private Channel mChannel;
    private ShortcutMenuAdapter mAdapterList;
    private RecyclerView mRvList;
    /**
     * Shows the loading indicator and toasts during the privacy mask request, while mContext
     * supplies strings and starts activities.
     */
    private BaseActivity mActivity;
    private Context mContext;

    /**
     * The content view must be set before initView, which looks up rv_list, and mChannel must be
     * assigned first because initView ends by building the menu from it.
     */
    public ViewMenuDialog(@NonNull Context context, Channel channel, BaseActivity activity) {
        super(context, R.style.UpdateDialog);
        mChannel = channel;
        mContext = context;
        mActivity = activity;
        setContentView(R.layout.dialog_view_menu);
        initView();
    }

    /**
     * Adds cloud storage only when the user is not an enterprise user, the channel is not shared
     * by others, and DeviceType.isIpcE accepts the channel model.
     */
    private void handleCloudStorage(List<ShortcutMenu> menuList) {
        if (AppUtils.isEnterpriseUser()) {
            return;
        }
        if (mChannel.isOtherShare()) {
            return;
        }
        if (!DeviceType.isIpcE(mChannel.getChannelModel())) {
            return;
        }
        ShortcutMenu cloudStorage = new ShortcutMenu();
        cloudStorage.setResId(R.mipmap.ic_cloud_storage);
        cloudStorage.setTitle(mContext.getString(R.string.cloud_storage));
        menuList.add(cloudStorage);
    }

    /**
     * Chooses the title by comparing ids. Differing parent and channel device ids give the channel
     * detail entry, while equal ids, as deviceChannel produces, give device detail. The click
     * handler picks the activity from this title.
     */
    private void handleDetail(List<ShortcutMenu> menuList) {
        ShortcutMenu shortcutMenu = new ShortcutMenu();
        shortcutMenu.setResId(R.mipmap.ic_device_channel_detail);
        if (!mChannel.getParentDeviceId().contentEquals(mChannel.getChannelDeviceId())) {
            shortcutMenu.setTitle(mContext.getString(R.string.channel_detail_title));
        } else {
            shortcutMenu.setTitle(mContext.getString(R.string.device_detail_title));
        }
        menuList.add(shortcutMenu);
    }

    /**
     * The entry needs a channel not shared by others, a nonzero state, a non-null mask mode and an
     * ability string containing "maskmode". The icon records the current state: "OPEN" gives the
     * selected icon and any other value the normal one. The click handler reads this icon to
     * decide which way to switch.
     */
    private void handlePrivacyMask(List<ShortcutMenu> menuList) {
        if (mChannel.isOtherShare()) {
            return;
        }
        if (mChannel.getChannelStateInt() == 0) {
            return;
        }
        String maskMode = mChannel.getMaskMode();
        if (maskMode == null) {
            return;
        }
        String channelAbility = mChannel.getChannelAbility();
        if (channelAbility != null && channelAbility.contains("maskmode")) {
            ShortcutMenu privacyMaskMenu = new ShortcutMenu();
            if ("OPEN".equals(maskMode)) {
                privacyMaskMenu.setResId(R.mipmap.ic_privacy_masking_selected);
            } else {
                privacyMaskMenu.setResId(R.mipmap.ic_privacy_masking_normal);
            }
            privacyMaskMenu.setTitle(mContext.getString(R.string.privacy_masking));
            menuList.add(privacyMaskMenu);
        }
    }

    /**
     * Channels shared by others get no share entry.
     */
    private void handleShare(List<ShortcutMenu> menuList) {
        if (mChannel.isOtherShare()) {
            return;
        }
        ShortcutMenu shareDevice = new ShortcutMenu();
        shareDevice.setResId(R.mipmap.ic_device_share);
        shareDevice.setTitle(mContext.getString(R.string.view_menu_device_share));
        menuList.add(shareDevice);
    }

    /**
     * Always added, so the menu always ends with this entry. Its title toggles between cancel top
     * and set top, and a click on it reaches the caller's callback.
     */
    private void handleTop(List<ShortcutMenu> data) {
        ShortcutMenu topMenu = new ShortcutMenu();
        topMenu.setResId(R.mipmap.ic_set_top);
        if (mChannel.isTop()) {
            topMenu.setTitle(mContext.getString(R.string.cancel_top));
        } else {
            topMenu.setTitle(mContext.getString(R.string.set_top));
        }
        data.add(topMenu);
    }

    private void initView() {
        mRvList = findViewById(R.id.rv_list);
        mRvList.setHasFixedSize(true);
        // Three columns, so five entries show as a row of three and a row of two.
        mRvList.setLayoutManager(new GridLayoutManager(mContext, 3));
        mAdapterList = new ShortcutMenuAdapter();
        mRvList.setAdapter(mAdapterList);
        // Must run after the adapter is created, because refreshMenu hands its list to
        // mAdapterList.
        refreshMenu();
    }

    /**
     * Rebuilds the items from the channel's current state, for example after its top or mask
     * state changed.
     */
    public void refreshMenu() {
        // The call order sets the display order. Detail and top are always added, so the list
        // holds two to five entries.
        List<ShortcutMenu> menuList = new ArrayList<>();
        handleDetail(menuList);
        handleShare(menuList);
        handlePrivacyMask(menuList);
        handleCloudStorage(menuList);
        handleTop(menuList);
        mAdapterList.setList(menuList);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * Replaces the adapter's item click listener. Because dispatch compares titles, a renamed
     * string resource changes which branch an entry takes.
     */
    public void setAdapterClickedListener(Action2<View, String> onItemClickListener) {
        mAdapterList.setOnItemClickListener((adapter, view, position) -> {
            ShortcutMenu shortcutMenu = mAdapterList.getItem(position);
            String channelDeviceId = mChannel.getChannelDeviceId();
            if (TextUtils.equals(shortcutMenu.getTitle(), mContext.getString(R.string.channel_detail_title))) {
                ChannelDetailActivity.startAction(mContext, mChannel);
            } else if (TextUtils.equals(shortcutMenu.getTitle(), mContext.getString(R.string.device_detail_title))) {
                // Loads the device from the database by the channel's device id. The channel
                // ability, with spaces removed, overrides the device ability before conversion to
                // the bean the detail screen receives.
                Device device = AppDatabase.getInstance().getDeviceDao().load(channelDeviceId);
                String channelAbility = mChannel.getChannelAbility();
                if (channelAbility != null) {
                    device.setDeviceAbility(channelAbility.replace(" ", ""));
                }
                DeviceDetailActivity.startAction(mContext, BeanTransformUtil.transformToDevBean(device));
            } else if (TextUtils.equals(shortcutMenu.getTitle(), mContext.getString(R.string.view_menu_device_share))) {
                ShareTargetActivity.startAction(mContext, mChannel.getDeviceChannelId());
            } else if (TextUtils.equals(shortcutMenu.getTitle(), mContext.getString(R.string.privacy_masking))) {
                // This branch returns early, so the dialog stays open while the request runs. It
                // closes only on success; on an error it stays open and shows a toast.
                mActivity.loading(false);
                ChannelDao channelDao = AppDatabase.getInstance().getChannelDao();
                // The normal icon means the mask is currently off, so the request is "OPEN";
                // otherwise it is "CLOSE".
                if (R.mipmap.ic_privacy_masking_normal == shortcutMenu.getResId()) {
                    Api.Imp.switchPrivacyMask(channelDeviceId, mChannel.getChannelId(),
                                    "OPEN")
                            .subscribe(responseData -> {
                                mActivity.dismissLoading();
                                // Code 1000 counts as success. The new mode is stored under the
                                // key channelDeviceId + "/" + channelId, for example "d1/2". The
                                // icon is flipped, the caller is notified with the title and the
                                // dialog closes.
                                if (responseData.getCode() == 1000) {
                                    ToastUtils.show(mActivity, ResUtils.getString(R.string.open_success));
                                    channelDao.updateMaskMode(channelDeviceId + "/" + mChannel.getChannelId(),
                                            "OPEN");
                                    shortcutMenu.setResId(R.mipmap.ic_privacy_masking_selected);
                                    // Setting the same adapter again makes the grid rebind, so the
                                    // changed icon is drawn.
                                    mRvList.setAdapter(mAdapterList);
                                    onItemClickListener.call(view, shortcutMenu.getTitle());
                                    dismiss();
                                } else if (ErrorUtil.INSTANCE.checkError(responseData.getCode())) {
                                    ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getIVMErrorMsg(
                                            responseData.getErrorCode()));
                                } else {
                                    Timber.d("unknown condition");
                                }
                            });
                } else {
                    // Mirrors the open branch with "CLOSE" and the normal icon, so a second click
                    // switches the mask back.
                    Api.Imp.switchPrivacyMask(channelDeviceId, mChannel.getChannelId(),
                                    "CLOSE")
                            .subscribe(responseData -> {
                                mActivity.dismissLoading();
                                if (responseData.getCode() == 1000) {
                                    ToastUtils.show(mActivity, ResUtils.getString(R.string.close_success));
                                    channelDao.updateMaskMode(channelDeviceId + "/" + mChannel.getChannelId(),
                                            "CLOSE");
                                    shortcutMenu.setResId(R.mipmap.ic_privacy_masking_normal);
                                    mRvList.setAdapter(mAdapterList);
                                    onItemClickListener.call(view, shortcutMenu.getTitle());
                                    dismiss();
                                } else if (ErrorUtil.INSTANCE.checkError(responseData.getCode())) {
                                    ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getIVMErrorMsg(
                                            responseData.getErrorCode()));
                                } else {
                                    Timber.d("unknown condition");
                                }
                            });
                }
                return;
            } else if (TextUtils.equals(shortcutMenu.getTitle(), mContext.getString(R.string.cloud_storage))) {
                // Passes the channel model along with both ids so the cloud storage screen knows
                // the model.
                CloudStorageDetailActivity.startAction(mContext, channelDeviceId, mChannel.getChannelId(),
                        mChannel.getChannelModel());
            } else {
                // Reached by the top entry and by any title not matched above; the caller decides
                // what it does.
                onItemClickListener.call(view, shortcutMenu.getTitle());
            }
            // Every branch except privacy mask closes the dialog right after starting its action.
            dismiss();
        });
    }

    /**
     * A device's menu: the same entries, built from a channel that stands for the device itself
     * (its detail entry opens the device detail).
     */
    public ViewMenuDialog(@NonNull Context context, com.huawei.holosens.data.local.db.dao.Device device,
                          BaseActivity activity) {
        // deviceChannel is static, so the substitute channel can be built before delegating to the
        // main constructor.
        this(context, deviceChannel(device), activity);
    }

    /**
     * Copies the device's fields into a new channel. Parent and channel device ids both get the
     * device id, so handleDetail offers device detail and the click handler loads this same device
     * again from the database.
     */
    private static Channel deviceChannel(com.huawei.holosens.data.local.db.dao.Device device) {
        Channel channel = new Channel();
        channel.setParentDeviceId(device.getDeviceId());
        channel.setChannelDeviceId(device.getDeviceId());
        channel.setChannelName(device.getDeviceName());
        channel.setParentDeviceType(device.getDeviceType());
        channel.setChannelModel(device.getModel());
        channel.setAccessProtocol(device.getAccessProtocol());
        channel.setChannelState(device.getDeviceState());
        channel.setOwnType(device.getOwnType());
        channel.setTop(device.isTop());
        return channel;
    }
}
