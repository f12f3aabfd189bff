/*
 * Loads orders in pages of 20 and exposes them, together with error messages, through LiveData.
 * refresh restarts at page 0 and loadNextPage advances one page; both go through requestPage,
 * which the loading flag limits to one request at a time. Each response clears the flag, updates
 * totalCount and posts the page, and isFirstPage and isLastPage let the screen interpret that
 * page.
 */
package com.huawei.holosens.ui.mine.order;

import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.R;
import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.api.ApiForCloudStorage;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.mine.order.data.model.Order;
import com.huawei.holosens.ui.mine.order.data.model.OrderList;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ResUtils;

import java.util.List;

public class OrderListViewModel extends BaseViewModel {

    public final MutableLiveData<List<Order>> orders = new MutableLiveData<>();

    // 当前页数，从0开始计数
    public int pageIndex = 0;

    /**
     * True from the start of a request until its response arrives; while set, requestPage and
     * loadNextPage return without doing anything.
     */
    public boolean loading;

    // 总共多少订单
    public int totalCount;

    public final MutableLiveData<String> errorMessage = new MutableLiveData<>();

    public OrderListViewModel() {
        init();
    }

    public MutableLiveData<List<Order>> getOrders() {
        return orders;
    }

    public MutableLiveData<String> getErrorMessage() {
        return errorMessage;
    }

    public boolean isFirstPage() {
        return pageIndex == 0;
    }

    public boolean isLastPage() {
        // Example: at page index 2 with 55 orders, 3 × 20 = 60 ≥ 55, so this is the last page;
        // with 61 orders it is not.
        return (pageIndex + 1) * 20 >= totalCount;
    }

    public void loadNextPage() {
        // Checked before the increment, so a pull-up during a running request does not skip a
        // page.
        if (loading) {
            return;
        }
        pageIndex++;
        requestPage();
    }

    public final void requestPage() {
        if (loading) {
            return;
        }

        loading = true;
        // The id ties this subscription to its removal in onPageLoaded.
        int requestId = nextRequestId();
        addSubscription(requestId, ApiForCloudStorage.INSTANCE.getOrderList(pageIndex, 20).subscribe(data -> onPageLoaded(requestId, data)));
    }

    private void onPageLoaded(int requestId, ResponseData<OrderList> responseData) {
        loading = false;
        removeSubscription(requestId);
        if (!responseData.isSuccess()) {
            errorMessage.postValue(ErrorUtil.INSTANCE.getErrorMsg(responseData.getCode()));
            return;
        }
        if (responseData.isDataNull()) {
            errorMessage.postValue(ResUtils.getString(R.string.data_error));
            return;
        }
        // totalCount is set before posting, so observers that read isLastPage see the new total.
        totalCount = responseData.getData().getTotal();
        orders.postValue(responseData.getData().getOrders());
    }

    public void refresh(){
        // Clearing loading first lets the page 0 request go out even while another page is still
        // loading.
        loading = false;
        release();
        pageIndex = 0;
        requestPage();
    }
}
