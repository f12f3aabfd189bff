/*
 * Holds two LiveData streams side by side: one of conversation-list responses and one of
 * video-spot-list responses. Both are reachable through public fields or matching getters and
 * setters. Neither is created here, so both stay null until a setter or a direct assignment
 * supplies them.
 */
package com.huawei.holosens.ui.home.search.data.model;

import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.message.data.model.ConversationBean;
import com.huawei.holosens.ui.message.data.model.VideoSpotBean;

import java.util.List;

public class contentBean {

    public MutableLiveData<ResponseData<List<ConversationBean>>> groupBean;
    public MutableLiveData<ResponseData<List<VideoSpotBean>>> videoList;

    public MutableLiveData<ResponseData<List<ConversationBean>>> getGroupBean() {
        return groupBean;
    }

    public MutableLiveData<ResponseData<List<VideoSpotBean>>> getVideoList() {
        return videoList;
    }

    public void setGroupBean(MutableLiveData<ResponseData<List<ConversationBean>>> groupBean) {
        this.groupBean = groupBean;
    }

    public void setVideoList(MutableLiveData<ResponseData<List<VideoSpotBean>>> videoList) {
        this.videoList = videoList;
    }
}
