/*
 * Holds the state behind the share management screens and exposes server results as LiveData,
 * which the screens observe. Each request method subscribes to a ShareManagerRepository call and
 * pushes the response into its own LiveData field. Three lists (shared channels, shares received,
 * shares sent) are paged: each keeps an offset and an all-loaded flag, and each handle method
 * merges later pages into the first page's response object. A selected-permission list is built by
 * matchResult or the select methods. isPowerChange compares that list with a PowerDetailBean
 * supplied through setPowerDetail.
 */
package com.huawei.holosens.ui.mine.share;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.R;
import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.home.data.model.LoginBean;
import com.huawei.holosens.ui.mine.share.data.ShareManagerRepository;
import com.huawei.holosens.ui.mine.share.data.model.CheckShareEnableBean;
import com.huawei.holosens.ui.mine.share.data.model.DeleteShareResultBean;
import com.huawei.holosens.ui.mine.share.data.model.PowerBean;
import com.huawei.holosens.ui.mine.share.data.model.PowerDetailBean;
import com.huawei.holosens.ui.mine.share.data.model.PowerInfoBean;
import com.huawei.holosens.ui.mine.share.data.model.ShareChannelListBean;
import com.huawei.holosens.ui.mine.share.data.model.ShareReceiverListBean;
import com.huawei.holosens.ui.mine.share.data.model.ShareSenderListBean;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class ShareManagerViewModel extends BaseViewModel {
    /**
     * Page size passed to every paged list request.
     */
    private static final int PAGE_SIZE = 20;
    private final ShareManagerRepository shareManagerRepository;
    private final MutableLiveData<ResponseData<CheckShareEnableBean>> shareEnableData = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<ShareChannelListBean>> shareSendChannelData = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<ShareReceiverListBean>> shareReceiverData = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<ShareSenderListBean>> shareSenderData = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<LoginBean>> mLogoutData = new MutableLiveData<>();
    /**
     * Goes up by one for each page handled with a non-null list, not by PAGE_SIZE, and is passed
     * as the first request argument. Zero marks the next request as the first load.
     */
    private int shareSendChannelOffset = 0;
    /**
     * Once true, getShareChannelList returns without a request until resetShareSendChannelOffset
     * or the setter clears it.
     */
    private boolean isShareSendChannelAllLoaded = false;
    private int shareReceiverOffset = 0;
    private boolean isShareReceiverAllLoaded = false;
    private int shareSenderOffset = 0;
    private boolean isShareSenderAllLoaded = false;
    private final MutableLiveData<ResponseData<CheckShareEnableBean>> createShareData = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<Object>> modifyShareResult = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<DeleteShareResultBean>> cancelShareResult = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<PowerInfoBean>> sharePowerData = new MutableLiveData<>();
    /**
     * Power ids chosen in the UI; isPowerChange reads this list and the select methods extend it.
     */
    private MutableLiveData<List<Integer>> selectedPowerListRes = new MutableLiveData<>();
    /**
     * Baseline powers used by isPowerChange; it stays null until setPowerDetail is called.
     */
    private PowerDetailBean powerDetail;

    public ShareManagerViewModel(ShareManagerRepository shareManagerRepository) {
        this.shareManagerRepository = shareManagerRepository;
    }

    /**
     * 取消共享
     */
    public void cancelShare(String params) {
        // postValue can be called from any thread and delivers on the main thread.
        shareManagerRepository.cancelShare(params).subscribe(cancelShareResult::postValue);
    }

    /**
     * 判断是否允许共享
     */
    public void checkShareEnable() {
        shareManagerRepository.checkShareEnable().subscribe(new Action1<ResponseData<CheckShareEnableBean>>() {
            @Override
            public void call(ResponseData<CheckShareEnableBean> checkShareEnableBeanResponseData) {
                shareEnableData.postValue(checkShareEnableBeanResponseData);
            }
        });
    }

    /**
     * 判断是否允许共享
     */
    public LiveData<ResponseData<CheckShareEnableBean>> checkShareEnableResult() {
        return shareEnableData;
    }

    /**
     * 创建共享
     */
    public void createShare(List<String> senderIds, List<Channel> shareChannelInfoList, List<Integer> powers,
                            String startDate, String endDate) {
        // Unlike the postValue calls elsewhere, setValue must run on the main thread, so the
        // repository result has to arrive there.
        shareManagerRepository.createShare(senderIds, shareChannelInfoList, powers, startDate, endDate).subscribe(createShareData::setValue);
    }

    public MutableLiveData<ResponseData<DeleteShareResultBean>> getCancelShareResult() {
        return cancelShareResult;
    }

    /**
     * 获取创建共享结果
     */
    public MutableLiveData<ResponseData<CheckShareEnableBean>> getCreateShareData() {
        return createShareData;
    }


    /**
     * 获取智能提醒权限详情
     */
    public void getIntelligentNotification(String receiverId) {
        // Uses setValue, so the same main-thread rule as createShare applies.
        shareManagerRepository.getIntelligentNotification(receiverId).subscribe(sharePowerData::setValue);
    }

    /**
     * 获取编辑共享结果
     */
    public MutableLiveData<ResponseData<Object>> getModifyShareResult() {
        return modifyShareResult;
    }

    public PowerDetailBean getPowerDetail() {
        return powerDetail;
    }

    public MutableLiveData<List<Integer>> getPowerSelectedResultData() {
        return selectedPowerListRes;
    }

    /**
     * 获取共享的通道列表
     */
    public void getShareChannelList() {
        // Stops further paging once the accumulated list has reached the server total.
        if (isShareSendChannelAllLoaded) {
            return;
        }
        // Captured before the request. The handler uses it to choose between starting a new
        // accumulated response and appending to the existing one.
        boolean isInitLoad = shareSendChannelOffset == 0;
        shareManagerRepository.getShareSendChannelList(shareSendChannelOffset, PAGE_SIZE).subscribe(new Action1<ResponseData<ShareChannelListBean>>() {
            @Override
            public void call(ResponseData<ShareChannelListBean> shareChannelListBeanResponseData) {
                handleShareChannelList(shareChannelListBeanResponseData, isInitLoad);
            }
        });
    }

    /**
     * 获取智能提醒权限详情
     */
    public MutableLiveData<ResponseData<PowerInfoBean>> getSharePowerData() {
        return sharePowerData;
    }

    /**
     * 获取共享授权给我的列表
     */
    public MutableLiveData<ResponseData<ShareReceiverListBean>> getShareReceiverData() {
        return shareReceiverData;
    }

    /**
     * 获取共享授权给我的列表 - 分页
     */
    public void getShareReceiverList() {
        if (isShareReceiverAllLoaded) {
            return;
        }
        boolean isInitLoad = shareReceiverOffset == 0;
        shareManagerRepository.getShareReceiverList(shareReceiverOffset, PAGE_SIZE).subscribe(new Action1<ResponseData<ShareReceiverListBean>>() {
            @Override
            public void call(ResponseData<ShareReceiverListBean> shareReceiverListBeanResponseData) {
                handleShareReceiverList(shareReceiverListBeanResponseData, isInitLoad);
            }
        });
    }

    /**
     * 获取我授权共享给别人的列表
     */
    public void getShareSenderList() {
        if (isShareSenderAllLoaded) {
            return;
        }
        boolean isInitLoad = shareSenderOffset == 0;
        shareManagerRepository.getShareSenderList(shareSenderOffset, PAGE_SIZE).subscribe(new Action1<ResponseData<ShareSenderListBean>>() {
            @Override
            public void call(ResponseData<ShareSenderListBean> shareSenderListBeanResponseData) {
                handleShareSenderList(shareSenderListBeanResponseData, isInitLoad);
            }
        });
    }

    /**
     * 权限是否发生变化
     */
    public boolean isPowerChange() {
        // Returns false whenever the baseline, its power list or the selection is missing.
        // Otherwise sizes are compared first, then every selected id is looked up among the
        // baseline ids. Example: selected [1, 2] against baseline ids {1, 4} has equal sizes, but
        // 2 is not found, so the result is true.
        List<Integer> powerSelectedList = selectedPowerListRes.getValue();
        if (powerDetail != null && powerDetail.getPowers() != null && powerSelectedList != null) {
            List<PowerBean> powerList = powerDetail.getPowers();
            if (powerSelectedList.size() != powerList.size()) {
                return true;
            }
            for (Integer temp : powerSelectedList) {
                boolean isExist = false;
                for (PowerBean powerBean : powerList) {
                    // getPowerId is compared to an Integer with ==. The code does not show whether
                    // getPowerId returns int or Integer, so the comparison may unbox the Integer
                    // or compare object references.
                    if (powerBean != null && powerBean.getPowerId() == temp) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isShareReceiverAllLoaded() {
        return isShareReceiverAllLoaded;
    }

    public boolean isShareSendChannelAllLoaded() {
        return isShareSendChannelAllLoaded;
    }

    public boolean isShareSenderAllLoaded() {
        return isShareSenderAllLoaded;
    }

    /**
     * 退出登录
     */
    public void logout() {
        shareManagerRepository.logout().subscribe(new Action1<ResponseData<LoginBean>>() {
            @Override
            public void call(ResponseData<LoginBean> loginBeanResponseData) {
                mLogoutData.postValue(loginBeanResponseData);
            }
        });
    }

    /**
     * 退出登录结果
     */
    public LiveData<ResponseData<LoginBean>> logoutResult() {
        return mLogoutData;
    }

    /**
     * 匹配权限
     *
     * @param intentIdea  智能应用
     */
    public void matchResult(String powerString, boolean isIntelligentNotification, boolean intentIdea, Context context) {
        // A null or empty string clears the selection to an empty list rather than null, so
        // callers that copy the value still get a list.
        if (powerString == null || powerString.isEmpty()) {
            selectedPowerListRes.setValue(new ArrayList<>());
            return;
        }
        List<Integer> resultList = new ArrayList<>();
        // Id 1 is always included for any non-empty power string.
        resultList.add(1);
        // Id 2 is added only when the text contains the localized share_power_2 string, so the
        // match depends on the current locale's resources.
        if (powerString.contains(context.getString(R.string.share_power_2))) {
            resultList.add(2);
        }
        // 智能应用
        if (intentIdea) {
            addIntelligentApplicationPower(resultList);
        }
        // 智能提醒
        if (isIntelligentNotification) {
            addIntelligentNotificationPower(resultList);
        }
        // Example: with share_power_2 present and both flags true, the list holds 1, 2, 4, 5 and
        // then 7 through 28, which is 26 ids.
        selectedPowerListRes.setValue(new ArrayList<>(resultList));
    }

    /**
     * 编辑共享
     *
     * @param receiverId   接收人ID
     * @param powerList    权限
     */
    public void modifyShare(String receiverId, List<Integer> powerList, String startDate, String endDate) {
        // Result is posted as an untyped ResponseData<Object>.
        shareManagerRepository.modifyShare(receiverId, powerList, startDate, endDate).subscribe(modifyShareResult::postValue);
    }

    /**
     * 重置共享授权给我的偏移量和标记位
     */
    public void resetShareReceiverOffset() {
        // Call this before reloading from the first page. Offset 0 makes the next response replace
        // the accumulated data instead of being appended to it.
        this.isShareReceiverAllLoaded = false;
        this.shareReceiverOffset = 0;
    }

    /**
     * 重置共享通道列表的偏移量和标记位
     */
    public void resetShareSendChannelOffset() {
        this.isShareSendChannelAllLoaded = false;
        this.shareSendChannelOffset = 0;
    }

    /**
     * 重置我共享给别人的偏移量和标记位
     */
    public void resetShareSenderOffset() {
        this.isShareSenderAllLoaded = false;
        this.shareSenderOffset = 0;
    }

    /**
     * 选择应用权限
     */
    public void selectApplicationPowers() {
        // Starts from a copy of the current selection and appends ids 4 and 5 without checking for
        // them. It then sets the new list, which notifies observers.
        List<Integer> powerList = new ArrayList<>();
        if (selectedPowerListRes != null && selectedPowerListRes.getValue() != null) {
            powerList.addAll(selectedPowerListRes.getValue());
        }
        // 添加智能应用权限
        addIntelligentApplicationPower(powerList);

        selectedPowerListRes.setValue(powerList);
    }

    /**
     * 选择智能权限
     */
    public void selectIntelligentPowers() {
        // Same pattern as selectApplicationPowers, but appends the 22 ids from
        // addIntelligentNotificationPower.
        List<Integer> powerList = new ArrayList<>();
        if (selectedPowerListRes != null && selectedPowerListRes.getValue() != null) {
            powerList.addAll(selectedPowerListRes.getValue());
        }
        addIntelligentNotificationPower(powerList);
        selectedPowerListRes.setValue(powerList);
    }

    public void setPowerDetail(PowerDetailBean powerDetail) {
        this.powerDetail = powerDetail;
    }

    /**
     * Lets callers set the all-loaded flag directly, which changes whether getShareReceiverList
     * issues a request.
     */
    public void setShareReceiverAllLoaded(boolean allLoaded) {
        isShareReceiverAllLoaded = allLoaded;
    }

    public void setShareSendChannelAllLoaded(boolean allLoaded) {
        isShareSendChannelAllLoaded = allLoaded;
    }

    public void setShareSenderAllLoaded(boolean allLoaded) {
        isShareSenderAllLoaded = allLoaded;
    }

    /**
     * 获取共享的通道列表结果
     */
    public LiveData<ResponseData<ShareChannelListBean>> shareSendListResult() {
        return shareSendChannelData;
    }

    /**
     * 获取我共享给别人的列表结果
     */
    public LiveData<ResponseData<ShareSenderListBean>> shareSenderDataResult() {
        return shareSenderData;
    }

    /**
     * 添加智能应用的权限
     */
    private void addIntelligentApplicationPower(List<Integer> powerList) {
        // Appends ids 4 and 5.
        powerList.add(4);
        powerList.add(5);
    }

    /**
     * 添加智能提醒的权限
     */
    private void addIntelligentNotificationPower(List<Integer> powerList) {
        // Adds ids 7 through 28 inclusive, which is 22 entries.
        for (int i = 7; i < 29; i++) {
            powerList.add(i);
        }
    }

    private void handleShareChannelList(ResponseData<ShareChannelListBean> responseData, boolean isInitLoad) {
        // On later pages, temp is the response already posted, and the new page is merged into
        // that same object. The whole object is then posted again, so observers receive the full
        // accumulated list.
        ResponseData<ShareChannelListBean> temp = shareSendChannelData.getValue();
        if (isInitLoad) {
            temp = responseData;
        }
        // For any code other than 1000, the accumulated data is kept and only its code is
        // replaced. The offset is not advanced, so a retry requests the same page.
        if (responseData.getCode() != 1000) {
            temp.setCode(responseData.getCode());
            shareSendChannelData.postValue(temp);
            return;
        }
        ShareChannelListBean bean = responseData.getData();
        if (bean == null || bean.getChannels() == null) {
            // A success code with no data or no channel list is reported as code 501, and the
            // offset stays unchanged.
            temp.setCode(501);
            shareSendChannelData.postValue(temp);
            return;
        }
        shareSendChannelOffset++;
        if (isInitLoad) {
            // Example: total 45 with 20 per page gives 20 items, then 40, then 45. Only the third
            // page sets the flag to true.
            isShareSendChannelAllLoaded = bean.getChannels().size() >= bean.getTotal();
            shareSendChannelData.postValue(temp);
            return;
        }

        temp.setCode(responseData.getCode());
        // Updates the total and share limit to the latest page's values, then appends that page's
        // channels to the first page's list.
        ShareChannelListBean tempBean = temp.getData();
        tempBean.setTotal(bean.getTotal());
        tempBean.setShareLimit(bean.getShareLimit());
        tempBean.getChannels().addAll(bean.getChannels());
        isShareSendChannelAllLoaded = tempBean.getChannels().size() >= tempBean.getTotal();

        shareSendChannelData.postValue(temp);
    }

    /**
     * Same merge flow as handleShareChannelList, applied to receivers; there is no share limit to
     * copy.
     */
    private void handleShareReceiverList(ResponseData<ShareReceiverListBean> responseData, boolean isInitLoad) {
        ResponseData<ShareReceiverListBean> temp = shareReceiverData.getValue();
        if (isInitLoad) {
            temp = responseData;
        }
        if (responseData.getCode() != 1000) {
            temp.setCode(responseData.getCode());
            shareReceiverData.postValue(temp);
            return;
        }
        ShareReceiverListBean bean = responseData.getData();
        if (bean == null || bean.getReceivers() == null) {
            temp.setCode(501);
            shareReceiverData.postValue(temp);
            return;
        }
        shareReceiverOffset++;
        if (isInitLoad) {
            isShareReceiverAllLoaded = bean.getReceivers().size() >= bean.getTotal();
            shareReceiverData.postValue(temp);
            return;
        }

        temp.setCode(responseData.getCode());
        ShareReceiverListBean tempBean = temp.getData();
        tempBean.setTotal(bean.getTotal());
        tempBean.getReceivers().addAll(bean.getReceivers());
        isShareReceiverAllLoaded = tempBean.getReceivers().size() >= tempBean.getTotal();

        shareReceiverData.postValue(temp);
    }

    /**
     * Same merge flow as handleShareChannelList, applied to senders.
     */
    private void handleShareSenderList(ResponseData<ShareSenderListBean> responseData, boolean isInitLoad) {
        ResponseData<ShareSenderListBean> temp = shareSenderData.getValue();
        if (isInitLoad) {
            temp = responseData;
        }
        if (responseData.getCode() != 1000) {
            temp.setCode(responseData.getCode());
            shareSenderData.postValue(temp);
            return;
        }
        ShareSenderListBean bean = responseData.getData();
        if (bean == null || bean.getSenders() == null) {
            temp.setCode(501);
            shareSenderData.postValue(temp);
            return;
        }
        shareSenderOffset++;
        if (isInitLoad) {
            isShareSenderAllLoaded = bean.getSenders().size() >= bean.getTotal();
            shareSenderData.postValue(temp);
            return;
        }

        temp.setCode(responseData.getCode());
        ShareSenderListBean tempBean = temp.getData();
        tempBean.setTotal(bean.getTotal());
        tempBean.getSenders().addAll(bean.getSenders());
        isShareSenderAllLoaded = tempBean.getSenders().size() >= tempBean.getTotal();

        shareSenderData.postValue(temp);
    }
}
