/*
 * Forwards people-management calls for targets, faces and face groups to Api.Imp. It passes the
 * caller's url and BaseRequestParam through unchanged and returns Api.Imp's Observable as is, with
 * no threading, mapping or error handling added. The object holds no fields, so separate instances
 * behave the same; PeopleMgRepository builds one and delegates to it. The caller picks the
 * endpoint through the url it passes and reacts to the result by subscribing to the returned
 * Observable.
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

public class PeopleMgDataSource {

    /**
     * Factory called by PeopleMgRepository.INSTANCE; each call builds a new object with no state.
     */
    public static PeopleMgDataSource newInstance() {
        return new PeopleMgDataSource();
    }

    /**
     * Single-target lookup; it shares the Targets result type with getTargets and differs only in
     * which Api.Imp method it calls.
     */
    public Observable<ResponseData<Targets>> getTarget(String url, BaseRequestParam param) {
        return Api.Imp.getTarget(url, param);
    }

    public Observable<ResponseData<FaceAddResult>> addFace(String url, BaseRequestParam param) {
        return Api.Imp.addFace(url, param);
    }

    public Observable<ResponseData<TargetCount>> getTargetCount(String url, BaseRequestParam param) {
        return Api.Imp.getTargetCount(url, param);
    }

    public Observable<ResponseData<Targets>> getTargets(String url, BaseRequestParam param) {
        return Api.Imp.getTargets(url, param);
    }

    /**
     * Edits reuse the FaceAddResult type that addFace and delTargets also return.
     */
    public Observable<ResponseData<FaceAddResult>> editTarget(String url, BaseRequestParam param) {
        return Api.Imp.editTarget(url, param);
    }

    public Observable<ResponseData<FaceGroupListBean>> getFaceGroupList(String url, BaseRequestParam param) {
        return Api.Imp.getFaceGroupList(url, param);
    }

    /**
     * Group add, delete and rename yield ResponseData<Object>, so callers get no typed payload
     * beyond the wrapper.
     */
    public Observable<ResponseData<Object>> addFaceGroup(String url, BaseRequestParam param) {
        return Api.Imp.addFaceGroup(url, param);
    }

    public Observable<ResponseData<Object>> deleteFaceGroup(String url, BaseRequestParam param) {
        return Api.Imp.deleteFaceGroup(url, param);
    }

    public Observable<ResponseData<Object>> renameFaceGroup(String url, BaseRequestParam param) {
        return Api.Imp.renameFaceGroup(url, param);
    }

    public Observable<ResponseData<FaceAddResult>> delTargets(String url, BaseRequestParam param) {
        return Api.Imp.delTargets(url, param);
    }
}
