/*
 * Shows the recording plan of one device channel as a list of time sections and lets the user add,
 * edit, delete or clear them. VideoPlayPresenter does the loading and server calls and reports
 * back through the VideoPlayUI callbacks this activity implements, such as setPlayData,
 * clearPlaySuccess and closedPage. playBeans holds the latest plan the presenter delivered; the
 * add button, the delete listener and the row clicks all read it, and clearPlaySuccess resets it.
 * onCreate has to build the presenter first and run initData before setListener, because
 * setListener uses the adapter that initData creates. Clicks are throttled to one every 500 ms.
 */
package com.huawei.holosens.main.fragment.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.huawei.holobase.bean.ChannelBindRecordPlan;
import com.huawei.holobase.bean.TimeSection;
import com.huawei.holobase.view.TipDialog;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.presenter.UI.VideoPlayUI;
import com.huawei.holosens.presenter.presenter.VideoPlayPresenter;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.view.CommonSelectDialog;
import com.huawei.holosens.view.TopBarLayout;

import java.util.ArrayList;
import java.util.List;

public class DeviceVideoPlayActivity extends BaseActivity implements VideoPlayUI {

    /**
     * Request code for the add/edit page; a RESULT_OK coming back with this code triggers a reload
     * of the list.
     */
    public static final int REQUEST_CODE_ADDPLAY = 1001;
    private RecyclerView recyclerView;
    private TextView textViewAdd;
    private VideoPlayAdapter playAdapter;
    private TopBarLayout topBarLayout;
    private VideoPlayPresenter playPresenter;
    private ChannelBindRecordPlan playBeans;
    private CommonSelectDialog selectDialog;
    private TipDialog clearEmptyDialog;
    private long lastClickTime = 0;

    public static void launch(Activity activity, String deviceID, String channelID) {
        Intent intent = new Intent();
        intent.setClass(activity, DeviceVideoPlayActivity.class);
        intent.putExtra("deviceId", deviceID);
        intent.putExtra("channelId", channelID);
        activity.startActivity(intent);
    }

    /**
     * Same as the plain launch, but started for a result so the caller learns when the user leaves
     * through the back button.
     */
    public static void launch(Activity activity, String deviceID, String channelID, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, DeviceVideoPlayActivity.class);
        intent.putExtra("deviceId", deviceID);
        intent.putExtra("channelId", channelID);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoplay);
        // The presenter must exist before initData, which hands it the launching intent.
        playPresenter = new VideoPlayPresenter(this);
        initView();
        initData();
        // Must run after initData, because playAdapter is only created there and setListener calls
        // methods on it.
        setListener();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The list is reloaded from the server only when the add page returned RESULT_OK under
        // REQUEST_CODE_ADDPLAY.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_ADDPLAY) {
            //刷新列表
            playPresenter.getVideoPlayFromNet();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setListener() {
        // Only the add button is wired here; the top bar buttons reach onClick through the
        // setTopBar call in initData.
        textViewAdd.setOnClickListener(this);
        playAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the add page for the clicked row's position, passing the current plan so
                // the page can edit that section.
                playPresenter.skipAddVideoPlayPage(playBeans, position);
            }
        });
        playAdapter.setListener(new VideoPlayAdapter.DeleteVideoPlayListener() {
            @Override
            public void ondeleteitem(TimeSection datailsBean) {
                // An all-day plan is shown as one made-up row, so deleting it clears the whole
                // plan; deleting the last remaining row also clears the plan, and any other row is
                // removed on its own.
                if (playBeans.isAll_day()) {
                    playPresenter.clearEmptyPlay();
                } else if (playAdapter.getItemCount() == 1) {
                    playPresenter.clearEmptyPlay();
                } else {
                    playPresenter.deleteVideoPlay(playBeans, datailsBean);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Clicks within 500 ms of the last handled click are ignored: with a handled click at 1000
        // ms, one at 1300 is dropped (diff 300) and one at 1600 is handled (diff 600), since
        // lastClickTime only moves on handled clicks.
        long nowTime = System.currentTimeMillis();
        long diff = nowTime - lastClickTime;
        if (diff > 500) {
            switch (view.getId()) {
                case R.id.left_btn:
                    // Leaving by the back button always reports RESULT_OK, so a caller that used
                    // the request-code launch can refresh.
                    setResult(RESULT_OK);
                    finish();
                    break;
                case R.id.right_btn:
                    // The clear confirmation is only offered when the list has rows; otherwise a
                    // tip is shown.
                    if (playAdapter.getItemCount() > 0) {
                        showClearEmptyPlayDialog();
                    } else {
                        ToastUtils.show(getContext(), getString(R.string.clear_tips));
                    }
                    break;
                case R.id.btn_add:
                    boolean click = true;
                    //如果是全天，点击+直接跳转到添加页面
                    if (playBeans != null && playBeans.isAll_day()) {
                        // With an all-day plan the choice dialog is skipped and the add page opens
                        // with the same -10 position the custom option uses.
                        playPresenter.skipAddVideoPlayPage(playBeans, -10);
                        click = false;
                    }
                    if (click) {
                        showSelectDeviceVideoDialog();
                    }
                    break;
            }
            lastClickTime = nowTime;
        }

    }

    private void showClearEmptyPlayDialog() {
        // The dialog and its listener are built once and reused on later clears.
        if (clearEmptyDialog == null) {
            clearEmptyDialog = new TipDialog(getContext());
            clearEmptyDialog.setTitle(getString(R.string.tips));
            clearEmptyDialog.setMessage(getString(R.string.clear_play_empty));
            clearEmptyDialog.setPositive(getString(R.string.device_video_empty));
            clearEmptyDialog.setNegtive(getString(R.string.xyx));
            clearEmptyDialog.setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                @Override
                public void onPositiveClick() {
                    playPresenter.clearEmptyPlay();
                    // The dialog closes as soon as the clear request is started; the list only
                    // empties later, through clearPlaySuccess.
                    clearEmptyDialog.dismiss();
                }

                @Override
                public void onNegtiveClick() {
                    clearEmptyDialog.dismiss();
                }
            });
        }
        clearEmptyDialog.show();
    }

    private void initData() {
        topBarLayout.setTopBar(R.drawable.selector_back_icon, -1, getString(R.string.device_video_videoplay), this);
        topBarLayout.setRightText(getString(R.string.device_video_empty));
        topBarLayout.setRightTextColor(R.color.delete_color);
        playAdapter = new VideoPlayAdapter(getContext());
        playAdapter.addChildClickViewIds(R.id.item_layout, R.id.delete);
        recyclerView.setAdapter(playAdapter);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }
        playPresenter.getDataFromIntent(intent);
    }

    private void initView() {
        topBarLayout = getTopBarView();
        recyclerView = findViewById(R.id.recycler_view);
        textViewAdd = findViewById(R.id.btn_add);

        // Fixed size and no nested scrolling suit a list that sits in a plain vertical layout and
        // is replaced as a whole through setNewData.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /*选择全天录像或自定义录像计划*/
    private void showSelectDeviceVideoDialog() {
        if (mActivity != null && !mActivity.isFinishing()) {
            // The dialog is created once, but its listener is set again each time it is shown.
            if (selectDialog == null) {
                selectDialog =
                        new CommonSelectDialog(mActivity, getString(R.string.device_video_allplay),
                                getString(R.string.device_video_diy));
            }
            selectDialog.setOnClickBottomListener(new CommonSelectDialog.OnClickBottomListener() {
                @Override
                public void onOper1Click(String content) {
                    // The all-day choice is sent straight to the server through the presenter; the
                    // custom choice opens the add page instead.
                    playPresenter.addAllPlayToServer();
                }

                @Override
                public void onOper2Click(String content) {
                    playPresenter.skipAddVideoPlayPage(playBeans, -10);
                }
            });
            selectDialog.show();
        }
    }

    @Override
    public void showMsg(String msg) {
        ToastUtils.show(getContext(), msg);
    }

    @Override
    public void setPlayData(ChannelBindRecordPlan data) {
        // A null plan is ignored, so the list keeps showing whatever was there before.
        if (data == null) {
            return;
        }
        playBeans = data;
        // An all-day plan is shown as one row built here (day 0, 00:00:00 to 23:59:59) instead of
        // the plan's own sections.
        if (playBeans.isAll_day()) {
            //全天的特殊处理，只显示一条
            TimeSection datailsBean = new TimeSection();
            datailsBean.setDay_of_week(0);
            datailsBean.setStart_time("00:00:00");
            datailsBean.setEnd_time("23:59:59");
            List<TimeSection> list = new ArrayList<>();
            list.add(datailsBean);
            playAdapter.setNewData(list);
            recyclerView.setVisibility(View.VISIBLE);
        } else if (playBeans.containVideoPlay()) {
            List<TimeSection> list = playBeans.getTime_sections();
            playAdapter.setNewData(list);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            // A plan with no sections empties the adapter and hides the list.
            playAdapter.setNewData(new ArrayList<>());
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void closedPage() {
        finish();
    }

    @Override
    public void showLoadding() {
        loading(false);
    }

    @Override
    public void dismiss() {
        dismissLoading();
    }

    @Override
    public void clearPlaySuccess() {
        // playBeans is reset to null only when it has a section list; once null, the add button no
        // longer takes the all-day shortcut and shows the choice dialog again.
        if (playBeans != null && playBeans.getTime_sections() != null) {
            playBeans.getTime_sections().clear();
            playBeans = null;
        }
        playAdapter.setNewData(new ArrayList<>());
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }
}
