/*
 * Turns the current scene's groups into grid cells and tracks which cell is selected.
 * requestGroupList fills groups from the local database or the server, and postCells builds cells
 * from groups and the expanded flag, then posts them. Position lookups and getSelectedGroupId read
 * cells, so they match the grid from the last postCells call. The selection is a cell position,
 * not a group id. Channel moves and rename data go straight to their APIs and report through
 * separate LiveData.
 */
package com.huawei.holosens.ui.home.add.device;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Group;
import com.huawei.holosens.data.network.api.ApiForPersonalHome;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.SendCmdInterfaceUtils;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.list.data.model.HwDeviceInfo;
import com.huawei.holosens.ui.devices.list.data.model.OsdBean;
import com.huawei.holosens.ui.home.add.data.model.GridViewGroup;
import com.huawei.holosens.ui.home.add.device.data.DevInfoRepository;
import com.huawei.holosens.ui.home.add.device.data.SDCRenameBean;
import com.huawei.holosens.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * The group grid of the add-device settings pages: the groups of the current scene (collapsed to
 * the first rows until expanded, then the expand cell and the add cell), the selected group, moving
 * channels into it, and the data an SDC rename needs.
 */
public class DeviceInfoViewModel extends BaseViewModel {
    /** Groups shown while the grid is collapsed. */
    public static final int COLLAPSED_GROUP_COUNT = 5;
    /** Groups one scene may hold. */
    public static final int MAX_GROUP_COUNT = 100;

    private final DevInfoRepository repository;
    private final MutableLiveData<List<GridViewGroup>> groupList = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<Object>> moveChannelResult = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<Object>> updateGroupResult = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<SDCRenameBean>> sdcRenameResult = new MutableLiveData<>();
    /**
     * Last group list loaded. It feeds postCells, the default-group lookup and the group limit
     * check.
     */
    private List<Group> groups = new ArrayList<>();
    /**
     * Last grid built, including the expand and add cells. Every position in this class indexes
     * this list.
     */
    private List<GridViewGroup> cells = new ArrayList<>();
    private boolean expanded;
    /**
     * A cell index that starts at 0. Setters do not bound-check it; only getSelectedGroupId does.
     */
    private int selectedPosition;

    public DeviceInfoViewModel(DevInfoRepository repository) {
        this.repository = repository;
    }

    public LiveData<List<GridViewGroup>> getGroupList() {
        return groupList;
    }

    /**
     * Returns the same LiveData as getGroupList.
     */
    public LiveData<List<GridViewGroup>> getGroupListResult() {
        return groupList;
    }

    public LiveData<ResponseData<Object>> getMoveChannelResult() {
        return moveChannelResult;
    }

    public LiveData<ResponseData<Object>> getUpdateGroupResult() {
        return updateGroupResult;
    }

    public LiveData<ResponseData<SDCRenameBean>> getSdcRenameResult() {
        return sdcRenameResult;
    }

    /**
     * Shows the scene's groups held locally at once; with none held, or when asked to refresh
     * (after a group was added), they are fetched from the server first.
     */
    public void requestGroupList(boolean expanded, boolean refresh) {
        this.expanded = expanded;
        String sceneId = AppUtils.getSceneId();
        // An empty scene id skips the database, so local is null.
        List<Group> local = TextUtils.isEmpty(sceneId) ? null
                : AppDatabase.getInstance().groupDao().getGroupsBySceneId(sceneId);
        // Local groups are used only when no refresh is asked and at least one exists. Otherwise
        // the server is queried.
        if (!refresh && local != null && !local.isEmpty()) {
            groups = local;
            postCells();
            return;
        }
        if (TextUtils.isEmpty(sceneId)) {
            // With no scene, the groups already held are reposted, so observers still get a grid,
            // at least the add cell.
            postCells();
            return;
        }
        repository.queryGroupList(sceneId).subscribe(response -> {
            // A response with no data or no groups keeps the previous groups, but the grid is
            // still reposted.
            if (!response.isDataNull() && response.getData().getGroups() != null) {
                groups = response.getData().getGroups();
            }
            postCells();
        });
    }

    public void loadGroupList(boolean expanded, boolean refresh) {
        requestGroupList(expanded, refresh);
    }

    public void setAllSelected(boolean expanded) {
        this.expanded = expanded;
        postCells();
    }

    public void setAllChecked(boolean expanded) {
        setAllSelected(expanded);
    }

    private void postCells() {
        List<GridViewGroup> list = new ArrayList<>();
        // Example: with 8 groups collapsed, the grid is 5 groups, then the expand cell, then the
        // add cell, 7 cells in all. Expanded, it is 8 groups plus the same two cells, 10 in all.
        // With 3 groups it is 3 groups plus the add cell, 4 in all.
        int shown = expanded ? groups.size() : Math.min(groups.size(), COLLAPSED_GROUP_COUNT);
        for (int i = 0; i < shown; i++) {
            Group group = groups.get(i);
            list.add(new GridViewGroup(group.getGroupId(), group.getGroupName(), GridViewGroup.VIEW_TYPE_NORMAL));
        }
        // The expand cell stays in both states when there are more than 5 groups, so the grid can
        // also collapse again.
        if (groups.size() > COLLAPSED_GROUP_COUNT) {
            list.add(new GridViewGroup(null, null, GridViewGroup.VIEW_TYPE_EXPAND));
        }
        list.add(new GridViewGroup(null, null, GridViewGroup.VIEW_TYPE_ADD));
        // Cells are replaced before posting, so position lookups agree with what observers
        // receive.
        cells = list;
        groupList.setValue(list);
    }

    public void selectGroup(int position) {
        selectedPosition = position;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public int getSelectedIndex() {
        return selectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * The grid position of the group, which also becomes the selection; an empty or unknown id
     * selects the scene's default group, else the first one.
     */
    public int getGroupIndex(String groupId) {
        int index = -1;
        int fallback = -1;
        for (int i = 0; i < cells.size(); i++) {
            GridViewGroup cell = cells.get(i);
            // Only group cells are matched. The expand and add cells have null ids.
            if (cell.getViewType() != GridViewGroup.VIEW_TYPE_NORMAL) {
                continue;
            }
            // The default group is searched only among shown cells up to the match. In a collapsed
            // grid, a default group past the fifth is not found.
            if (fallback < 0 && isDefault(cell.getGroupId())) {
                fallback = i;
            }
            if (!TextUtils.isEmpty(groupId) && groupId.equals(cell.getGroupId())) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            // With no match and no default shown, the first cell is chosen. If the scene has no
            // groups, that is the add cell, and getSelectedGroupId then returns null.
            index = Math.max(fallback, 0);
        }
        // Looking up a position also moves the selection.
        selectedPosition = index;
        return index;
    }

    public int getGroupPosition(String groupId) {
        return getGroupIndex(groupId);
    }

    private boolean isDefault(String groupId) {
        for (Group group : groups) {
            // The first group with an equal id decides. An id not in groups counts as not default.
            if (TextUtils.equals(group.getGroupId(), groupId)) {
                return group.isDefault();
            }
        }
        return false;
    }

    public String getSelectedGroupId() {
        // A position out of range gives null, and so do the expand and add cells, since their ids
        // are null.
        if (selectedPosition < 0 || selectedPosition >= cells.size()) {
            return null;
        }
        return cells.get(selectedPosition).getGroupId();
    }

    public boolean isGroupNumReachedLimit() {
        // Counts every loaded group, including those hidden while the grid is collapsed.
        return groups.size() >= MAX_GROUP_COUNT;
    }

    public void moveChannels(String groupId, String sceneId, List<Channel> channels) {
        // Same API call as updateChannelGroup. The two differ only in the LiveData that receives
        // the answer.
        ApiForPersonalHome.INSTANCE.addChannelsToScene(channels, sceneId, groupId).subscribe(moveChannelResult::setValue);
    }

    public void updateChannelGroup(String groupId, String sceneId, List<Channel> channels) {
        ApiForPersonalHome.INSTANCE.addChannelsToScene(channels, sceneId, groupId).subscribe(updateGroupResult::setValue);
    }

    /**
     * Asks the device for its info and its OSD, both needed to rename it; a failure of either
     * answers with that failure.
     */
    public void requestRenameInfo(String deviceId) {
        SendCmdInterfaceUtils cmd = SendCmdInterfaceUtils.getInstanse();
        String enterpriseId = AppUtils.getEnterpriseId();
        int userType = AppUtils.getUserType();
        // zip emits once both commands have answered, pairing the device info with the OSD.
        Observable.zip(cmd.getHWDeviceInfo(enterpriseId, deviceId, "0", userType),
                cmd.getOsdInfo(enterpriseId, deviceId, "0", userType), (info, osd) -> {
                    ResponseData<SDCRenameBean> result = new ResponseData<>();
                    // A failed info answer is reported first. If info did not fail, the error info
                    // comes from the OSD answer, whether or not that one failed.
                    ResponseData<CmdResult<Object>> failed = info.isFailed() ? info : osd;
                    result.copyAllErrorInfo(failed);
                    // Data is set only when both answers succeeded and carry data. Otherwise
                    // observers get the copied error info with null data.
                    if (!info.isFailed() && !osd.isFailed() && info.getData() != null && osd.getData() != null) {
                        Gson gson = new Gson();
                        // The untyped command result is written to JSON and read back into the
                        // typed model.
                        HwDeviceInfo deviceInfo = gson.fromJson(gson.toJson(info.getData().getResult()), HwDeviceInfo.class);
                        OsdBean osdBean = gson.fromJson(gson.toJson(osd.getData().getResult()), OsdBean.class);
                        result.setData(new SDCRenameBean(deviceInfo, osdBean));
                    }
                    return result;
                }).subscribe(sdcRenameResult::setValue);
    }
}
