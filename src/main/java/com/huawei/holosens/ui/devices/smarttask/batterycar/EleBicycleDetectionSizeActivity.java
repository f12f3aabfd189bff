/*
 * Lets the user set the minimum and maximum target size for electric-bicycle detection on one
 * device channel, both by dragging boxes on a 16:9 snapshot and by typing into two size edit
 * views. onCreate reads the intent extras, wires the views and the view model, then fills both
 * inputs and the area view from the passed-in EleBicycleInvade and loads a background snapshot,
 * from the cache first and otherwise from the server. Drags and committed text are cross-checked
 * so that the min size stays below the max size and within its range. Save sends the sizes through
 * AlarmConfigViewModel, and on success the updated object is returned to the caller as JSON.
 */
package com.huawei.holosens.ui.devices.smarttask.batterycar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.common.CatchErrorSubscriber;
import com.huawei.holosens.data.network.api.ApiForDevice;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.smarttask.AlarmConfigViewModel;
import com.huawei.holosens.ui.devices.smarttask.AlarmConfigViewModelFactory;
import com.huawei.holosens.ui.devices.smarttask.SmartTaskUtils;
import com.huawei.holosens.ui.devices.smarttask.data.model.EleBicycleInvade;
import com.huawei.holosens.ui.devices.smarttask.view.detectionsize.DetectionSizeAreaView;
import com.huawei.holosens.ui.devices.smarttask.view.detectionsize.DetectionSizeEditView;
import com.huawei.holosens.ui.devices.smarttask.data.model.EleBicycleInvade.TargetSize;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.JsonUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ToastUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class EleBicycleDetectionSizeActivity extends BaseActivity {
    private EleBicycleInvade invadeData;
    private AlarmConfigViewModel viewModel;
    private String deviceId;
    private int channelId;
    private TextView tipsTextView;
    private DetectionSizeAreaView areaView;
    private DetectionSizeEditView minSizeEditView;
    private DetectionSizeEditView maxSizeEditView;

    /**
     * The extra keys here must match those read in readIntentExtras; the result comes back through
     * the caller's onActivityResult with this requestCode.
     */
    public static void start(Activity activity, String deviceId, int channelId, EleBicycleInvade invadeDetection, int requestCode) {
        Intent intent = new Intent(activity, EleBicycleDetectionSizeActivity.class);
        intent.putExtra("perimeter_data", JsonUtil.toJson(invadeDetection));
        intent.putExtra("device_id", deviceId);
        intent.putExtra("channel_id", channelId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ele_bicycle_detection_size_config);

        // 初始化标题
        getTitleBar().init(R.drawable.selector_back_icon, -1, R.string.detection_target_size, this);
        getTitleBar().setRightTextRes(R.string.save);

        // Extras must be read before hasMissingData, and the early finish keeps setupViews from
        // dereferencing a null invadeData.
        readIntentExtras();
        if (hasMissingData()) {
            finish();
            return;
        }

        initViews();

        // initViews must run first because it creates the view model that is observed here.
        observeViewModel();

        setupViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.event_track_fl_left:
                onBackPressed();
                break;
            case R.id.event_track_fl_right:
                // 点击保存
                if (minSizeEditView.isInputValid() && maxSizeEditView.isInputValid() && isSizeRangeValid()) {
                    showLoading(false);
                    List<Map<String, Object>> sizeList = buildSizeConfigList();
                    viewModel.updateConfig(deviceId, String.valueOf(channelId), sizeList);
                } else {
                    // 大小值不满足条件
                    ToastUtils.showRes(mActivity, R.string.size_value_not_met);
                }
                break;
            default:
                break;
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        String perimeterDataJson = intent.getStringExtra("perimeter_data");
        // A missing extra makes invadeData null, which hasMissingData turns into an immediate
        // finish.
        invadeData = JsonUtil.fromJson(perimeterDataJson, EleBicycleInvade.class);
        deviceId = intent.getStringExtra("device_id");
        // Falls back to channel 0 when the extra is absent.
        channelId = intent.getIntExtra("channel_id", 0);
    }

    /**
     * 初始化View
     */
    private void initViews() {
        AlarmConfigViewModelFactory viewModelFactory = new AlarmConfigViewModelFactory();
        viewModel = new ViewModelProvider(this, viewModelFactory).get(AlarmConfigViewModel.class);

        tipsTextView = findViewById(R.id.tv_help_tips);

        // 按16:9的宽高比显示
        areaView = findViewById(R.id.detection_size_area_view);
        LinearLayout.LayoutParams areaViewLp = (LinearLayout.LayoutParams) areaView.getLayoutParams();
        // Width is the screen width less the dp_32 margin, and height keeps 16:9, e.g. a 1024 px
        // width gives a 576 px height.
        areaViewLp.width = ScreenUtils.getScreenWidth(this) - (int) ResUtils.getDimension(R.dimen.dp_32);
        areaViewLp.height = (int) (areaViewLp.width * 9f / 16);
        minSizeEditView = findViewById(R.id.dsev_min_size);
        maxSizeEditView = findViewById(R.id.dsev_max_size);

        areaView.setOnSizeChangeListener(new DetectionSizeAreaView.OnSizeChangeListener() {
            @Override
            public void onMinSizeChanged(int width, int height) {
                applySizeInput(width, height, true);
            }

            @Override
            public void onMaxSizeChanged(int width, int height) {
                applySizeInput(width, height, false);
            }
        });

        // Both inputs share one IME handler, which commits a value by clearing focus.
        minSizeEditView.setOnEditorActionListener((v, actionId, event) -> handleEditorAction(v, actionId, event));
        maxSizeEditView.setOnEditorActionListener((v, actionId, event) -> handleEditorAction(v, actionId, event));
        // Focus loss is where typed text is parsed, validated and pushed to the area view.
        minSizeEditView.setOnSizeFocusChangeListener((v, hasFocus) -> onMinSizeFocus(v, hasFocus));
        maxSizeEditView.setOnSizeFocusChangeListener((v, hasFocus) -> onMaxSizeFocus(v, hasFocus));
    }

    private void onMinSizeFocus(View v, boolean hasFocus) {
        handleSizeFocusChange(v, true, hasFocus);
    }

    private void onMaxSizeFocus(View v, boolean hasFocus) {
        handleSizeFocusChange(v, false, hasFocus);
    }

    /**
     * 是否缺少必要数据
     */
    private boolean hasMissingData() {
        return invadeData == null || TextUtils.isEmpty(deviceId);
    }

    /**
     * Handles a drag in the area view: the dragged side's edit view takes the new size and the
     * tips colour is refreshed.
     */
    private void applySizeInput(int width, int height, boolean isMin) {
        // Validity is captured before the change so that a switch from invalid to valid can be
        // detected below.
        boolean wasSizeRangeValid = isSizeRangeValid();
        DetectionSizeEditView changedEditView = isMin ? minSizeEditView : maxSizeEditView;
        DetectionSizeEditView oppositeEditView = isMin ? maxSizeEditView : minSizeEditView;

        changedEditView.setSize(width, height);
        updateTipsColor();

        TargetSize oppositeTargetSize = oppositeEditView.getValidTargetSize();
        // Without a valid size on the other input there is nothing to reconcile.
        if (oppositeTargetSize == null) {
            return;
        }

        boolean oppositeSizeAdjusted = areaView.adjustTargetSize(oppositeTargetSize, !isMin);
        // The other side is synced only when adjustTargetSize reported no change and this drag is
        // what made the range valid, e.g. min 300 against max 250 becomes valid when max is
        // dragged to 400.
        if (oppositeSizeAdjusted || wasSizeRangeValid || !isSizeRangeValid()) {
            return;
        }

        // 修改某一值使最小、最大值有效时把没修改的那个输入框也修改
        areaView.updateTargetSize(!isMin, oppositeTargetSize);
        oppositeEditView.setSize(oppositeTargetSize.getWidth(), oppositeTargetSize.getHeight());
    }

    /**
     * 输入框焦点变化时更新画面与输入状态
     */
    private void handleSizeFocusChange(View view, boolean isMinSize, boolean hasFocus) {
        if (!(view instanceof EditText)) {
            return;
        }

        EditText editText = (EditText) view;
        updateInputViewStatus(editText, isMinSize, hasFocus);
    }

    /**
     * Gaining focus only highlights the matching box; the value is committed only when focus is
     * lost.
     */
    private void updateInputViewStatus(EditText editText, boolean isMinSize, boolean hasFocus) {
        Timber.d("[Test] updateInputViewStatus, belongToMinSize = %s, hasFocus = %s", isMinSize, hasFocus);
        areaView.setFocusState(isMinSize, hasFocus);
        if (hasFocus) {
            return;
        }

        // Empty or non-numeric text becomes -1 before adjustSize, so the field is always rewritten
        // with a number.
        int size = parseSizeValue(TextUtils.isEmpty(editText.getText()) ? "" : editText.getText().toString(), isMinSize);
        editText.setText(String.valueOf(size));

        boolean isInvalidInputValue = isInvalidSizeInput(String.valueOf(size), isMinSize);
        // The selected state marks the field as invalid.
        editText.setSelected(isInvalidInputValue);

        updateTipsColor();

        if (isInvalidInputValue) {
            return;
        }

        DetectionSizeEditView changedEditView = isMinSize ? minSizeEditView : maxSizeEditView;
        DetectionSizeEditView oppositeEditView = isMinSize ? maxSizeEditView : minSizeEditView;

        // A valid value becomes the limit of the other input and is drawn in the area view;
        // invalid values change neither.
        oppositeEditView.setLimit(!isMinSize, changedEditView.getSize(!isMinSize));
        areaView.updateTargetSize(isMinSize, changedEditView.getValidTargetSize());
    }

    private void updateTipsColor() {
        tipsTextView.setTextColor(ResUtils.getColor(isSizeRangeValid() ? R.color.black : R.color.red));
    }

    /**
     * Parses the text with -1 as the fallback and lets the matching edit view's adjustSize decide
     * the stored number.
     */
    private int parseSizeValue(String value, boolean isMinSize) {
        int defaultSize = -1;
        int parseValue = StringUtils.parseInt(value, defaultSize);
        DetectionSizeEditView editView = isMinSize ? minSizeEditView : maxSizeEditView;
        return editView.adjustSize(parseValue);
    }

    /**
     * True when the min view's getSize(false) is strictly below the max view's getSize(true);
     * equal values count as invalid.
     */
    private boolean isSizeRangeValid() {
        return minSizeEditView.getSize(false) < maxSizeEditView.getSize(true);
    }

    private boolean handleEditorAction(TextView v, int actionId, KeyEvent event) {
        // Consuming DONE and clearing focus triggers the focus listener, which commits the value.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            v.clearFocus();
            hideKeyboard(v);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 触摸非View区域使editText失去焦点
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only an EditText with focus is of interest; other touches pass straight through.
        View v = getCurrentFocus();
        if (!(v instanceof EditText)) {
            return super.dispatchTouchEvent(ev);
        }

        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        // Touches inside either size input keep focus so the user can move between fields.
        if (minSizeEditView.isTouchInside(x, y) || maxSizeEditView.isTouchInside(x, y)) {
            return super.dispatchTouchEvent(ev);
        } else {
            // Clearing focus commits the edited value through the focus listener, and the touch is
            // still dispatched afterwards.
            v.clearFocus();
            hideKeyboard(v);
        }

        return super.dispatchTouchEvent(ev);
    }

    private void setupViews() {
        applyMinMaxSizes();
        loadSnapshotBackground();
    }

    /**
     * Assumes invadeData has non-null min and max sizes; the area view and both inputs start from
     * the same values.
     */
    private void applyMinMaxSizes() {
        EleBicycleInvade.TargetSize minSize = invadeData.getMinSize();
        EleBicycleInvade.TargetSize maxSize = invadeData.getMaxSize();
        areaView.initSizes(minSize.getWidth(), minSize.getHeight(), maxSize.getWidth(), maxSize.getHeight());
        minSizeEditView.setSize(minSize.getWidth(), minSize.getHeight());
        maxSizeEditView.setSize(maxSize.getWidth(), maxSize.getHeight());
    }

    private void loadSnapshotBackground() {
        // 先使用缓存的截图，获取不到再通过设备ID和通道信息从服务端获取截图
        String picPath = SnapPicCache.getPicPath();
        // A cached path that fails to decode also falls through to the server request.
        if (!TextUtils.isEmpty(picPath)) {
            BitmapDrawable bitmapDrawable = SmartTaskUtils.getDrawableFromPath(picPath);
            if (bitmapDrawable != null) {
                areaView.setBackground(bitmapDrawable);
                return;
            }
        }

        fetchSnapshot();
    }

    private void fetchSnapshot() {
        // The loading dialog is dismissed in onNext; the error path goes to CatchErrorSubscriber.
        showLoading(false);
        ApiForDevice.INSTANCE.requestSnapPic(deviceId, channelId).subscribe(new CatchErrorSubscriber<ResponseData<CmdResult<Object>>>() {
            @Override
            public void onNext(ResponseData<CmdResult<Object>> response) {
                dismissLoading();
                if (response.isSuccess()) {
                    setSnapshotBackground(response.getData());
                } else if (ErrorUtil.INSTANCE.shouldToast(response.getCode())) {
                    ToastUtils.showText(mActivity, ErrorUtil.INSTANCE.getErrorMessage(response.getCode()));
                }
            }
        });
    }

    private void setSnapshotBackground(CmdResult<Object> cmdResult) {
        // A null drawable leaves the current background in place.
        BitmapDrawable bitmapDrawable = SmartTaskUtils.getDrawableFromCmdResult(cmdResult);
        if (bitmapDrawable != null) {
            areaView.setBackground(bitmapDrawable);
        }
    }

    /**
     * Returns true for a negative value, for a value that conflicts with a non-negative opposite
     * size, or for one outside its range; each check that fails shows its own toast.
     */
    private boolean isInvalidSizeInput(String value, boolean isMin) {
        int size = StringUtils.parseInt(value, -1);
        if (size < 0) {
            return true;
        }

        DetectionSizeEditView oppositeEditView = isMin ? maxSizeEditView : minSizeEditView;
        // The opposite size is compared only when it is non-negative; returning early here keeps a
        // second toast from the range check.
        if (oppositeEditView.getSize(isMin) >= 0 && !isSizeValueMet(isMin, size)) {
            return true;
        }
        return isSizeOutOfRange(isMin, size);
    }

    /**
     * Returns whether the value keeps min below max, showing a toast when it does not; e.g. a min
     * of 500 against a max of 500 fails.
     */
    private boolean isSizeValueMet(boolean isMin, int size) {
        if (isMin) {
            boolean res = size >= maxSizeEditView.getSize(true);
            if (res) {
                ToastUtils.showRes(this, R.string.size_value_not_met);
            }
            return !res;
        } else {
            boolean result = size <= minSizeEditView.getSize(false);
            if (result) {
                ToastUtils.showRes(this, R.string.size_value_not_met);
            }
            return !result;
        }
    }

    /**
     * Min must lie in 150 to 999 and max in 151 to 1000, so a max of 150 or a min of 1000 is
     * rejected, matching the ranges shown in the toasts.
     */
    private boolean isSizeOutOfRange(boolean isMin, int size) {
        if (isMin) {
            boolean outOfRange = size < 150 || size >= 1000;
            if (outOfRange) {
                ToastUtils.showText(this, StringUtils.getString(R.string.detection_size_range, 150, 999));
            }
            return outOfRange;
        } else {
            boolean outOfRange = size <= 150 || size > 1000;
            if (outOfRange) {
                ToastUtils.showText(this, StringUtils.getString(R.string.detection_size_range, 151, 1000));
            }
            return outOfRange;
        }
    }

    private void observeViewModel() {
        viewModel.getUpdateConfigResult().observe(this, new Observer<ResponseData<Object>>() {
            @Override
            public void onChanged(ResponseData<Object> response) {
                // Dismisses the loading dialog shown by onClick before either outcome is reported.
                dismissLoading();
                if (response.isSuccess()) {
                    ToastUtils.showRes(mActivity, R.string.devset_success);
                    saveSizeAndFinish();
                } else {
                    showErrorToast(response, ResUtils.getString(R.string.devset_fail));
                }
            }
        });
    }

    /**
     * The local named maxSize holds the min input's size and minSize holds the max input's, so the
     * min input is written to getMinSize and the max input to getMaxSize.
     */
    private void saveSizeAndFinish() {
        TargetSize maxSize = minSizeEditView.getValidTargetSize();
        TargetSize minSize = maxSizeEditView.getValidTargetSize();
        // The result is set only when both inputs hold valid sizes; otherwise the activity still
        // finishes and the caller gets RESULT_CANCELED.
        if (maxSize != null && minSize != null) {
            invadeData.getMinSize().setWidth(maxSize.getWidth());
            invadeData.getMinSize().setHeight(maxSize.getHeight());
            invadeData.getMaxSize().setWidth(minSize.getWidth());
            invadeData.getMaxSize().setHeight(minSize.getHeight());

            Intent intent = new Intent();
            intent.putExtra("perimeter_data", JsonUtil.toJson(invadeData));
            setResult(RESULT_OK, intent);
        }

        finish(); // 保存后退出
    }

    @NonNull
    private List<Map<String, Object>> buildSizeConfigList() {
        // The size entries are appended to the list returned by getGeneralConfiguration, max
        // entries first and then min, each as a key/value map.
        List<Map<String, Object>> sizeList = invadeData.getGeneralConfiguration();
        TargetSize maxSize = maxSizeEditView.getValidTargetSize();
        // An input without a valid size adds no entries for that side.
        if (maxSize != null) {
            Map<String, Object> maxTargetConfig1 = new LinkedHashMap<>();
            maxTargetConfig1.put("key", "max_size_width");
            maxTargetConfig1.put("value", maxSize.getWidth());
            sizeList.add(maxTargetConfig1);

            Map<String, Object> maxTargetConfig2 = new LinkedHashMap<>();
            maxTargetConfig2.put("key", "max_size_height");
            maxTargetConfig2.put("value", maxSize.getHeight());
            sizeList.add(maxTargetConfig2);
        }

        TargetSize minSize = minSizeEditView.getValidTargetSize();
        if (minSize != null) {
            Map<String, Object> minTargetConfig1 = new LinkedHashMap<>();
            minTargetConfig1.put("key", "min_size_width");
            minTargetConfig1.put("value", minSize.getWidth());
            sizeList.add(minTargetConfig1);

            Map<String, Object> minTargetConfig2 = new LinkedHashMap<>();
            minTargetConfig2.put("key", "min_size_height");
            minTargetConfig2.put("value", minSize.getHeight());
            sizeList.add(minTargetConfig2);
        }
        return sizeList;
    }
}
