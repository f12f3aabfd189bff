/*
 * Tracks the stack of device groups a tree-picker page has walked into, and publishes the network
 * results for that page through LiveData. addHead, cutHeadList and setHeadList change the stack
 * held in headList, and each then calls computeCurrentPageIndex. That call sets currentPageIndex
 * from the stack size and displayMode, and sets isPageBack or isPageForward by comparing with the
 * previous index, so the flags describe only the latest change. Each request reads the current
 * enterprise ID from LocalStore, subscribes to a repository observable and stores the response.
 * Path responses go through parseWholePath, which fills orgWholePath, and queryAddedDeviceOrgs
 * then reads that list back.
 */
package com.huawei.holosens.ui.devices.organization;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.organization.data.OrganizationTreeRepository;
import com.huawei.holosens.ui.devices.organization.data.model.AddDeviceOrgBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgs;
import com.huawei.holosens.ui.devices.organization.data.model.WholePathBean;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 树形选择列表View Model
 */
public class OrganizationTreeViewModel extends BaseViewModel {
    /**
     * 树形仓库
     */
    private OrganizationTreeRepository repo;
    /**
     * 用于接收添加设备返回数据
     */
    private MutableLiveData<ResponseData<AddDeviceOrgBean>> addDeviceOrgResult = new MutableLiveData<>();
    /**
     * 设备-列表返回的数据，包括设备和设备组
     */
    private MutableLiveData<ResponseData<DevOrgs>> devOrgs = new MutableLiveData<>();
    /**
     * 绑定到UI，绘制页头。这个list的内容，不会有设备，都是设备组
     */
    private MutableLiveData<List<DevOrgBean>> orgWholePath = new MutableLiveData<>();
    /**
     * 绑定到UI，刷新页头。每当UI绑定的数据改变的时候，数据也需要通知UI刷新
     */
    private MutableLiveData<Integer> scrollHeadTag = new MutableLiveData<>();
    /**
     * 页面当前停留的设备组对象
     */
    private MutableLiveData<DevOrgBean> currentDevOrg = new MutableLiveData<>();
    /**
     * 用于缓存树形结构数据
     */
    private MutableLiveData<List<DevOrgBean>> headList = new MutableLiveData<>();
    /**
     * 当前页面的索引
     */
    private int currentPageIndex = 0;
    /**
     * 是否往前翻页（返回上一级）
     */
    private boolean isPageBack = false;
    /**
     * 是否往后翻页（点击列表项，进入下一级）
     */
    private boolean isPageForward = false;

    /** 树形显示模式。0：设备不显示在最后；1：设备显示在最后*/
    private int displayMode;

    /**
     *
     * @param repo 树形仓库
     */
    public OrganizationTreeViewModel(OrganizationTreeRepository repo) {
        // headList starts as an empty list because addHead, cutHeadList, setHeadList and
        // setDevOrgs call getValue() and use the result without a null check.
        this.repo = repo;
        headList.setValue(new ArrayList<DevOrgBean>());
    }

    /**
     * 根据数据长度，计算树形索引
     * @param headListLen 树形长度
     */
    private void computeCurrentPageIndex(int headListLen) {
        // With displayMode 0 the last level is left out: 3 heads give index 1, and 1 head gives
        // max(-1, 0) = 0. Any other displayMode keeps the last level, so 3 heads give 2, and an
        // empty stack gives -1 because that branch has no floor.
        int curPageIndex = 0;
        // 如果不显示设备，就要去掉最后一级
        if (displayMode == 0) {
            curPageIndex = Math.max(headListLen - 2, 0);
        }
        // 如果显示设备，就不要去掉最后一级
        else {
            curPageIndex = headListLen - 1;
        }
        // 根据新旧值，判断是出栈还是入栈
        isPageBack = curPageIndex < currentPageIndex;
        isPageForward = curPageIndex > currentPageIndex;

        currentPageIndex = curPageIndex;
    }

    /**
     * 把“"/根组织/itv设备组/"”这类型的字符串，反序列化为树形数据
     * @param wholePath 全路径
     */
    private void parseWholePath(WholePathBean wholePath) {
        // A null path, or either string being empty below, publishes null so observers clear the
        // path header instead of keeping the previous one.
        if (wholePath == null) {
            orgWholePath.setValue(null);
            return;
        }
        String allPath = wholePath.getAllPath();
        String allPathOrgId = wholePath.getAllPathOrgId();

        if (TextUtils.isEmpty(allPath) || TextUtils.isEmpty(allPathOrgId)) {
            orgWholePath.setValue(null);
            return;
        }

        // String.split keeps a leading empty piece and drops trailing ones. For example, "/a/b/"
        // would become ["", "a", "b"], so a leading slash is removed first.
        String[] splittedNames = allPath.replaceFirst("^/", "").split("/");
        String[] splittedIds = allPathOrgId.replaceFirst("^/", "").split("/");

        // Example: allPath "/A/B/" with allPathOrgId "/10/20/" gives two beans. The first is A
        // with id 10 at level 1 and no parent id, and the second is B with id 20 at level 2, whose
        // parent id is 10.
        List<DevOrgBean> tree = new ArrayList<>();
        // The loop runs over names, so any ids beyond the last name are ignored.
        for (int i = 0; i < splittedNames.length; i++) {
            // 如果名字数组长度和id数组长度不一致，就停止
            if (i >= splittedIds.length) {
                break;
            }

            DevOrgBean devOrg = new DevOrgBean();
            devOrg.setDeviceOrgId(splittedIds[i]);
            devOrg.setDeviceOrgName(splittedNames[i]);
            // 层级应该+1
            devOrg.setDeviceOrgLevel(i+1);
            // 除了根目录之外，才设置父目录Id
            if (i > 0) {
                int parentIndex = i - 1;
                devOrg.setDeviceOrgParentId(splittedIds[parentIndex]);
            }
            tree.add(devOrg);
        }
        // setValue stores the list at once, and queryAddedDeviceOrgs relies on this when it reads
        // orgWholePath right after calling this method. LiveData requires setValue to run on the
        // main thread.
        orgWholePath.setValue(tree);
    }

    /**
     * 统计下级设备数量，用于展示
     * @param devOrgs 列表结果
     */
    private void prepareDevCountForDisplay(DevOrgs devOrgs) {
        // Each device's channel count is set to the number of entries in the list, so three
        // devices each get 3. Null entries are skipped but still counted in size().
        List<DevBean> deviceList = devOrgs.getDeviceList();
        if (deviceList == null) {
            return;
        }

        // 这个也算下发设备数，逻辑和设备一览一样
        for (int i = 0; i < deviceList.size(); i++) {
            DevBean devBean = deviceList.get(i);
            if (devBean == null) {
                continue;
            }
            devBean.setChannelCount(deviceList.size());
        }
    }

    /**
     * 往缓存里添加一个设备组
     * @param devOrgBean 设备组对象
     */
    public void addHead(DevOrgBean devOrgBean) {
        // The list inside headList is changed in place and then reposted. The index is recomputed
        // synchronously, so getCurrentPageIndex and isPageForward are current as soon as this
        // returns, while observers get the list later through postValue. Example: with displayMode
        // 0, two heads and index 0, adding a third head gives index 1 and isPageForward true.
        List<DevOrgBean> datas = headList.getValue();
        datas.add(devOrgBean);
        computeCurrentPageIndex(datas.size());
        headList.postValue(datas);
    }
    /**
     * 只保留左侧的数据，即下标不大于参数值的数据，组成一个新数据，并替换原始数据
     * @param curHeadIndex 需要保留的树形索引
     */
    public void cutHeadList(int curHeadIndex) {
        // Unlike addHead, this builds a new list. Four heads cut at 1 keep heads 0 and 1, an index
        // past the end keeps all of them, and a negative index keeps none.
        List<DevOrgBean> datas = headList.getValue();
        List<DevOrgBean> newList = new ArrayList<DevOrgBean>();
        for (int i = 0; i < datas.size(); i++) {
            if (i > curHeadIndex) {
                break;
            }
            newList.add(datas.get(i));
        }
        computeCurrentPageIndex(newList.size());
        headList.postValue(newList);
    }

    /**
     * 请求添加新设备组
     * @param newDeviceOrgName 新设备组名字
     * @param parentDeviceOrgId 父设备组ID
     */
    public void requestAddDeviceOrg(String newDeviceOrgName, String parentDeviceOrgId) {
        // 取出当前企业ID
        String enterprise = LocalStore.INSTANCE.getString("current_enterprirse");
        // The response is published as received, whatever its result code, so observers of
        // getAddDeviceOrgResult must check for success themselves.
        repo.requestAddDeviceOrg(newDeviceOrgName, parentDeviceOrgId,
                        enterprise)
                .subscribe(new Action1<ResponseData<AddDeviceOrgBean>>() {
                    @Override
                    public void call(ResponseData<AddDeviceOrgBean> addDeviceOrgBeanResponseData) {
                        addDeviceOrgResult.setValue(addDeviceOrgBeanResponseData);
                    }
                });
    }

    /**
     * 请求设备组全路径
     * @param devOrgBean 设备组对象
     */
    public void requestDevOrgWholePath(DevOrgBean devOrgBean) {
        // 取出当前企业ID
        String enterprise = LocalStore.INSTANCE.getString("current_enterprirse");
        // devOrgBean must be non-null. The parsed path arrives in orgWholePath rather than as a
        // return value.
        repo.requestDevOrgWholePath(enterprise, devOrgBean.getDeviceOrgId())
                .subscribe(new Action1<ResponseData<WholePathBean>>() {
            @Override
            public void call(ResponseData<WholePathBean> wholePathBeanResponseData) {
                WholePathBean allPathObj = wholePathBeanResponseData.getData();
                parseWholePath(allPathObj);
            }
        });
    }

    /**
     * 查询树形结构
     * @param parentId 要展开的目录id
     */
    public void requestOrgByParentId(String parentId) {
        String enterprise = LocalStore.INSTANCE.getString("current_enterprirse");
        repo.requestOrgByParentId(enterprise, parentId)
                .subscribe(new Action1<ResponseData<DevOrgs>>() {
                    @Override
                    public void call(ResponseData<DevOrgs> devOrgsResponseData) {
                        // This local devOrgs shadows the field of the same name, which is why the
                        // field is reached below as OrganizationTreeViewModel.this.devOrgs. Device
                        // counts are filled in only when data is present, but the whole response
                        // is published here, failures included.
                        DevOrgs devOrgs = devOrgsResponseData.getData();
                        if (devOrgs != null) {
                            prepareDevCountForDisplay(devOrgs);
                        }
                        OrganizationTreeViewModel.this.devOrgs.setValue(devOrgsResponseData);
                    }
                });
    }

    /**
     * 刷新页头
     */
    public void notifyScrollHead() {
        // The same value is posted again, or 0 on first use. LiveData still notifies observers on
        // every post, so this works as a refresh signal rather than carrying data.
        Integer value = scrollHeadTag.getValue();
        if (value == null) {
            scrollHeadTag.postValue(0);
        } else {
            scrollHeadTag.postValue(value);
        }
    }

    /**
     * 设置当前页面的设备组
     * @param devOrgBean 设备组
     */
    public void setCurrentDevOrg(DevOrgBean devOrgBean) {
        // postValue allows this to be called from any thread, and observers receive the group
        // later on the main thread.
        currentDevOrg.postValue(devOrgBean);
    }

    /**
     * 设置当前树形的树形结构
     * @param headList 当前树形的树形结构
     */
    public void setHeadList(@NonNull List<DevOrgBean> headList) {
        // 不同指针的话，就需要拷贝内容
        List<DevOrgBean> datas = this.headList.getValue();
        // Contents are copied into the list already held by headList, so any reference obtained
        // through getHeadList().getValue() stays current. When the caller passes that very list,
        // clearing it first would empty both, so the copy is skipped.
        if (headList != datas) {
            datas.clear();
            datas.addAll(headList);
        }
        computeCurrentPageIndex(datas.size());
        this.headList.postValue(datas);
    }

    /**
     * 获取添加设备组请求结果
     * @return 添加设备组请求结果
     */
    public MutableLiveData<ResponseData<AddDeviceOrgBean>> getAddDeviceOrgResult() {
        return addDeviceOrgResult;
    }

    /**
     * 获取当前页面的设备组
     * @return 当前页面的设备组
     */
    public MutableLiveData<DevOrgBean> getCurrentDevOrg() {
        return currentDevOrg;
    }

    /**
     * 获取当前页面索引
     * @return 当前页面索引
     */
    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    /**
     * 获取当前设备列表返回值
     * @return 查询结果
     */
    public MutableLiveData<ResponseData<DevOrgs>> getDevOrgs() {
        return devOrgs;
    }

    /**
     * 获取当前树形展示模式
     * @return 当前树形展示模式
     */
    public int getDisplayMode() {
        return displayMode;
    }

    /**
     * 获取当前树形
     * @return 当前树形
     */
    public MutableLiveData<List<DevOrgBean>> getHeadList() {
        return headList;
    }

    /**
     * 获取设备组全路径
     * @return 设备组全路径
     */
    public MutableLiveData<List<DevOrgBean>> getOrgWholePath() {
        return orgWholePath;
    }

    /**
     * 获取树形刷新通知
     * @return 树形刷新通知
     */
    public MutableLiveData<Integer> getScrollHeadTag() {
        return scrollHeadTag;
    }

    /**
     * 获取是否是返回上一级事件
     * @return 是否是返回上一级事件
     */
    public boolean isPageBack() {
        return isPageBack;
    }

    /**
     * 获取是否按了下一级按钮
     * @return 是否按了下一级按钮
     */
    public boolean isPageForward() {
        return isPageForward;
    }

    /**
     * 设置当前树形索引
     * @param currentPageIndex 当前树形索引
     */
    public void setCurrentPageIndex(int currentPageIndex) {
        // This only moves the baseline that the next computeCurrentPageIndex call compares
        // against; isPageBack and isPageForward keep their old values.
        this.currentPageIndex = currentPageIndex;
    }

    /**
     * 为指定树形上的设备组绑定
     * @param headIndex 树形上的索引
     * @param newOrg 结果
     */
    public void setDevOrgs(int headIndex, DevOrgs newOrg) {
        List<DevOrgBean> dataList = headList.getValue();
        // Only an index at or past the end is skipped. The bean is updated in place and the same
        // list is reposted so observers redraw that level.
        if (dataList.size() <= headIndex) {
            return;
        }

        DevOrgBean devOrg = dataList.get(headIndex);
        devOrg.setDevOrgs(newOrg);
        headList.postValue(dataList);
    }

    /**
     * 设置是否显示设备
     * @param displayMode 是否显示设备的标识
     */
    public void setDisplayMode(int displayMode) {
        // This takes effect at the next stack change; currentPageIndex is not recomputed here.
        this.displayMode = displayMode;
    }

    /**
     * A device just added in the enterprise home, with the whole org path (root first) it was
     * added under; a null path when the path can't be read.
     */
    private final MutableLiveData<com.huawei.holosens.ui.home.add.data.model.EnterpriseAddedDeviceInfo> addedDeviceInfo =
            new MutableLiveData<>();

    public MutableLiveData<com.huawei.holosens.ui.home.add.data.model.EnterpriseAddedDeviceInfo> getAddedDeviceInfoLiveData() {
        return addedDeviceInfo;
    }

    /**
     * Reads the whole path of the org the device was added under (the last of info's orgs) and
     * publishes the device with that path.
     */
    public void queryAddedDeviceOrgs(com.huawei.holosens.ui.home.add.data.model.EnterpriseAddedDeviceInfo info) {
        // info must be non-null. With no orgs, the device is published at once with a null path
        // and no request is sent. Otherwise, the last org in the list is taken as the one the
        // device sits in.
        List<DevOrgBean> orgs = info.getOrgList();
        if (orgs == null || orgs.isEmpty()) {
            addedDeviceInfo.setValue(new com.huawei.holosens.ui.home.add.data.model.EnterpriseAddedDeviceInfo(info.getDevice(), null));
            return;
        }
        String enterprise = LocalStore.INSTANCE.getString("current_enterprirse");
        // parseWholePath sets orgWholePath synchronously, so reading it back gives the list just
        // parsed, or null when the path is missing or empty. Observers of getOrgWholePath are
        // notified as well.
        repo.requestDevOrgWholePath(enterprise, orgs.get(orgs.size() - 1).getDeviceOrgId()).subscribe(response -> {
            parseWholePath(response.getData());
            addedDeviceInfo.setValue(new com.huawei.holosens.ui.home.add.data.model.EnterpriseAddedDeviceInfo(
                    info.getDevice(), orgWholePath.getValue()));
        });
    }
}
