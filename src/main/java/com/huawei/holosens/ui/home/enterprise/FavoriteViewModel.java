/*
 * Bridges FavoriteRepository's reactive calls to LiveData that FavoriteListActivity observes, plus
 * holds the edit-mode flag. Load and delete results are published with postValue from onNext, so
 * they may arrive from any thread. Only onNext is overridden, so a request that ends in error
 * publishes nothing. The edit-mode flag starts with no value, which the activity reads as not
 * editing.
 */
package com.huawei.holosens.ui.home.enterprise;

import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.common.CatchErrorSubscriber;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.home.enterprise.data.FavoriteRepository;
import com.huawei.holosens.ui.home.enterprise.data.model.DeleteFavResult;
import com.huawei.holosens.ui.home.enterprise.data.model.FavoriteListBean;

import java.util.List;
import java.util.Map;

public class FavoriteViewModel extends BaseViewModel {
    private FavoriteRepository repository;
    private MutableLiveData<ResponseData<FavoriteListBean>> favoriteListLiveData = new MutableLiveData<>();
    private MutableLiveData<ResponseData<DeleteFavResult>> deleteResultLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> editModeLiveData = new MutableLiveData<>();

    public FavoriteViewModel(FavoriteRepository repository) {
        this.repository = repository;
    }

    /**
     * Each call starts a new repository subscription, and every emitted response, success or
     * failure code alike, replaces the previous delete result.
     */
    public void deleteFavorites(List<Map<String, String>> favoriteList) {
        repository.deleteFavorites(favoriteList)
                .subscribe(new CatchErrorSubscriber<ResponseData<DeleteFavResult>>() {
                    @Override
                    public void onNext(ResponseData<DeleteFavResult> response) {
                        deleteResultLiveData.postValue(response);
                    }
                });
    }

    public MutableLiveData<ResponseData<DeleteFavResult>> getDeleteResultLiveData() {
        return deleteResultLiveData;
    }

    public MutableLiveData<ResponseData<FavoriteListBean>> getFavoriteListLiveData() {
        return favoriteListLiveData;
    }

    public MutableLiveData<Boolean> getEditModeLiveData() {
        return editModeLiveData;
    }

    /**
     * The flag goes straight to the repository; the activity passes true on first load and false
     * for reloads after deletions.
     */
    public void loadFavorites(boolean isFullQuery) {
        repository.getFavoriteList(isFullQuery)
                .subscribe(new CatchErrorSubscriber<ResponseData<FavoriteListBean>>() {
                    @Override
                    public void onNext(ResponseData<FavoriteListBean> response) {
                        favoriteListLiveData.postValue(response);
                    }
                });
    }

    public void setEditMode(boolean isEdit) {
        // setValue updates the value synchronously, so this must be called on the main thread; it
        // does, as called from the activity's click handlers.
        editModeLiveData.setValue(isEdit);
    }
}
