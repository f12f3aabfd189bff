/*
 * Runs repository requests for the enterprise home screen and publishes each response into one
 * MutableLiveData per kind of result, which screens observe through getters. Several query and
 * getter methods are aliases. queryRootOrg, loadRootOrg and queryHomeOrgs all load org "0" into
 * homeDevOrgsLiveData, while queryOrgChildren, loadOrgChildren and queryChildOrgs all load only
 * child organizations into devOrgsLiveData. loadOrgsWithDevices joins an organization list with
 * its first device page before publishing. Results published with setValue need the observable to
 * deliver on the main thread, as LiveData requires; postValue paths may deliver on any thread.
 */
package com.huawei.holosens.ui.home.enterprise;

import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSONObject;
import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.common.CatchErrorSubscriber;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.list.data.model.DeviceListBean;
import com.huawei.holosens.ui.devices.organization.data.model.AddDeviceOrgBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgs;
import com.huawei.holosens.ui.devices.organization.data.model.EnterpriseBean;
import com.huawei.holosens.ui.devices.organization.data.model.EnterpriseInfo;
import com.huawei.holosens.ui.home.enterprise.data.EnterpriseHomeRepository;
import com.huawei.holosens.ui.home.enterprise.data.FavoriteRepository;
import com.huawei.holosens.ui.home.enterprise.data.model.FavoriteListBean;
import com.huawei.holosens.ui.home.enterprise.data.model.OrgDevicePageBean;
import com.huawei.holosens.utils.AppUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.functions.Func2;

public class EnterpriseHomeVM extends BaseViewModel {
    /**
     * Source of all organization, device and enterprise requests; favorites come from
     * favoriteRepository instead.
     */
    public EnterpriseHomeRepository repository;
    public MutableLiveData<ResponseData<FavoriteListBean>> favoriteListLiveData = new MutableLiveData<>();
    public MutableLiveData<ResponseData<DevOrgs>> devOrgsLiveData = new MutableLiveData<>();
    public MutableLiveData<ResponseData<DevOrgs>> homeDevOrgsLiveData = new MutableLiveData<>();
    /**
     * Receives organization edits made through submitOperation, including renames.
     */
    public MutableLiveData<ResponseData<Object>> operationResultLiveData = new MutableLiveData<>();
    public MutableLiveData<ResponseData<EnterpriseInfo>> enterpriseInfoLiveData = new MutableLiveData<>();
    public MutableLiveData<ResponseData<AddDeviceOrgBean>> addDeviceOrgLiveData = new MutableLiveData<>();
    public MutableLiveData<ResponseData<Object>> updateResultLiveData = new MutableLiveData<>();
    public MutableLiveData<ResponseData<Object>> removeResultLiveData = new MutableLiveData<>();
    public MutableLiveData<ResponseData<OrgDevicePageBean>> orgDevicePageLiveData = new MutableLiveData<>();
    /**
     * Each enterprise result is paired with the type tag passed to queryEnterprise, so one
     * observer can tell which request it answers.
     */
    public MutableLiveData<Pair<ResponseData<EnterpriseBean>, Integer>> enterpriseBeanLiveData = new MutableLiveData<>();
    public MutableLiveData<ResponseData<List<EnterpriseBean.EnterpriseListBean>>> enterpriseListLiveData = new MutableLiveData<>();
    public FavoriteRepository favoriteRepository;

    public EnterpriseHomeVM(EnterpriseHomeRepository repository, FavoriteRepository favoriteRepository) {
        this.repository = repository;
        this.favoriteRepository = favoriteRepository;
    }

    /**
     * 设备添加到组织
     */
    public void addDeviceOrg(String orgCode, String name) {
        // Every response that reaches onNext is published as is, whatever its code.
        repository.addDeviceOrg(orgCode, name).subscribe(new CatchErrorSubscriber<ResponseData<AddDeviceOrgBean>>() {
            @Override
            public void onNext(ResponseData<AddDeviceOrgBean> responseData) {
                addDeviceOrgLiveData.setValue(responseData);
            }
        });
    }

    /**
     * 也页面加载设备组织
     */
    public void loadHomeDevOrgs(String orgCode) {
        // Publishes into homeDevOrgsLiveData, which getRootOrgData, getRootOrg and
        // getRootOrgResult also return.
        loadOrgsWithDevices(orgCode, homeDevOrgsLiveData);
    }

    /**
     * The child organizations of an organization together with its first device page, as the home
     * tree shows them under it.
     */
    private void loadOrgsWithDevices(String orgCode, MutableLiveData<ResponseData<DevOrgs>> target) {
        // zip waits for both the organization list and device page 0, then merges them into one
        // response.
        Observable.zip(repository.getDevOrgs(orgCode), repository.getOrgDevicePage(orgCode, 0, null), new Func2<ResponseData<DevOrgs>, ResponseData<DeviceListBean>, ResponseData<DevOrgs>>() {
            @Override
            public ResponseData<DevOrgs> call(ResponseData<DevOrgs> responseData, ResponseData<DeviceListBean> deviceListBeanResponseData) {
                int code = responseData.getCode();
                // An organization code other than 1000 is returned unchanged, except 22150 for
                // account types other than 1, which goes on like a success. Example: 22150 with
                // account type 2 and a device page coded 1000 is merged and reported as 1000;
                // 22150 with account type 1 is returned untouched.
                if (code != 1000 &&
                        (AppUtils.getAccountType() == 1 ||
                                code != 22150)
                ) {
                    return responseData;
                }
                // A failing device page overrides the organization result's code, so observers see
                // the failure even when the organizations loaded.
                if (deviceListBeanResponseData.getCode() != 1000) {
                    responseData.setCode(deviceListBeanResponseData.getCode());
                    return responseData;
                }
                // A missing organization list is replaced by an empty DevOrgs so the device page
                // has somewhere to attach.
                if (responseData.isDataNull()) {
                    responseData.setData(new DevOrgs());
                }
                if (deviceListBeanResponseData.isDataNotNull()) {
                    DeviceListBean data = deviceListBeanResponseData.getData();
                    // The request asked for page index 0, while the bean counts pages from 1.
                    // Pages hold 100 devices: a total of 250 gives ceil(2.5) = 3 pages, and 0
                    // devices gives 0 pages.
                    data.setCurrentPage(1);
                    data.setPageCount((int) Math.ceil(data.getDeviceTotal() / 100f));
                    responseData.getData().setHomeDeviceList(data);
                }
                // 22150 is reported as 1000 only after the device page has been attached.
                if (code == 22150) {
                    responseData.setCode(1000);
                }
                return responseData;
            }
        }).subscribe(new CatchErrorSubscriber<ResponseData<DevOrgs>>() {
            @Override
            public void onNext(ResponseData<DevOrgs> devOrgsResponseData) {
                // postValue lets the merged result arrive from any thread; if several are posted
                // before the main thread runs, observers get only the latest.
                target.postValue(devOrgsResponseData);
            }
        });
    }

    /**
     * Loads one zero-based device page of an organization, filtered by queryParams, and wraps it
     * with the org code and page so observers can place it in the tree.
     */
    public void queryOrgDevicePage(final String orgCode, final int page, Map<String, Object> queryParams) {
        repository.getOrgDevicePage(orgCode, page, queryParams).subscribe(new CatchErrorSubscriber<ResponseData<DeviceListBean>>() {
            @Override
            public void onNext(ResponseData<DeviceListBean> responseData) {
                // A new response is built so the code always carries over, even when there is no
                // data.
                ResponseData<OrgDevicePageBean> reponseLiveData = new ResponseData<>();
                reponseLiveData.setCode(responseData.getCode());
                if (responseData.isDataNotNull()) {
                    DeviceListBean data = responseData.getData();
                    // Example: page index 2 with 1000 devices gives currentPage 3 and 10 pages.
                    data.setCurrentPage(page + 1);
                    data.setPageCount((int) Math.ceil(data.getDeviceTotal() / 100f));
                    reponseLiveData.setData(new OrgDevicePageBean(orgCode, page, data));
                }
                orgDevicePageLiveData.postValue(reponseLiveData);
            }
        });
    }

    /**
     * 修改组织信息
     *
     * @param orgId     组织
     * @param jsonParam 修改参数
     */
    public void submitOperation(String orgId, String jsonParam) {
        repository.updateOrgInfo(orgId, jsonParam).subscribe(new CatchErrorSubscriber<ResponseData<Object>>() {
            @Override
            public void onNext(ResponseData<Object> responseData) {
                operationResultLiveData.postValue(responseData);
            }
        });
    }

    public void queryEnterpriseInfo() {
        repository.getEnterpriseInfo().subscribe(new CatchErrorSubscriber<ResponseData<EnterpriseInfo>>() {
            @Override
            public void onNext(ResponseData<EnterpriseInfo> responseData) {
                // Responses with any code other than 1000 are dropped, so enterpriseInfoLiveData
                // never receives a failure from this call.
                if (responseData.getCode() == 1000) {
                    enterpriseInfoLiveData.setValue(responseData);
                }
            }
        });
    }

    public void queryEnterprise(final int enterpriseBeanDataType) {
        repository.getEnterpriseBean().subscribe(new CatchErrorSubscriber<ResponseData<EnterpriseBean>>() {
            @Override
            public void onNext(ResponseData<EnterpriseBean> enterpriseBeanResponseData) {
                enterpriseBeanLiveData.setValue(new Pair<>(enterpriseBeanResponseData, enterpriseBeanDataType));
            }
        });
    }

    public void queryFavorites() {
        favoriteRepository.getFavoriteList(true).subscribe(new CatchErrorSubscriber<ResponseData<FavoriteListBean>>() {
            @Override
            public void onNext(ResponseData<FavoriteListBean> responseData) {
                // The favorite list response is posted as is, whatever its code.
                favoriteListLiveData.postValue(responseData);
            }
        });
    }

    public void queryEnterpriseList() {
        repository.getEnterpriseList().subscribe(new CatchErrorSubscriber<ResponseData<List<EnterpriseBean.EnterpriseListBean>>>() {
            @Override
            public void onNext(ResponseData<List<EnterpriseBean.EnterpriseListBean>> responseData) {
                enterpriseListLiveData.setValue(responseData);
            }
        });
    }
    /**
     * Opens an organization of the home tree: its child organizations and its first device page.
     */
    public void queryDevOrgs(String orgCode) {
        // Shares devOrgsLiveData with queryOrgsOnly, so its observers may receive responses with
        // or without a home device list.
        loadOrgsWithDevices(orgCode, devOrgsLiveData);
    }

    /**
     * Loads only the child organizations, without a device page; reached through queryOrgChildren,
     * loadOrgChildren and queryChildOrgs.
     */
    private void queryOrgsOnly(String orgCode) {
        repository.getDevOrgs(orgCode).subscribe(new CatchErrorSubscriber<ResponseData<DevOrgs>>() {
            @Override
            public void onNext(ResponseData<DevOrgs> caSet) {
                devOrgsLiveData.postValue(caSet);
            }
        });
    }

    /**
     * Moves the given devices into orgCode; the result reaches updateResultLiveData, which
     * getMoveDeviceResult also returns.
     */
    public void moveDevices(Set<String> deviceCodes, String orgCode) {
        repository.updateDevices(deviceCodes, orgCode).subscribe(new CatchErrorSubscriber<ResponseData<Object>>() {
            @Override
            public void onNext(ResponseData<Object> responseData) {
                updateResultLiveData.setValue(responseData);
            }
        });
    }

    public void deleteDevOrg(String orgCode) {
        // The deletion result is posted to removeResultLiveData whatever its code.
        repository.removeOrg(orgCode).subscribe(new CatchErrorSubscriber<ResponseData<Object>>() {
            @Override
            public void onNext(ResponseData<Object> responseData) {
                removeResultLiveData.postValue(responseData);
            }
        });
    }

    public MutableLiveData<ResponseData<FavoriteListBean>> getFavoriteListLiveData() {
        return favoriteListLiveData;
    }

    public MutableLiveData<ResponseData<DevOrgs>> getDevOrgsLiveData() {
        return devOrgsLiveData;
    }

    public MutableLiveData<ResponseData<Object>> getOperationResultLiveData() {
        return operationResultLiveData;
    }

    public MutableLiveData<ResponseData<AddDeviceOrgBean>> getAddDeviceOrgLiveData() {
        return addDeviceOrgLiveData;
    }

    public MutableLiveData<ResponseData<Object>> getUpdateResultLiveData() {
        return updateResultLiveData;
    }

    public MutableLiveData<ResponseData<Object>> getRemoveResultLiveData() {
        return removeResultLiveData;
    }

    public MutableLiveData<ResponseData<OrgDevicePageBean>> getOrgDevicePageLiveData() {
        return orgDevicePageLiveData;
    }

    public MutableLiveData<ResponseData<DevOrgs>> getHomeDevOrgsLiveData() {
        return homeDevOrgsLiveData;
    }

    public MutableLiveData<ResponseData<EnterpriseInfo>> getEnterpriseInfoLiveData() {
        return enterpriseInfoLiveData;
    }

    public MutableLiveData<ResponseData<List<EnterpriseBean.EnterpriseListBean>>> getEnterpriseListLiveData() {
        return enterpriseListLiveData;
    }

    public MutableLiveData<Pair<ResponseData<EnterpriseBean>, Integer>> getEnterpriseBeanLiveData() {
        return enterpriseBeanLiveData;
    }

    /**
     * The home tree starts from the enterprise's top organization, asked for as org "0".
     */
    public void queryHomeOrgs() {
        loadHomeDevOrgs("0");
    }

    /**
     * Same as queryHomeOrgs, as is loadRootOrg below.
     */
    public void queryRootOrg() {
        queryHomeOrgs();
    }

    public void loadRootOrg() {
        queryHomeOrgs();
    }

    /**
     * This and the next two methods all load only the child organizations of orgCode into
     * devOrgsLiveData.
     */
    public void queryOrgChildren(String orgCode) {
        queryOrgsOnly(orgCode);
    }

    public void loadOrgChildren(String orgCode) {
        queryOrgsOnly(orgCode);
    }

    public void queryChildOrgs(String orgCode) {
        queryOrgsOnly(orgCode);
    }

    /**
     * Alias of queryOrgDevicePage; the page index is zero-based.
     */
    public void loadDevicePage(String orgCode, int page, Map<String, Object> queryParams) {
        queryOrgDevicePage(orgCode, page, queryParams);
    }

    /**
     * Sends {"device_org_name": name} for orgId through submitOperation; note that the name comes
     * first in the parameters, and the result lands in operationResultLiveData.
     */
    public void renameDevOrg(String name, String orgId) {
        JSONObject jsonParam = new JSONObject();
        jsonParam.put("device_org_name", name);
        submitOperation(orgId, jsonParam.toJSONString());
    }

    /**
     * This and the next two getters all return homeDevOrgsLiveData, the same object as
     * getHomeDevOrgsLiveData.
     */
    public MutableLiveData<ResponseData<DevOrgs>> getRootOrgData() {
        return homeDevOrgsLiveData;
    }

    public MutableLiveData<ResponseData<DevOrgs>> getRootOrg() {
        return homeDevOrgsLiveData;
    }

    public MutableLiveData<ResponseData<DevOrgs>> getRootOrgResult() {
        return homeDevOrgsLiveData;
    }

    /**
     * This and the next two getters all return devOrgsLiveData, the same object as
     * getDevOrgsLiveData.
     */
    public MutableLiveData<ResponseData<DevOrgs>> getOrgChildrenData() {
        return devOrgsLiveData;
    }

    public MutableLiveData<ResponseData<DevOrgs>> getOrgChildren() {
        return devOrgsLiveData;
    }

    public MutableLiveData<ResponseData<DevOrgs>> getOrgListResult() {
        return devOrgsLiveData;
    }

    /**
     * Same object as getOrgDevicePageLiveData; the getters below likewise return the enterprise
     * info, add-org and move-device LiveData.
     */
    public MutableLiveData<ResponseData<OrgDevicePageBean>> getDevicePage() {
        return orgDevicePageLiveData;
    }

    public MutableLiveData<ResponseData<EnterpriseInfo>> getEnterpriseInfoResult() {
        return enterpriseInfoLiveData;
    }

    public MutableLiveData<ResponseData<AddDeviceOrgBean>> getAddOrgResult() {
        return addDeviceOrgLiveData;
    }

    public MutableLiveData<ResponseData<Object>> getMoveDeviceResult() {
        return updateResultLiveData;
    }
}
