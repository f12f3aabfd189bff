/*
 * Lets the user choose which alarm types to subscribe to, either for one device channel named by
 * the "id" extra or with no channel when that extra is empty. onCreate reads the ids, builds the
 * views and adapter, then wires a ViewModel whose two LiveData streams feed the screen. Each
 * onResume shows loading and requests the type list, and the result fills the adapter. The adapter
 * reports selection changes through its callback, and these drive the finish button and the
 * select-all toggle. Submitting sends the subscribed and unsubscribed lists, and a success
 * response closes the screen.
 */
package com.huawei.holosens.ui.home.subscription;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.home.subscription.adapter.AlarmSubscriptionAdapter;
import com.huawei.holosens.ui.home.subscription.adapter.SubscriptionCallback;
import com.huawei.holosens.ui.home.subscription.data.model.AlarmSubscriptionState;
import com.huawei.holosens.ui.home.subscription.data.model.SelectableAlarmTypeBean;
import com.huawei.holosens.ui.message.data.model.ChannelItem;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import com.huawei.holosens.utils.aop.IgnoreClick;

public class AlarmSubscriptionActivity extends BaseActivity {
    private LinearLayout mSelectAllWhole;
    ToggleButton mSelectAllBtn;
    Button mFinishBtn;
    private RecyclerView mRecyclerView;
    private RelativeLayout mEmptyView;
    AlarmSubscriptionAdapter mAdapter;
    private AlarmSubscriptionViewModel mViewModel;
    private TipDialog quitDialog;
    private RelativeLayout mTipsLayout;
    private Button mCancelTipBtn;
    /**
     * Stays null when no "id" extra is given, and submit() then sends no channel list.
     */
    private String mDeviceId;
    private String mChannelId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the ids must exist before onResume requests data, views must be bound
        // before the tip and recycler setup use them, and the adapter must exist before the
        // observers set its data.
        initIntentData();
        initView();
        initTopbar();
        initTipLayout();
        initRecyclerView();
        initMVVM();
        registerErrorToast();
    }

    private void initIntentData() {
        String id = getIntent().getStringExtra("id");
        if (!TextUtils.isEmpty(id)) {
            // The id must contain a slash, for example "D1/3" gives device "D1" and channel "3";
            // any part after a second slash is ignored.
            String[] strs = id.split("/");
            mDeviceId = strs[0];
            mChannelId = strs[1];
        }
    }

    private void initMVVM() {
        mViewModel =
                new ViewModelProvider(this, new AlarmSubscriptionViewModelFactory()).get(AlarmSubscriptionViewModel.class);
        // observe submit response
        mViewModel.getmSubmitResp().observe(this, new Observer<ResponseData>() {
            @Override
            public void onChanged(ResponseData response) {
                // Success needs code 1000 and an error code that is null or "IVM.0". For example,
                // code 1000 with error code "IVM.5" takes the error branch.
                if (response.getCode() == 1000 && (response.getErrorCode() == null || response.getErrorCode().equals("IVM" +
                        ".0"))) {
                    String hint = getString(R.string.opration_success);
                    ToastUtils.show(mActivity, hint);
                    finish();
                } else {
                    String hint;
                    // A non-empty IVM error code is preferred for the message, and the numeric
                    // code is the fallback.
                    if (!TextUtils.isEmpty(response.getErrorCode())) {
                        hint = ErrorUtil.INSTANCE.getIVMErrorMsg(response.getErrorCode());
                    } else {
                        hint = ErrorUtil.INSTANCE.getErrorMsg(response.getCode());
                    }
                    ToastUtils.show(mActivity, hint);
                }
            }
        });
        mViewModel.getmRequestResp().observe(this, new Observer<ResponseData<List<SelectableAlarmTypeBean>>>() {
            @Override
            public void onChanged(ResponseData<List<SelectableAlarmTypeBean>> listResponseData) {
                // Ends the loading shown in onResume, whatever the response.
                dismissLoading();
                // A null response, null data or a non-1000 code all show the empty view.
                if (listResponseData != null && listResponseData.getData() != null) {
                    if (listResponseData.getCode() == 1000) {
                        mEmptyView.setVisibility(View.GONE);
                        mAdapter.setData(listResponseData.getData());
                        // This only turns the toggle on, so after a reload the toggle keeps its
                        // previous checked state when not all items are selected.
                        if (mAdapter.isSelectedAll()) {
                            mSelectAllBtn.setChecked(true);
                        }
                    } else {
                        mEmptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    mEmptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initRecyclerView() {
        mAdapter = new AlarmSubscriptionAdapter(new SubscriptionCallback() {
            @Override
            public void AlarmSelected(boolean isModified, boolean isAllSelected) {
                // The finish button is enabled only while the selection differs from what was
                // loaded, and its text colour and background follow that enabled state.
                mFinishBtn.setEnabled(isModified);
                mFinishBtn.setTextColor(AlarmSubscriptionActivity.this.getColor(mFinishBtn.isEnabled() ?
                        R.color.white : R.color.black_40));
                mFinishBtn.setBackgroundResource(mFinishBtn.isEnabled() ? R.drawable.blue_btn : R.drawable.bg_gray_btn);
                if (isAllSelected) {
                    mSelectAllBtn.setChecked(true);
                } else {
                    mSelectAllBtn.setChecked(false);
                }
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);

    }

    private void initTopbar() {
        getTopBarView().setTitle(R.string.subscription_title);
    }

    private void initTipLayout() {
        // The cancel flag is stored in LocalStore, so once the tip is dismissed it stays hidden on
        // later visits.
        boolean isCanceled = LocalStore.INSTANCE.getBoolean("subscription_tip_canceled", false);
        if (isCanceled) {
            hideTip();
        }
    }

    private void initView() {
        setContentView(R.layout.activity_alarm_subscription);
        mTipsLayout = findViewById(R.id.subscription_tip);
        mEmptyView = findViewById(R.id.empty_view);
        mCancelTipBtn = findViewById(R.id.cancel_btn);
        mFinishBtn = findViewById(R.id.subscription_finish_btn);
        mRecyclerView = findViewById(R.id.subscription_recycler);
        mSelectAllBtn = findViewById(R.id.all_selected);
        mSelectAllWhole = findViewById(R.id.all_selected_whole);
        // A click anywhere in the select-all row flips the toggle through SelectAllClickListener.
        mSelectAllWhole.setOnClickListener(new SelectAllClickListener(this));
        mCancelTipBtn.setOnClickListener(this);
        mFinishBtn.setOnClickListener(this);
    }

    private void hideTip() {
        // This persists the flag before hiding the tip, so the choice survives restarts.
        LocalStore.INSTANCE.putBoolean("subscription_tip_canceled", true);
        mTipsLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel_btn) {
            hideTip();
        } else if (id == R.id.event_track_fl_left) {
            if (mAdapter.checkModified()) {
                showExitDialog();
                return;
            } else {
                finish();
            }
        } else if (id == R.id.subscription_finish_btn) {
            submit();
        }
        super.onClick(v);
    }

    private void showExitDialog() {
        // The dialog is created once and reused, but its texts and listener are set again on every
        // call.
        if (quitDialog == null) {
            quitDialog = new TipDialog(this);
        }
        // "Continue editing" only closes the dialog, while "give up" discards the changes and
        // finishes.
        quitDialog.setMessage(getResources().getString(R.string.cancel_editing)).setPositive(
                getString(R.string.continue_edit)).setNegative(getString(R.string.give_up)).setNegativeResId(getColor(R.color.red)).setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                quitDialog.dismiss();
            }

            @Override
            public void onNegativeClick() {
                quitDialog.dismiss();
                finish();
            }
        });
        // Because it is not cancelable, the user must pick one of the two buttons.
        quitDialog.setCancelable(false);
        // This guard stops a second back press from showing the dialog again while it is already
        // open.
        if (!quitDialog.isShowing()) {
            quitDialog.show();
        }
    }

    /**
     * submit changes
     */
    private void submit() {
        // The map is keyed by each state's description string, so both lists are looked up with
        // those same strings.
        Map<String, List<String>> submissionMap = mAdapter.getSubmissionMap();
        List<ChannelItem> channelItemList = null;
        // A channel item is built only when both ids are non-empty; otherwise null is passed as
        // the channel list.
        if (!TextUtils.isEmpty(mDeviceId) && !TextUtils.isEmpty(mChannelId)) {
            channelItemList = new ArrayList<>();
            channelItemList.add(new ChannelItem(mDeviceId, mChannelId));
        }
        mViewModel.submit(channelItemList, submissionMap.get(AlarmSubscriptionState.SUBSCRIBED.getmDescription()),
                submissionMap.get(AlarmSubscriptionState.UNSUBSCRIBED.getmDescription()));
    }

    /**
     * when onResume
     * load alarm type list
     */
    @Override
    public void onResume() {
        super.onResume();
        // The list is requested on every resume, so coming back to the screen reloads it and
        // replaces the adapter data.
        loading(false);
        mViewModel.requestData(mDeviceId, mChannelId);
    }

    /**
     * when onBackPressed
     * If data has changed, the exit dialog is popped
     */
    @Override
    public void onBackPressed() {
        // A system back press with unsaved changes asks for confirmation, as the top-bar back
        // click does.
        if (mAdapter.checkModified()) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * This is a static nested class holding an explicit activity reference, and it reaches the
     * package-private fields through it.
     */
    static class SelectAllClickListener implements View.OnClickListener {
       public final AlarmSubscriptionActivity activity;

       public SelectAllClickListener(AlarmSubscriptionActivity activity) {
          this.activity = activity;
       }

       @Override
       @IgnoreClick
       public void onClick(View v) {
          // The toggle is flipped by hand because the click lands on the whole row. Its new state
          // then decides whether every item is checked or unchecked.
          activity.mSelectAllBtn.setChecked(!activity.mSelectAllBtn.isChecked());
          if (activity.mSelectAllBtn.isChecked()) {
             activity.mAdapter.checkedAll();
          } else {
             activity.mAdapter.uncheckedAll();
          }
          // The adapter's modified check is run again here because bulk checking may or may not
          // differ from the loaded state. The button styling mirrors the adapter callback.
          activity.mFinishBtn.setEnabled(activity.mAdapter.checkModified());
          activity.mFinishBtn.setTextColor(activity.getColor(activity.mFinishBtn.isEnabled() ? R.color.white :
                R.color.black_40));
          activity.mFinishBtn.setBackgroundResource(activity.mFinishBtn.isEnabled() ? R.drawable.blue_btn
                : R.drawable.bg_gray_btn);
       }
    }
}
