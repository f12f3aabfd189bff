/*
 * Shows the devices and channels picked on an earlier screen, lets the user remove entries, and
 * then acts on the list according to the page type in the intent. For page type 1, confirm sends
 * the ids to the server and, on code 1000, posts an EventMsg and returns closedPage true. Backing
 * out returns the edited list with closedPage false. Other page types post the list on EventBus in
 * a MsgEvent and close. initView must run first, because initData and setListener use the adapter
 * and button it creates.
 */
package com.huawei.holosens.main.fragment.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.huawei.holobase.bean.ChannelBean;
import com.huawei.holobase.bean.DevBean;
import com.huawei.holobase.bean.DevMultiEntity;
import com.huawei.holobase.bean.EventMsg;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.live.play.event.MsgEvent;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

public class DeviceAddedActivity extends BaseActivity {
    private RecyclerView recyclerView;
    /**
     * The only page type that calls the server and returns a result. It is also the default when
     * the intent has no pagetype.
     */
    private static final int PAGE_TYPE_DEVICEASS = 1;//待添加设备页面进入,也就是设备添加过程中
    public static final int PAGE_TYPE_DEVICE_LIULAN = 2;//设备直播过程中
    public static final int PAGE_TYPE_DEVICE_PLAY = 3;//设备回放过程中
    private DeviceDeleteAdapter deleteAdapter;
    /**
     * Entries shown and edited here; view type 2 entries are handled as DevBean and view type 3 as
     * ChannelBean.
     */
    private ArrayList<DevMultiEntity> list;
    private int pageType = PAGE_TYPE_DEVICEASS;
    private TextView textViewAdddevice;
    private String uid;
    /**
     * Time of the last accepted click, used by the 500 ms debounce in onClick.
     */
    private long lastClickTime = 0;

    /**
     * Uses request code 1001 and page type 1. The result intent carries closedPage, plus the
     * edited devices list when the user backs out.
     */
    public static void launchByDeviceAdd( Activity activity, String uid, ArrayList<DevMultiEntity> list ) {
        Intent intent = new Intent();
        intent.setClass(activity, DeviceAddedActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("devices", list);
        intent.putExtra("pagetype", DeviceAddedActivity.PAGE_TYPE_DEVICEASS);
        activity.startActivityForResult(intent, 1001);
    }

    /**
     * Starts without a result and without a uid; pageType picks the confirm label and action.
     */
    public static void launchByDeviceSelected( Activity activity, int pageType, ArrayList<DevMultiEntity> list ) {
        Intent intent = new Intent();
        intent.setClass(activity, DeviceAddedActivity.class);
        intent.putExtra("devices", list);
        intent.putExtra("pagetype", pageType);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_added);
        initView();
        initData();
        setListener();
    }

    private void setListener() {
        textViewAdddevice.setOnClickListener(this);//待确认添加设备
        deleteAdapter.setListener(new DeviceDeleteAdapter.Listener() {
            @Override
            public void onItemDelete( int postion ) {
                // Out-of-range positions are ignored, but the label and button state are refreshed
                // either way.
                if (postion < list.size()) {
                    list.remove(postion);
                    deleteAdapter.notifyDataSetChanged();
                }
                setAddDeviceView();
                // Confirm is disabled once the list is empty.
                if (list.size() > 0) {
                    textViewAdddevice.setEnabled(true);
                } else {
                    textViewAdddevice.setEnabled(false);
                }
            }

            @Override
            public void onItemClick( int postion ) {

            }

            @Override
            public void onItemCheckedChanged( int postion, boolean isChecked ) {

            }

            @Override
            public void onItemEdit( int postion ) {

            }
        });
    }

    @Override
    public void onClick( View v ) {
        // Clicks less than 500 ms after the last accepted one are dropped. lastClickTime only
        // moves on accepted clicks, so of clicks at 1000, 1300 and 1600 ms, the first and third
        // run.
        long detaTime = System.currentTimeMillis();
        if (detaTime - lastClickTime >= 500) {
            lastClickTime = detaTime;
        } else {
            return;
        }
        switch (v.getId()) {
            case R.id.left_btn: {
                // In add mode, backing out still returns RESULT_OK, carrying the list after any
                // deletions with closedPage false.
                if (pageType == PAGE_TYPE_DEVICEASS) {
                    Intent intent = new Intent();
                    intent.putExtra("closedPage", false);
                    intent.putExtra("devices", list);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    finish();
                }
            }
            break;
            case R.id.right_btn:
                break;
            case R.id.adddevices://待确认设备页面点击直播按钮或者回放按钮
                if (pageType == PAGE_TYPE_DEVICEASS) {//入口待确认设备添加页面
                    if (list != null && list.size() > 0) {
                        List<String> ids = getAllString();//第一步 拿到所有的id

                        addDevicesToServer(ids);
                    }
                } else {
                    // Live and playback modes hand the list over on EventBus with tag 10105
                    // instead of returning a result.
                    MsgEvent event = new MsgEvent();
                    event.setMsgTag(10105);
                    event.setList(list);
                    EventBus.getDefault().post(event);
                    finish();
                }
                break;
        }

    }

    private List<String> getAllString() {
        // Collects ids in list order: device_id for view type 2 and channel_id for view type 3;
        // other types are skipped.
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            DevMultiEntity entity = list.get(i);
            if (entity.getItemViewType() == 2) {
                ids.add(((DevBean) entity).getDevice_id());
            } else if (entity.getItemViewType() == 3) {
                ids.add(((ChannelBean) entity).getChannel_id());
            }
        }
        return ids;
    }

    private void addDevicesToServer( List<String> ids ) {
        // The loading indicator is dismissed as soon as the response callback runs.
        loading(false);
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("operator", uid);
        map.put("enterprise_id", MySharedPreference.getString("current_enterprirse"));
        // The ids go as a JSON array under device_ids, along with the stored enterprise id; the
        // stored token goes into the headers.
        map.put("device_ids", JSONObject.toJSON(ids));
        param.putAll(map);
        param.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));

        AppImpl.getInstance(mActivity).addDevicesToServer(param)
                .subscribe(new Action1<ResponseData<Object>>() {
                    @Override
                    public void call( ResponseData<Object> responseData ) {
                        dismissLoading();
                        // Code 1000 is the only success path: it posts EventMsg 800000001, shows a
                        // toast and returns closedPage true.
                        if (responseData.getCode() == 1000) {
                            EventMsg eventMsg = new EventMsg();
                            eventMsg.setMsgTag(800000001);
                            EventBus.getDefault().post(eventMsg);
                            ToastUtils.show(mActivity, getString(R.string.device_add_success));
                            Intent intent = new Intent();
                            intent.putExtra("closedPage", true);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else if (ErrorUtil.CheckError(responseData.getCode())) {
                            ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
                        }

                    }
                });
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }
        uid = intent.getStringExtra("uid");
        list = (ArrayList<DevMultiEntity>) intent.getSerializableExtra("devices");
        // A missing pagetype falls back to 1, the add mode.
        pageType = intent.getIntExtra("pagetype", 1);
        setAddDeviceView();
        // The first entry gets the total count and every later entry 0, so three entries get 3, 0
        // and 0. Entries not of view type 2 are cast to ChannelBean.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (i == 0) {
                    DevMultiEntity entity = list.get(0);
                    if (entity.getItemViewType() == 2) {
                        ((DevBean) entity).setChannel_count(list.size());
                    } else {
                        ((ChannelBean) entity).setChannel_count(list.size());
                    }
                } else {
                    DevMultiEntity entity = list.get(i);
                    if (entity.getItemViewType() == 2) {
                        ((DevBean) entity).setChannel_count(0);
                    } else {
                        ((ChannelBean) entity).setChannel_count(0);
                    }
                }
            }
            deleteAdapter.setNewData(list);
        } else {
            // A missing or empty list gives the adapter an empty list rather than null.
            deleteAdapter.setNewData(new ArrayList<>());
        }
    }

    private void setAddDeviceView() {
        if (pageType == PAGE_TYPE_DEVICEASS) {//待添加设备页面
            // The text is the mode's label followed by the count, so three entries show the label
            // plus (3). Page types other than 1 to 3 keep the layout's text.
            textViewAdddevice.setText(getString(R.string.confirm_adddevice) + "(" + list.size() + ")");
        } else if (pageType == PAGE_TYPE_DEVICE_LIULAN) {//直播页面
            textViewAdddevice.setText(getString(R.string.play_live) + "(" + list.size() + ")");
        } else if (pageType == PAGE_TYPE_DEVICE_PLAY) {//回放页面
            textViewAdddevice.setText(getString(R.string.start_playback) + "(" + list.size() + ")");
        }
    }

    private void initView() {
        // The top bar sends its back button to onClick as left_btn.
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.device_list, this);
        recyclerView = findViewById(R.id.rv_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        deleteAdapter = new DeviceDeleteAdapter();
        recyclerView.setAdapter(deleteAdapter);
        textViewAdddevice = findViewById(R.id.adddevices);
    }


}
