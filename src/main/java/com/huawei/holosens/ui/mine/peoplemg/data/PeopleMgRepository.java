/*
 * Exposes the people-management requests through the single enum constant INSTANCE, which is built
 * once with a PeopleMgDataSource. Each url-and-param call goes to that data source unchanged. The
 * data source is final and keeps no state, so all callers share one object without coordination
 * and need no particular call order. queryFaceGroups works differently: it takes only a device id
 * and calls Api.Imp directly instead of going through the data source.
 */
package com.huawei.holosens.ui.mine.peoplemg.data;

import com.huawei.holosens.data.model.peoplemg.FaceAddResult;
import com.huawei.holosens.data.model.peoplemg.FaceGroupListBean;
import com.huawei.holosens.data.model.peoplemg.TargetCount;
import com.huawei.holosens.data.model.peoplemg.Targets;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;

import rx.Observable;

public enum PeopleMgRepository {
    /**
     * Enum singleton: the JVM creates INSTANCE once, when the enum is first used, so the data
     * source is created only once.
     */
    INSTANCE(PeopleMgDataSource.newInstance());
    /**
     * Assigned only in the constructor; every url-and-param method reads it.
     */
    private final PeopleMgDataSource mDataSource;

    PeopleMgRepository(PeopleMgDataSource dataSource) {
        this.mDataSource = dataSource;
    }

    /**
     * Plain pass-through wrappers start here; they add no checks, so a null url or param behaves
     * however Api.Imp handles it.
     */
    public Observable<ResponseData<Targets>> getTarget(String url, BaseRequestParam param) {
        return mDataSource.getTarget(url, param);
    }

    public Observable<ResponseData<FaceAddResult>> addFace(String url, BaseRequestParam param) {
        return mDataSource.addFace(url, param);
    }

    public Observable<ResponseData<TargetCount>> getTargetCount(String url, BaseRequestParam param) {
        return mDataSource.getTargetCount(url, param);
    }

    public Observable<ResponseData<Targets>> getTargets(String url, BaseRequestParam param) {
        return mDataSource.getTargets(url, param);
    }

    public Observable<ResponseData<FaceAddResult>> editTarget(String url, BaseRequestParam param) {
        return mDataSource.editTarget(url, param);
    }

    /**
     * Url-driven way to list groups; compare queryFaceGroups below, which needs only the device
     * id.
     */
    public Observable<ResponseData<FaceGroupListBean>> getFaceGroupList(String url, BaseRequestParam param) {
        return mDataSource.getFaceGroupList(url, param);
    }

    public Observable<ResponseData<Object>> addFaceGroup(String url, BaseRequestParam param) {
        return mDataSource.addFaceGroup(url, param);
    }

    public Observable<ResponseData<Object>> deleteFaceGroup(String url, BaseRequestParam param) {
        return mDataSource.deleteFaceGroup(url, param);
    }

    public Observable<ResponseData<Object>> renameFaceGroup(String url, BaseRequestParam param) {
        return mDataSource.renameFaceGroup(url, param);
    }

    public Observable<ResponseData<FaceAddResult>> delTargets(String url, BaseRequestParam param) {
        return mDataSource.delTargets(url, param);
    }

    /**
     * The target groups of one device; the list names the device it belongs to.
     */
    public Observable<ResponseData<FaceGroupListBean>> queryFaceGroups(String deviceId) {
        // Calls a one-argument overload of Api.Imp.getFaceGroupList rather than mDataSource, so
        // changes to PeopleMgDataSource do not reach this path.
        return Api.Imp.getFaceGroupList(deviceId);
    }
}
