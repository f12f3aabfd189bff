/*
 * Lets the user pick up to 100 device channels to share, then passes them to the next sharing
 * screen. The device list is requested once through DeviceListViewModel and turned into a tree:
 * each NVR-type device becomes an expandable section with its channels as children, and every
 * other device becomes one standalone channel row, placed ahead of all sections. A sticky header
 * above the list mirrors whichever section is scrolled to the top and can check or expand that
 * section. Every checkbox path ends in updateSelectedList, which rebuilds selectedChannels and
 * userSelectedTotal from the tree. The finish button then starts ShareContentActivity or
 * ShareTargetActivity, depending on the share mode.
 */
package com.huawei.holosens.ui.mine.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.list.DeviceListViewModel;
import com.huawei.holosens.ui.devices.list.DeviceListViewModelFactory;
import com.huawei.holosens.ui.devices.list.data.model.DeviceListBean;
import com.huawei.holosens.ui.devices.list.data.model.ViewChannelBean;
import com.huawei.holosens.ui.home.adapter.SelectVideoSpotAdapter;
import com.huawei.holosens.ui.mine.share.adapter.DevChooseToShareAdapter;
import com.huawei.holosens.ui.mine.share.adapter.entity.DeviceChannelNode;
import com.huawei.holosens.ui.mine.share.adapter.entity.DeviceSectionNode;
import com.huawei.holosens.ui.mine.share.adapter.entity.SearchResultBean;
import com.huawei.holosens.ui.mine.share.adapter.entity.SetChildCheckResult;
import com.huawei.holosens.ui.mine.share.data.model.ChannelBean;
import com.huawei.holosens.ui.mine.share.view.ShareTitle;
import com.huawei.holosens.ui.widget.CancelConfirmDialog;
import com.huawei.holosens.ui.widget.ClearEditText;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.SpanStringUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ShareSelectChannelActivity extends BaseActivity {
    private RecyclerView mRecyclerView;
    private SelectVideoSpotAdapter mAdapter;
    /**
     * Request code for the next sharing screen; onActivityResult reacts only to the result code,
     * so this value is not compared there.
     */
    private final int START_SHARE = 1004;
    private TextView btnFinish;
    CheckBox btnSelectAll;
    CheckBox btnSelectAllSearchRes;
    private TextView tvEmptyTip;
    private int shareMode;
    private String groupId;
    private ArrayList<String> accountList;
    /**
     * Keys in the form "deviceId/channelId" for channels already shared; it is filled only in
     * share mode 2 and is read by checkShared.
     */
    private ArrayList<String> mSharedDeviceIds;
    private TextView mTipTv;
    private DeviceListViewModel mViewModel;
    /**
     * Set on the first onResume so that coming back to this screen does not request and rebuild
     * the device list again.
     */
    private boolean mIsInitialLoaded;
    private RelativeLayout mHeaderView;
    private TextView mHeaderTitle;

    ToggleButton mHeaderCheckBox;
    ImageView mHeaderCollapseImg;
    private TextView mHeaderSn;
    private TextView mHeaderDeviceCount;
    private ImageView mHeaderDeviceImg;
    DevChooseToShareAdapter mAdapterDevice;
    /**
     * The section the sticky header currently shows; header clicks and header checkbox changes act
     * on this node.
     */
    DeviceSectionNode mHeaderNode;

    private ClearEditText mEtSearch;
    private ShareTitle shareTitle;
    private RelativeLayout mEmptyView;
    /**
     * Number of checked channels as last counted by updateSelectedList, and the basis of the
     * 100-channel cap in getRemainCount.
     */
    int userSelectedTotal = 0;
    private ArrayList<Integer> selectedPowerList;
    private String expireTime;
    private List<Channel> exsitedChannels;
    private List<Channel> selectedChannels;
    private ShareSelectChannelVM viewModel;
    CancelConfirmDialog cancelShareDialog;
    private TextView cancelLeft;
    private TextView cancelRight;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: getIntentData sets shareMode before initView hands it to the title,
        // initRecyclerView creates both adapters before initMvvm and initListener attach to them,
        // and mViewModel must exist before onResume issues the first request.
        viewModel = new ViewModelProvider(this,
                new ShareSelectChannelVMFactory()).get(ShareSelectChannelVM.class);
        setContentView(R.layout.activity_share_select_video_spot);
        getTopBarView().setVisibility(View.GONE);
        getIntentData();
        initView();
        initHeader();
        initRecyclerView();
        initMvvm();
        initListener();
        initCancelDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mIsInitialLoaded) {
            mViewModel.requestDeviceList(null, true);
            mIsInitialLoaded = true;
        }
    }

    /**
     * Builds the same "deviceId/channelId" key used in the intent extra, e.g. device "D1" with
     * channel 3 gives "D1/3"; with no list (any mode but 2) or an empty one, nothing counts as
     * shared.
     */
    private boolean checkShared(String deviceId, int channelId) {
        if (mSharedDeviceIds == null || mSharedDeviceIds.isEmpty()) {
            return false;
        }

        return mSharedDeviceIds.contains(deviceId.concat("/").concat(String.valueOf(channelId)));
    }

    /**
     * Mode 2 reads the receivers and the already-shared keys, mode 3 reads the permission ids and
     * expiry time, and other modes read neither; all of these are forwarded unchanged by
     * jumpShareTarget.
     */
    private void getIntentData() {
        final Intent fromIntent = getIntent();
        groupId = fromIntent.getStringExtra("group_id");
        shareMode = fromIntent.getIntExtra("share_mode", 0);
        if (shareMode == 2) {
            accountList = fromIntent.getStringArrayListExtra("share_receivers");
            mSharedDeviceIds = fromIntent.getStringArrayListExtra("shared_devices");
        } else if (shareMode == 3) {
            selectedPowerList = fromIntent.getIntegerArrayListExtra("share_power_id_list");
            expireTime = fromIntent.getStringExtra("share_expire_time");
        }

        if (exsitedChannels == null) {
            exsitedChannels = new ArrayList<>();
        }
    }

    private void initView() {
        shareTitle = findViewById(R.id.share_title);
        tvEmptyTip = findViewById(R.id.tv_empty_tip);
        mRecyclerView = findViewById(R.id.rv_share_select_video_spot_list);
        btnSelectAll = findViewById(R.id.cb_select_all);
        btnSelectAllSearchRes = findViewById(R.id.cb_select_all_search);
        mEtSearch = findViewById(R.id.et_search_words);
        btnFinish = findViewById(R.id.event_track_tv_finish);
        mEmptyView = findViewById(R.id.rl_empty);
        mTipTv = findViewById(R.id.share_device_count_tip);
        Spanned spanned = Html.fromHtml(getString(R.string.share_count_tip));
        mTipTv.setText(spanned);
        // userSelectedTotal is still 0 here, so this sets the plain "next step" label; the
        // explicit disable follows.
        refreshNextStepBtn();
        btnFinish.setEnabled(false);

        // The activity is passed as the click listener for the title bar, whose back and cancel
        // views are handled in onClick.
        shareTitle.setShareTitle(shareMode, this);
    }

    private void initHeader() {
        mHeaderView = findViewById(R.id.share_header_view);
        mHeaderTitle = findViewById(R.id.tv_share_device_item_name);
        mHeaderCheckBox = findViewById(R.id.share_device_check_btn);
        mHeaderCollapseImg = findViewById(R.id.share_collapse_iv);
        mHeaderSn = findViewById(R.id.tv_share_device_item_sn);
        mHeaderDeviceCount = findViewById(R.id.tv_share_device_count);
        mHeaderDeviceImg = findViewById(R.id.share_device_iv);
        // The header is a standalone copy of a section row; blocking descendant focus lets the
        // whole row take the tap for expand/collapse, while the checkbox keeps its own listener.
        mHeaderView.setFocusable(true);
        mHeaderView.setFocusableInTouchMode(true);
        mHeaderView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mHeaderView.setClickable(true);
        mHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == null || mHeaderNode == null) {
                    return;
                }

                // The header is not part of the adapter, so the mirrored section's position is
                // looked up before toggling it; the arrow is redrawn afterwards from the node's
                // new expanded state.
                int position = mAdapterDevice.getItemPosition(mHeaderNode);
                mAdapterDevice.expandOrCollapse(position, false, true);
                mHeaderCollapseImg.setImageResource(mHeaderNode.isExpanded() ? R.drawable.selector_tree_up : R.drawable.selector_tree_down);
            }
        });

        mHeaderCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            @IgnoreClick
            public void onClick(View view) {
                // The toggle has already flipped when this runs, so a check made with no room left
                // under the cap is reverted and nothing else changes. Unchecking always goes
                // through.
                boolean isCheck = mHeaderCheckBox.isChecked();
                if (getRemainCount() <= 0 && isCheck) {
                    mHeaderCheckBox.setChecked(false);
                    return;
                }
                // The remaining room is passed so the section can decide how many of its children
                // to check; the adapter is then redrawn and the selection recounted.
                mHeaderNode.setChildChecked(isCheck, getRemainCount());
                mHeaderCheckBox.setBackgroundResource(mHeaderNode.getCheckBtnResource());
                mAdapterDevice.notifyDataSetChanged();

                updateSelectedList();
            }
        });
    }

    private void initRecyclerView() {
        mAdapter = new SelectVideoSpotAdapter(this, 100, 100);
        mAdapterDevice = new DevChooseToShareAdapter();
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.scheduleLayoutAnimation();
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mAdapterDevice);
        mAdapterDevice.addChildClickViewIds(R.id.share_device_check_btn, R.id.share_channel_check_btn);
        mAdapterDevice.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Same cap guard as the header: when no room remains, an attempt to check is
                // undone before either checkbox branch runs.
                ToggleButton toggle = (ToggleButton) view;
                boolean isCheck = toggle.isChecked();
                if (getRemainCount() <= 0 && isCheck) {
                    toggle.setChecked(false);
                    return;
                }

                switch (view.getId()) {
                    case R.id.share_device_check_btn: {
                        DeviceSectionNode node = (DeviceSectionNode) mAdapterDevice.getData().get(position);
                        // Checking a whole device hands it the remaining room; when the result
                        // reports a positive expanded value, the section is expanded so its
                        // channels appear in the list.
                        SetChildCheckResult nextFirst = node.setChildChecked(isCheck, getRemainCount());
                        if (nextFirst.getExpanded() > 0) {
                            mAdapterDevice.expand(position, false, true);
                        }

                        break;
                    }
                    case R.id.share_channel_check_btn: {
                        DeviceChannelNode channelNode = (DeviceChannelNode) mAdapterDevice.getData().get(position);
                        channelNode.getBean().setChecked(isCheck);
                        // Update the check state of the device section owning this channel
                        List<BaseNode> nodes = mAdapterDevice.getData();
                        for (int i = 0; i < nodes.size(); i++) {
                            BaseNode baseNode = nodes.get(i);
                            // Finds the owning section in the flat list by device id. The section
                            // counts as checked if any child is checked, and gets the full icon
                            // only when all are. For example, 2 of 4 checked gives checked with
                            // the half icon, and 0 of 4 gives unchecked.
                            if (baseNode instanceof DeviceSectionNode && TextUtils.equals(channelNode.getBean().getDeviceId(),
                                    ((DeviceSectionNode) baseNode).getBean().getDeviceId())) {
                                List<BaseNode> children = baseNode.getChildNode();
                                int checkedCount = 0;
                                for (int j = 0; j < children.size(); j++) {
                                    if (((DeviceChannelNode) children.get(j)).getBean().isChecked()) {
                                        checkedCount++;
                                    }
                                }
                                DeviceSectionNode sectionNode = (DeviceSectionNode) baseNode;
                                sectionNode.setChecked(checkedCount > 0);
                                sectionNode.setCheckBtnResource(checkedCount == children.size() ? R.drawable.radio_style
                                        : R.drawable.selector_radio_half_sel);
                                // If the sticky header is currently showing this section, it is
                                // redrawn so its checkbox matches the row.
                                if (baseNode.equals(mHeaderNode) && mHeaderView.getVisibility() == View.VISIBLE) {
                                    setHeaderView(sectionNode, true);
                                }
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
                mAdapterDevice.notifyDataSetChanged();
                updateSelectedList();
            }

        });

        mAdapterDevice.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Tapping a section row toggles its expansion; tapping a channel row clicks its
                // checkbox, so the cap guard and recount in the child-click listener also apply.
                BaseNode baseNode = mAdapterDevice.getItem(position);
                if (baseNode instanceof DeviceSectionNode) {
                    mAdapterDevice.notifyDataSetChanged();
                    mAdapterDevice.expandOrCollapse(position);

                } else if (baseNode instanceof DeviceChannelNode) {
                    View deviceCb = view.findViewById(R.id.share_channel_check_btn);
                    deviceCb.performClick();
                }
            }
        });

        // Scrolling and relayout, including expand/collapse and new data, both re-evaluate which
        // section the sticky header should show.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                reFreshHeaderView();
            }
        });

        mRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int
                    oldRight, int oldBottom) {
                reFreshHeaderView();
            }
        });
    }

    private void initMvvm() {
        mViewModel = new ViewModelProvider(this, new DeviceListViewModelFactory()).get(DeviceListViewModel.class);
        // Each successful response rebuilds the whole tree; a failed response only shows the error
        // message for its code and leaves the list as it was.
        mViewModel.getDeviceList().observe(this, new Observer<ResponseData<DeviceListBean>>() {
            @Override
            public void onChanged(ResponseData<DeviceListBean> responseData) {
                if (responseData.isSuccess() && !responseData.isDataNull()) {
                    mRecyclerView.setAdapter(mAdapterDevice);

                    List<BaseNode> sectionList = new ArrayList<>();
                    List<BaseNode> ipcList = new ArrayList<>();

                    List<BaseNode> secondNodes;
                    for (Device device : responseData.getData().getDevices()) {
                        // Only devices with own type 1 are offered for sharing; any other value is
                        // skipped.
                        if (device.getOwnType() != 1) {
                            continue;
                        }

                        try {
                            if (DeviceType.isNvr(device.getDeviceType())) {
                                secondNodes = new ArrayList<>();
                                List<ChannelBean> rawChannels = new ArrayList<>();
                                for (ViewChannelBean bean : device.getSingleChannelInfos()) {
                                    // Channels whose shared count has reached 100 are left out, as
                                    // are channels listed as already shared.
                                    if (bean.getSharedNum() >= 100) {
                                        continue;
                                    }

                                    if (checkShared(device.getDeviceId(),
                                            Integer.parseInt(bean.getChannelId()))) {
                                        continue;
                                    }

                                    // Copies owner type, device type and parent name onto each
                                    // channel bean, because later steps such as reFreshHeaderView
                                    // and updateSelectedList read them from the channel alone.
                                    bean.setOwnType(device.getOwnType());
                                    bean.setDeviceType(device.getDeviceType());
                                    bean.setParentDeviceName(device.getDeviceName());
                                    secondNodes.add(new DeviceChannelNode(bean));
                                    rawChannels.add(new ChannelBean(bean, device.getDeviceType()));
                                }

                                // A device with no shareable channels left gets no section at all.
                                if (secondNodes.isEmpty()) {
                                    continue;
                                }

                                DeviceSectionNode sectionNode = new DeviceSectionNode(secondNodes, device);
                                // The first section built becomes the header's initial content,
                                // but it is shown INVISIBLE until scrolling brings a section to
                                // the top.
                                if (mHeaderNode == null) {
                                    mHeaderNode = sectionNode;
                                    setHeaderView(sectionNode, false);
                                }
                                sectionList.add(sectionNode);
                            } else {
                                // A non-NVR device is shown as its first channel, renamed to the
                                // device name; an empty channel list or a non-numeric channel id
                                // throws, and the catch below then skips just that device.
                                ViewChannelBean bean = device.getSingleChannelInfos().get(0);

                                if (checkShared(device.getDeviceId(),
                                        Integer.parseInt(bean.getChannelId()))) {
                                    continue;
                                }

                                bean.setChannelName(device.getDeviceName());
                                bean.setOwnType(device.getOwnType());
                                bean.setDeviceType(device.getDeviceType());
                                bean.setModel(device.getModel());
                                ipcList.add(new DeviceChannelNode(device.getSingleChannelInfos().get(0)));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Standalone channels go in front of all sections, which is why
                    // reFreshHeaderView hides the header while one of them is first on screen.
                    sectionList.addAll(0, ipcList);
                    // With nothing shareable, select-all is disabled and the empty view is shown;
                    // the adapter keeps whatever data it already held.
                    if (sectionList.isEmpty()) {
                        btnSelectAll.setEnabled(false);
                        mEmptyView.setVisibility(View.VISIBLE);
                        return;
                    }
                    mAdapterDevice.setNewData(sectionList);
                    reFreshHeaderView();
                } else {
                    ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(responseData.getCode()));
                }
            }
        });
    }

    private void initListener() {
        // 当输入变化的时候，如果有输入，则全选按钮不可用，出现搜索全选
        mEtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    toggleAllBtn(true);
                } else {
                    toggleAllBtn(false);
                }
                SearchResultBean resultBean = mAdapterDevice.setKeyword(s.toString().toLowerCase());
                reFreshHeaderTitle();
                // The search select-all button is checked only when the filter has results and all
                // of them are selected.
                btnSelectAllSearchRes.setChecked(resultBean.isAllSelected() && !resultBean.isEmpty());
                mEmptyView.setVisibility(resultBean.isEmpty() ? View.VISIBLE : View.GONE);

                // It stays enabled while there is room under the cap, or when it is already
                // checked so the user can still clear it; an empty result always disables it, and
                // the drawable follows the enabled state.
                if ((userSelectedTotal < 100 || btnSelectAllSearchRes.isChecked()) && !resultBean.isEmpty()) {
                    btnSelectAllSearchRes.setEnabled(true);
                } else {
                    btnSelectAllSearchRes.setEnabled(false);
                }

                btnSelectAllSearchRes.setButtonDrawable(getDrawable(btnSelectAllSearchRes.isEnabled()
                        ? R.drawable.selector_spot_checkbox
                        : R.drawable.selector_spot_checkbox_disabled));
            }
        });

        btnSelectAll.setOnClickListener(new View.OnClickListener() {
            @IgnoreClick
            @Override
            public void onClick(View view) {
                // The current total is passed so the adapter can respect the 100-channel cap when
                // checking everything; the selection is then recounted from the tree.
                mAdapterDevice.setAll(btnSelectAll.isChecked(), userSelectedTotal);
                updateSelectedList();
            }
        });

        btnSelectAllSearchRes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAdapterDevice.setSearchAll(btnSelectAllSearchRes.isChecked(), userSelectedTotal);
                updateSelectedList();
            }
        });

        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpShareTarget();
            }
        });

        mAdapter.setOnItemClickListener(new SelectVideoSpotAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Channel channel, int position) {
                // Selection in this adapter only updates the button state through
                // refreshButtonView.
                refreshButtonView();
            }
        });
    }

    private void reFreshHeaderView() {
        final LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        // findFirstVisibleItemPosition returns -1 when nothing is laid out, so the header is left
        // untouched.
        if (layoutManager.findFirstVisibleItemPosition() < 0) {
            return;
        }
        BaseNode node = mAdapterDevice.getItem(layoutManager.findFirstVisibleItemPosition());

        if (node instanceof DeviceChannelNode) {
            DeviceChannelNode channelNode = (DeviceChannelNode) node;
            // A standalone channel at the top has no section to mirror, so the header is removed;
            // a channel of an NVR makes the header show its parent section.
            if (!DeviceType.isNvr(channelNode.getBean().getDeviceType())) {
                mHeaderView.setVisibility(View.GONE);
            } else {
                node = mAdapterDevice.getParentNode(node);
                if (node instanceof DeviceSectionNode) {
                    setHeaderView((DeviceSectionNode) node, true);
                }
            }

        } else if (node instanceof DeviceSectionNode) {
            node = mAdapterDevice.getItem(layoutManager.findFirstVisibleItemPosition());
            View view = layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition());
            // A section row at the top takes over the header only once its bottom has reached the
            // header's bottom edge. For example, with the header at y 0 and height 100, a row
            // bottom of 150 returns early and a bottom of 80 updates the header.
            if (view.getBottom() > (mHeaderView.getY() + mHeaderView.getMeasuredHeight())) {
                return;
            }

            setHeaderView((DeviceSectionNode) node, true);
        }
    }

    private void reFreshHeaderTitle() {
        // Reapplies the keyword highlight to the header's current text, because the header is not
        // redrawn by the adapter when the filter changes.
        SpannableString titleString = SpanStringUtil.matchSearchText(mAdapterDevice.getKeyword(),
                mHeaderTitle.getText().toString(),
                "#129BFF");
        mHeaderTitle.setText(titleString);
    }

    private void refreshButtonView() {
        // Counts from the SelectVideoSpotAdapter, minus the pre-existing channels, and marks
        // select-all when every item is selected or the 100 cap has been reached.
        userSelectedTotal = mAdapter.getTotalSelectedItemCount() - exsitedChannels.size();
        refreshNextStepBtn();
        boolean selectAll = mAdapter.getTotalSelectedItemCount() == mAdapter.getItemCount() || userSelectedTotal == 100;
        btnSelectAll.setChecked(selectAll);
    }

    private void refreshNextStepBtn() {
        // The button is enabled only with at least one selection. For example, a total of 3 gives
        // the next_step_num text formatted with 3, and Locale.ROOT keeps the digit formatting
        // independent of the device locale.
        btnFinish.setEnabled(userSelectedTotal > 0);
        if (userSelectedTotal == 0) {
            btnFinish.setText(getString(R.string.next_step));
        } else {
            btnFinish.setText(String.format(Locale.ROOT, getString(R.string.next_step_num), userSelectedTotal));
        }
    }

    final void jumpShareTarget() {
        Intent intent;
        // Mode 2 goes to ShareContentActivity with the receivers read at start; every other mode
        // goes to ShareTargetActivity. Mode 3 also forwards its permission ids and expiry time.
        if (shareMode == 2) {
            intent = new Intent(this, ShareContentActivity.class);
            intent.putExtra("share_receivers", accountList);
        } else {
            intent = new Intent(this, ShareTargetActivity.class);
        }

        // The selection built by updateSelectedList is an ArrayList, which is what makes this cast
        // to Serializable succeed.
        intent.putExtra("channel_list", (Serializable) selectedChannels);
        if (shareMode == 3) {
            intent.putExtra("share_power_id_list", selectedPowerList);
            intent.putExtra("share_expire_time", expireTime);
        }
        intent.putExtra("share_mode", shareMode);

        startActivityForResult(intent, START_SHARE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result from the next screen closes this one too, passing completion back through
        // the chain of sharing screens.
        if (resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // Handles the title bar views registered through setShareTitle: back behaves like the
        // system back, and cancel asks for confirmation first.
        if (view.getId() == R.id.iv_share_title_back) {
            onBackPressed();
        } else if (view.getId() == R.id.tv_share_title_cancel) {
            cancelShareDialog.show();
        }
    }

    /**
     * Rebuilds the selection from scratch on every change, so the list and the total always match
     * the tree rather than being kept in step incrementally.
     */
    final void updateSelectedList() {
        if (selectedChannels == null) {
            selectedChannels = new ArrayList<>();
        }

        selectedChannels.clear();
        List<BaseNode> data = mAdapterDevice.getData();
        // With no rows, the selection is left empty and the total and buttons are not touched.
        if (data.isEmpty()) {
            return;
        }

        List<BaseNode> baseNodes;
        boolean selectAll = true;
        for (BaseNode baseNode : data) {
            if (baseNode instanceof DeviceChannelNode) {
                DeviceChannelNode channelNode = (DeviceChannelNode) baseNode;

                if (channelNode.getBean().isChecked()) {
                    Channel channel = new Channel(channelNode.getBean().getDeviceId(), channelNode.getBean().getChannelId(), channelNode.getBean().getModel());
                    selectedChannels.add(channel);
                } else {
                    selectAll = false;
                }
            }

            // A collapsed section's children are not in the flat list, so they are walked through
            // the section; any unchecked channel found either way clears selectAll.
            if (baseNode instanceof DeviceSectionNode) {
                DeviceSectionNode sectionNode = (DeviceSectionNode) baseNode;
                baseNodes = sectionNode.getChildNode();

                // Children of an expanded section are already part of the flat data list
                if (!sectionNode.isExpanded()) {
                    for (int i = 0; i < baseNodes.size(); i++) {
                        DeviceChannelNode channelNode = (DeviceChannelNode) baseNodes.get(i);
                        if (channelNode.getBean().isChecked()) {
                            Channel channel = new Channel(channelNode.getBean().getDeviceId(), channelNode.getBean().getChannelId(), channelNode.getBean().getModel());
                            selectedChannels.add(channel);
                        } else {
                            selectAll = false;
                        }
                    }
                }
            }

        }

        userSelectedTotal = selectedChannels.size();
        // Select-all shows checked either when everything is selected or when the cap of 100 is
        // reached, so it reflects that no more can be added.
        btnSelectAll.setChecked(userSelectedTotal >= 100 || selectAll);

        // While a search is active, the search select-all button is re-synced with whether all
        // current results are checked.
        if (!TextUtils.isEmpty(mAdapterDevice.getKeyword())) {
            btnSelectAllSearchRes.setChecked(mAdapterDevice.isResultAllSelected().isAllSelected());
        }

        // The count tip appears only when the cap has stopped the user short of selecting
        // everything.
        mTipTv.setVisibility(userSelectedTotal >= 100 && !selectAll ? View.VISIBLE : View.GONE);
        refreshNextStepBtn();
    }

    /**
     * Exactly one of the two select-all buttons is visible: the search one while a keyword is
     * entered, the normal one otherwise.
     */
    private void toggleAllBtn(boolean isSeach) {
        btnSelectAll.setVisibility(isSeach ? View.GONE : View.VISIBLE);
        btnSelectAllSearchRes.setVisibility(isSeach ? View.VISIBLE : View.GONE);
    }

    final int getRemainCount() {
        // Room left under the 100-channel cap; for example, 97 selected leaves 3. The checkbox
        // handlers refuse new checks when this is 0 or less.
        return 100 - userSelectedTotal;
    }

    private void initCancelDialog() {
        cancelShareDialog = new CancelConfirmDialog(this);
        cancelShareDialog.getTitleElement().setVisibility(View.GONE);
        cancelShareDialog.setContentText(getString(R.string.cancel_share_content));

        cancelShareDialog.setLeftText(getString(R.string.think_again));
        cancelShareDialog.setLeftTextColor(getColor(R.color.black));

        cancelShareDialog.setRightText(getString(R.string.cancel_share));
        cancelShareDialog.setRightTextColor(getColor(R.color.red_1));

        cancelLeft = cancelShareDialog.getLeftBtn();
        cancelRight = cancelShareDialog.getRightBtn();

        cancelLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelShareDialog.dismiss();
            }
        });

        cancelRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming the cancel returns RESULT_OK, the same signal this screen uses to
                // close after a completed share, so the calling screen treats it the same way.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    private void setHeaderView(DeviceSectionNode node, boolean visibility) {
        // Rebinding mHeaderNode here is what makes later header clicks and checkbox taps act on
        // the section now shown.
        mHeaderNode = node;
        mHeaderCheckBox.setChecked(node.isChecked());
        mHeaderCollapseImg.setImageResource(node.isExpanded() ? R.drawable.selector_tree_up : R.drawable.selector_tree_down);
        mHeaderSn.setText(getResources().getString(R.string.device_sn_number, node.getBean().getDeviceId()));
        mHeaderDeviceCount.setText(String.format("(%s)", node.getBean().getChannelTotal()));
        mHeaderCheckBox.setBackgroundResource(node.getCheckBtnResource());
        SpannableString titleString = SpanStringUtil.matchSearchText(mAdapterDevice.getKeyword(),
                node.getBean().getDeviceName(),
                "#129BFF");
        mHeaderTitle.setText(titleString);
        // Only NVR-only/DVR and IVS types set a picture; any other type leaves the previous image
        // in place.
        if (DeviceType.isNvrOnly(node.getBean().getDeviceType()) || DeviceType.isDvr(node.getBean().getDeviceType())) {
            mHeaderDeviceImg.setBackgroundResource(R.mipmap.product_pic_nvr_default);
        } else if (DeviceType.isIvs(node.getBean().getDeviceType())) {
            mHeaderDeviceImg.setBackgroundResource(R.mipmap.product_pic_ivs_default);
        }
        // false hides the header as INVISIBLE rather than GONE, so it keeps its measured height,
        // which reFreshHeaderView compares against.
        mHeaderView.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
    }
}
