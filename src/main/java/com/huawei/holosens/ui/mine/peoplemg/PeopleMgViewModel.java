/*
 * Exposes face-group and face-target operations as LiveData streams: each public call subscribes
 * to a PeopleMgRepository observable and pushes the response into its own MutableLiveData, which
 * observers read through the matching getter. The first set of methods takes a ready URL and
 * parameter object; the later set builds parameters from a LinkedHashMap, adds an enterprise id
 * for non-personal accounts and token headers through toParam, and passes the user id where the
 * URL goes. moveFaces chains two calls, an add into the new group followed by a delete from the
 * source group, and reports both counts in one FaceMoveResult.
 */
package com.huawei.holosens.ui.mine.peoplemg;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.model.peoplemg.FaceAddResult;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.model.peoplemg.FaceGroupListBean;
import com.huawei.holosens.data.model.peoplemg.FaceMoveResult;
import com.huawei.holosens.data.model.peoplemg.Target;
import com.huawei.holosens.data.model.peoplemg.TargetCount;
import com.huawei.holosens.data.model.peoplemg.Targets;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.mine.peoplemg.data.FaceMoveParams;
import com.huawei.holosens.ui.mine.peoplemg.data.PeopleMgRepository;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.HeaderUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

public class PeopleMgViewModel extends BaseViewModel {
    /**
     * Source of every observable; each method subscribes once per call and keeps no subscription
     * handle.
     */
    private PeopleMgRepository mPeopleMgRepository;
    /**
     * Same type as mFaceGroupListLiveData but a separate stream: this one is fed only by
     * getFaceGroupList, the other only by queryFaceGroups.
     */
    private MutableLiveData<ResponseData<FaceGroupListBean>> mGroupsLiveData;
    private MutableLiveData<ResponseData<Object>> mAddGroupLiveData;
    private MutableLiveData<ResponseData<Object>> mRenameGroupLiveData;
    /**
     * Fed by the URL-based deleteFaceGroup; the deviceId/groupId overload reports into
     * mDeleteGroupResult instead.
     */
    private MutableLiveData<ResponseData<Object>> mDelGroupLiveData;
    private MutableLiveData<ResponseData<FaceAddResult>> mAddTargetLiveData;
    private MutableLiveData<ResponseData<TargetCount>> mGetTargetCountLiveData;
    private MutableLiveData<ResponseData<Targets>> mGetTargetsLiveData;
    private MutableLiveData<ResponseData<Targets>> mGetTargetLiveData;
    private MutableLiveData<ResponseData<FaceAddResult>> mDelTargetsLiveData;
    private MutableLiveData<ResponseData<FaceAddResult>> mEditTargetLiveData;

    public PeopleMgViewModel(PeopleMgRepository peopleMgRepository) {
        mGroupsLiveData = new MutableLiveData<>();
        mPeopleMgRepository = peopleMgRepository;
        mAddGroupLiveData = new MutableLiveData<>();
        mRenameGroupLiveData = new MutableLiveData<>();
        mDelGroupLiveData = new MutableLiveData<>();
        mAddTargetLiveData = new MutableLiveData<>();
        mGetTargetCountLiveData = new MutableLiveData<>();
        mGetTargetsLiveData = new MutableLiveData<>();
        mGetTargetLiveData = new MutableLiveData<>();
        mDelTargetsLiveData = new MutableLiveData<>();
        mEditTargetLiveData = new MutableLiveData<>();
    }

    public LiveData<ResponseData<FaceGroupListBean>> getGroupsLiveData() {
        return mGroupsLiveData;
    }

    public MutableLiveData<ResponseData<Object>> getAddGroupLiveData() {
        return mAddGroupLiveData;
    }

    public MutableLiveData<ResponseData<Object>> getRenameGroupLiveData() {
        return mRenameGroupLiveData;
    }

    public MutableLiveData<ResponseData<Object>> getDelGroupLiveData() {
        return mDelGroupLiveData;
    }

    public MutableLiveData<ResponseData<FaceAddResult>> getAddTargetLiveData() {
        return mAddTargetLiveData;
    }

    public MutableLiveData<ResponseData<TargetCount>> getGetTargetCountLiveData() {
        return mGetTargetCountLiveData;
    }

    public MutableLiveData<ResponseData<Targets>> getGetTargetsLiveData() {
        return mGetTargetsLiveData;
    }

    public MutableLiveData<ResponseData<Targets>> getGetTargetLiveData() {
        return mGetTargetLiveData;
    }

    public MutableLiveData<ResponseData<FaceAddResult>> getDelTargetsLiveData() {
        return mDelTargetsLiveData;
    }

    public MutableLiveData<ResponseData<FaceAddResult>> getEditTargetLiveData() {
        return mEditTargetLiveData;
    }

    /**
     * Each call replaces the stream's value with the latest response, so after two quick calls
     * observers end on whichever response was set last; setValue throws off the main thread, so
     * the repository observable has to deliver there.
     */
    public void getFaceGroupList(String url, BaseRequestParam param) {
        mPeopleMgRepository.getFaceGroupList(url, param).subscribe(new Action1<ResponseData<FaceGroupListBean>>() {
            @Override
            public void call(ResponseData<FaceGroupListBean> faceGroupListBeanResponseData) {
                mGroupsLiveData.setValue(faceGroupListBeanResponseData);
            }
        });
    }

    public void addFaceGroup(String url, BaseRequestParam param) {
        mPeopleMgRepository.addFaceGroup(url, param).subscribe(new Action1<ResponseData<Object>>() {
            @Override
            public void call(ResponseData<Object> result) {
                mAddGroupLiveData.setValue(result);
            }
        });
    }

    public void renameFaceGroup(String faceGroupInfoUrl, BaseRequestParam param) {
        mPeopleMgRepository.renameFaceGroup(faceGroupInfoUrl, param).subscribe(new Action1<ResponseData<Object>>() {
            @Override
            public void call(ResponseData<Object> result) {
                mRenameGroupLiveData.setValue(result);
            }
        });
    }

    public void deleteFaceGroup(String faceGroupInfoUrl, BaseRequestParam param) {
        mPeopleMgRepository.deleteFaceGroup(faceGroupInfoUrl, param).subscribe(new Action1<ResponseData<Object>>() {
            @Override
            public void call(ResponseData<Object> result) {
                mDelGroupLiveData.setValue(result);
            }
        });
    }

    public void addFace(String url, BaseRequestParam param) {
        mPeopleMgRepository.addFace(url, param).subscribe(new Action1<ResponseData<FaceAddResult>>() {
            @Override
            public void call(ResponseData<FaceAddResult> result) {
                mAddTargetLiveData.setValue(result);
            }
        });
    }

    public void getTargetCount(String url, BaseRequestParam param) {
        mPeopleMgRepository.getTargetCount(url, param).subscribe(new Action1<ResponseData<TargetCount>>() {
            @Override
            public void call(ResponseData<TargetCount> result) {
                mGetTargetCountLiveData.setValue(result);
            }
        });
    }

    public void getTargets(String url, BaseRequestParam param) {
        mPeopleMgRepository.getTargets(url, param).subscribe(new Action1<ResponseData<Targets>>() {
            @Override
            public void call(ResponseData<Targets> result) {
                mGetTargetsLiveData.setValue(result);
            }
        });
    }

    public void getTarget(String url, BaseRequestParam param) {
        mPeopleMgRepository.getTarget(url, param).subscribe(new Action1<ResponseData<Targets>>() {
            @Override
            public void call(ResponseData<Targets> result) {
                mGetTargetLiveData.setValue(result);
            }
        });
    }

    public void delTargets(String url, BaseRequestParam param) {
        mPeopleMgRepository.delTargets(url, param).subscribe(new Action1<ResponseData<FaceAddResult>>() {
            @Override
            public void call(ResponseData<FaceAddResult> result) {
                mDelTargetsLiveData.setValue(result);
            }
        });
    }

    public void editTarget(String url, BaseRequestParam param) {
        mPeopleMgRepository.editTarget(url, param).subscribe(new Action1<ResponseData<FaceAddResult>>() {
            @Override
            public void call(ResponseData<FaceAddResult> result) {
                mEditTargetLiveData.setValue(result);
            }
        });
    }

    /**
     * Streams for the parameter-building methods below, created with the instance rather than in
     * the constructor.
     */
    private final MutableLiveData<ResponseData<FaceGroupListBean>> mFaceGroupListLiveData = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<Long>> mDeleteGroupResult = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<FaceMoveResult>> mMoveResult = new MutableLiveData<>();

    public LiveData<ResponseData<FaceGroupListBean>> getFaceGroupList() {
        return mFaceGroupListLiveData;
    }

    public LiveData<ResponseData<Long>> getDeleteGroupResult() {
        return mDeleteGroupResult;
    }

    public LiveData<ResponseData<FaceMoveResult>> getMoveResult() {
        return mMoveResult;
    }

    public void queryFaceGroups(String deviceId) {
        // Each response is passed through unchanged as the new value.
        mPeopleMgRepository.queryFaceGroups(deviceId).subscribe(mFaceGroupListLiveData::setValue);
    }

    /**
     * Deletes one group of the device; on success the result carries the deleted group id.
     */
    public void deleteFaceGroup(String deviceId, long groupId) {
        // LinkedHashMap keeps keys in insertion order: device_id, group_id, then enterprise_id
        // when present.
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("device_id", deviceId);
        params.put("group_id", groupId);
        putEnterprise(params);
        // The repository's URL argument receives the user id here, as in every map-based call.
        mPeopleMgRepository.deleteFaceGroup(AppUtils.getUserId(), toParam(params)).subscribe(result -> {
            // The reply is rebuilt as ResponseData<Long> starting from copyErrorFrom(result); its
            // data becomes the requested groupId only on success, e.g. deleting group 42 emits 42,
            // and stays unset on failure.
            ResponseData<Long> data = ResponseData.copyErrorFrom(result);
            if (result.isSuccess()) {
                data.setData(groupId);
            }
            mDeleteGroupResult.setValue(data);
        });
    }

    /**
     * Adds the prepared targets to the group, then deletes from the source group the originals of
     * those that were added (found through the external id each copy carries). The result counts the targets, the adds
     * and, once the delete ran, the deletes.
     */
    public void moveFaces(FaceMoveParams moveParams, long groupId) {
        List<Target> targets = moveParams.getTargets();
        Map<String, String> externalIdMap = moveParams.getExternalIdMap();
        FaceMoveResult moveResult = new FaceMoveResult();
        // taskNum counts the targets sent, 0 when the list is null; the same moveResult object
        // sits in the emitted response, so counts set after setData still show.
        moveResult.setTaskNum(targets == null ? 0 : targets.size());
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("device_id", moveParams.getDeviceId());
        params.put("group_id", groupId);
        putEnterprise(params);
        params.put("targets", targets);
        mPeopleMgRepository.addFace(AppUtils.getUserId(), toParam(params)).subscribe(addResult -> {
            // The status comes from the add reply even when the delete later runs, so a failed
            // delete shows only through deleteSuccessNum not being set.
            ResponseData<FaceMoveResult> data = ResponseData.copyErrorFrom(addResult);
            data.setData(moveResult);
            List<String> addedIds = new ArrayList<>();
            if (addResult.getData() != null && addResult.getData().getAddTargetResults() != null) {
                for (FaceAddResult.Target added : addResult.getData().getAddTargetResults()) {
                    // Only entries whose result code equals IVM.0 are counted as added; entries
                    // with a null result or another code are left in the source group.
                    if (added.getResult() != null && "IVM.0".equals(added.getResult().getCode())) {
                        // The copy's external id is mapped back to the id of its original in the
                        // source group, which is the id the delete request uses.
                        addedIds.add(externalIdMap.get(added.getExternalTargetId()));
                    }
                }
            }
            moveResult.setAddSuccessNum(addedIds.size());
            // With nothing added the chain ends here without a delete call; e.g. 4 targets with no
            // IVM.0 results emit taskNum 4 and addSuccessNum 0.
            if (addedIds.isEmpty()) {
                mMoveResult.setValue(data);
                return;
            }
            LinkedHashMap<String, Object> delParams = new LinkedHashMap<>();
            delParams.put("device_id", moveParams.getDeviceId());
            // The move keeps its source group in timestamp, as TargetGroupActivity reads it.
            delParams.put("group_id", moveParams.getTimestamp());
            putEnterprise(delParams);
            // Worked case: 5 targets sent and 3 added, so target_ids holds those 3 mapped ids and
            // the source group loses at most 3 targets.
            delParams.put("target_ids", addedIds);
            mPeopleMgRepository.delTargets(AppUtils.getUserId(), toParam(delParams)).subscribe(delResult -> {
                // deleteSuccessNum is set only when the delete call succeeds, counting IVM.0
                // entries in editTargetResults, e.g. 2 of the 3 ids gives 2; either way the
                // combined result is emitted once, after this reply.
                if (delResult.isSuccess()) {
                    int deleted = 0;
                    if (delResult.getData() != null && delResult.getData().getEditTargetResults() != null) {
                        for (FaceAddResult.Target removed : delResult.getData().getEditTargetResults()) {
                            if (removed.getResult() != null && "IVM.0".equals(removed.getResult().getCode())) {
                                deleted++;
                            }
                        }
                    }
                    moveResult.setDeleteSuccessNum(deleted);
                }
                mMoveResult.setValue(data);
            });
        });
    }

    /**
     * enterprise_id is added only for non-personal accounts, read from LocalStore under the key as
     * written; personal requests omit the key entirely.
     */
    private static void putEnterprise(Map<String, Object> params) {
        if (!AppUtils.isPersonal()) {
            params.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
    }

    /**
     * Wraps the map into a request object and adds the token and type headers from HeaderUtil to
     * it.
     */
    private static BaseRequestParam toParam(Map<String, Object> params) {
        BaseRequestParam param = new BaseRequestParam();
        param.putAll(params);
        param.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        return param;
    }
}
