/*
 * Screen that creates a named person group for one device. startAction passes the device id as an
 * intent extra. onCreate builds the top bar with a disabled finish button, wires the name field,
 * then creates the view model and subscribes to its add-group result. Typing toggles the finish
 * button, and tapping it validates the name and sends the request. The observer dismisses the
 * loading indicator, then closes the screen on success or shows an error toast.
 */
package com.huawei.holosens.ui.mine.peoplemg.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.mine.peoplemg.PeopleMgViewModel;
import com.huawei.holosens.ui.mine.peoplemg.PeopleMgViewModelFactory;
import com.huawei.holosens.ui.widget.ClearEditText;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.RegularUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.ToastUtilsB;

import java.util.LinkedHashMap;

import timber.log.Timber;

public class PeopleGroupAddActivity extends BaseActivity implements ClearEditText.NextWorkListener {
    private ClearEditText mInputName;
    private PeopleMgViewModel mPeopleMgViewModel;
    private FrameLayout mRightView;

    /**
     * The "device_id" key must match the one addGroup reads back; if the extra is absent, the
     * request carries a null device_id.
     */
    public static void startAction(Context context, String deviceCode) {
        Intent intent = new Intent(context, PeopleGroupAddActivity.class);
        intent.putExtra("device_id", deviceCode);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_people_group_add);
        getTopBarView().setTopBarBackgroundResource(R.color.white);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.people_group_create, this);
        getTopBarView().setRightTextResAndColor(R.string.finish, getResources().getColor(R.color.gray_3));
        // The right frame starts disabled so an empty name cannot be submitted until doTextChanged
        // enables it.
        this.mRightView = (FrameLayout) getTopBarView().findViewById(R.id.event_track_fl_right);
        this.mRightView.setEnabled(false);
        initView();
        initViewModel();
        // Must run after initViewModel because it dereferences mPeopleMgViewModel; in the other
        // order it would throw a NullPointerException.
        observeAddGroup();
    }

    private void initViewModel() {
        this.mPeopleMgViewModel = new ViewModelProvider(this, new PeopleMgViewModelFactory()).get(PeopleMgViewModel.class);
    }

    private void initView() {
        this.mInputName = (ClearEditText) $(R.id.input_name);
        // Caps the group name at 20 characters at input time, so no length check is needed before
        // sending.
        this.mInputName.setMaxLength(20);
        this.mInputName.setListener(this);
    }

    @Override // com.huawei.holosens.ui.widget.ClearEditText.NextWorkListener
    public void doFocusChange(boolean hasFocus) {
    }

    @Override // com.huawei.holosens.ui.widget.ClearEditText.NextWorkListener
    public void doTextChanged(String text) {
        // Reads the field itself rather than the callback argument; a name made only of spaces
        // still enables the button, since trimming happens only in onClick.
        if (TextUtils.isEmpty(this.mInputName.getText())) {
            getTopBarView().setRightTextColor(R.color.gray_3);
            this.mRightView.setEnabled(false);
            return;
        }
        getTopBarView().setRightTextColor(R.color.blue_minor_btn);
        this.mRightView.setEnabled(true);
    }

    @Override // com.huawei.holosens.ui.widget.ClearEditText.NextWorkListener
    public void showClearIcon(boolean showClearIcon) {
    }

    @Override // com.huawei.holosens.ui.widget.ClearEditText.NextWorkListener
    public void onClear() {
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.event_track_fl_left) {
            finish();
        } else if (viewId == R.id.event_track_fl_right) {
            // Validates the untrimmed text; on failure only a toast is shown and no request is
            // sent, so the loading indicator never appears.
            if (!RegularUtil.checkNoSymbol(this.mInputName.getText())) {
                ToastUtilsB.show(R.string.people_group_name_error);
            } else {
                addGroup(this.mInputName.getText().toString().trim());
            }
        } else {
            Timber.e("unknown view id");
        }
    }

    private void addGroup(String name) {
        // The indicator started here is dismissed only in the observer when a response arrives.
        loading(false);
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("device_id", getIntent().getStringExtra("device_id"));
        // Personal accounts omit enterprise_id; the LinkedHashMap keeps the order device_id,
        // enterprise_id, group_name when copied into the request.
        if (!AppUtils.isPersonal()) {
            params.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        params.put("group_name", name);
        baseRequestParam.putAll(params);
        baseRequestParam.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        this.mPeopleMgViewModel.addFaceGroup(AppUtils.getUserId(), baseRequestParam);
    }

    private void observeAddGroup() {
        this.mPeopleMgViewModel.getAddGroupLiveData().observe(this, new Observer<ResponseData<Object>>() {
            public void onChanged(ResponseData<Object> objectResponseData) {
                PeopleGroupAddActivity.this.dismissLoading();
                // Code 1000 means success. Otherwise the IVM error code is checked before the
                // general code; if neither matches, nothing is shown and the screen stays open.
                if (objectResponseData.getCode() == 1000) {
                    PeopleGroupAddActivity.this.finish();
                } else if (ErrorUtil.INSTANCE.checkIVMError(objectResponseData.getErrorCode())) {
                    ToastUtils.show(PeopleGroupAddActivity.this.mActivity, ErrorUtil.INSTANCE.getIVMErrorMsg(objectResponseData.getErrorCode()));
                } else if (ErrorUtil.INSTANCE.checkError(objectResponseData.getCode())) {
                    ToastUtils.show(PeopleGroupAddActivity.this.mActivity, ErrorUtil.INSTANCE.getErrorMsg(objectResponseData.getCode()));
                }
            }
        });
    }
}
