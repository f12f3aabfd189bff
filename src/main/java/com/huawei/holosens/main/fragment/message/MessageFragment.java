/*
 * A message tab that shows a grid of four alarm categories. Positions 0 to 2 open
 * AlarmListActivity with a category-specific alarm_type, but only when a current enterprise id is
 * stored. Position 3 first queries enterprise invitations: a non-empty result opens the join
 * screen and an empty one opens system messages. onResume posts two EventBus events, tag 15 first
 * and then tag 12 carrying {"refresh":true}. refreshUnreadCount writes counts onto items by fixed
 * index, so the order built in initView must match both onItemClick and refreshUnreadCount.
 */
package com.huawei.holosens.main.fragment.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.huawei.holobase.bean.AlarmUnreadCountBean;
import com.huawei.holobase.bean.EnterpriseInviteBean;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.MainActivity;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseFragment;
import com.huawei.holosens.live.play.event.MsgEvent;
import com.huawei.holosens.login.EnterpriseJoinActivity;
import com.huawei.holosens.main.fragment.my.settings.PushSettingsActivity;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.view.TopBarLayout;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

public class MessageFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * These strings are sent as the alarm_type extra. The first three map to grid positions 0 to
     * 2, and the system one is used only when position 3 finds no invitations.
     */
    public static final String MESSAGE_TYPE_INTELLIGENCE = "INTELLIGENT";
    public static final String MESSAGE_TYPE_FACE = "FACE";
    public static final String MESSAGE_TYPE_DEVICE = "DEVICE";
    public static final String MESSAGE_TYPE_SYSTEM = "system_msg_v2";

    private View mRootView;
    private TopBarLayout mTopBarView;
    private GridView mGridView;
    /**
     * Built once in initView; positions 0 to 3 are the intelligent, face, device and system
     * entries, in that order.
     */
    private List<MessageMainItem> mData;
    private MessageMainAdapter mAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host activity is a MainActivity.
        mActivity = (MainActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls. It is removed from its old parent
        // before being returned, because a View with a parent cannot be added to another one.
        if (mRootView != null) {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        } else {
            mRootView = inflater.inflate(R.layout.fragment_message, null);
            initView();
        }
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The status-bar event is posted before the unread-count refresh event on every resume.
        sendStatusBarEvent();
        //通知事件的 未读报警数量获取一次
        MsgEvent<String> refreshEvent = new MsgEvent<>();
        // The refresh request travels as tag 12, with its attachment being the JSON text
        // {"refresh":true}.
        refreshEvent.setMsgTag(12);
        JSONObject object = new JSONObject();
        try {
            object.put("refresh", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        refreshEvent.setAttachment(object.toString());
        EventBus.getDefault().post(refreshEvent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 发送状态栏事件
     */
    private void sendStatusBarEvent() {
        MsgEvent<Integer> event = new MsgEvent<>();
        event.setMsgTag(15);
        EventBus.getDefault().post(event);
    }

    private void initView() {
        mTopBarView = mRootView.findViewById(R.id.topbar);
        // This fragment is the top bar's click listener; onClick only reacts to right_btn, which
        // opens push settings.
        mTopBarView.setTopBar(-1, -1, R.string.message, this);
        mGridView = mRootView.findViewById(R.id.grid_view);

        mData = new ArrayList<>();
        MessageMainItem messageData = new MessageMainItem();
        messageData.setResId(R.mipmap.ic_message_intelligence_alarm);
        messageData.setTitle(getString(R.string.intelligence_alarm));
        mData.add(messageData);

        messageData = new MessageMainItem();
        messageData.setResId(R.mipmap.ic_message_face_alarm);
        messageData.setTitle(getString(R.string.face_alarm));
        mData.add(messageData);

        messageData = new MessageMainItem();
        messageData.setResId(R.mipmap.ic_message_device_alarm);
        messageData.setTitle(getString(R.string.device_alarm));
        mData.add(messageData);

        messageData = new MessageMainItem();
        messageData.setResId(R.mipmap.ic_message_system_alarm);
        messageData.setTitle(getString(R.string.system_alarm));
        mData.add(messageData);

        // The adapter is given mData itself, so later changes to the items appear once
        // notifyDataSetChanged is called.
        mAdapter = new MessageMainAdapter(getActivity(), mData);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.right_btn) {
            getActivity().startActivity(new Intent(getActivity(), PushSettingsActivity.class));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Read on every click, so an enterprise switch made elsewhere takes effect without
        // rebuilding the grid.
        String enterprise = MySharedPreference.getString("current_enterprirse");
        Intent intent = new Intent(getActivity(), AlarmListActivity.class);
        // Cases 0 to 2 toast and return early when no enterprise is stored; case 3 has no such
        // check.
        switch (position) {
            case 0: //智能事件
                if (TextUtils.isEmpty(enterprise)) {
                    ToastUtils.show(mActivity, getString(R.string.enterprise_not_join_2));
                    return;
                }
                intent.putExtra("alarm_type", MESSAGE_TYPE_INTELLIGENCE);
                startActivity(intent);
                break;
            case 1: //人脸中心
                if (TextUtils.isEmpty(enterprise)) {
                    ToastUtils.show(mActivity, getString(R.string.enterprise_not_join_2));
                    return;
                }
                intent.putExtra("alarm_type", MESSAGE_TYPE_FACE);
                startActivity(intent);
                break;
            case 2: //设备事件
                if (TextUtils.isEmpty(enterprise)) {
                    ToastUtils.show(mActivity, getString(R.string.enterprise_not_join_2));
                    return;
                }
                intent.putExtra("alarm_type", MESSAGE_TYPE_DEVICE);
                startActivity(intent);
                break;
            case 3://系统事件
                //查询邀请列表
                getInviteList();
                break;
            default:
                break;
        }
    }

    /**
     * 1.查询企业邀请列表
     */
    private void getInviteList() {
        // Loading is shown before the request and dismissed first thing in the callback, whatever
        // code comes back.
        loading(false);
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        // The body map is empty; the request carries only the token header.
        param.putAll(params);
        param.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(mActivity).getInviteList(param).subscribe(new Action1<ResponseData<List<EnterpriseInviteBean>>>() {
            @Override
            public void call(ResponseData<List<EnterpriseInviteBean>> responseData) {
                dismissLoading();
                // Only code 1000 takes the success path. A non-null, non-empty list goes to
                // EnterpriseJoinActivity; a null or empty list opens the system message list.
                if (responseData.getCode() == 1000) {
                    if (responseData.getData() != null && responseData.getData().size() > 0) {//企业列表
                        Intent intent = new Intent(mActivity, EnterpriseJoinActivity.class);
                        // The list is passed as a Serializable extra, together with
                        // dev_source_from set to 1.
                        intent.putExtra("enterprise_list", (Serializable) responseData.getData());
                        intent.putExtra("dev_source_from", 1);
                        startActivity(intent);
                    } else {
                        //没有邀请信息，跳转到系统消息
                        Intent intent = new Intent(getActivity(), AlarmListActivity.class);
                        intent.putExtra("alarm_type", MESSAGE_TYPE_SYSTEM);
                        startActivity(intent);
                    }
                } else if (ErrorUtil.CheckError(responseData.getCode())) {
                    ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
                }
            }
        });
    }

    /**
     * Indices 0 to 3 must follow initView's order, e.g. index 1 receives the face count. If mData
     * or mAdapter is not built yet, or bean is null, the exception is caught and printed and no
     * count changes.
     */
    public void refreshUnreadCount(AlarmUnreadCountBean bean) {
        try {
            mData.get(0).setUnreadNumber(bean.getIntelligen_alarm_unread());
            mData.get(1).setUnreadNumber(bean.getFace_alarm_unread());
            mData.get(2).setUnreadNumber(bean.getDevice_exception_unread());
            mData.get(3).setUnreadNumber(bean.getSystem_msg_unread());
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
