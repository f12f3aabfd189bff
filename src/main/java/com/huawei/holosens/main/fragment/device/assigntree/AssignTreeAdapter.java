/*
 * Extends the device tree adapter with providers for organization, device and channel rows, and
 * holds the flags those rows read while binding: the edit and delete switches, the operation mode,
 * the page type and the display options. The organization and channel providers fetch these values
 * through getAdapter() on every bind, so a setter changes only rows bound after it. Only setEdit
 * refreshes all rows itself. Row taps, checkbox changes and swipe edit and delete actions are
 * passed to the AssignListener stored here.
 */
package com.huawei.holosens.main.fragment.device.assigntree;

import android.text.TextUtils;

import com.huawei.holobase.bean.DevMultiEntity;
import com.huawei.holosens.main.fragment.device.assigntree.provider.AssignChannelProvider;
import com.huawei.holosens.main.fragment.device.assigntree.provider.AssignDevOrgProvider;
import com.huawei.holosens.main.fragment.device.assigntree.provider.AssignDeviceProvider;
import com.huawei.holosens.main.fragment.device.tree.DeviceTreeAdapter;

import java.util.List;

public class AssignTreeAdapter extends DeviceTreeAdapter {
    private boolean mEdit;

    /**
     * When false, organization rows add the camera count to their title, and both providers hide
     * the edit and delete buttons.
     */
    private boolean mDeleteEnable = true;

    private AssignTreeAdapter.AssignListener mListener;
    /**
     * Device edit mode lets channel checkboxes toggle and decides whether channel checkboxes are
     * visible at all.
     */
    private boolean isDeviceEdit = false;

    /**
     * Chooses how channel rows enable and highlight their checkbox: values 0 to 3 each take their
     * own branch in AssignChannelProvider, and any other value leaves the checkbox enabled state
     * untouched.
     */
    private int operMode = 0;

    private boolean showAdded = false;
    private String sourceFrom;
    private boolean isShowDevicNum = false;
    private int pageType = 0;//0播放,1录像回看

    /**
     * Each provider serves one view type (1 for organizations, 3 for channels), and getItemType
     * routes every row to the provider whose type matches.
     */
    public AssignTreeAdapter() {
        addItemProvider(new AssignDevOrgProvider());
        addItemProvider(new AssignDeviceProvider());
        addItemProvider(new AssignChannelProvider());
    }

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
        // Unlike setEdit, this does not refresh rows, so visible rows keep their old look until
        // they are bound again.
        this.operMode = operMode;
    }

    public boolean isShowAdded() {
        return showAdded;
    }

    public void setShowAdded(boolean showAdded) {
        this.showAdded = showAdded;
    }

    public String getSourceFrom() {
        // Never returns null: a null or empty value comes back as an empty string.
        return TextUtils.isEmpty(sourceFrom) ? "" : sourceFrom;
    }

    public void setSourceFrom(String sourceFrom) {
        this.sourceFrom = sourceFrom;
    }

    @Override
    protected int getItemType(List<? extends DevMultiEntity> data, int position) {
        return data.get(position).getItemViewType();
    }

    public void setEdit(boolean edit) {
        this.mEdit = edit;
        // Rebinds every row because both providers show or hide the edit and delete buttons and
        // allow checkbox toggling based on this flag.
        notifyDataSetChanged();
    }

    public boolean isEdit() {
        return mEdit;
    }

    public boolean isDeleteEnable() {
        return mDeleteEnable;
    }

    public void setDeleteEnable(boolean mDeleteEnable) {
        this.mDeleteEnable = mDeleteEnable;
    }

    public boolean isShowDevicNum() {
        return isShowDevicNum;
    }

    public void setShowDevicNum(boolean showDevicNum) {
        isShowDevicNum = showDevicNum;
    }

    public void setListener(AssignTreeAdapter.AssignListener listener) {
        mListener = listener;
    }

    public AssignTreeAdapter.AssignListener getListener() {
        return mListener;
    }

    public int getPageType() {
        return pageType;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    /**
     * Positions passed to these callbacks are layout positions minus the header count, which makes
     * them indices into the data list.
     */
    public interface AssignListener extends DeviceTreeAdapter.Listener {
        void onItemClick(int position);

        void onItemEdit(int position);

        void onItemDelete(int position);

        void onItemCheckedChanged(int position, boolean isChecked);
    }
}
