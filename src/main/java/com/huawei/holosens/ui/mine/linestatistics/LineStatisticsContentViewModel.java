/*
 * Loads per-channel people-count data for the line statistics screen and turns each channel's
 * counts into a colored bar data set for the chart. Two caches keyed by channel index are kept:
 * one for enterDirection 0 and one for any other direction. getDataMap picks the cache for the
 * current direction, so switching back can reuse results. requestData chooses the template API for
 * firmware that passes the SDC version check, otherwise the repository's device queries.
 * putSuccessResult discards records stamped with another direction or dimension before building
 * and storing a wrapper.
 */
package com.huawei.holosens.ui.mine.linestatistics;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.network.api.ApiForTemplate;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.mine.linestatistics.data.DataWrapper;
import com.huawei.holosens.ui.mine.linestatistics.data.HumanCountRecord;
import com.huawei.holosens.ui.mine.linestatistics.data.LineStatisticsDataWrapper;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.DeviceUtil;
import com.huawei.holosens.utils.ResUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Triple;

import rx.Observable;

public class LineStatisticsContentViewModel extends ContentBaseViewModel<HumanCountRecord, BarDataSet> {

    /**
     * Cache used while enterDirection is 0; secondaryWrappers serves every other value, and
     * clearCaches empties both.
     */
    public final HashMap<Integer, DataWrapper<BarDataSet>> primaryWrappers = new HashMap<>();
    public final HashMap<Integer, DataWrapper<BarDataSet>> secondaryWrappers = new HashMap<>();
    public int enterDirection;
    /**
     * Passed unchanged to the template API, so it must be set through setTimestamp before a load
     * for requests to use the intended time.
     */
    public long timestamp;
    public LineStatisticsContentRepository repository;

    public LineStatisticsContentViewModel(LineStatisticsContentRepository repository) {
        this.repository = repository;
    }

    public void clearCaches() {
        primaryWrappers.clear();
        secondaryWrappers.clear();
    }

    /**
     * A list longer than maxCount is cut to its first maxCount items. A null or shorter list is
     * returned unchanged.
     */
    public final List<Integer> trimToChannelCount(List<Integer> humanNumList) {
        // maxCount comes from ContentBaseViewModel; with maxCount 24, a 31-item list keeps items 0
        // to 23. subList returns a view backed by the original list, not a copy.
        if (humanNumList != null && humanNumList.size() > maxCount) {
            humanNumList = humanNumList.subList(0, maxCount);
        }
        return humanNumList;
    }

    public int getEnterDirection() {
        return enterDirection;
    }

    @Override
    public boolean isEmptyData(HumanCountRecord humanCountRecord) {
        return ArrayUtil.isEmptyArray(humanCountRecord.getQueryTable());
    }

    public final boolean isInDirection() {
        return this.enterDirection == 0;
    }

    public void switchDirection(int type) {
        this.enterDirection = type;

        // With nothing cached for the newly chosen direction, every channel is loaded.
        if (getDataMap().isEmpty()) {
            loadAllChannels();
        } else {
            // Either flag from the base class's getRequestStatus forces a reload; otherwise the
            // cached wrappers are republished without any request.
            Pair<Boolean, Boolean> requestStatus = getRequestStatus();
            if (requestStatus.first || requestStatus.second) {
                loadAllChannels();
            } else {
                onDataLoaded();
            }
        }
    }

    public final Observable<ResponseData<HumanCountRecord>> requestCountData(Channel channel) {
        // Only dimensions 4, 5 and 2 have their own query; any other value falls through to the
        // yearly query. Dimension 4 sends endCalendar as the range start and monthCalendar as its
        // end.
        if (dateDimension == 4) {
            return repository.queryByRange(channel, endCalendar, monthCalendar, enterDirection);
        } else if (dateDimension == 5) {
            return repository.queryByDay(channel, startCalendar, enterDirection);
        } else if (dateDimension == 2) {
            return repository.queryByWeek(channel, startCalendar, enterDirection);
        }
        return repository.queryByMonth(channel, startCalendar, enterDirection);
    }

    public Triple<BarDataSet, Integer, Integer> buildBarData(List<Integer> humanNumList, int cameraIndex) {
        humanNumList = trimToChannelCount(humanNumList);
        // A null or empty list yields a null data set with total and max of 0; putSuccessResult
        // turns that null into the no-data message.
        if (ArrayUtil.isEmptyArray(humanNumList)) {
            return new Triple<>(null, 0, 0);
        }

        List<BarEntry> entries = new ArrayList<>();
        int total = 0;
        int max = 0;
        // One pass places each count at x equal to its index and sums the total and the peak; for
        // counts 3, 0 and 7, the entries sit at x 0, 1 and 2, the total is 10 and the max is 7.
        for (int i = 0; i < humanNumList.size(); i++) {
            int num = humanNumList.get(i);
            entries.add(new BarEntry(i, num));
            total += num;
            max = Math.max(max, num);
        }
        BarDataSet barDataSet = new BarDataSet(entries, null);
        // The bar color comes from ResUtils.getTypeColor for the channel's index, so the color
        // follows the channel's position rather than its id.
        barDataSet.S0(new int[]{ResUtils.getTypeColor(cameraIndex)}, 255);
        barDataSet.d1(ResUtils.getColor(R.color.blue_2));
        barDataSet.h1(50);
        barDataSet.U0(false);
        // The formatter returns the value cast to int, so 12.7 is shown as 12.
        barDataSet.I(new ValueFormatter() {
            @Override
            public String f(float value) {
                return String.valueOf((int) value);
            }
        });
        return new Triple<>(barDataSet, total, max);
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setEnterDirection(int enterDirection) {
        this.enterDirection = enterDirection;
    }

    @Override
    public DataWrapper<BarDataSet> createDataWrapper(int index, Pair<Channel, Integer> pair) {
        // Builds a wrapper with the channel, its paired integer, a total of 0 and no data set.
        return new LineStatisticsDataWrapper(index, pair.first, pair.second, 0,
                null);
    }

    @Override
    public Observable<ResponseData<HumanCountRecord>> requestData(Channel channel) {
        // Channels whose firmware passes the SDC version check send the dimension index, timestamp
        // and direction to the template API; all others use the per-dimension device queries.
        if (DeviceUtil.isSdcVersionSupported(channel.getFirmware())) {
            return ApiForTemplate.INS.getHumanCountRecords(channel.getParentDeviceId(), channel.getChannelId(),
                    getDateDimensionIndex(), timestamp, this.enterDirection);
        }
        return requestCountData(channel);
    }

    @NonNull
    @Override
    public HashMap<Integer, DataWrapper<BarDataSet>> getDataMap() {
        return this.enterDirection == 0 ? primaryWrappers : secondaryWrappers;
    }

    @Override
    public void putSuccessResult(ResponseData<HumanCountRecord> responseData, Pair<Channel, Integer> pair, int index) {
        HumanCountRecord countRecord = responseData.getData();
        // A reply whose direction or table type no longer matches the current choice is stored as
        // no data instead of being charted; this applies to both request paths.
        if (countRecord.getEnterDirection() != this.enterDirection ||
                countRecord.getTableType() != getDateDimensionIndex()) {
            putNoDataResult(pair, index);
            return;
        }

        Triple<BarDataSet, Integer, Integer> triple = buildBarData(countRecord.getHumanNumList(), index);
        DataWrapper<BarDataSet> wrapper = new LineStatisticsDataWrapper(index, pair.first,
                pair.second, triple.getSecond(), triple.getFirst());
        // The peak count is kept on the wrapper beside the total.
        wrapper.setMaxVal(triple.getThird());
        if (wrapper.getData() == null) {
            wrapper.setErrorMsg(ResUtils.getString(R.string.query_no_data));
        }
        // The map is fetched at store time, so the result lands in the current direction's cache,
        // which the check above has already matched to the record.
        HashMap<Integer, DataWrapper<BarDataSet>> dataMap = getDataMap();
        dataMap.put(index, wrapper);
    }

    @Override
    public void onDataLoaded() {
        // postValue allows this to run off the main thread; observers receive the cache for the
        // current direction, the same one getDataMap returns.
        dataMapLiveData.postValue(isInDirection() ? primaryWrappers : secondaryWrappers);
    }
}
