/*
 * Holds a mixed list of organisation, device and channel entities and shows each with one of three
 * registered item providers, chosen by the item type each entity reports. It also keeps view-mode
 * flags (edit, delete, search, device edit, operation mode, shown-added, source, device count,
 * page type) and a listener, exposed through getters and setters. Only setEdit and setSearch
 * refresh the list themselves; after the other setters, rows already on screen change only once
 * the caller triggers a refresh.
 */
package com.huawei.holosens.main.fragment.device.tree;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.huawei.holobase.bean.DevMultiEntity;
import com.huawei.holosens.main.fragment.device.tree.provider.ChannelProvider;
import com.huawei.holosens.main.fragment.device.tree.provider.DevOrgProvider;
import com.huawei.holosens.main.fragment.device.tree.provider.DeviceProvider;

import java.util.List;

public class DeviceTreeAdapter extends BaseProviderMultiAdapter<DevMultiEntity> {

    //是否可编辑
    private boolean mEdit;
    //是否可删除
    private boolean mDeleteEnable = true;
    private Listener mListener;
    //区分搜索和设备
    private boolean isSearch = false;
    /**
     * 区分在设备编辑
     */
    private boolean isDeviceEdit = false;
    /**
     * 操作类型
     */
    private int operMode = 0;
    /**
     * 是否显示已添加
     */
    private boolean showAdded = false;
    /**
     * 区分使用位置
     */
    private String sourceFrom;
    /**
     * 是否显示设备和下级设备的数量
     */
    private boolean isShowDevicNum = false;
    private int pageType = 0;

    public boolean isDeviceEdit() {
        return isDeviceEdit;
    }

    public void setDeviceEdit(boolean deviceEdit) {
        isDeviceEdit = deviceEdit;
    }

    public int getOperMode() {
        return operMode;
    }

    public void setOperMode(int operMode) {
        this.operMode = operMode;
    }

    public boolean isShowAdded() {
        return showAdded;
    }

    public void setShowAdded(boolean showAdded) {
        this.showAdded = showAdded;
    }

    /**
     * Never returns null: a null or empty source is reported as an empty string, so callers can
     * call equals on the result directly.
     */
    public String getSourceFrom() {
        if (TextUtils.isEmpty(sourceFrom)) {
            return "";
        }
        return sourceFrom;
    }

    public void setSourceFrom(String from) {
        this.sourceFrom = from;
    }

    /**
     * Providers are matched to rows by item type, so the values entities return from
     * getItemViewType must match the types these three providers declare.
     */
    public DeviceTreeAdapter() {
        addItemProvider(new DevOrgProvider());
        addItemProvider(new DeviceProvider());
        addItemProvider(new ChannelProvider());
    }

    @Override
    protected int getItemType(@NonNull List<? extends DevMultiEntity> data, int position) {
        return data.get(position).getItemViewType();
    }

    public boolean isSearch() {
        return isSearch;
    }

    public void setSearch(boolean search) {
        isSearch = search;
        // Rebinds every row so the new mode shows at once; setDeleteEnable, setShowDevicNum and
        // the other plain setters do not, so call them before data is set or refresh afterwards.
        notifyDataSetChanged();
    }

    public boolean isEdit() {
        return mEdit;
    }

    public void setEdit(boolean edit) {
        mEdit = edit;
        notifyDataSetChanged();
    }

    public boolean isDeleteEnable() {
        return mDeleteEnable;
    }

    public void setDeleteEnable(boolean deleteEnable) {
        mDeleteEnable = deleteEnable;
    }

    public boolean isShowDevicNum() {
        return isShowDevicNum;
    }

    public void setShowDevicNum(boolean showDevicNum) {
        isShowDevicNum = showDevicNum;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public Listener getListener() {
        return mListener;
    }

    /**
     * Callbacks report rows only by int position, so the item has to be looked up from the
     * adapter's data at that position.
     */
    public interface Listener {
        //点击
        void onItemClick(int position);
        //删除
        void onItemDelete(int position);
        //编辑
        void onItemEdit(int position);
        //选中状态发生变化
        void onItemCheckedChanged(int position, boolean isCheck);
    }

    public int getPageType() {
        return pageType;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }
}
