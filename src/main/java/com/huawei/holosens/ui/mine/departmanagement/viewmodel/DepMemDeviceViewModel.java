/*
 * Turns repository Observables for organizations, devices and channels into LiveData that screens
 * read through the getters. Each load method subscribes to one repository call, except
 * loadOrgQuery, which zips two, and loadRootOrg, which chains two; it then pushes the resulting
 * ResponseData into its own holder, so results arrive as observed values rather than return
 * values. queryOrgs and queryChannels instead return data to the caller directly. orgInfo is
 * created lazily, so initOrgInfo must run before getOrgInfo or loadOrgInfo is used.
 */
package com.huawei.holosens.ui.mine.departmanagement.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.common.CatchErrorSubscriber;
import com.huawei.holosens.data.model.live.DevOrgInfoResp;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.organization.data.model.DevBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgQuery;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgs;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;

public class DepMemDeviceViewModel extends BaseViewModel {
    /**
     * Shared by loadOrgs and loadRootOrg, so an observer sees the response of whichever of the two
     * delivered last.
     */
    private MutableLiveData<ResponseData<DevOrgs>> orgs;

    private MutableLiveData<ResponseData<Object>> bindResult;

    private MutableLiveData<ResponseData<Object>> unbindResult;

    private final MutableLiveData<ResponseData<ChannelListResult>> channelList;

    private MutableLiveData<ResponseData<DevOrgQuery>> orgQuery;

    private final MutableLiveData<ResponseData<List<Node>>> nodeList;

    /**
     * Left null by the constructor and created only by initOrgInfo.
     */
    private MutableLiveData<ResponseData<DevOrgInfoResp>> orgInfo;

    private OrgDeviceRepository repository;

    public DepMemDeviceViewModel(OrgDeviceRepository repository) {
        orgs = new MutableLiveData<>();
        bindResult = new MutableLiveData<>();
        unbindResult = new MutableLiveData<>();
        channelList = new MutableLiveData<>();
        nodeList = new MutableLiveData<>();
        orgQuery = new MutableLiveData<>();
        this.repository = repository;
    }

    public MutableLiveData<ResponseData<Object>> getUnbindResult() {
        return unbindResult;
    }

    /**
     * A second call keeps the existing holder, so observers already attached to it stay attached.
     */
    public void initOrgInfo() {
        if (orgInfo == null) {
            orgInfo = new MutableLiveData<>();
        }
    }

    public MutableLiveData<ResponseData<Object>> getBindResult() {
        return bindResult;
    }

    public LiveData<ResponseData<ChannelListResult>> getChannelList() {
        return channelList;
    }

    public MutableLiveData<ResponseData<DevOrgInfoResp>> getOrgInfo() {
        return orgInfo;
    }

    public MutableLiveData<ResponseData<DevOrgs>> getOrgs() {
        return orgs;
    }

    public MutableLiveData<ResponseData<DevOrgQuery>> getOrgQuery() {
        return orgQuery;
    }

    /**
     * Requests the user's orgs and the user's devices under curOrgId and merges the two responses
     * into one DevOrgQuery in orgQuery.
     */
    public void loadOrgQuery(String curOrgId) {
        Observable<ResponseData<List<DevOrgBean>>> orgsStream = repository.queryUserOrgs(curOrgId);
        Observable<ResponseData<List<DevBean>>> devicesStream = repository.queryUserDevices(curOrgId, true);
        // zip waits for one response from each stream before calling the combiner, so nothing is
        // posted until both requests have answered.
        Observable
                .zip(orgsStream, devicesStream,
                        new Func2<ResponseData<List<DevOrgBean>>, ResponseData<List<DevBean>>,
                                ResponseData<DevOrgQuery>>() {
                            @Override
                            public ResponseData<DevOrgQuery> call(ResponseData<List<DevOrgBean>> orgsResp,
                                                                  ResponseData<List<DevBean>> devicesResp) {
                                ResponseData<DevOrgQuery> ret = new ResponseData<>();
                                // The orgs response is checked first, so when both fail the orgs
                                // code is reported, and a failed result carries no data.
                                if (orgsResp.isFailed()) {
                                    ret.setCode(orgsResp.getCode());
                                    return ret;
                                }

                                if (devicesResp.isFailed()) {
                                    ret.setCode(devicesResp.getCode());
                                    return ret;
                                }

                                DevOrgQuery result = new DevOrgQuery();
                                // Missing data becomes an empty list, so a successful result
                                // always holds two non-null lists; for example, orgs with null
                                // data plus 3 devices gives 0 orgs and 3 devices.
                                if (orgsResp.isDataNotNull()) {
                                    List<DevOrgBean> deviceOrgs = orgsResp.getData();
                                    result.setDeviceOrgs(deviceOrgs);
                                } else {
                                    result.setDeviceOrgs(new ArrayList<>());
                                }
                                if (devicesResp.isDataNotNull()) {
                                    List<DevBean> devices = devicesResp.getData();
                                    result.setDevices(devices);
                                } else {
                                    result.setDevices(new ArrayList<>());
                                }
                                ret.setData(result);
                                // The same success code that loadRootOrg tests for.
                                ret.setCode(1000);
                                return ret;
                            }
                        })
                .subscribe(new CatchErrorSubscriber<ResponseData<DevOrgQuery>>() {
                    @Override
                    public void onNext(ResponseData<DevOrgQuery> data) {
                        // postValue may be called from any thread, unlike the setValue calls used
                        // elsewhere in this class.
                        orgQuery.postValue(data);
                    }
                });
    }

    public void loadOrgs(String curOrgId) {
        Observable<ResponseData<DevOrgs>> request = repository.queryOrgs(curOrgId);
        request.subscribe(new CatchErrorSubscriber<ResponseData<DevOrgs>>() {
            @Override
            public void onNext(ResponseData<DevOrgs> data) {
                // setValue must run on the main thread, so this relies on the repository
                // delivering onNext there.
                orgs.setValue(data);
            }
        });
    }

    /**
     * Returns data only for a successful response; a null response, a failed one and a success
     * without data all give null, so callers cannot tell these apart.
     */
    public DevOrgs queryOrgs(String deviceOrgId) {
        ResponseData<DevOrgs> ret = repository.queryOrgsSync(deviceOrgId);
        if (ret == null) {
            return null;
        }
        return ret.isSuccess() ? ret.getData() : null;
    }

    /**
     * All four arguments pass unchanged to loadChannelList, and each response replaces the
     * previous value in channelList.
     */
    public void loadChannels(boolean needLoadMore, Map<String, Object> queryParams, boolean useCache,
                             boolean reload) {
        Observable<ResponseData<ChannelListResult>> request = repository.loadChannelList(needLoadMore, queryParams,
                useCache, reload);
        request.subscribe(new CatchErrorSubscriber<ResponseData<ChannelListResult>>() {
            @Override
            public void onNext(ResponseData<ChannelListResult> data) {
                channelList.postValue(data);
            }
        });
    }

    /**
     * Follows the same null rules as queryOrgs.
     */
    public ChannelListResult queryChannels(String filterId) {
        ResponseData<ChannelListResult> ret = repository.fetchChannelList(filterId);
        if (ret == null) {
            return null;
        }
        return ret.isSuccess() ? ret.getData() : null;
    }

    /**
     * Sends orgId and requestIds to repository.deleteDevices and publishes its response in
     * bindResult.
     */
    public void bindDevices(String orgId, List<String> requestIds) {
        Observable<ResponseData<Object>> request = repository.deleteDevices(orgId, requestIds);
        request.subscribe(new CatchErrorSubscriber<ResponseData<Object>>() {
            @Override
            public void onNext(ResponseData<Object> data) {
                bindResult.setValue(data);
            }
        });
    }

    /**
     * Sends orgId and requestIds to repository.bindUserDeviceOrgs and publishes its response in
     * unbindResult.
     */
    public void unbindDevices(String orgId, List<String> requestIds) {
        Observable<ResponseData<Object>> request = repository.bindUserDeviceOrgs(orgId, requestIds);
        request.subscribe(new CatchErrorSubscriber<ResponseData<Object>>() {
            @Override
            public void onNext(ResponseData<Object> data) {
                unbindResult.setValue(data);
            }
        });
    }

    /**
     * Requires initOrgInfo to have been called first; otherwise orgInfo is still null when onNext
     * runs.
     */
    public void loadOrgInfo(List<String> orgIds) {
        Observable<ResponseData<DevOrgInfoResp>> request = repository.getDevOrgInfo(orgIds);
        request.subscribe(new CatchErrorSubscriber<ResponseData<DevOrgInfoResp>>() {

            @Override
            public void onNext(ResponseData<DevOrgInfoResp> data) {
                orgInfo.postValue(data);
            }

        });
    }

    // Loads the orgs under "0", then the orgs under its first entry; code 501 when there is none
    public void loadRootOrg() {
        Observable<ResponseData<DevOrgs>> request = repository.queryOrgs("0")
                .flatMap(new Func1<ResponseData<DevOrgs>, Observable<ResponseData<DevOrgs>>>() {
                    @Override
                    public Observable<ResponseData<DevOrgs>> call(ResponseData<DevOrgs> data) {
                        // Any code other than 1000 is passed on unchanged, and the second query is
                        // skipped.
                        if (data.getCode() == 1000) {
                            List<DevOrgBean> orgs = data.getData().getOrgList();
                            // Only the first entry is used: if "0" yields orgs [A, B], the second
                            // query is for A's id and B is ignored.
                            if (orgs != null && orgs.size() > 0) {
                                DevOrgBean root = orgs.get(0);
                                if (root != null) {
                                    return repository.queryOrgs(root.getDeviceOrgId());
                                } else {
                                    // A null first entry, or an empty or null list, yields code
                                    // 501 with an empty DevOrgs, so observers still get non-null
                                    // data.
                                    ResponseData<DevOrgs> ret = new ResponseData<>();
                                    ret.setCode(501);
                                    ret.setData(new DevOrgs());
                                    return Observable.just(ret);
                                }
                            } else {
                                ResponseData<DevOrgs> ret = new ResponseData<>();
                                ret.setCode(501);
                                ret.setData(new DevOrgs());
                                return Observable.just(ret);
                            }
                        } else {
                            return Observable.just(data);
                        }
                    }
                });
        // Publishes into orgs, the same holder that loadOrgs writes to.
        request.subscribe(new CatchErrorSubscriber<ResponseData<DevOrgs>>() {
            @Override
            public void onNext(ResponseData<DevOrgs> data) {
                orgs.setValue(data);
            }
        });
    }

}
