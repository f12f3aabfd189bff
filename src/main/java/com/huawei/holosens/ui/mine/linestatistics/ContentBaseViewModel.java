/*
 * Loads one time range of statistics for a list of channels, one request per online channel, and
 * stores each result in a map keyed by the channel's position in the list. loadAllChannels resets
 * the results, sets pendingRequestCount to the number of channels and starts the requests. Every
 * outcome (offline placeholder, error, no data or success) ends in onRequestFinished, which counts
 * down and, at zero, chooses between all-failed, all-empty and loaded. Subclasses supply the map,
 * the request, the emptiness test, the wrapper factory and the success handling. setDates and
 * setDateDimension should be called before loading, because queryChannel sizes maxCount from them.
 */
package com.huawei.holosens.ui.mine.linestatistics;

import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.R;
import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.common.CatchErrorSubscriber;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.heatmap.data.model.HeatMapRecord;
import com.huawei.holosens.ui.mine.linestatistics.data.DataWrapper;
import com.huawei.holosens.ui.mine.linestatistics.data.HumanCountRecord;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.SpanStringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import rx.Observable;

/**
 * 内容子VM基类，用于加载并管理某个时间段内多个通道的数据
 */
public abstract class ContentBaseViewModel<T, D> extends BaseViewModel {
    // 加载状态：1-加载中 2-加载完成 3-全部加载失败
    public MutableLiveData<Integer> loadStateLiveData = new MutableLiveData<>();
    // 所有需要加载的通道
    public final MutableLiveData<List<Pair<Channel, Integer>>> channelsLiveData = new MutableLiveData<>();
    public MutableLiveData<HashMap<Integer, DataWrapper<D>>> dataMapLiveData = new MutableLiveData<>();
    // 请求失败的通道的错误信息
    public List<CharSequence> errorMessages = new ArrayList<>();
    /**
     * Starts as an empty list, so observers never see null before the first all-failed result.
     */
    public MutableLiveData<List<CharSequence>> errorMessagesLiveData = new MutableLiveData<>(new ArrayList<>());
    public MutableLiveData<Boolean> noDataLiveData = new MutableLiveData<>();

    // 查询起始时间
    public Calendar startCalendar;
    // 查询结束时间
    public Calendar endCalendar;
    // 查询的月份
    public Calendar monthCalendar;
    // 查询的时间维度，天-5 周-4 月-2 年-1
    public int dateDimension;
    // 请求次数，需要减至0，才认为请求结束
    public int pendingRequestCount;
    // 最大数量
    public int maxCount;

    {
        // Runs while this class is being constructed, before any subclass field initializer or
        // constructor body.
        init();
    }

    public void setDates(Calendar startCalendar, Calendar endCalendar, Calendar monthCalendar) {
        this.startCalendar = startCalendar;
        this.endCalendar = endCalendar;
        this.monthCalendar = monthCalendar;
    }

    public void setDateDimension(int dimension) {
        this.dateDimension = dimension;
    }

    /**
     * Number of slots on the time axis for the current dimension: 24 for a day, 7 for a week, the
     * length of startCalendar's month for a month (a start in a 30-day month gives 30), and 12 for
     * a year or any other value. The month case needs startCalendar to be set.
     */
    public final void updateMaxCount() {
        if (dateDimension == 5) {
            this.maxCount = 24;
        } else if (dateDimension == 4) {
            this.maxCount = 7;
        } else if (dateDimension == 2) {
            this.maxCount = startCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        } else {
            this.maxCount = 12;
        }
    }

    public int getMaxCount() {
        return this.maxCount;
    }

    /**
     * Maps dimensions 5, 4, 2 and 1 to indices 0 to 3; unlike updateMaxCount, any other value
     * throws instead of falling back.
     */
    public int getDateDimensionIndex() {
        int index;
        if (dateDimension == 5) {
            index = 0;
        } else if (dateDimension == 4) {
            index = 1;
        } else if (dateDimension == 2) {
            index = 2;
        } else if (dateDimension == 1) {
            index = 3;
        } else {
            throw new IllegalStateException("unknown mDateDimension: " + dateDimension);
        }
        return index;
    }

    public final void onRequestFinished() {
        // Each finished channel, offline or answered, passes here once; the results are judged
        // only when the count has reached zero.
        this.pendingRequestCount--;
        if (this.pendingRequestCount > 0) {
            return;
        }

        // All-failed is tested first, so a map in which every entry failed shows state 3 even if
        // none holds data. postValue lets this run off the main thread.
        Pair<Boolean, Boolean> requestStatus = getRequestStatus();
        if (requestStatus.first) {
            loadStateLiveData.postValue(3);
            errorMessagesLiveData.postValue(errorMessages);
        } else if (requestStatus.second) {
            // 全部请求结果均为“无数据”
            noDataLiveData.postValue(true);
            loadStateLiveData.postValue(2);
        } else {
            noDataLiveData.postValue(false);
            // Reached only when at least one entry reports success and at least one entry holds
            // data.
            onDataLoaded();
            loadStateLiveData.postValue(2);
        }
    }

    /**
     * first is true when no entry reports success, second when no entry holds data; an empty map
     * yields true for both, so it is treated as all-failed.
     */
    public Pair<Boolean, Boolean> getRequestStatus() {
        boolean requestAllError = true;
        boolean requestAllNoData = true;
        for (DataWrapper<D> dataWrapper : getDataMap().values()) {
            // requestAllError为true，标识请求全部为error
            if (dataWrapper.isRequestSuccess()) {
                requestAllError = false;
            }

            // requestAllNoData为true，标识请求全部无数据
            if (dataWrapper.getData() != null) {
                requestAllNoData = false;
            }
        }

        return new Pair<>(requestAllError, requestAllNoData);
    }

    /**
     * Only the message is set here; whether the entry counts as empty in getRequestStatus depends
     * on the data createDataWrapper gives it.
     */
    public void putNoDataResult(Pair<Channel, Integer> channelWrapper, int index) {
        DataWrapper<D> dataWrapper = createDataWrapper(index, channelWrapper);
        dataWrapper.setErrorMsg(ResUtils.getString(R.string.query_no_data));
        getDataMap().put(index, dataWrapper);
    }

    public final void putErrorResult(ResponseData<T> responseData, Pair<Channel, Integer> channelWrapper, int index) {
        String responseMsg;
        // The text comes from the record's own error message for the two record types that carry
        // one, and otherwise from the response code.
        if (responseData.getData() instanceof HumanCountRecord &&
                !TextUtils.isEmpty(((HumanCountRecord) responseData.getData()).getErrorMsg())) {
            responseMsg = ((HumanCountRecord) responseData.getData()).getErrorMsg();
        } else if (responseData.getData() instanceof HeatMapRecord &&
                !TextUtils.isEmpty(((HeatMapRecord) responseData.getData()).getErrorMsg())) {
            responseMsg = ((HeatMapRecord) responseData.getData()).getErrorMsg();
        } else {
            responseMsg = ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode());
        }

        // The highlighted keyword is the raw message, while the sentence shown uses displayMsg,
        // which falls back to an unknown-error text when the raw message is empty.
        String displayMsg = TextUtils.isEmpty(responseMsg) ? ResUtils.getString(R.string.unknown_error) : responseMsg;
        SpannableString finalResponseMsg = SpanStringUtil.highLightKeyword(responseMsg,
                ResUtils.getFormattedString(R.string.channel_data_load_failed, channelWrapper.first.getChannelName(),
                        displayMsg), ResUtils.getColor(R.color.red_2));
        // These texts are published only when every channel has failed.
        errorMessages.add(finalResponseMsg);

        DataWrapper<D> dataWrapper = createDataWrapper(index, channelWrapper);
        // 请求失败
        dataWrapper.setRequestResult(1);
        dataWrapper.setErrorMsg(TextUtils.isEmpty(responseMsg) ?
                ResUtils.getString(R.string.line_statistics_data_load_failed) : responseMsg);
        getDataMap().put(index, dataWrapper);
    }

    public final void processResponse(ResponseData<T> tResponseData, Pair<Channel, Integer> channelWrapper, int index) {
        // Errors are checked before emptiness, so a failed response without data is still recorded
        // as a failure; each branch fills the slot at index before the countdown.
        if (tResponseData.hasError()) {
            putErrorResult(tResponseData, channelWrapper, index);
        } else if (tResponseData.isDataNull() || isEmptyData(tResponseData.getData())) {
            putNoDataResult(channelWrapper, index);
        } else {
            putSuccessResult(tResponseData, channelWrapper, index);
        }
        onRequestFinished();
    }

    public void loadAllChannels() {
        List<Pair<Channel, Integer>> channelWrappers = channelsLiveData.getValue();
        // A null or empty list resets nothing and posts no state.
        if (ArrayUtil.isEmpty(channelWrappers)) {
            return;
        }

        // Set for all channels up front, offline ones included, so the immediate countdowns below
        // cannot reach zero while online requests are still pending. If every channel is offline,
        // the count reaches zero inside the loop and state 1 is never posted.
        pendingRequestCount = channelWrappers.size();

        // 请求之前，重置数据和异常信息
        getDataMap().clear();
        errorMessages.clear();

        boolean loadState = false;
        for (int i = 0; i < channelWrappers.size(); i++) {
            Pair<Channel, Integer> channelWrapper = channelWrappers.get(i);
            // An offline channel gets a default wrapper from createDataWrapper without any request
            // and counts as finished at once.
            if (!channelWrapper.first.isOnline()) {
                // offline
                DataWrapper<D> dataWrapper = createDataWrapper(i, channelWrapper);
                getDataMap().put(i, dataWrapper);
                onRequestFinished();
            } else {
                if (!loadState) {
                    // State 1 is set once, at the first online channel; setValue must run on the
                    // main thread, unlike the postValue calls in onRequestFinished.
                    loadStateLiveData.setValue(1);
                    loadState = true;
                }
                // The loop index keys the map, so results follow the channel list's order whatever
                // order the responses arrive in.
                queryChannel(channelWrapper, i);
            }
        }
    }

    public final void queryChannel(Pair<Channel, Integer> channelWrapper, int index) {
        Channel channel = channelWrapper.first;
        // maxCount is recomputed before every request, so it reflects the dimension and dates
        // current at request time.
        updateMaxCount();
        int requestIndex = nextRequestId();
        Observable<ResponseData<T>> observable = requestData(channel);
        // The subscription is stored under requestIndex and removed after its response has been
        // processed.
        addSubscription(requestIndex, observable.subscribe(new CatchErrorSubscriber<ResponseData<T>>() {
            @Override
            public void onNext(ResponseData<T> responseData) {
                processResponse(responseData, channelWrapper, index);
                ContentBaseViewModel.this.removeSubscription(requestIndex);
            }
        }));
    }

    /**
     * The subclass owns this map; it is cleared on each loadAllChannels and filled by channel
     * index.
     */
    @NonNull
    public abstract HashMap<Integer, DataWrapper<D>> getDataMap();

    public abstract Observable<ResponseData<T>> requestData(Channel channel);

    /**
     * Decides the no-data case for responses whose payload is not null.
     */
    public abstract boolean isEmptyData(T data);

    public abstract DataWrapper<D> createDataWrapper(int index, Pair<Channel, Integer> channelWrapper);

    public abstract void putSuccessResult(ResponseData<T> responseData, Pair<Channel, Integer> channelWrapper, int index);

    /**
     * Called only from the loaded branch of onRequestFinished, just before state 2 is posted.
     */
    public abstract void onDataLoaded();
}
