/*
 * Loads one channel's heat data for display. loadHeatData reads the selected channel, sends a
 * snapshot request and a heat-map table request, and zips both replies. Each reply goes through
 * its parse method, which either returns a JSON string or posts a failure to statusData and
 * errorMessage and returns null. Only when both parses succeed is the pair of image JSON and table
 * JSON built and the status set to finished. selectedChannel, mode and timestamp must be set
 * before loadHeatData runs, since the requests are built from them.
 */
package com.huawei.holosens.ui.devices.heatmap;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.common.CatchErrorSubscriber;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.network.api.ApiForDevice;
import com.huawei.holosens.ui.devices.heatmap.data.HeatMapRepository;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.utils.DevErrorUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.JsonUtil;
import com.huawei.holosens.utils.ResUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import rx.Observable;
import rx.functions.Func2;

import timber.log.Timber;

public class SpaceHeatViewModel extends BaseViewModel {

    /**
     * Must hold a value before loadHeatData runs; only its Channel half is read in this class.
     */
    public MutableLiveData<Pair<Channel, Integer>> selectedChannel = new MutableLiveData<>();

    // first: 1 loading, 2 finished, 3 failed (second holds the message)
    public MutableLiveData<Pair<Integer, String>> statusData = new MutableLiveData<>();

    public MutableLiveData<String> errorMessage = new MutableLiveData<>();

    /**
     * Receives the zipped result: first is the snapshot JSON and second is the table JSON, which
     * is an empty string when the device returned no heat data.
     */
    public MutableLiveData<Pair<String, String>> heatData = new MutableLiveData<>();

    /**
     * Passed unchanged as the query mode of the heat-map table request.
     */
    public String mode;
    /**
     * Seconds since the epoch; loadHeatData multiplies it by 1000 before formatting.
     */
    public long timestamp;
    /**
     * The offset is a literal in the pattern, so formatted times match it only because the
     * constructor fixes the formatter's zone to GMT+08:00.
     */
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss+08:00", Locale.ROOT);

    public SpaceHeatViewModel() {
        // Keeps formatted times in the zone written into the pattern, whatever the device's own
        // zone is.
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        init();
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final void postErrorStatus(String errorMsg) {
        statusData.postValue(new Pair<>(3, errorMsg));
    }

    /**
     * Returns null on any failure after posting status 3. It returns an empty string when the
     * request succeeded but holds no heat data, posting status 2 and a not-obtained message.
     * Otherwise it returns the result serialized with Gson. Code 1000 is the only platform code
     * treated as success.
     */
    public final String parseTableResponse(@NonNull ResponseData<CmdResult<Object>> tableResponse) {
        if (tableResponse.getCode() != 1000) {
            if (ErrorUtil.INSTANCE.containsCode(tableResponse.getCode())) {
                errorMessage.postValue(ErrorUtil.INSTANCE.getErrorMsg(tableResponse.getCode()));
            } else {
                errorMessage.postValue(ResUtils.getString(R.string.space_heat_load_failed));
            }
            postErrorStatus(ResUtils.getString(R.string.space_heat_load_failed));
            return null;
        }
        // A missing data body or missing error block counts as no data, unless the body carries a
        // known device error code, which is reported as a failure.
        if (tableResponse.getData() == null || tableResponse.getData().getError() == null) {
            if (tableResponse.getData() != null &&
                    DevErrorUtil.INSTANCE.containsCode(tableResponse.getData().getCode())) {
                postErrorStatus(ResUtils.getString(R.string.space_heat_load_failed));
                errorMessage.postValue(DevErrorUtil.INSTANCE.getErrorMsg(tableResponse.getData().getCode()));
                return null;
            }

            statusData.postValue(new Pair<>(2, ""));
            errorMessage.postValue(ResUtils.getString(R.string.heat_data_not_obtained));
            return "";
        }

        // Error code 0 means the device answered normally. Any other code is a failure, with its
        // message taken from DevErrorUtil when known and the generic load-failed text otherwise.
        int errorCode = tableResponse.getData().getError().getErrorCode();
        if (errorCode == 0) {
            if (tableResponse.getData().getResult() == null) {
                statusData.postValue(new Pair<>(2, ""));
                errorMessage.postValue(ResUtils.getString(R.string.heat_data_not_obtained));
                return "";
            } else {
                return new Gson().toJson(tableResponse.getData().getResult());
            }
        } else if (DevErrorUtil.INSTANCE.containsCode(errorCode)) {
            errorMessage.postValue(DevErrorUtil.INSTANCE.getErrorMsg(errorCode));
        } else {
            errorMessage.postValue(ResUtils.getString(R.string.space_heat_load_failed));
        }
        postErrorStatus(ResUtils.getString(R.string.space_heat_load_failed));
        return null;
    }

    /**
     * Returns the snapshot result as JSON, or null after posting status 3 and a message. The
     * checks run in order: platform code not 1000, then missing data or result, then a known
     * device error code. So a body without a result is reported as empty even if it also carries a
     * device error code.
     */
    public final String parseImageResponse(@NonNull ResponseData<CmdResult<Object>> imageResponse) {
        if (imageResponse.getCode() != 1000) {
            postErrorStatus(ResUtils.getString(R.string.snap_pic_load_failed));
            errorMessage.postValue(ErrorUtil.INSTANCE.getErrorMsg(imageResponse.getCode()));
            return null;
        }
        if (imageResponse.getData() == null || imageResponse.getData().getResult() == null) {
            postErrorStatus(ResUtils.getString(R.string.snap_pic_load_failed));
            errorMessage.postValue(ResUtils.getString(R.string.snap_pic_data_empty));
            return null;
        }
        if (DevErrorUtil.INSTANCE.containsCode(imageResponse.getData().getCode())) {
            postErrorStatus(ResUtils.getString(R.string.snap_pic_load_failed));
            errorMessage.postValue(DevErrorUtil.INSTANCE.getErrorMsg(imageResponse.getData().getCode()));
            return null;
        }

        return JsonUtil.toJson(imageResponse.getData().getResult());
    }

    public void loadHeatData() {
        Pair<Channel, Integer> value = selectedChannel.getValue();
        // Without a selected channel nothing is requested and no status is posted.
        if (value == null) {
            return;
        }
        Channel channelItem = value.first;
        int channelId;
        try {
            // The device API takes a numeric channel id. A non-numeric id posts a message and
            // returns before the loading status is set.
            channelId = Integer.parseInt(channelItem.getChannelId());
        } catch (NumberFormatException exception) {
            errorMessage.postValue(ResUtils.getString(R.string.channel_id_not_a_number));
            Timber.e("exception happen when parseInt: %s", exception.toString());
            return;
        }

        // setValue rather than postValue, so this call must run on the main thread; status 1 is
        // set before either request starts.
        statusData.setValue(new Pair<>(1, ""));

        Observable<ResponseData<CmdResult<Object>>> snapShot = ApiForDevice.INSTANCE.requestSnapPic(channelItem.getParentDeviceId(), channelId);
        // For example, timestamp 0 becomes Date 0 and formats as 1970-01-01T08:00:00+08:00.
        Date date = new Date(this.timestamp * 1000);
        Observable<ResponseData<CmdResult<Object>>> table = HeatMapRepository.INSTANCE.queryHeatMapTable(channelItem.getParentDeviceId(),
                channelId, mode, timeFormat.format(date));

        // The id ties the subscription to this request so onNext can drop it once the result is
        // delivered.
        int requestId = nextRequestId();
        // zip emits only after both requests have replied and passes them in argument order, so
        // call's first parameter holds the snapshot reply and its second the table reply.
        addSubscription(requestId, Observable.zip(snapShot, table,
                new Func2<ResponseData<CmdResult<Object>>, ResponseData<CmdResult<Object>>, Pair<String, String>>() {
                    @Override
                    public Pair<String, String> call(ResponseData<CmdResult<Object>> tableResponse,
                                                     ResponseData<CmdResult<Object>> heatResponse) {
                        // The image is parsed first; if it fails, the table reply is never parsed
                        // and only the image error is posted.
                        String image = parseImageResponse(tableResponse);
                        if (image == null) {
                            return null;
                        }
                        String tableJson = parseTableResponse(heatResponse);
                        if (tableJson == null) {
                            return null;
                        }
                        // Reached only when both parses succeed, including an empty table string,
                        // for which parseTableResponse has already posted its own status 2.
                        statusData.postValue(new Pair<>(2, ""));
                        return new Pair<>(image, tableJson);
                    }
                }).subscribe(new CatchErrorSubscriber<Pair<String, String>>() {
            @Override
            public void onNext(Pair<String, String> pair) {
                // When call returned null this posts null to heatData, so observers must handle a
                // null pair; the failure status was already posted by the parse method.
                heatData.postValue(pair);
                removeSubscription(requestId);
            }
        }));
    }
}
