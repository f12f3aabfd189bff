/*
 * Holds one channel's statistics result for the legend and chart: the channel, its intelligent
 * status, a total count, a typed payload and an optional error message. It also keeps the position
 * that LegendAdapter uses for the legend color. Success is judged only by whether the error
 * message is empty; mRequestResult is stored and read separately. Subclasses supply the formatted
 * legend text through getCountStr.
 */
package com.huawei.holosens.ui.mine.linestatistics.data;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.holosens.data.local.db.dao.Channel;

public abstract class DataWrapper<T> {
    /**
     * Values for mRequestResult, which starts as success until setRequestResult changes it.
     */
    public static final int REQUEST_RESULT_SUCCESS = 0;

    public static final int REQUEST_RESULT_FAIL = 1;

    private String mErrorMsg;

    private int mPosition;

    private int mRequestResult = REQUEST_RESULT_SUCCESS;

    /**
     * 使用的通道
     */
    private Channel mChannel;

    /**
     * 智能状态
     */
    private int mIntelliStatus;

    /**
     * 当前时间段通道数据总和
     */
    private int mCount;

    /**
     * 当前时间段通道的具体数据
     */
    private T mData;

    /**
     * Stays 0 until setMaxVal is called.
     */
    private int mMaxVal;

    public DataWrapper(int position, @NonNull Channel channel, int intelliStatus, int count, T data) {
        mPosition = position;
        mChannel = channel;
        mIntelliStatus = intelliStatus;
        mCount = count;
        mData = data;
    }

    public Channel getChannel() {
        return mChannel;
    }

    public int getCount() {
        return mCount;
    }

    public T getData() {
        return mData;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }

    public int getIntelliStatus() {
        return mIntelliStatus;
    }

    public int getMaxVal() {
        return mMaxVal;
    }

    public int getPosition() {
        return mPosition;
    }

    public int getRequestResult() {
        return mRequestResult;
    }

    /**
     * 请求是否失败根据是否有错误信息来判断。
     *
     * @return true if request failed
     */
    public boolean isRequestFailed() {
        return !isRequestSuccess();
    }

    /**
     * See {@link #isRequestFailed()}.
     *
     * @return true if request success.
     */
    public boolean isRequestSuccess() {
        // A null or empty error message counts as success. Any non-empty message set by
        // setErrorMsg marks the request failed.
        return TextUtils.isEmpty(mErrorMsg);
    }

    /**
     * 由子类实现。
     *
     * @return 用于显示图例上的统计结果文字
     */
    public abstract CharSequence getCountStr();

    /**
     * Replaces the payload after construction. LegendAdapter treats null data with status 2 as the
     * no-data case.
     */
    public void setData(T data) {
        mData = data;
    }

    public void setErrorMsg(String errorMsg) {
        mErrorMsg = errorMsg;
    }

    public void setMaxVal(int maxVal) {
        mMaxVal = maxVal;
    }

    public void setRequestResult(int requestResult) {
        mRequestResult = requestResult;
    }
}
