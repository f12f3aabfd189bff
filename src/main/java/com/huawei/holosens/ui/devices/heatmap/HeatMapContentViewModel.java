/*
 * Supplies the line-chart heat map. For a channel it requests a heat record at the selected time
 * and dimension, then turns the record's time table into a styled LineDataSet. requestData chooses
 * the request form from the channel firmware. putSuccessResult converts each response into a
 * TimeHeatDataWrapper and stores it in wrappers under its chart index. onDataLoaded publishes that
 * map through dataMapLiveData. selectedTime (held in seconds) and selectedPosition are LiveData
 * that the space-heat page fragments also observe, so each page reads the instance owned by the
 * parent fragment.
 */
package com.huawei.holosens.ui.devices.heatmap;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.JsonSyntaxException;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.heatmap.data.HeatMapRepository;
import com.huawei.holosens.ui.devices.heatmap.data.model.HeatMapRecord;
import com.huawei.holosens.ui.devices.heatmap.data.model.TimeHeatDataWrapper;
import com.huawei.holosens.ui.mine.linestatistics.ContentBaseViewModel;
import com.huawei.holosens.ui.mine.linestatistics.data.DataWrapper;
import com.huawei.holosens.utils.DeviceUtil;
import com.huawei.holosens.utils.ResUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import rx.Observable;

import timber.log.Timber;

/**
 * The type Heat map content view model.
 * 热力图模块 生成viewModel数据对象类，line图
 */
public class HeatMapContentViewModel extends ContentBaseViewModel<HeatMapRecord, LineDataSet> {
    /**
     * Fade drawables indexed by chart position; a data set whose position falls outside 0..3 gets
     * no fade drawable at all.
     */
    public static final int[] fadeDrawableIds = new int[] {
        R.drawable.time_heat_map_fade_blue,
        R.drawable.time_heat_map_fade_green,
        R.drawable.time_heat_map_fade_pink,
        R.drawable.time_heat_map_fade_orange
    };

    /**
     * Source of both request forms: queryDeviceHeatMap in requestData and queryHeatMap in
     * fetchRecord.
     */
    public final HeatMapRepository repository;
    /**
     * Selected moment in seconds since the epoch, as fetchRecord multiplies it by 1000; when null,
     * fetchRecord formats the current time and requestData sends 0.
     */
    public final MutableLiveData<Long> selectedTime = new MutableLiveData<>();

    /**
     * Formats the time string for fetchRecord. The pattern writes a literal +08:00 offset, so the
     * constructor pins the time zone to GMT+08:00 to make the clock fields match it. For example,
     * selectedTime 0 formats as 1970-01-01T08:00:00+08:00.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss+08:00", Locale.ROOT);
    /**
     * Results keyed by chart index; putSuccessResult fills it, and this same map instance is what
     * getDataMap returns and onDataLoaded posts.
     */
    public final HashMap<Integer, DataWrapper<LineDataSet>> wrappers = new HashMap<>();
    /**
     * Passed unchanged to queryHeatMap in fetchRecord; only setDimension changes it here.
     */
    public String dimension;
    /**
     * Becomes true on the first requestData call and is never reset in this class.
     */
    public boolean requested;
    /**
     * Written by setPosition; SpaceHeatFragment only loads while the value it last saw here is 0.
     */
    public final MutableLiveData<Integer> selectedPosition = new MutableLiveData<>();


    /**
     * Instantiates a new Heat map content view model.
     *
     * @param repository the repository
     */
    public HeatMapContentViewModel(HeatMapRepository repository) {
        this.repository = repository;
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
    }

    @NonNull
    public final LineDataSet createDataSet(int position, ArrayList<Entry> values) {
        LineDataSet dataSet = new LineDataSet(values, ""); // add entries to dataset
        dataSet.T0(false);
        dataSet.R0(ResUtils.getColorByIndex(position));
        dataSet.i1(2f);
        dataSet.j1(6f);
        dataSet.k1(false);
        dataSet.U0(false);
        dataSet.e1(false);
        dataSet.d1(ResUtils.getColorByIndex(0));
        dataSet.f1(1f);
        dataSet.W0(16);
        dataSet.V0(ResUtils.getColor(R.color.black_73));
        dataSet.g1(true);
        dataSet.l1(new IFillFormatter() {
            @Override
            public float a(ILineDataSet iLineDataSet, LineDataProvider lineDataProvider) {
                return 0;
            }
        });
        dataSet.m1(LineDataSet.Mode.HORIZONTAL_BEZIER);
        if (position >= 0 && position < fadeDrawableIds.length) {
            dataSet.h1(ResUtils.getDrawable(fadeDrawableIds[position]));
        }
        return dataSet;
    }

    /**
     * Gets selected position.
     *
     * @return the selected position
     */
    public MutableLiveData<Integer> getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public boolean isEmptyData(HeatMapRecord record) {
        // A record counts as empty only when its time table is missing; a present table holding an
        // empty list still counts as data.
        return record.getTimeTable() == null;
    }

    /**
     * Is requested boolean.
     *
     * @return the boolean
     */
    public boolean isRequested() {
        return requested;
    }

    /**
     * Builds the query time string. With no selected time the current moment is formatted;
     * otherwise the stored seconds are scaled to milliseconds before formatting.
     */
    public final Observable<ResponseData<HeatMapRecord>> fetchRecord(Channel channel) {
        String time;
        if (selectedTime.getValue() == null) {
            time = dateFormat.format(new Date());
        } else {
            time = dateFormat.format(new Date(selectedTime.getValue() * 1000L));
        }
        return this.repository.queryHeatMap(channel, dimension, time);
    }

    /**
     * Sets dimension.
     *
     * @param dimension the dimension
     */
    public void setDimension(String dimension) {
        this.dimension = dimension;
    }

    /**
     * Sets position.
     *
     * @param position the position
     */
    public void setPosition(int position) {
        this.selectedPosition.setValue(position);
    }

    @Override
    public DataWrapper<LineDataSet> createDataWrapper(int position, Pair<Channel, Integer> pair) {
        // Wrapper with a total of 0 and no data set, carrying only the index, the channel and its
        // state value.
        return new TimeHeatDataWrapper(position, pair.first, pair.second, 0, null);
    }

    @Override
    public Observable<ResponseData<HeatMapRecord>> requestData(Channel channel) {
        requested = true;
        if (DeviceUtil.isSdcVersionSupported(channel.getFirmware())) {
            long time = selectedTime.getValue() == null ? 0 : selectedTime.getValue();
            return repository.queryDeviceHeatMap(channel.getParentDeviceId(), channel.getChannelId(),
                    getDateDimensionIndex(), time, 1);
        } else {
            return fetchRecord(channel);
        }
    }

    /**
     * Gets data map.
     *
     * @return the data map
     */
    @Override
    @NonNull
    public HashMap<Integer, DataWrapper<LineDataSet>> getDataMap() {
        return wrappers;
    }

    @Override
    public void putSuccessResult(ResponseData<HeatMapRecord> result, Pair<Channel, Integer> pair, int index) {
        try {
            List<Integer> timeData = result.getData().getTimeTable().getData();
            if (timeData == null) {
                putNoDataResult(pair, index);
            } else {
                int maxVal = 0;
                int total = 0;
                ArrayList<Entry> values = new ArrayList<>();
                for (int i = 0; i < timeData.size(); i++) {
                    int value = timeData.get(i);
                    values.add(new Entry(i, value));
                    maxVal = Math.max(maxVal, value);
                    total += value;
                }
                LineDataSet dataSet = createDataSet(index, values);
                DataWrapper<LineDataSet> dataWrapper;
                dataWrapper = new TimeHeatDataWrapper(
                    index, pair.first, pair.second, total, dataSet);
                dataWrapper.setMaxVal(maxVal);
                // Replaces any earlier wrapper stored at the same index.
                wrappers.put(index, dataWrapper);
            }
        } catch (JsonSyntaxException e) {
            Timber.e("Exception occurred: %s", e.getMessage());
        }
    }

    @Override
    public void onDataLoaded() {
        // postValue allows this call from a background thread; observers receive the live wrappers
        // map itself.
        this.dataMapLiveData.postValue(wrappers);
    }
}
