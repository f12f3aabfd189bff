/*
 * Keeps the pager's video list as LiveData and sends a view-count update for the video at a given
 * page index. The activity sets the list once and observes it to build its adapter.
 */
package com.huawei.holosens.ui.discovery.video;

import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.ui.discovery.data.model.VideoBean;

import java.util.ArrayList;

public class MediaVideoViewModel extends BaseViewModel {
    public MutableLiveData<ArrayList<VideoBean>> mVideoBeans = new MutableLiveData<>();
    private final MediaVideoRepository mRepo;

    public MediaVideoViewModel(MediaVideoRepository repo) {
        mRepo = repo;
    }

    public void setVideoBeans(ArrayList<VideoBean> videoBeans) {
        mVideoBeans.setValue(videoBeans);
    }

    public void updateViewCount(int position) {
        ArrayList<VideoBean> videoBeans = mVideoBeans.getValue();
        // A null list or an index at or past the end sends nothing; with three videos, position 3
        // is skipped.
        if (videoBeans != null && videoBeans.size() > position) {
            // Subscribing is what starts the request; the response is received but ignored.
            mRepo.updateViewCount(videoBeans.get(position).getVideoId())
                    .subscribe(responseData -> {

                    });
        }
    }
}
