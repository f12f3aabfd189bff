/*
 * Builds a grid of play windows from a list of PlayBean, one SurfaceView cell per entry, whose
 * index is also the window number handed to the player. When a cell's surface appears, connect
 * fetches the device's stream data from the server and opens the native stream on a worker thread.
 * It then reports the player id back on the main thread. The screen registers for player events
 * under RECEIVER, and a first-frame event runs the label update stored for that player id. Adding
 * channels, or leaving, closes every window by index before the grid is rebuilt or the screen
 * closes.
 */
package com.huawei.holosens.live.play.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.dratelor.jvplay.PlayUtil;
import com.huawei.holobase.bean.MtsBean;
import com.huawei.holobase.bean.MtsJvmpListBean;
import com.huawei.holobase.bean.PlayBean;
import com.huawei.holobase.bean.PlayMtsBean;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.bean.Channel;
import com.huawei.holosens.bean.Device;
import com.huawei.holosens.live.play.bean.Glass;
import com.huawei.holosens.live.play.util.FunctionUtil;
import com.huawei.holosens.live.play.util.OctUtil;
import com.huawei.holosens.play.OnSdkPlayEventListener;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.functions.Action1;

/**
 * Live view of several channels at once. The channels come as PLAY_BEAN_LIST (JSON of PlayBean),
 * span_count columns of play windows, select_no the selected window. Each window asks the server
 * for the channel's live stream and connects the player to its surface. "Add" opens the device
 * list, whose picks come back through {@link #updateAddDeviceList(List)}. A window shows its
 * channel's name alone once the player reports the first frame.
 */
public class JVMultiPlayActivity extends BaseActivity implements View.OnClickListener, OnSdkPlayEventListener {

    /** The name the players' events come to this screen under. */
    private static final String RECEIVER = "JVMultiPlayActivity";
    /** Player id to what its first frame shows. */
    private final Map<Integer, Runnable> mFirstFrame = new ConcurrentHashMap<>();

    /**
     * List order fixes the window numbers: entry i plays in window i, and disconnectAll closes
     * 0..size-1 by that index.
     */
    private final List<PlayBean> mPlayList = new ArrayList<>();
    private GridLayout mGrid;
    private View mListContainer;
    private Fragment mListFragment;
    private int mSpanCount;
    private int mSelectNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jv_multi_play);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.home_live, this);
        try {
            // A missing extra makes Gson return null and bad JSON is caught, so either case leaves
            // the list empty and shows the empty label.
            List<PlayBean> list = new Gson().fromJson(getIntent().getStringExtra("PLAY_BEAN_LIST"),
                    new TypeToken<List<PlayBean>>() {
                    }.getType());
            if (list != null) {
                mPlayList.addAll(list);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // Clamped to at least 1 because showWindows divides the screen width by it. An extra of 0
        // becomes a single column.
        mSpanCount = Math.max(1, getIntent().getIntExtra("span_count", 1));
        mSelectNo = getIntent().getIntExtra("select_no", 0);
        mGrid = findViewById(R.id.play_grid);
        mListContainer = findViewById(R.id.device_list_container);
        findViewById(R.id.btn_add_channel).setOnClickListener(this);
        // Must be registered before any window connects, since connect dispatches the player's
        // events to RECEIVER. It is removed again in onDestroy.
        App.getInstance().addOnSdkPlayEventListener(RECEIVER, this);
        showWindows();
    }

    @Override
    public void onPlayEventReceive(int type, int player, int state, String json) {
        // Event 0, state 7: the player drew its first key frame.
        if (type == 0 && state == 7) {
            // The label updates touch views, so they run on the UI thread. remove() makes each
            // stored update run at most once per player id, and events for unknown ids are
            // ignored.
            runOnUiThread(() -> {
                Runnable shown = mFirstFrame.remove(player);
                if (shown != null) {
                    shown.run();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        App.getInstance().deleteSdkPlayEventListener(RECEIVER);
        super.onDestroy();
    }

    public List<PlayBean> getPlayList() {
        return mPlayList;
    }

    /**
     * Adds the picked channels that are not yet playing, closes the device list and reconnects
     * the windows.
     */
    public void updateAddDeviceList(List<PlayBean> list) {
        // A pick is skipped when an entry already has the same device id and channel id, so
        // picking a playing channel again adds nothing.
        if (list != null) {
            for (PlayBean bean : list) {
                if (!contains(bean)) {
                    mPlayList.add(bean);
                }
            }
        }
        hideDeviceList();
        // Every window is closed before the grid is rebuilt, because the rebuild makes new
        // surfaces that connect every window again, old and new.
        disconnectAll();
        showWindows();
    }

    private boolean contains(PlayBean bean) {
        for (PlayBean playBean : mPlayList) {
            if (TextUtils.equals(playBean.getDeviceId(), bean.getDeviceId()) && playBean.getChannelId() == bean.getChannelId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each cell is screen width over the column count, with a 16:9 height. A 1080 px screen with 2
     * columns gives 540 × 303, since 540·9/16 is 303.75 and is truncated.
     */
    private void showWindows() {
        mGrid.removeAllViews();
        mGrid.setColumnCount(mSpanCount);
        findViewById(R.id.tv_play_empty).setVisibility(mPlayList.isEmpty() ? View.VISIBLE : View.GONE);
        int width = getResources().getDisplayMetrics().widthPixels / mSpanCount;
        for (int i = 0; i < mPlayList.size(); i++) {
            final int window = i;
            final PlayBean bean = mPlayList.get(i);
            FrameLayout cell = new FrameLayout(this);
            SurfaceView surfaceView = new SurfaceView(this);
            cell.addView(surfaceView, new FrameLayout.LayoutParams(width, width * 9 / 16));
            final TextView label = new TextView(this);
            label.setTextColor(getResources().getColor(android.R.color.white));
            label.setText(bean.getNickName() + " " + getString(R.string.connecting));
            // Only the label of window mSelectNo is marked selected, and a select_no outside the
            // list marks none.
            label.setSelected(window == mSelectNo);
            cell.addView(label);
            mGrid.addView(cell);
            surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    // Connection waits for surfaceCreated because the player needs a live Surface.
                    // A positive result is the player id under which the first-frame update is
                    // stored; anything else shows the failure text.
                    connect(JVMultiPlayActivity.this, window, bean, holder.getSurface(), result -> {
                        if (result > 0) {
                            mFirstFrame.put(result, () -> label.setText(bean.getNickName()));
                        } else {
                            label.setText(bean.getNickName() + " " + getString(R.string.main_menu_alarm_connect_fail));
                        }
                    });
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    // When the surface goes away, that window's stream is closed by its index.
                    FunctionUtil.disconnect(window);
                }
            });
        }
    }

    /**
     * Callers treat a result above 0 as connected. connect itself reports -1 when the server gives
     * no usable stream data.
     */
    public interface ConnectCallback {
        void onConnected(int result);
    }

    /**
     * Asks the server for the live stream of the bean's device, then connects play window
     * {@code window} to it off the main thread; the native result comes back on the main thread.
     */
    public static void connect(BaseActivity activity, int window, PlayBean bean, Surface surface, ConnectCallback callback) {
        // The request asks for one device only. Its auth header is built from the token kept in
        // shared preferences.
        BaseRequestParam requestParam = new BaseRequestParam();
        Map<String, Object> paramMap = new LinkedHashMap<>();
        paramMap.put("device_id_list", new String[]{bean.getDeviceId()});
        requestParam.putAll(paramMap);
        requestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(activity).getMtsJvmp(requestParam).subscribe(new Action1<ResponseData<MtsJvmpListBean>>() {
            @Override
            public void call(ResponseData<MtsJvmpListBean> responseData) {
                // Any code other than 1000, or a reply without devices, fails at once without
                // starting a thread.
                if (responseData.getCode() != 1000 || responseData.getData() == null
                        || responseData.getData().getDevices() == null || responseData.getData().getDevices().isEmpty()) {
                    callback.onConnected(-1);
                    return;
                }
                // Only the first returned device is used. Its token and MTS list become the
                // channel's stream data, with the list stored as JSON.
                MtsBean mtsBean = responseData.getData().getDevices().get(0);
                Device device = new Device();
                device.setSn(bean.getDeviceId());
                Channel channel = new Channel();
                channel.setParent(device);
                channel.setChannel(bean.getChannelId());
                channel.setIpc_device_channel_id(bean.getIpc_device_channel_id());
                channel.setToken(mtsBean.getToken());
                channel.setMts(new Gson().toJson(new PlayMtsBean(mtsBean.getMts_list())));
                // The handler is bound to the main looper so the callback runs on the main thread
                // even though the native call runs on its own thread.
                Handler handler = new Handler(Looper.getMainLooper());
                new Thread() {
                    @Override
                    public void run() {
                        // The native connect runs on a new thread, keeping it off the main thread.
                        // Its result is both the player id for event dispatch and the value
                        // reported back.
                        int result = OctUtil.connectC2Device(new Glass(window, channel), surface);
                        // The player's events come to the live screen (before they are sent).
                        PlayUtil.dispatchSdkEvents(result, RECEIVER);
                        handler.post(() -> callback.onConnected(result));
                    }
                }.start();
            }
        });
    }

    /**
     * Closes handles 0 to size-1, which matches the window numbers only while the list is the one
     * the windows were built from.
     */
    private void disconnectAll() {
        for (int i = 0; i < mPlayList.size(); i++) {
            FunctionUtil.disconnect(i);
        }
    }

    /**
     * The fragment is created once and afterwards only shown and hidden, so its list state is
     * kept. commitAllowingStateLoss avoids an exception if the activity's state was already saved.
     */
    private void showDeviceList() {
        if (mListFragment == null) {
            mListFragment = DevsList2Fragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.device_list_container, mListFragment).commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().show(mListFragment).commitAllowingStateLoss();
        }
        mListContainer.setVisibility(View.VISIBLE);
    }

    private void hideDeviceList() {
        if (mListFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(mListFragment).commitAllowingStateLoss();
        }
        mListContainer.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // left_btn is the back button of the top bar set up in onCreate.
        switch (v.getId()) {
            case R.id.left_btn:
                onBackPressed();
                break;
            case R.id.btn_add_channel:
                showDeviceList();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The device list closes first; leaving the screen closes every window's stream.
        if (mListContainer.getVisibility() == View.VISIBLE) {
            hideDeviceList();
            return;
        }
        // Windows are closed before the activity finishes, so no stream is left open once the
        // screen is gone.
        disconnectAll();
        super.onBackPressed();
    }
}
