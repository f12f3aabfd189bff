/*
 * Drives the device tree list by registering three item providers and choosing each row's provider
 * from the entity's own getItemViewType. It also holds the state the providers read while binding:
 * edit mode, delete permission, page type, playback type and the callback listener. Only setEdit
 * refreshes the list; the other setters take effect on the next bind.
 */
package com.huawei.holosens.live.play.ui;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.huawei.holobase.bean.DevMultiEntity;

import java.util.List;

public class DeviceTree2Adapter extends BaseProviderMultiAdapter<DevMultiEntity> {
    private boolean mEdit;
    private boolean mDeleteEnable = true;
    private Listener mListener;
    /**
     * Device2Provider only tells 0 apart from any other value, using it for the offline tap rule
     * and the play-versus-playback permission check.
     */
    private int pageType=0; //0 直播 1录像
    /**
     * The default of -10 keeps the recording gate in Device2Provider off until the value is set to
     * 2.
     */
    private int playBackType =-10;
    private boolean isShowDevicNum =false;//是否显示当前设备个数

    public int getPageType() {
        return pageType;
    }

    public DeviceTree2Adapter() {
        addItemProvider(new DevOrg2Provider());
        addItemProvider(new Device2Provider());
        addItemProvider(new Channel2Provider());
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public void setPlayBackType(int playBackType) {
        this.playBackType = playBackType;
    }

    public int getPlayBackType() {
        return playBackType;
    }

    @Override
    protected int getItemType(List<? extends DevMultiEntity> list, int i) {
        DevMultiEntity entity = list.get(i);
        // The returned type must match the getItemViewType of a registered provider, for example 2
        // for Device2Provider.
        return entity.getItemViewType();
    }

    public void setEdit(boolean edit) {
        mEdit = edit;
        // Rebinds every row so that providers apply the new edit-mode visibility and click rules.
        notifyDataSetChanged();
    }

    public boolean isEdit() {
        return mEdit;
    }

    public boolean isDeleteEnable() {
        return mDeleteEnable;
    }

    public void setDeleteEnable(boolean deleteEnable) {
        mDeleteEnable = deleteEnable;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public Listener getListener() {
        return mListener;
    }

    public boolean isShowDevicNum() {
        return isShowDevicNum;
    }

    public void setShowDevicNum(boolean showDevicNum) {
        isShowDevicNum = showDevicNum;
    }

    /**
     * Every position passed to these callbacks already has the adapter's header count subtracted.
     */
    public interface Listener {
        void onItemCheckedChanged(int position, boolean checked);

        void onItemDelete(int position);

        void onItemEdit(int position);

        void onItemClick(int position);
    }
}
