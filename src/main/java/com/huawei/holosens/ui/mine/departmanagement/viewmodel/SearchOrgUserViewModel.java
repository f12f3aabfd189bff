/*
 * Runs a combined user and department search through OrgDeviceRepository and turns the results
 * into a two-key map for display. search sets the raw response on queryResultLiveData; the caller
 * then passes it, or a single list, to one of the show methods. Each show method and resetResults
 * overwrites both keys of the shared resultMap and publishes that same map object through
 * resultMapLiveData.
 */
package com.huawei.holosens.ui.mine.departmanagement.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.common.CatchErrorSubscriber;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.mine.departmanagement.data.OrgItemBean;
import com.huawei.holosens.ui.mine.departmanagement.data.QueryUserAndOrg;
import com.huawei.holosens.ui.mine.departmanagement.data.UserItemBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SearchOrgUserViewModel extends BaseViewModel {
    private OrgDeviceRepository repository;
    private MutableLiveData<Map<String, List<Object>>> resultMapLiveData = new MutableLiveData<>();
    private String keyword;
    private MutableLiveData<ResponseData<QueryUserAndOrg>> queryResultLiveData = new MutableLiveData<>();
    /**
     * LinkedHashMap keeps first insertion order, and every method puts the key that
     * showUserResults fills before the other one, so that key comes first; later puts replace
     * values without reordering. A key with no results holds null rather than an empty list,
     * except in showOrgResults, which stores an empty list under the user key.
     */
    private Map<String, List<Object>> resultMap = new LinkedHashMap<>();

    public SearchOrgUserViewModel(OrgDeviceRepository repository) {
        this.repository = repository;
    }

    public MutableLiveData<ResponseData<QueryUserAndOrg>> getQueryResultLiveData() {
        return queryResultLiveData;
    }

    public MutableLiveData<Map<String, List<Object>>> getResultMapLiveData() {
        return resultMapLiveData;
    }

    public void resetResults() {
        resultMap.put("人员", null);
        resultMap.put("部门", null);
        resultMapLiveData.setValue(resultMap);
    }

    public void search(String keyword) {
        repository.searchUserAndOrg(keyword)
                .subscribe(new CatchErrorSubscriber<ResponseData<QueryUserAndOrg>>() {
                    @Override
                    public void onNext(ResponseData<QueryUserAndOrg> response) {
                        queryResultLiveData.setValue(response);
                    }
                });
    }

    public void showOrgResults(List<OrgItemBean> orgList) {
        resultMap.put("人员", new ArrayList<>());
        if (orgList == null || orgList.size() == 0) {
            resultMap.put("部门", null);
        } else {
            // The list is copied so later changes to the caller's list do not alter what the map
            // holds.
            resultMap.put("部门", new ArrayList<>(orgList));
        }
        resultMapLiveData.setValue(resultMap);
    }

    public void showUserResults(List<UserItemBean> userList) {
        if (userList == null || userList.size() == 0) {
            resultMap.put("人员", null);
        } else {
            resultMap.put("人员", new ArrayList<>(userList));
        }
        resultMap.put("部门", null);
        resultMapLiveData.setValue(resultMap);
    }

    public void showQueryResults(QueryUserAndOrg queryResult) {
        // Both keys are cleared first so a null queryResult publishes two null entries rather than
        // stale ones from a previous search.
        resultMap.put("人员", null);
        resultMap.put("部门", null);
        if (queryResult == null) {
            resultMapLiveData.setValue(resultMap);
            return;
        }
        List<UserItemBean> userList = queryResult.getUsers();
        List<OrgItemBean> orgList = queryResult.getOrgs();

        if (userList == null || userList.size() == 0) {
            resultMap.put("人员", null);
        } else {
            resultMap.put("人员", new ArrayList<>(userList));
        }

        if (orgList == null || orgList.size() == 0) {
            resultMap.put("部门", null);
        } else {
            resultMap.put("部门", new ArrayList<>(orgList));
        }
        resultMapLiveData.setValue(resultMap);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
