/*
 * Shows several channels' live windows in a two-column grid built by MultiViewViewModel from a
 * comma-separated channel list, taken from the intent or, when none is given, fetched for the
 * device id. The view model's LiveData feed the adapter and the audio and talk button states.
 * Gesture events from LiveEventBus select or open a window, and player events from the App
 * listener are queued on handler and handed to the attached SwitchViewHolders. Talking takes two
 * steps: the talk button loads a stream list, and that list's observer then calls startCall. The
 * listener added in onCreate is removed in onDestroy, which also ends any call.
 */
package com.huawei.holosens.ui.home.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.play.OnSdkPlayEventListener;
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.organization.data.model.DevBean;
import com.huawei.holosens.ui.home.data.model.AlarmDetail;
import com.huawei.holosens.ui.home.live.adapter.SwitchPlayViewAdapter;
import com.huawei.holosens.ui.home.live.adapter.SwitchViewHolder;
import com.huawei.holosens.ui.home.live.bean.PlayEvent;
import com.huawei.holosens.ui.home.live.bean.SwitchPlayGestureEvent;
import com.huawei.holosens.ui.home.live.bean.SwitchPlayItem;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.dratelor.jvplay.PlayUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;

/**
 * Several channels at once (a device's channels, an NVR's, or a picked list), two to a row. A
 * tap selects a window, a double tap opens it in the live view. Player events arrive under the
 * receiver name "SwitchPlayViewActivity".
 */
public class SwitchPlayViewActivity extends BaseActivity implements OnSdkPlayEventListener {
    /**
     * The one key for this screen's SDK listener in App, used to add it in onCreate and remove it
     * in onDestroy, and passed to PlayUtil.startCall as the call's receiver.
     */
    private static final String RECEIVER = "SwitchPlayViewActivity";
    /**
     * Request code for the order editor; onActivityResult rebuilds the list only for this code
     * together with RESULT_OK.
     */
    private static final int REQUEST_ORDER = 1;
    // The windows are in no group: they are built, and their order saved, under the group "".
    private static final String GROUP_ID = "";

    private SwitchPlayViewAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Scoped to this activity by ViewModelProvider; it holds the item list, the selected item and
     * the listening and talking state that the buttons read.
     */
    private MultiViewViewModel mViewModel;
    private String mDeviceId;
    /**
     * Comma-separated channel ids, each cut at '/' by the order button; filled from the intent or,
     * after a successful fetch, from the device's channels, and empty until one of these happens.
     */
    private String mChannelList;
    /**
     * Handed unchanged to LiveBroadActivity whenever a window is opened.
     */
    private AlarmDetail mAlarmDetail;

    /**
     * Plays all channels of a device.
     */
    public static void start(Context context, String deviceId, boolean isHoloProtocol) {
        Intent intent = new Intent(context, SwitchPlayViewActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("is_holo_protocol", isHoloProtocol);
        context.startActivity(intent);
    }

    /**
     * Opens the grid for a given channel list; index is the window first selected, clamped to the
     * list size once the items arrive.
     */
    public static void startActionForNvr(Activity activity, String channelList, String title, int switchType,
                                         int index, DevBean devBean) {
        activity.startActivity(nvrIntent(activity, channelList, title, switchType, index, devBean));
    }

    public static void startActionForNvrForResult(Activity activity, String channelList, String title,
                                                  int requestCode, int index, DevBean devBean, int type) {
        // Same extras as startActionForNvr with switch_type 0, plus type, started for a result
        // under the caller's requestCode.
        Intent intent = nvrIntent(activity, channelList, title, 0, index, devBean);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, requestCode);
    }

    private static Intent nvrIntent(Activity activity, String channelList, String title, int switchType, int index,
                                    DevBean devBean) {
        Intent intent = new Intent(activity, SwitchPlayViewActivity.class);
        intent.putExtra("channel_list", channelList);
        intent.putExtra("title", title);
        intent.putExtra("switch_type", switchType);
        intent.putExtra("chat_index", index);
        // Only the bean's device id is carried, null without a bean; onCreate needs it only when
        // channelList is empty and the channels must be fetched.
        intent.putExtra("device_id", devBean == null ? null : devBean.getDeviceId());
        return intent;
    }

    @Override
    @PageTrackPoint
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_play_view);
        Intent intent = getIntent();
        // Read once here; mChannelList may later be replaced by a fetched list.
        mDeviceId = intent.getStringExtra("device_id");
        mChannelList = intent.getStringExtra("channel_list");
        mAlarmDetail = intent.getParcelableExtra("alarm_playback_detail");
        String title = intent.getStringExtra("title");
        ((TextView) findViewById(R.id.tv_switch_title)).setText(TextUtils.isEmpty(title) ? getString(R.string.multi_channel) : title);
        // All five buttons share onClick, which tells them apart by view id.
        for (int id : new int[] {R.id.iv_switch_back, R.id.tv_switch_audio, R.id.tv_switch_talk,
            R.id.tv_switch_order, R.id.tv_switch_full}) {
            findViewById(id).setOnClickListener(this);
        }

        // Each cell is half the screen wide with a 16:9 height: a 1080-pixel-wide screen gives 540
        // by 303 (4860 / 16, truncated).
        int width = ScreenUtils.getScreenWidth() / 2;
        mAdapter = new SwitchPlayViewAdapter(new ArrayList<>(), width, width * 9 / 16, intent.getIntExtra("chat_index", 0));
        mRecyclerView = findViewById(R.id.rv_switch_view);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mRecyclerView.setAdapter(mAdapter);

        // All observers below are attached before any load starts at the end of onCreate.
        mViewModel = new ViewModelProvider(this, new PlayViewModelFactory()).get(MultiViewViewModel.class);
        mViewModel.getSwitchPlayItemsLiveData().observe(this, items -> {
            mAdapter.setData(items);
            // Each new list reselects the intent's index, clamped to the last item: chat_index 5
            // with 3 items selects index 2; an empty list selects nothing, so size - 1 never gives
            // -1.
            if (!items.isEmpty()) {
                mViewModel.selectPage(Math.min(intent.getIntExtra("chat_index", 0), items.size() - 1));
            }
        });
        mViewModel.getCurrentItemLiveData().observe(this, item -> {
            // With no current item both buttons show unselected.
            findViewById(R.id.tv_switch_audio).setSelected(item != null && item.isListening());
            findViewById(R.id.tv_switch_talk).setSelected(item != null && item.isCalling());
        });
        mViewModel.getChannelListResult().observe(this, response -> {
            // Any code other than 1000, or a response without data, shows a toast and leaves the
            // grid unbuilt.
            if (response.getCode() != 1000 || response.getData() == null) {
                ToastUtils.show(this, R.string.channel_list_not_acquired);
                return;
            }
            // Kept in mChannelList so the order button and a later rebuild use the fetched list.
            mChannelList = getStringChannelList(response.getData().getChannels());
            mViewModel.initSwitchPlayList(mChannelList, true, GROUP_ID);
        });
        // Second step of starting a talk: a 1000 response is serialized whole to JSON as the
        // connection info, any other code passes null, which startCall reports as a failure.
        mViewModel.getMtsJvmpListResult().observe(this, response -> startCall(response.getCode() == 1000 ? new Gson().toJson(response) : null));
        // A single tap on a window selects its page and a double tap opens it in the live view;
        // both subscriptions are tied to this activity's lifecycle.
        LiveEventBus.get("play_gesture_event_single", SwitchPlayGestureEvent.class).observe(this,
            event -> selectPage(event.getPlayItem().getPageNo()));
        LiveEventBus.get("play_gesture_event_double", SwitchPlayGestureEvent.class).observe(this,
            event -> openLiveView(event.getPlayItem()));
        App.getInstance().addOnSdkPlayEventListener(RECEIVER, this);

        // With no list in the intent the device's channels are fetched and the list is built by
        // the observer above; otherwise it is built at once.
        if (TextUtils.isEmpty(mChannelList)) {
            mViewModel.loadChannelList(mDeviceId);
        } else {
            mViewModel.initSwitchPlayList(mChannelList, true, GROUP_ID);
        }
    }

    private void selectPage(int pageNo) {
        // When the view model does not accept the page, the grid is left untouched.
        if (mViewModel.selectPage(pageNo)) {
            // Moves the adapter's current index, then rebinds every window with its new selection.
            mAdapter.notifyItemChanged(pageNo, 1);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void openLiveView(SwitchPlayItem item) {
        // Windows without a channel are not opened.
        if (item != null && item.getChannel() != null) {
            LiveBroadActivity.startAction(this, item.getChannel().getDeviceChannelId(), false, mAlarmDetail);
        }
    }

    /**
     * Starts talking on the selected window with the stream address the server gave.
     */
    private void startCall(String connectInfo) {
        SwitchPlayItem item = mViewModel.getCurrentItem();
        // Covers both a selection that is gone and a failed stream-list request.
        if (item == null || connectInfo == null) {
            ToastUtils.show(this, R.string.intercom_state_failed);
            return;
        }
        int callerId = PlayUtil.startCall(connectInfo, item.getChannelNum(), RECEIVER);
        // Only a positive caller id is taken as a started call.
        if (callerId <= 0) {
            ToastUtils.show(this, R.string.intercom_state_failed);
            return;
        }
        // The id is stored on the item before the view model marks it as talking.
        item.setCallerId(callerId);
        mViewModel.toggleCall(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_switch_back) {
            finish();
        } else if (id == R.id.tv_switch_audio) {
            mViewModel.toggleListening(!mViewModel.isCurrentListening());
        } else if (id == R.id.tv_switch_talk) {
            // A running call is ended by these two view-model calls in this order; otherwise the
            // stream-list request starts, whose observer leads to startCall.
            if (mViewModel.isCurrentCalling()) {
                mViewModel.endCall();
                mViewModel.stopCall();
            } else {
                mViewModel.loadMtsJvmpList();
            }
        } else if (id == R.id.tv_switch_order) {
            // The order editor needs the list, so it is refused until one was given or fetched.
            if (TextUtils.isEmpty(mChannelList)) {
                ToastUtils.show(this, R.string.channel_list_not_acquired);
                return;
            }
            // The default order is the list's own order, by channel id.
            StringBuilder defaultOrderIds = new StringBuilder();
            // For example "D1/0,D1/1" gives "0,1," with a trailing comma; an id without '/' is
            // kept whole, as indexOf returns -1 and the substring starts at 0.
            for (String deviceChannelId : mChannelList.split(",")) {
                defaultOrderIds.append(deviceChannelId.substring(deviceChannelId.indexOf('/') + 1)).append(',');
            }
            // Passes the short ids as the default order along with the full list; the outcome
            // returns in onActivityResult under REQUEST_ORDER.
            MultiVideoOrderEditActivity.launch(this, REQUEST_ORDER, true, GROUP_ID, defaultOrderIds.toString(), mChannelList);
        } else if (id == R.id.tv_switch_full) {
            // Opens the selected window the same way a double tap does.
            openLiveView(mViewModel.getCurrentItem());
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled editor leaves the grid and its selection as they were.
        if (requestCode == REQUEST_ORDER && resultCode == RESULT_OK) {
            // The saved order is applied when the list is built again.
            // Its first window is selected anew, not the one that stood first before.
            mViewModel.clearCurrentItem();
            mViewModel.initSwitchPlayList(mChannelList, true, GROUP_ID);
        }
    }

    @Override
    public void onPlayEventReceive(int eventType, int playerId, int eventState, String jsonData) {
        // Packs the event into a message (what = type, arg1 = player id, arg2 = state, obj = JSON)
        // and queues it on handler instead of handling it inside this callback.
        handler.sendMessage(handler.obtainMessage(eventType, playerId, eventState, jsonData));
    }

    @Override
    public void onHandler(int eventType, int playerId, int eventState, Object obj) {
        // Only event type 0 is fanned out to the windows; every other type goes to the base class.
        if (eventType != 0) {
            super.onHandler(eventType, playerId, eventState, obj);
            return;
        }
        PlayEvent event = new PlayEvent(playerId, eventType, eventState, (String) obj);
        // Every window now attached to the RecyclerView gets the event; holders that are not
        // SwitchViewHolder are skipped.
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(mRecyclerView.getChildAt(i));
            if (holder instanceof SwitchViewHolder) {
                ((SwitchViewHolder) holder).handlePlayEvent(event);
            }
        }
    }

    @Override
    public void onDestroy() {
        // The listener is removed first so no player event reaches this screen while it is torn
        // down; then any call is ended and the view model's subscriptions are cancelled.
        App.getInstance().deleteSdkPlayEventListener(RECEIVER);
        mViewModel.endCall();
        mViewModel.cancelSubscription();
        super.onDestroy();
    }
}
