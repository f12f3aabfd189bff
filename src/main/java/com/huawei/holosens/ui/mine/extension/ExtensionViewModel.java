/*
 * Holds the result of the shop-link request in LiveData. getShopUrls subscribes to the
 * repository's observable and posts each emitted response, and shopUrls returns that same
 * LiveData, typed read-only, for the activity to observe.
 */
package com.huawei.holosens.ui.mine.extension;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.mine.extension.data.ExtensionRepository;
import com.huawei.holosens.ui.mine.extension.data.model.ShopDataBean;

import rx.functions.Action1;

public class ExtensionViewModel extends BaseViewModel {

  /**
   * postValue is used so emissions from any thread reach observers on the main thread; if several
   * arrive before dispatch, only the last is delivered.
   */
  private MutableLiveData<ResponseData<ShopDataBean>> data = new MutableLiveData<>();

  private ExtensionRepository mExtensionRepository;

  public ExtensionViewModel(ExtensionRepository extensionRepository) {
    super();
    mExtensionRepository = extensionRepository;
  }

  public void getShopUrls(String token) {
    mExtensionRepository.getShopUrls(token).subscribe(new Action1<ResponseData<ShopDataBean>>() {
      @Override
      public void call(ResponseData<ShopDataBean> shopDataBeanResponseData) {
        data.postValue(shopDataBeanResponseData);
      }
    });
  }

  public LiveData<ResponseData<ShopDataBean>> shopUrls() {
    return data;
  }
}
