/*
 * Shows one device model's characteristics: a product picture, the model and name, an overview
 * list, key specifications and basic parameters. onCreate builds the top bar and the three lists,
 * reads model and parent_device_type from the intent extras, and shows a default picture. It then
 * asks DeviceBasicInfoViewModel for the model's details. A response with code 1000 fills the
 * header and lists; any other response shows an error toast.
 */
package com.huawei.holosens.ui.devices.channel;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.IPCProductPictureMap;
import com.huawei.holosens.ui.devices.list.DeviceBasicInfoViewModel;
import com.huawei.holosens.ui.devices.list.DeviceBasicInfoViewModelFactory;
import com.huawei.holosens.ui.devices.list.adapter.BasicParametersListAdapter;
import com.huawei.holosens.ui.devices.list.adapter.KeySpecificationListAdapter;
import com.huawei.holosens.ui.devices.list.adapter.OverviewListAdapter;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.JsonUtil;
import com.huawei.holosens.utils.ToastUtils;

public class DeviceCharacteristicActivity extends BaseActivity {
    private String model;
    private TextView modelText;
    private TextView nameText;
    private String parentDeviceType;

    private ImageView mLogo;
    private RecyclerView overviewRv;
    private RecyclerView keySpecificationsRv;
    private RecyclerView basicParametersRv;
    private OverviewListAdapter overviewListAdapter;
    private KeySpecificationListAdapter keySpecificationListAdapter;
    private BasicParametersListAdapter basicParametersListAdapter;

    private DeviceBasicInfoViewModel viewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The order matters. setTopBarView creates the adapters, and parseIntent must run before
        // initView and initMvvm because both read model. initMvvm comes last so its observer finds
        // the views and adapters ready.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_characteristic);
        setTopBarView();
        parseIntent();
        initView();
        initMvvm();
    }

    private void initMvvm() {
        viewModel = new ViewModelProvider(this, new DeviceBasicInfoViewModelFactory()).get(
            DeviceBasicInfoViewModel.class);
        viewModel.getDeviceCharacteristicResponse().observe(this, res -> {
            // 1000 is the only code treated as success. A null response or any other code goes to
            // processRequestError, leaving the default picture and the intent's model on screen.
            if (res == null || res.getCode() != 1000) {
                processRequestError(res);
                return;
            }

            if (res.getData() != null) {
                // Once Glide loads it, the server icon replaces the default picture chosen in
                // initView.
                Glide.with(this).load(res.getData().getIconUrl()).into(mLogo);
                modelText.setText(res.getData().getDeviceModel());
                nameText.setText(res.getData().getDeviceName());
                // An empty overview list leaves the adapter untouched.
                if (res.getData().getDeviceDesc().size() != 0) {
                    overviewListAdapter.setData(res.getData().getDeviceDesc());
                }
                // A value equal to the empty_device_characteristics string counts as no data and
                // leaves the list empty. Any other value is converted with JsonUtil.getMap and
                // shown.
                if(!res.getData().getKeySpecs().equals(getString(R.string.empty_device_characteristics))){
                    keySpecificationListAdapter.setData(JsonUtil.getMap(res.getData().getKeySpecs()));
                }

                if(!res.getData().getBasicParameter().equals(getString(R.string.empty_device_characteristics))){
                    basicParametersListAdapter.setData(JsonUtil.getMap(res.getData().getBasicParameter()));
                }
            }
        });

        // Sent after the observer is registered, with the model read from the intent; the result
        // arrives through getDeviceCharacteristicResponse.
        viewModel.getDeviceCharacteristicDetail(model);
    }

    /**
     * Each list gets its own adapter and a vertical LinearLayoutManager.
     */
    private void initRecyclerView(){
        overviewListAdapter = new OverviewListAdapter(this);
        keySpecificationListAdapter = new KeySpecificationListAdapter(this);
        basicParametersListAdapter = new BasicParametersListAdapter(this);
        overviewRv = findViewById(R.id.overview_Rv);
        overviewRv.setLayoutManager(new LinearLayoutManager(this));
        overviewRv.setAdapter(overviewListAdapter);
        keySpecificationsRv = findViewById(R.id.key_specifications_Rv);
        keySpecificationsRv.setLayoutManager(new LinearLayoutManager(this));
        keySpecificationsRv.setAdapter(keySpecificationListAdapter);
        basicParametersRv = findViewById(R.id.basic_parameters_Rv);
        basicParametersRv.setLayoutManager(new LinearLayoutManager(this));
        basicParametersRv.setAdapter(basicParametersListAdapter);
    }

    private void initView() {
        mLogo = findViewById(R.id.deviceImg);
        modelText = findViewById(R.id.tv_device_model);
        nameText = findViewById(R.id.device_name);
        modelText.setText(model);

        // The default picture follows the parent device type. An NVR-only parent gets the NVR
        // picture, and an IVS parent gets the IVS picture. Any other parent type, including null,
        // falls through to a picture looked up by model.
        if (DeviceType.isNvrOnly(parentDeviceType)) {
            mLogo.setImageResource(R.mipmap.product_pic_nvr_default);
        } else if(DeviceType.isIvs(parentDeviceType)){
            mLogo.setImageResource(R.mipmap.product_pic_ivs_default);
        } else {
            mLogo.setImageResource(IPCProductPictureMap.INSTANCE.getProductPicResId(model));
        }
    }

    private void parseIntent() {
        Bundle extras = getIntent().getExtras();
        // Bundle.get returns null for a missing key, so an absent extra leaves the field null.
        parentDeviceType = (String) extras.get("parent_device_type");
        model = (String) extras.get("model");
    }

    /**
     * 处理请求回调异常
     */
    private void processRequestError(ResponseData responseData) {
        // A known error code shows its message from ErrorUtil. A null response, or a code
        // ErrorUtil does not recognise, shows the generic unknown-error text.
        if (responseData != null && ErrorUtil.INSTANCE.checkError(responseData.getCode())) {
            ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(responseData.getCode()));
        } else {
            ToastUtils.show(mActivity, R.string.unknown_error);
        }
    }

    private void setTopBarView() {
        // Also creates the list adapters, which initMvvm's observer fills later.
        initRecyclerView();
        getTopBarView().setTopBar(R.mipmap.ic_login_back_normal, -1, R.string.dev_characteristics, this);
    }
}
