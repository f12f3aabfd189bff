/*
 * Lets the user choose one of three recording modes for one device channel and sends that choice
 * to the server through DeviceVideoSetViewModel. A click on a mode row starts a request
 * (disableRecording or setRecordingPlan) with a loading indicator, and the matching LiveData
 * observer hands the response to handleSetResult. On success, handleSetResult updates
 * recordingMode and redraws the rows through updateModeViews. The custom mode is set up in
 * DeviceVideoPlanActivity, and onActivityResult reads the mode it returns from the
 * "recording_mode" extra. recordingMode is the state that click handling, the observers and the
 * view refresh all share.
 */
package com.huawei.holosens.ui.devices.recordingplan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.recordingplan.data.model.VideoPlayResultBean;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.util.List;

import rx.functions.Action0;

import timber.log.Timber;

public class RecordModeSwitchActivity extends BaseActivity {
    /**
     * Created in onCreate from this activity's ViewModelProvider, so both result LiveData objects
     * are scoped to this screen.
     */
    public DeviceVideoSetViewModel viewModel;
    public String deviceId;
    public String channelId;
    // 0: no recording, 1: full-time recording, 2: custom plan
    public int recordingMode;

    /**
     * Rows for the three modes; the selected row gets the blue background.
     */
    public RelativeLayout noRecordLayout;
    public RelativeLayout fullRecordLayout;
    public RelativeLayout customRecordLayout;
    /**
     * Check marks; updateModeViews shows only the one for the current mode.
     */
    public ImageView noRecordCheck;
    public ImageView fullRecordCheck;
    public ImageView customRecordCheck;
    /**
     * Row that reopens the custom plan editor; it is visible only while recordingMode is 2.
     */
    public RelativeLayout gotoConfigLayout;

    /**
     * The extra keys written here must match the ones read in onCreate, or the activity finishes
     * with a parameter error.
     */
    public static void start(@NonNull Activity activity, String deviceId, String channelId, int recordingMode) {
        Intent intent = new Intent(activity, RecordModeSwitchActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("channel_id", channelId);
        intent.putExtra("recording_mode", recordingMode);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_mode_switch);
        getTopBar().setTitle(R.string.device_video_play_set);
        viewModel = new ViewModelProvider(this, new DeviceVideoSetViewModelFactory())
                .get(DeviceVideoSetViewModel.class);

        Intent intent = getIntent();
        deviceId = intent.getStringExtra("device_id");
        channelId = intent.getStringExtra("channel_id");
        // A missing extra falls back to 0, so the "no recording" row is shown as selected.
        recordingMode = intent.getIntExtra("recording_mode", 0);

        // Views are bound and drawn before the id check, because updateModeViews dereferences
        // every view field. If either id is empty, the activity finishes before any listener or
        // observer is attached.
        initViews();
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(channelId)) {
            ToastUtils.showResToast(mActivity, R.string.param_error);
            finish();
            return;
        }
        setClickListeners();
        observeViewModel();
    }

    /**
     * The activity is the listener for every row, so all clicks go to onClick.
     */
    public final void setClickListeners() {
        noRecordLayout.setOnClickListener(this);
        fullRecordLayout.setOnClickListener(this);
        customRecordLayout.setOnClickListener(this);
        gotoConfigLayout.setOnClickListener(this);
    }

    /**
     * Must run before any call to updateModeViews; until then the view fields are null.
     */
    public final void initViews() {
        noRecordLayout = findViewById(R.id.rl_no_record);
        fullRecordLayout = findViewById(R.id.rl_full_record);
        customRecordLayout = findViewById(R.id.rl_custom_record);
        noRecordCheck = findViewById(R.id.iv_no_record_check);
        fullRecordCheck = findViewById(R.id.iv_full_record_check);
        customRecordCheck = findViewById(R.id.iv_custom_record_check);
        gotoConfigLayout = findViewById(R.id.rl_goto_config);

        updateModeViews();
    }

    /**
     * Each observer first dismisses the loading indicator that setNoRecordMode or
     * setFullRecordMode showed, then delegates to handleSetResult with a block that sets the
     * resulting mode.
     */
    public final void observeViewModel() {
        viewModel.getSetPlanResult().observe(this, new Observer<ResponseData<VideoPlayResultBean>>() {
            @Override
            public void onChanged(ResponseData<VideoPlayResultBean> response) {
                dismissLoading();
                handleSetResult(response, new Action0() {
                    @Override
                    public void call() {
                        ToastUtils.showTextToast(mActivity, getString(R.string.set_success));
                        // This screen sends setRecordingPlan only with the full-time flag, so a
                        // successful plan result means mode 1.
                        recordingMode = 1;
                        updateModeViews();
                    }
                });
            }
        });

        viewModel.getDisableResult().observe(this, new Observer<ResponseData<VideoPlayResultBean>>() {
            @Override
            public void onChanged(ResponseData<VideoPlayResultBean> response) {
                dismissLoading();
                handleSetResult(response, new Action0() {
                    @Override
                    public void call() {
                        ToastUtils.showTextToast(mActivity, getString(R.string.set_success));
                        // A successful disable means recording is now off, so the mode becomes 0.
                        recordingMode = 0;
                        updateModeViews();
                    }
                });
            }
        });
    }

    /**
     * Code 1000 is treated as a completed request, and every other code goes to
     * showErrorToastIfNeed. With code 1000, a null payload shows a data error. Otherwise a
     * failedNum of 0 or less runs successBlock, and a positive count shows the error text mapped
     * from the first channel's result code. recordingMode changes only inside successBlock. For
     * example, failedNum 1 with channels[0] code X toasts ErrorUtil's message for X and leaves the
     * selection as it was.
     */
    public final void handleSetResult(ResponseData<VideoPlayResultBean> result, Action0 successBlock) {
        if (result.getCode() == 1000) {
            VideoPlayResultBean data = result.getData();
            if (data == null) {
                ToastUtils.showResToast(mActivity, R.string.data_error);
                return;
            }
            if (data.getFailedNum() <= 0) {
                successBlock.call();
            } else {
                List<VideoPlayResultBean.ChannelResult> channels = data.getChannels();
                VideoPlayResultBean.ChannelResult channelResult = channels.get(0);
                ToastUtils.showTextToast(mActivity, ErrorUtil.INSTANCE.getErrorMessage(channelResult.getResult().getCode()));
            }
        } else {
            showErrorToastIfNeed(result);
        }
    }

    public final void setNoRecordMode() {
        // The loading indicator stays up until the disable-result observer dismisses it.
        showLoading(false);
        viewModel.disableRecording(deviceId, channelId);
    }

    public final void setFullRecordMode() {
        showLoading(false);
        // The true flag with no time sections requests full-time recording.
        viewModel.setRecordingPlan(deviceId, channelId, true, null);
    }

    /**
     * Each known mode highlights exactly one row and shows its check mark, and the config row
     * appears only for mode 2. Any other value logs a warning and leaves the views unchanged.
     */
    public final void updateModeViews() {
        switch (recordingMode) {
            case 0:
                noRecordLayout.setBackgroundColor(getColor(R.color.blue_7));
                noRecordCheck.setVisibility(View.VISIBLE);
                fullRecordCheck.setVisibility(View.GONE);
                fullRecordLayout.setBackgroundColor(getColor(R.color.white));
                customRecordCheck.setVisibility(View.GONE);
                customRecordLayout.setBackgroundColor(getColor(R.color.white));
                gotoConfigLayout.setVisibility(View.GONE);
                break;
            case 1:
                noRecordLayout.setBackgroundColor(getColor(R.color.white));
                noRecordCheck.setVisibility(View.GONE);
                fullRecordCheck.setVisibility(View.VISIBLE);
                fullRecordLayout.setBackgroundColor(getColor(R.color.blue_7));
                customRecordCheck.setVisibility(View.GONE);
                customRecordLayout.setBackgroundColor(getColor(R.color.white));
                gotoConfigLayout.setVisibility(View.GONE);
                break;
            case 2:
                noRecordLayout.setBackgroundColor(getColor(R.color.white));
                noRecordCheck.setVisibility(View.GONE);
                fullRecordCheck.setVisibility(View.GONE);
                fullRecordLayout.setBackgroundColor(getColor(R.color.white));
                customRecordCheck.setVisibility(View.VISIBLE);
                customRecordLayout.setBackgroundColor(getColor(R.color.blue_7));
                gotoConfigLayout.setVisibility(View.VISIBLE);
                break;
            default:
                Timber.w("un-excepted case.");
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return carrying an Intent changes the mode; a missing extra resets it
        // to 0.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data != null) {
                recordingMode = data.getIntExtra("recording_mode", 0);
                updateModeViews();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Clicking the row of the mode already in effect sends nothing, which avoids a redundant
     * server call. The custom row opens the plan editor instead of sending a request, so the mode
     * changes only when a result comes back. The config row always opens the editor, even in mode
     * 2, so an existing custom plan can be edited.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.rl_no_record:
                if (recordingMode != 0) {
                    setNoRecordMode();
                }
                break;
            case R.id.rl_full_record:
                if (recordingMode != 1) {
                    setFullRecordMode();
                }
                break;
            case R.id.rl_custom_record:
                if (recordingMode != 2) {
                    DeviceVideoPlanActivity.launch(mActivity, deviceId, channelId, 1);
                }
                break;
            case R.id.rl_goto_config:
                DeviceVideoPlanActivity.launch(mActivity, deviceId, channelId, 1);
                break;
            // This id is handled as a back action.
            case R.id.event_track_fl_left:
                onBackPressed();
                break;
            default:
                Timber.e("unknown view clicked.");
                break;
        }
    }
}
