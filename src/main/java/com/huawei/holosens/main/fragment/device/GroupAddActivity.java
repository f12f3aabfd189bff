/*
 * Collects a name for a new video group under a parent organisation and sends it to the server.
 * The parent arrives as JSON in the "dev_org_info" extra and is parsed into mData in onCreate. The
 * save button's click runs a chain of checks on the typed name, and only a name that passes all of
 * them reaches addDevOrg. addDevOrg builds the request from stored preferences plus the parent id,
 * and on code 1000 returns RESULT_OK to the caller and closes. afterTextChanged keeps the save
 * button enabled only while the field holds text.
 */
package com.huawei.holosens.main.fragment.device;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.huawei.holobase.bean.DevOrgBean;
import com.huawei.holobase.bean.bean;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.RegularUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.view.HoloEditTextLayout;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.LinkedHashMap;
import java.util.Map;

import rx.functions.Action1;

/**
 * 视频分组添加界面
 */
public class GroupAddActivity extends BaseActivity implements View.OnClickListener, HoloEditTextLayout.TextAfterWatcher {
    // 视频分组名称编辑框
    private HoloEditTextLayout mName;

    /**
     * Parent organisation parsed from the launching intent; its device_org_id becomes parent_id of
     * the new group. It stays null when parsing throws, since the catch only prints the trace.
     */
    private DevOrgBean mData;
    // 生命周期
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_add);
        try {
            // Gson throws JsonSyntaxException on malformed JSON; the catch only logs it so the
            // screen still opens.
            mData = new Gson().fromJson(getIntent().getStringExtra("dev_org_info"), DevOrgBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // 设置TopBar
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.group_add, this);
        initView();
    }

    // 初始化界面
    private void initView() {
        ((TextView) findViewById(R.id.btn_save)).setText(getString(R.string.add_now));
        findViewById(R.id.btn_save).setOnClickListener(this);
        mName = $(R.id.dev_group_name);
        // A maximum length of 20 is passed to the field; onClick checks the same limit again on
        // the name after its spaces are removed.
        mName.setMaxLength(20);
        // Registers this activity so afterTextChanged can toggle the save button as the text
        // changes.
        mName.setTextAfterWatcher(this);
    }

    // 界面点击事件回调
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();// 关闭界面
                break;
            case R.id.btn_save:// 立即添加按钮
                // An empty field returns without any message; afterTextChanged normally keeps the
                // button disabled in that state.
                if (TextUtils.isEmpty(mName.getText())) {
                    return;
                }

                // Whitespace-only text is rejected with a hint toast, e.g. "   " trims to "" and
                // stops here.
                if (TextUtils.isEmpty(mName.getText().trim())) {
                    ToastUtils.show(this, R.string.input_space_tip);
                    return;
                }

                // 视频分组名称去掉空格
                String groupName = mName.getText().toString().trim().replaceAll(" +", "");
                // 验证视频分组名称
                if (groupName.length() > 20) {
                    // 视频分组名称长度超过20
                    ToastUtils.show(this, R.string.input_group_symbol2);
                    return;
                }

                // At this point groupName is the trimmed text with every run of spaces removed,
                // e.g. " my  cams " becomes "mycams", so the 20-character limit above counted the
                // stripped form. Names containing emoji are then rejected with a toast before any
                // request is made.
                if (RegularUtil.containsEmoji(groupName)) {
                    ToastUtils.show(mActivity, R.string.input_groupname_emoji);
                    return;
                }
                // Reached only when the name is non-blank, at most 20 characters after stripping,
                // and free of emoji.
                addDevOrg(groupName); // 添加视频分组
                break;
            default:
                break;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The enabled state tracks only emptiness, so whitespace-only text still enables the
        // button and is caught in onClick.
        findViewById(R.id.btn_save).setEnabled(!TextUtils.isEmpty(s));
    }


    // 添加视频分组
    private void addDevOrg(String groupName) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();

        // LinkedHashMap keeps the insertion order of the parameters when putAll copies them into
        // the request.
        Map<String, Object> parameters = new LinkedHashMap<String, Object>();
        parameters.put("enterprise_id", MySharedPreference.getString("current_enterprirse"));
        // groupName from onClick already contains no spaces, so this replace leaves it unchanged
        // for that caller.
        parameters.put("device_org_name", groupName.replace(" ", ""));
        // Requires mData to have been parsed in onCreate.
        parameters.put("parent_id", mData.getDevice_org_id());
        baseRequestParam.putAll(parameters);
        // The token header is read from shared preferences on each call.
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(this).addDevOrg(baseRequestParam)
                .subscribe(new Action1<ResponseData<bean>>() {//正常返回时候的处理
                    @Override
                    public void call(ResponseData<bean> result) {
                        // 1000 is the success code. RESULT_OK tells the caller a group was
                        // added.
                        if (result.getCode() == 1000) {
                            //添加成功，返回结果
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            //退出
                            finish();
                        } else {
                            // Other codes show a toast only when ErrorUtil.CheckError accepts the
                            // code; otherwise nothing is shown and the screen stays open.
                            if (ErrorUtil.CheckError(result.getCode())) {
                                //提示错误信息
                                ToastUtils.show(GroupAddActivity.this, ErrorUtil.getInstance().getErrorValue(result.getCode()));
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Request or parsing failures are only logged; the screen stays open and
                        // no message is shown.
                        throwable.printStackTrace();
                    }
                });
    }
}
