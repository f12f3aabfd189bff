/*
 * Edits the channel list of one saved view. The view arrives as JSON in the "data" extra, and its
 * channels fill a single-list adapter. Rows can be removed with their delete button. The add
 * button hands the current channels to DeviceListActivity as PlayBean JSON under request code
 * 1234, and the returned selection replaces the list wholesale. The right top-bar button saves by
 * posting view_id plus the channel list, or, when the list is empty, asks whether to delete the
 * whole view instead; both requests return to the previous screen on code 1000.
 */
package com.huawei.holosens.main.fragment.home.myview;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.holobase.bean.PlayBean;
import com.huawei.holobase.bean.ViewBean;
import com.huawei.holobase.bean.ViewChannelBean;
import com.huawei.holobase.bean.bean;
import com.huawei.holobase.view.TipDialog;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import rx.functions.Action1;

public class ViewDetailActivity extends BaseActivity {

    /**
     * Holds the channels being edited; its data list is the single source for display, for saving
     * and for the add-device hand-off.
     */
    private ViewDetailAdapter adapter;
    private RecyclerView mRecyclerView;
    /**
     * Parsed from the launch intent; stays null when the extra is missing or empty, in which case
     * saving just closes the screen and deleting sends nothing.
     */
    private ViewBean mBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_view);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, R.string.save, R.string.edit, this);
        getTopBarView().setRightTextRes(R.string.save);
        initView();
    }

    private void initView() {
        mRecyclerView = findViewById(R.id.rv_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        adapter = new ViewDetailAdapter();
        mRecyclerView.setAdapter(adapter);

        // The delete id must be registered for the child click listener below to fire for that
        // button; removing a row only changes local data until the list is saved.
        adapter.addChildClickViewIds(R.id.delete);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // The library passes the adapter position of the tapped row; remove drops that
                // item and notifies the RecyclerView.
                adapter.remove(position);
            }
        });
        String s = getIntent().getStringExtra("data");
        if (!TextUtils.isEmpty(s)) {
            // Gson maps the JSON fields onto ViewBean; malformed JSON throws here and is not
            // caught.
            mBean = new Gson().fromJson(s, ViewBean.class);
            // A view without a channel array leaves the adapter on the empty list it was
            // constructed with.
            if (mBean != null && mBean.getVideo_channels() != null) {
                adapter.setNewData(mBean.getVideo_channels());
            }
        }
        findViewById(R.id.btn_add_device).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                onBackPressed();
                break;

            case R.id.right_btn:
                // With no channels left, saving would leave an empty view, so the user chooses
                // between deleting the view and saving the empty list.
                if (adapter.getData().size() == 0) {
                    final TipDialog dialog = new TipDialog(mActivity);
                    dialog.setTitle("").setPositive(getResources().getString(R.string.delete))
                            .setNegtive(getResources().getString(R.string.cancel))
                            .setMessage(getResources().getString(R.string.view_empty_warning))
                            .setSingle(false).setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                                @Override
                                public void onPositiveClick() {
                                    // deleteView returns without a request when mBean or its view
                                    // id is missing, so in that case the dialog just closes.
                                    deleteView(mBean);
                                    dialog.dismiss();
                                }

                                @Override
                                public void onNegtiveClick() {
                                    // The negative choice still saves, sending an empty
                                    // channel_list.
                                    modifyViewChannels();
                                    dialog.dismiss();
                                }
                            }).show();
                } else {
                    modifyViewChannels();
                }
                break;

            case R.id.btn_add_device:
                try {
                    // Each channel becomes a PlayBean so DeviceListActivity receives the current
                    // selection; the first argument is 2 and the boolean is false for every entry.
                    List<PlayBean> list = new ArrayList<>();
                    for (int i = 0; i < adapter.getData().size(); i++) {
                        PlayBean playBean;
                        // GB28181 channels keep their string channel id in the extra trailing
                        // argument, and the list position i fills the numeric channel slot. Other
                        // devices need a numeric channel id, e.g. "3" becomes 3, while a
                        // non-numeric id makes Integer.parseInt throw.
                        if (adapter.getData().get(i).isGB28181Device()) {
                            playBean = new PlayBean(2, adapter.getData().get(i).getDevice_id(),
                                    i, adapter.getData().get(i).getChannel_name(), false, adapter.getData().get(i).getChannel_id());
                        } else {
                            playBean = new PlayBean(2, adapter.getData().get(i).getDevice_id(),
                                    Integer.parseInt(adapter.getData().get(i).getChannel_id()), adapter.getData().get(i).getChannel_name(), false);
                        }
                        playBean.setDevice_ability(adapter.getData().get(i).getChannel_ability());
                        list.add(playBean);
                    }
                    Intent intent = new Intent(this, DeviceListActivity.class);
                    intent.putExtra("PLAY_BEAN_LIST", new Gson().toJson(list));
                    startActivityForResult(intent, 1234);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to the add-device request is used; any other result keeps the
        // current list untouched.
        if (requestCode == 1234 && resultCode == RESULT_OK) {
            if (data == null){
                return;
            }
            String s = data.getStringExtra("data");
            if (!TextUtils.isEmpty(s)) {
                // The TypeToken lets Gson restore the element type as PlayBean; without it the
                // elements would come back as generic maps.
                List<PlayBean> list = new Gson().fromJson(s, new TypeToken<ArrayList<PlayBean>>() {
                }.getType());
                // The returned list replaces, rather than extends, the current channels, so it
                // must already contain every channel to keep.
                List<ViewChannelBean> channels = new ArrayList<>();
                for (PlayBean bean : list) {
                    ViewChannelBean channel;
                    if (bean.isGB28181Device()) {
                        // GB28181 entries take their string id from getIpc_device_channel_id,
                        // while others turn the int channel id into a string, e.g. 5 becomes "5".
                        // The remaining arguments are the same constants for every channel.
                        channel = new ViewChannelBean(bean.getDeviceId(), bean.getIpc_device_channel_id(), bean.getNickName(), 1, "", 0);
                    } else {
                        channel = new ViewChannelBean(bean.getDeviceId(), bean.getChannelId() + "", bean.getNickName(), 1, "", 0);
                    }
                    channels.add(channel);
                }
                adapter.setNewData(channels);
            }
        }
    }


    private void modifyViewChannels() {
        // Without a view id there is nothing to update on the server, so the screen simply closes.
        if (mBean == null || TextUtils.isEmpty(mBean.getView_id())) {
            this.onBackPressed();
            return;
        }

        BaseRequestParam baseRequestParam = new BaseRequestParam();

        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("view_id", mBean.getView_id());
        // fastjson converts the adapter's ViewChannelBean list into a JSON array, so the server
        // receives the channels in the order and with the contents shown.
        params.put("channel_list", JSONObject.toJSON(adapter.getData()));
        baseRequestParam.putAll(params);
        // Every request carries headers built from the stored "token" preference.
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));

        AppImpl.getInstance(mActivity).modifyViewChannels(baseRequestParam).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> data) {
                // Code 1000 counts as success and closes the screen. Other codes show a toast only
                // when ErrorUtil.CheckError accepts them, and the screen stays open so the user
                // can try again.
                if (data.getCode() == 1000) {
                    ViewDetailActivity.this.onBackPressed();
                } else if (ErrorUtil.CheckError(data.getCode())) {
                    ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(data.getCode()));
                }
            }
        });
    }

    private void getData(String viewID) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();

        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("view_id", viewID);
        baseRequestParam.putAll(params);
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));

        AppImpl.getInstance(mActivity).getChannelsByid(baseRequestParam).subscribe(new Action1<ResponseData<List<ViewChannelBean>>>() {
            @Override
            public void call(ResponseData<List<ViewChannelBean>> data) {
                if (data.getCode() == 1000) {
                    adapter.setNewData(data.getData());
                } else if (ErrorUtil.CheckError(data.getCode())) {
                    ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(data.getCode()));
                }
            }
        });
    }

    private void deleteView(ViewBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.getView_id())) {
            return;
        }

        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        // The delete request names both the enterprise, read from the "current_enterprirse"
        // preference, and the view.
        params.put("enterprise_id", MySharedPreference.getString("current_enterprirse"));
        params.put("view_id", bean.getView_id());
        baseRequestParam.putAll(params);
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));

        AppImpl.getInstance(mActivity).deleteView(baseRequestParam).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> data) {
                // On success the screen closes; the confirmation dialog has already been dismissed
                // by its caller.
                if (data.getCode() == 1000) {
                    onBackPressed();
                } else if (ErrorUtil.CheckError(data.getCode())) {
                    ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(data.getCode()));
                }
            }
        });
    }
}
