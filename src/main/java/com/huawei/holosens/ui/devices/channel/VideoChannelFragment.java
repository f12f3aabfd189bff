/*
 * Shows the video channel list with an online/total count header, a scrollable index bar and
 * pull-to-refresh. Each onResume checks login, enterprise and user type, rebuilds the view models
 * when either identity value has changed, and then requests the channel list. The list result
 * arrives through a LiveData observer. That observer updates loading progress while the channel
 * initialisation flag stored in the database is unset, and fills the adapter on success. Tapping a
 * channel image queries the snapshot switch state, and the reply is stored as a preference.
 */
package com.huawei.holosens.ui.devices.channel;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.promeg.pinyinhelper.Pinyin;
import com.github.promeg.tinypinyin.lexicons.android.cncity.CnCityDict;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Preference;
import com.huawei.holosens.data.local.db.dao.PreferenceDao;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.model.other.SnapshotSwitchStateBean;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.DeviceBaseFragment;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.list.adapter.ChannelListAdapter;
import com.huawei.holosens.ui.devices.list.adapter.DeviceCountHeadAdapter;
import com.huawei.holosens.ui.devices.list.adapter.ListFooterAdapter;
import com.huawei.holosens.ui.mine.settings.snapshottaking.SnapshotTakingViewModel;
import com.huawei.holosens.ui.mine.settings.snapshottaking.SnapshotTakingViewModelFactory;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexBarRecyclerView;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;

public class VideoChannelFragment extends DeviceBaseFragment {

  // If the number of channels is below this threshold, the index bar is not displayed.
  private static final int THRESHOLD_SHOW_INDEX_BAR = 10;

  /**
   * Declared but not read anywhere in this class.
   */
  private static final int INIT_LOADING_TIMEOUT = 60000;

  private IndexBarRecyclerView mRecyclerView;
  private SmartRefreshLayout mRefreshLayout;
  private RelativeLayout rlEmpty;
  private VideoChannelViewModel mViewModel;
  private ChannelListAdapter mAdapter;
  /**
   * False until onResume has set up view models for the current user type and enterprise; clearing
   * it forces a clear and rebuild on the next onResume.
   */
  private boolean isInitialLoaded = false;
  /**
   * Cached copy of the database flag "channel_init_complete", re-read in onResume and after each
   * successful response while it is false.
   */
  private boolean isChannelInitComplete;
  private SnapshotTakingViewModel mSnapshotTakingViewModel;
  /**
   * Starts at -1 so that the first onResume differs from any stored user type other than -1 and
   * triggers a rebuild.
   */
  private int userType = -1;
  /**
   * Null until the first onResume, so that first resume always counts as an enterprise change.
   */
  private String previousEnterpriseId;

  private DeviceCountHeadAdapter deviceCountHeadAdapter;

  public VideoChannelFragment() {
  }

  /**
   * Hands the host's top bar buttons to the base fragment; an instance made by the no-argument
   * constructor has none set.
   */
  public VideoChannelFragment(ImageView leftBtn, ImageView rightBtn) {
    setTopBarBtn(leftBtn, rightBtn);
  }

  @Override
  public int layoutId() {
    return R.layout.fragment_device_channel;
  }

  /**
   * Passes showEmptyView false so the list area stays visible with zero counts while a reload is
   * pending, instead of flashing the empty view.
   */
  private void clearPageContent() {
    if (mAdapter != null) {
      mAdapter.clearData();
    }
    displayChannelCount(0, 0, false);
  }

  /**
   * Requires initRecyclerView to have run, because deviceCountHeadAdapter and the views are
   * dereferenced here.
   */
  private void displayChannelCount(int onlineTotal, int total, boolean showEmptyView) {
    // The header adapter holds a single row, so only position 0 is refreshed.
    deviceCountHeadAdapter.setCount(onlineTotal, total);
    deviceCountHeadAdapter.notifyItemChanged(0);
    // The empty view appears only when the caller asks for it and total is 0; otherwise the list
    // shows. The index bar needs at least 10 channels, so 9 hides it and 10 shows it.
    if (total == 0 && showEmptyView) {
      mRecyclerView.setVisibility(View.GONE);
      rlEmpty.setVisibility(View.VISIBLE);
    } else {
      mRecyclerView.setVisibility(View.VISIBLE);
      rlEmpty.setVisibility(View.GONE);
      mRecyclerView.setIndexBarVisibility(total >= THRESHOLD_SHOW_INDEX_BAR);
    }
  }

  /**
   * Called only for code 1000. The adapter takes the channel list, and the header takes the
   * result's own online and total counts.
   */
  private void handleChannelList(ResponseData<ChannelListResult> response) {
    ChannelListResult res = response.getData();
    List<Channel> channels = res.getChannels();
    mAdapter.setData(channels);
    displayChannelCount(res.getOnlineTotal(), res.getTotal(), true);
  }

  private void handleCommonResp(ResponseData<SnapshotSwitchStateBean> responseData) {
    PreferenceDao dao = AppDatabase.getInstance().getPreferenceDao();
    // On code 1000 the switch state is saved as the preference "snapshot_taking_switch". Otherwise
    // an IVM error message takes priority over the general code message, and at most one toast is
    // shown.
    if (responseData.getCode() == 1000) {
      dao.insert(new Preference("snapshot_taking_switch", responseData.getData().isOn()));
    } else {
      if (ErrorUtil.INSTANCE.checkIVMError(responseData.getErrorCode())) {
        ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getIVMErrorMsg(responseData.getErrorCode()));
      } else if (ErrorUtil.INSTANCE.checkError(responseData.getCode())) {
        ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(responseData.getCode()));
      }
    }
  }

  /**
   * Unlike handleCommonResp, both messages can be shown here. The refresh is finished as failed
   * and loading is hidden. The empty view appears only if nothing is cached in the adapter, so a
   * previously loaded list survives a failed reload.
   */
  private void handleError(int code, String ivmErrorCode) {
    if (ErrorUtil.INSTANCE.checkError(code)) {
      ToastUtils.show(mContext, ErrorUtil.INSTANCE.getErrorMsg(code));
    }

    if (ErrorUtil.INSTANCE.checkIVMError(ivmErrorCode)) {
      ToastUtils.show(mContext, ErrorUtil.INSTANCE.getIVMErrorMsg(ivmErrorCode));
    }

    mRefreshLayout.finishRefresh(false);
    showLoading(false);

    if (mAdapter.getItemCount() == 0) {
      displayChannelCount(0, 0, true);
    }
  }

  private void initData() {
    // Clearing the ViewModelStore discards both view models, so the provider calls below build
    // fresh instances. Without it, the old instances and their data would carry over to the new
    // enterprise or user type.
    if (mViewModel != null) {
      mViewModel.getAllViewChannels().removeObservers(this);
      getViewModelStore().clear();
    }

    mViewModel = new ViewModelProvider(this, new VideoChannelViewModelFactory()).get(VideoChannelViewModel.class);
    mViewModel.getAllViewChannels().observe(this, new Observer<ResponseData<ChannelListResult>>() {
      @Override
      public void onChanged(ResponseData<ChannelListResult> response) {
        ChannelListResult res = response.getData();
        int code = response.getCode();
        if (code == 1000) {
          // While initialisation is incomplete, each success updates the page progress and
          // re-reads the flag. Once the flag is true, later successes simply hide the loading
          // view.
          if (isChannelInitComplete) {
            showLoading(false);
          } else {
            refreshLoadingProgress(res.getPageCount(), res.getCurrentPage());
            updateIsChannelInitComplete();
          }
          mRefreshLayout.finishRefresh();
          handleChannelList(response);
        } else if (code == 10001) {
          // Paged loading still in progress
          refreshLoadingProgress(res.getPageCount(), res.getCurrentPage());
        } else {
          handleError(code, response.getErrorCode());
        }
      }
    });

    mSnapshotTakingViewModel = new ViewModelProvider(this, new SnapshotTakingViewModelFactory())
        .get(SnapshotTakingViewModel.class);
    // The global switch reply and the per-device screenshot reply share one handler, because both
    // carry a SnapshotSwitchStateBean.
    mSnapshotTakingViewModel.getSwitchStateResp().observe(this, (responseData) -> handleCommonResp(responseData));

    mSnapshotTakingViewModel.getDeviceScreenshotState().observe(this, (responseData) -> handleCommonResp(responseData));
  }

  private void initEvent() {
  }

  private void initRecyclerView() {
    mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
    mAdapter = new ChannelListAdapter(mContext);

    mAdapter.setOnItemClickListener(new ChannelListAdapter.OnItemClickListener() {
      @Override
      public void onTextClick(View view, Channel bean) {
      }

      @Override
      public void onImageClick(View view, Channel bean) {
        // Personal accounts query the state of the channel's parent device; other accounts query
        // the single global switch.
        if (AppUtils.isPersonal()) {
          mSnapshotTakingViewModel.queryDeviceScreenshotState(bean.getParentDeviceId());
        } else {
          mSnapshotTakingViewModel.getSnapshotTakingSwitchState();
        }
      }
    });

    deviceCountHeadAdapter = new DeviceCountHeadAdapter(mContext);
    mRecyclerView.setAdapter(mAdapter);
    mRecyclerView.setHeaderAdapter(deviceCountHeadAdapter);
    mRecyclerView.setFooterAdapter(new ListFooterAdapter(mContext));
    mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
      @Override
      public void onRefresh(RefreshLayout refreshLayout) {
        // The loading overlay is shown only while channels are still initialising and the network
        // is up; otherwise the pull-down indicator alone signals progress.
        if (!isChannelInitComplete && AppUtils.isNetworkConnected()) {
          showLoading(true);
        }
        mViewModel.requestViewChannelList(true);
      }
    });
  }

  @Override
  public void onResume() {
    super.onResume();
    String curEnterpriseId = AppUtils.getEnterpriseId();
    // Returns before any request when the user is not logged in or when the enterprise id is empty
    // or "-1". In that case the view model may still be null, so the request at the end must not
    // be reached.
    if (!AppUtils.isLogin() || TextUtils.isEmpty(curEnterpriseId) || "-1".equals(curEnterpriseId)) {
      return;
    }

    updateIsChannelInitComplete();

    int curUserType = LocalStore.INSTANCE.getInt("user_type", 0);
    if (curUserType != userType) {
      userType = curUserType;
      isInitialLoaded = false;
    }
    // Past the guard above, curEnterpriseId is non-empty. So this is true when the id differs from
    // the previous one, including the first resume when previousEnterpriseId is null.
    boolean enterpriseIdChanged = !(!TextUtils.isEmpty(curEnterpriseId) && curEnterpriseId.equals(previousEnterpriseId));
    if (enterpriseIdChanged) {
      isInitialLoaded = false;
      previousEnterpriseId = curEnterpriseId;
    }

    if (!isInitialLoaded) {
      clearPageContent();
      initData();
      // Resets the index bar selection, since the letters of the old list may not apply to the new
      // one.
      mRecyclerView.resetIndexBarSelectionPos();
    }
    // By Java precedence this means not yet loaded, or else initialisation incomplete while
    // online. A plain resume with complete data reloads without the overlay.
    if (!isInitialLoaded || !isChannelInitComplete && AppUtils.isNetworkConnected()) {
      showLoading(true);
    }
    isInitialLoaded = true;
    // A request is sent on every resume that passes the guard, not only after a rebuild.
    mViewModel.requestViewChannelList(false);
  }

  private void updateIsChannelInitComplete() {
    isChannelInitComplete = AppDatabase.getInstance().getPreferenceDao().getBoolean("channel_init_complete");
  }

  @Override
  public void initView(View view) {
    // CnCityDict is passed into Pinyin's configuration before the list adapter is built.
    CnCityDict dict = CnCityDict.f(mContext);
    Pinyin.c(Pinyin.e().d(dict));
    mRecyclerView = view.findViewById(R.id.index_rv);
    mRefreshLayout = view.findViewById(R.id.refreshLayout);
    rlEmpty = view.findViewById(R.id.rl_empty);
    // loadingProgressView is inherited from the base fragment and drives showLoading and
    // refreshLoadingProgress.
    loadingProgressView = view.findViewById(R.id.loading_progress_view);
    initRecyclerView();

    initEvent();
  }

  @Override
  public boolean isListInitComplete() {
    return isChannelInitComplete;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    registerRequestErrorListener();
    initEvent();
  }
}
