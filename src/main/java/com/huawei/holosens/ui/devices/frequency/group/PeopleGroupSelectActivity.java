/*
 * Lists the target groups fetched for one device and lets the user pick some of them: the picked
 * groups are returned to the caller, or tapping a group opens a face-add screen for it. The static
 * starters put the device id, display mode and optional target, alarm or preselected-group data
 * into the intent. onCreate reads those extras, builds the views, adapter, observer and listeners,
 * and every onResume asks the view model for the group list. The observer then fills the adapter
 * or shows the empty view. The select-all header text also holds state, since switchSelectAll
 * reads it back to decide which way to toggle.
 */
package com.huawei.holosens.ui.devices.frequency.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.common.AlarmBean;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.model.peoplemg.FaceGroup;
import com.huawei.holosens.data.model.peoplemg.FaceGroupListBean;
import com.huawei.holosens.data.model.peoplemg.Target;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.frequency.FrequencyViewModelFactory;
import com.huawei.holosens.ui.devices.frequency.data.FrequencyFaceBean;
import com.huawei.holosens.ui.mine.peoplemg.group.PeopleGroupAddActivity;
import com.huawei.holosens.ui.mine.peoplemg.people.FaceImageAddOrDetailActivity;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import timber.log.Timber;

public class PeopleGroupSelectActivity extends BaseActivity {
  /**
   * Request code for FaceImageAddOrDetailActivity; onActivityResult only reacts when the returning
   * request matches it.
   */
  private final int ADD_TARGET = 100;
  String mDeviceId;
  /**
   * 0 shows every group with select-all and the reset/confirm bar; any other value drops the
   * stranger group, and 1 also turns the header into an add-group entry and hides the bottom bar.
   */
  int mDisplayMode;
  PeopleGroupAdapter mAdapter;
  private TextView mTvReset;
  private TextView mTvConfirm;
  private Target mTarget;
  private AlarmBean.FaceBean mAlarmFaceBean;
  private FrequencyFaceBean mFaceBean;
  private String mDeviceType;
  private PeopleGroupViewModel mPeopleGroupViewModel;
  private RecyclerView mRecyclerView;
  private RelativeLayout mEmptyView;
  private LinearLayout mSelectAllBtn;
  private TextView mTvSelectAll;
  private ImageView mIvSelectAll;
  /**
   * Groups preselected by the caller; initData replaces a missing list with an empty one, so later
   * code never sees null.
   */
  private List<FaceGroup> mSelectedGroups;

  /**
   * Starts the screen with plain startActivity from an alarm context; alarm_progress is always
   * written as true, and the alarm face bean later wins over any target when a group is tapped.
   */
  public static void startAction(Context context, boolean needResult, String deviceId, int displayMode,
      AlarmBean.FaceBean faceBean, String deviceType) {
    Intent intent = new Intent(context, PeopleGroupSelectActivity.class);
    intent.putExtra("need_result", needResult);
    intent.putExtra("device_id", deviceId);
    intent.putExtra("select_mode", displayMode);
    intent.putExtra("alarm_face_bean", faceBean);
    intent.putExtra("alarm_progress", true);
    intent.putExtra("device_type", deviceType);
    context.startActivity(intent);
  }

  /**
   * length*2 treats each char as two bytes and compares against 512000: a 256,001-char JSON gives
   * 512,002 and is stored in LocalStore, while a 200,000-char one gives 400,000 and travels in the
   * intent.
   */
  public static void startActionForResult(Activity activity, String deviceId, int channel, int displayMode,
      Target target, FrequencyFaceBean frequencyFaceBean, String deviceType, int request) {
    Intent intent = new Intent(activity, PeopleGroupSelectActivity.class);
    intent.putExtra("device_id", deviceId);
    intent.putExtra("channel_id", channel);
    intent.putExtra("select_mode", displayMode);
    String string = new Gson().toJson(target);
    // 大于512k传本地
    if (!TextUtils.isEmpty(string) && string.length() * 2 > 512000) {
      LocalStore.INSTANCE.putString("face_bean", string);
    } else {
      intent.putExtra("face_bean", target);
    }
    intent.putExtra("frequency_face_bean", frequencyFaceBean);
    intent.putExtra("device_type", deviceType);
    activity.startActivityForResult(intent, request);
  }

  /**
   * Passes the preselected groups and overrides the screen title with the attendance-group string.
   */
  public static void startActionForResult(Activity activity, String deviceId, int displayMode, String deviceType,
      List<FaceGroup> faceGroups, int request) {
    Intent intent = new Intent(activity, PeopleGroupSelectActivity.class);
    intent.putExtra("device_id", deviceId);
    intent.putExtra("select_mode", displayMode);
    intent.putExtra("device_type", deviceType);
    intent.putExtra("face_group_bean", (Serializable) faceGroups);
    intent.putExtra("title", activity.getString(R.string.attendance_group));
    activity.startActivityForResult(intent, request);
  }

  /**
   * Reset restores the adapter to the preselected set, then syncs the header: if every item is
   * checked it shows the all-checked look, otherwise the select-all look.
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_frequency_filter_left:
        onBackPressed();
        break;
      case R.id.tv_frequency_btn_reset:
        mAdapter.resetSelectedItem(mSelectedGroups);
        if (mAdapter.getFaceList().size() == mAdapter.getCheckedNumber()) {
          cancelSelectAll();
        } else {
          selectAll();
        }
        break;
      case R.id.tv_frequency_btn_confirm:
        check();
        break;
      default:
        Timber.d("Unexpected clicked found");
    }
  }

  /**
   * Puts the header in its all-checked look (cancel text, active checkbox); despite the name it
   * marks everything as selected.
   */
  private void cancelSelectAll() {
    mTvSelectAll.setText(getString(R.string.check_all_cancel));
    mIvSelectAll.setImageResource(R.mipmap.ic_checkbox_round_active);
  }

  /**
   * With nothing checked it only toasts and stays open; otherwise it returns the checked groups,
   * their count and the adapter's item count as the total, then closes.
   */
  private void check() {
    List<FaceGroup> checkedGroups = mAdapter.getCheckedItems();
    if (checkedGroups.size() == 0) {
      ToastUtils.show(mActivity, getString(R.string.select_one_group));
    } else {
      Intent intent = new Intent();
      Bundle bundle = new Bundle();
      bundle.putSerializable("face_group_bean", (Serializable) checkedGroups);
      bundle.putInt("frequency_filter_count", mAdapter.getCheckedNumber());
      bundle.putInt("frequency_filter_total", mAdapter.getItemCount());
      intent.putExtras(bundle);
      setResult(Activity.RESULT_OK, intent);
      finish();
    }
  }

  /**
   * Builds the URL by substituting the stored user id and appending the device id, e.g. user u1
   * and device d9 give /v1/u1/target-groups?device_id=d9. The reply arrives through the observer
   * registered in initObserver, which also dismisses the loading dialog.
   */
  private void getData() {
    loading(false);

    BaseRequestParam param = new BaseRequestParam();
    param.putAll(new LinkedHashMap<>());
    param.putAllHeader(HeaderUtil.tokenAndTypeHeader());
    String url = "/v1/{user_id}/target-groups".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
        + "?device_id=" + mDeviceId;
    mPeopleGroupViewModel.queryFaceGroupList(url, param);
  }

  /**
   * Must run before initView, which reads mDisplayMode; the mode defaults to 0 when the extra is
   * absent.
   */
  private void initData() {
    mDeviceId = getIntent().getStringExtra("device_id");
    mDisplayMode = getIntent().getIntExtra("select_mode", 0);
    mTarget = (Target) getIntent().getSerializableExtra("face_bean");
    mFaceBean = (FrequencyFaceBean) getIntent().getSerializableExtra("frequency_face_bean");
    mAlarmFaceBean = (AlarmBean.FaceBean) getIntent().getSerializableExtra("alarm_face_bean");
    mDeviceType = getIntent().getStringExtra("device_type");

    mPeopleGroupViewModel =
        new ViewModelProvider(this, new FrequencyViewModelFactory()).get(PeopleGroupViewModel.class);

    // Only the list-based starter writes this extra, so the other two starters leave it null here.
    mSelectedGroups = (List<FaceGroup>) getIntent().getExtras().getSerializable("face_group_bean");
    if (mSelectedGroups == null) {
      mSelectedGroups = new ArrayList<>();
    }
  }

  /**
   * Must run after initRecycleView, because it attaches to mAdapter.
   */
  private void initListener() {
    mSelectAllBtn.setOnClickListener(new SelectAllListener());
    mAdapter.setOnItemClickListener(new PeopleGroupAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(View view, int position) {
        // The adapter reports a position; when it equals the item count the header switches to the
        // all-checked look, otherwise back to select-all.
        if (position == mAdapter.getItemCount()) {
          cancelSelectAll();
        } else {
          selectAll();
        }
      }

      // Opens the add screen for the tapped group under ADD_TARGET; when an alarm bean exists it
      // is sent instead of the target and frequency bean.
      @Override
      public void onItemClick(View view, int position, long groupId) {
        /**
         * 告警详情中传递参数并接收返回值
         */
        if (mAlarmFaceBean != null) {
          FaceImageAddOrDetailActivity.startActionForResult(PeopleGroupSelectActivity.this, mDeviceId, mDeviceType,
              groupId, mAlarmFaceBean, ADD_TARGET);
        } else {
          FaceImageAddOrDetailActivity.startActionForResult(PeopleGroupSelectActivity.this, mDeviceId, mDeviceType,
              groupId, mTarget, mFaceBean, ADD_TARGET);
        }
      }
    });
  }

  /**
   * Code 1000 is treated as success; an empty or missing group list falls back to the empty view
   * with buttons disabled.
   */
  private void initObserver() {
    mPeopleGroupViewModel.getFaceGroupResult().observe(this, new Observer<ResponseData<FaceGroupListBean>>() {
      @Override
      public void onChanged(ResponseData<FaceGroupListBean> responseData) {
        if (responseData.getCode() == 1000) {
          if (responseData.isDataNull() || responseData.getData().isGroupsEmpty()) {
            setUnableButtons();
          } else {
            List<FaceGroup> faceGroups = new ArrayList<>();
            for (FaceGroup group : responseData.getData().getGroups()) {
              // Copies groupId into id on each group before it reaches the adapter.
              group.setId(group.getGroupId());
              if (mDisplayMode == 0) {
                faceGroups.add(group);
              } else {
                if (!TextUtils.equals(group.getName(), getString(R.string.stranger))) {
                  faceGroups.add(group);
                }
              }
            }
            // The header shows the all-selected state when every group is preselected.
            if (mSelectedGroups.size() == faceGroups.size()) {
              cancelSelectAll();
            }
            // Only sizes are compared above, so three preselected groups against three displayed
            // ones gives the all-checked look even if the sets differ.
            mAdapter.setData(faceGroups, mSelectedGroups, mDisplayMode);
            mRecyclerView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
            mTvReset.setEnabled(true);
            mTvConfirm.setEnabled(true);
            dismissLoading();
          }
        } else {
          // The IVM error code is checked before the general code; every failure branch ends in
          // setUnableButtons, which also dismisses the loading dialog.
          if (ErrorUtil.INSTANCE.checkIVMError(responseData.getErrorCode())) {
            setUnableButtons();
            ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getIVMErrorMsg(responseData.getErrorCode()));
          } else if (ErrorUtil.INSTANCE.checkError(responseData.getCode())) {
            setUnableButtons();
            ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(responseData.getCode()));
          } else {
            setUnableButtons();
            Timber.d("Unexpected callback found");
          }
        }

      }
    });
  }

  private void initRecycleView() {
    mRecyclerView.setHasFixedSize(true);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    mAdapter = new PeopleGroupAdapter(this);
    mRecyclerView.setAdapter(mAdapter);
  }

  /**
   * In mode 1 the header becomes an add-group entry, and a non-empty title extra overrides
   * whichever title the mode chose.
   */
  private void initView() {
    getTopBarView().setVisibility(View.GONE);
    mRecyclerView = findViewById(R.id.recycler_view);
    mEmptyView = findViewById(R.id.rl_empty);
    mSelectAllBtn = findViewById(R.id.ll_frequency_filter_right);
    mTvSelectAll = findViewById(R.id.tv_frequency_group_top_text);
    mIvSelectAll = findViewById(R.id.iv_frequency_group_select_all);
    LinearLayout layoutBtn = findViewById(R.id.layout_btn);
    mTvReset = findViewById(R.id.tv_frequency_btn_reset);
    mTvConfirm = findViewById(R.id.tv_frequency_btn_confirm);
    findViewById(R.id.iv_frequency_filter_left).setOnClickListener(this);
    findViewById(R.id.tv_frequency_btn_reset).setOnClickListener(this);
    findViewById(R.id.tv_frequency_btn_confirm).setOnClickListener(this);

    TextView tvTitle = findViewById(R.id.tv_group_center_title);
    if (mDisplayMode == 1) {
      tvTitle.setText(R.string.frequency_select_group);
      mTvSelectAll.setText(R.string.add_target_group);
      mIvSelectAll.setVisibility(View.GONE);
      layoutBtn.setVisibility(View.GONE);
    }
    String title = getIntent().getStringExtra("title");
    if (!TextUtils.isEmpty(title)) {
      tvTitle.setText(title);
    }
  }

  /**
   * The header's current text is the toggle state: check_all text flips to the all-checked look,
   * anything else flips back; SelectAllListener calls this before checkedAllItem.
   */
  final void switchSelectAll() {
    TextView textView = mTvSelectAll;
    if (textView.getText().equals(getString(R.string.check_all))) {
      cancelSelectAll();
    } else {
      selectAll();
    }
  }

  private void selectAll() {
    mTvSelectAll.setText(getString(R.string.check_all));
    mIvSelectAll.setImageResource(R.mipmap.ic_checkbox_round_normal);
  }

  /**
   * Shared by every empty or failed response: hides the list, shows the empty view, disables both
   * buttons and ends loading.
   */
  private void setUnableButtons() {
    mRecyclerView.setVisibility(View.GONE);
    mEmptyView.setVisibility(View.VISIBLE);

    mTvReset.setEnabled(false);
    mTvConfirm.setEnabled(false);

    dismissLoading();
  }

  /**
   * When the add screen reports OK, this screen also returns OK, without data, and closes.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == ADD_TARGET && resultCode == RESULT_OK) {
      setResult(Activity.RESULT_OK);
      finish();
    }
  }

  /**
   * Order matters: data before views for the mode, the adapter before listeners, and the observer
   * registered before onResume triggers the first fetch.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_frequency_group_filter);

    initData();
    initView();
    initRecycleView();
    initObserver();
    initListener();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  /**
   * Refetches each time the screen resumes, including after returning from the screens it
   * launched.
   */
  @Override
  public void onResume() {
    super.onResume();
    getData();
  }

  /**
   * 全选按钮点击监听器
   */
  private class SelectAllListener implements View.OnClickListener {
    @Override
    @IgnoreClick
    public void onClick(View v) {
      if (mDisplayMode == 1) {
        PeopleGroupAddActivity.startAction(PeopleGroupSelectActivity.this, mDeviceId);
      } else {
        switchSelectAll();
        mAdapter.checkedAllItem();
      }
    }
  }
}
