/*
 * Searches channels by name, shows the matches as a checkable list, and records the user's picks
 * in the shared PickCache singleton until the user confirms or leaves. onCreate finds the views,
 * then builds the adapter, then registers observers, and that order matters because the observer
 * callbacks read mAdapter and the views. Each keystroke schedules a delayed search that sets the
 * adapter keyword and asks the view model for channels. The LiveData observer drops replies for an
 * older keyword, filters and marks the rest from the cache, and row checks flow back into
 * PickCache through searchPut and searchRemove.
 */
package com.huawei.holosens.ui.home.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.BeanTransformUtil;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.home.live.adapter.Node;
import com.huawei.holosens.ui.home.live.adapter.RecyclerViewAdapter;
import com.huawei.holosens.ui.home.live.util.Checker;
import com.huawei.holosens.ui.home.live.util.OnTreeNodeCheckedChangeListener;
import com.huawei.holosens.ui.home.live.util.ParamRunnable;
import com.huawei.holosens.ui.home.live.view.ProgressBar;
import com.huawei.holosens.ui.mine.orgDeviceManagement.viewModel.DepMemDeviceViewModel;
import com.huawei.holosens.ui.mine.orgDeviceManagement.viewModel.OrgDeviceViewModelFactory;
import com.huawei.holosens.ui.widget.ClearEditText;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ToastUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import timber.log.Timber;

public class SearchChannelActivity extends BaseActivity {
    RecyclerViewAdapter mAdapter;
    RecyclerView mDeviceTreeRV;
    DepMemDeviceViewModel mViewModel;
    ImageView mIvCheckBox;
    View mRlEmpty;
    ImageView mIvLoading;
    /**
     * Latest text of the search box, updated on every change, including empty text; both the
     * delayed runnable and the result observer compare against it to drop stale work.
     */
    String mSearchName;
    /**
     * The one pending debounced search; each keystroke cancels it before posting a replacement.
     */
    Runnable mSearchRunnable;
    private ClearEditText mEtSearchWords;
    private TextView mTvSure;
    /**
     * Last positive value of the cache's temp count, read by the Checker to enforce the 100-item
     * cap; a count of zero does not update it.
     */
    private int mTotalCheckedCount;

    /**
     * Must run after initView and initRecycleView, since the callbacks registered here use
     * mAdapter, mIvLoading and the other views.
     */
    private void initObserver() {
        mViewModel = new ViewModelProvider(this, new OrgDeviceViewModelFactory()).get(DepMemDeviceViewModel.class);

        mViewModel.getAllViewChannels().observe(this, new Observer<ResponseData<ChannelListResult>>() {
            @Override
            public void onChanged(ResponseData<ChannelListResult> result) {
                // The spinner is cleared for every reply, including stale ones that return just
                // below.
                mIvLoading.setImageDrawable(null);
                mIvLoading.setVisibility(View.GONE);
                // The adapter keyword is set just before each request, so a mismatch means the
                // user typed again after this request went out. For example, a reply for "cam"
                // arriving after the text became "came" is discarded. A null mSearchName means
                // nothing has been typed yet.
                if (mSearchName == null || !mSearchName.equals(mAdapter.getKeyWord())) {
                    // outdated search request
                    return;
                }

                // Only code 1000 updates the screen; any other code, or null data below, leaves
                // both the list and the empty view hidden, as the text watcher left them.
                if (result.getCode() == 1000) {
                    ChannelListResult v = result.getData();
                    if (v == null) {
                        return;
                    }
                    List<Channel> channels = v.getChannels();
                    if (channels == null || channels.size() == 0) {
                        mRlEmpty.setVisibility(View.VISIBLE);
                        mDeviceTreeRV.setVisibility(View.GONE);
                        mIvCheckBox.setClickable(false);
                        setSelected(mIvCheckBox, false);
                    } else {
                        mRlEmpty.setVisibility(View.GONE);
                        mDeviceTreeRV.setVisibility(View.VISIBLE);
                        // Starts true for a non-empty result. Only a non-base node missing from
                        // the cache, or an empty filtered list, turns it false.
                        boolean selectedAll = channels.size() > 0;
                        mIvCheckBox.setClickable(selectedAll);
                        List<Node> nodes = new ArrayList<>();
                        // The server reply is filtered again locally, case-insensitively with
                        // Locale.ROOT, so keyword "Cam" keeps "Front camera" but drops channels
                        // with a null name.
                        for (Channel channel : v.getChannels()) {
                            if (channel.getChannelName() == null
                                || !channel.getChannelName()
                                           .toLowerCase(Locale.ROOT)
                                           .contains(mAdapter.getKeyWord().toLowerCase(Locale.ROOT))) {
                                continue;
                            }
                            // Only ONLINE or OFFLINE channels, in any case, are listed; a null or
                            // other state is skipped because equalsIgnoreCase returns false for
                            // it.
                            if (!"ONLINE".equalsIgnoreCase(channel.getChannelState())
                                && !"OFFLINE".equalsIgnoreCase(channel.getChannelState())) {
                                continue;
                            }
                            Node node = new Node(channel.getDeviceChannelId(),
                                                 1,
                                                 channel.getChannelName(),
                                                 false,
                                                 "-1");
                            node.setIPC(true);
                            node.setIsChannel(true);
                            node.setData(BeanTransformUtil.transformChannelToDevBean(channel));
                            node.setDeviceChannelId(channel.getDeviceChannelId());
                            Timber.d("channelList : deviceChannelId : %s", node.getDeviceChannelId());
                            PickCache pickCache = PickCache.INS;
                            // base nodes keep their check status
                            if (!pickCache.isBaseNode(node)) {
                                if (pickCache.containsNode(node.getDeviceChannelId(), false)) {
                                    node.setCheckStatus(1);
                                } else {
                                    node.setCheckStatus(0);
                                    selectedAll = false;
                                }
                            }
                            nodes.add(node);
                        }
                        // The adapter is replaced even when every channel was filtered out, so old
                        // rows never linger behind the empty view.
                        mAdapter.setData(nodes);
                        // The server returned channels, but none passed the name and state
                        // filters, so the result is shown as empty with the header checkbox off
                        // and disabled.
                        if (nodes.isEmpty()) {
                            selectedAll = false;
                            mIvCheckBox.setClickable(false);
                            mRlEmpty.setVisibility(View.VISIBLE);
                            mDeviceTreeRV.setVisibility(View.GONE);
                        }
                        setSelected(mIvCheckBox, selectedAll);
                    }
                }
            }
        });

        PickCache pickCache = PickCache.INS;
        // The confirm button is usable only while the search has at least one pending pick.
        pickCache.getOptsSearchCount().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                mTvSure.setEnabled(integer > 0);
            }
        });

        pickCache.getTempCount().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // A positive count shows it in the button label, for example 3 through the
                // add_count format; zero or less falls back to the plain confirm text.
                if (integer > 0) {
                    mTotalCheckedCount = integer;
                    mTvSure.setText(String.format(ResUtils.getString(R.string.add_count), integer));
                } else {
                    mTvSure.setText(ResUtils.getString(R.string.sure));
                }
            }
        });

        mEtSearchWords.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence searchName, int start, int before, int count) {
                mSearchName = searchName.toString();
                if (TextUtils.isEmpty(searchName.toString())) {
                    setSelected(mIvCheckBox, false);
                    mIvCheckBox.setClickable(false);
                }
                // Both the list and the empty view stay hidden until a reply for the new text
                // arrives.
                mDeviceTreeRV.setVisibility(View.GONE);
                mRlEmpty.setVisibility(View.GONE);
                // Empty text posts no search, so the list stays hidden, and any pending runnable
                // becomes stale because mSearchName no longer matches it.
                if (searchName.length() > 0) {
                    // Debounce: typing "a" then "ab" within 300 ms removes the "a" runnable, so
                    // only "ab" is searched, 300 ms after the last key.
                    if (mSearchRunnable != null) {
                        handler.removeCallbacks(mSearchRunnable);
                    }
                    mSearchRunnable = new ParamRunnable<String>(searchName.toString()) {
                        @Override
                        public void run() {
                            // Re-checks at run time that the text has not changed since this
                            // runnable was posted.
                            if (!getParam().equals(mSearchName)) {
                                // outdated request
                                return;
                            }
                            mDeviceTreeRV.setVisibility(View.GONE);
                            mRlEmpty.setVisibility(View.GONE);
                            mIvLoading.setImageDrawable(new ProgressBar(SearchChannelActivity.this, mIvLoading));
                            mIvLoading.setVisibility(View.VISIBLE);
                            Map<String, Object> paramsMap = new LinkedHashMap<>();
                            paramsMap.put("search_name", getParam());
                            // The keyword is set before the request so the observer's comparison
                            // accepts this search's reply and its local filter uses the same text.
                            mAdapter.setKeyWord(getParam());
                            mViewModel.requestViewChannelList(true, paramsMap, false, true);
                        }
                    };
                    handler.postDelayed(mSearchRunnable, 300);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mEtSearchWords.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key only hides the keyboard; searching is driven entirely by text
                // changes.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(mEtSearchWords);
                    return true;
                }
                return false;
            }
        });
    }

    private void initRecycleView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mDeviceTreeRV.setLayoutManager(layoutManager);
        mAdapter = new RecyclerViewAdapter(this,
                                           0,
                                           R.drawable.ic_icon_16px_icon_close_normal,
                                           R.drawable.ic_icon_16px_icon_open_normal,
                                           0,
                                           false);

        mDeviceTreeRV.setAdapter(mAdapter);
        mAdapter.setChecker(new Checker() {
            @Override
            public boolean canCheck(boolean checked, boolean showTip) {
                // Checking is refused once 100 picks are counted, with an optional toast;
                // unchecking is always allowed.
                if (checked && mTotalCheckedCount >= 100) {
                    if (showTip) {
                        ToastUtils.show(SearchChannelActivity.this,
                                        String.format(ResUtils.getString(R.string.allow_add_at_most_count),
                                                       100));
                    }
                    return false;
                }
                return true;
            }
        });
        mAdapter.setCheckedChangeListener(new OnTreeNodeCheckedChangeListener() {
            @Override
            public void onCheckChange(Node node, int pos, int state, boolean itemCheckChanged) {
                // Only pos -1 is handled; 0 and any other value do nothing.
                switch (pos) {
                    case 0:
                        break;
                    case -1:
                        // Only leaf IPC nodes are written to the cache.
                        if (!node.isNodeType() && node.isIPC()) {
                            PickCache pickCache = PickCache.INS;
                            // Base nodes are never put into or removed from the search temps.
                            if (pickCache.isBaseNode(node)) {
                                // nothing to do here
                                return;
                            }
                            if (state == 0) {
                                pickCache.searchRemove(node);
                            } else if (state == 1) {
                                pickCache.searchPut(node);
                            }
                            // When itemCheckChanged is false the header state is not recomputed
                            // here; the header checkbox click sets it itself before checking every
                            // row.
                            if (!itemCheckChanged) {
                                return;
                            }
                            // The header shows checked only if every listed node is checked, with
                            // base nodes counting as checked whatever their status.
                            boolean allChecked = true;
                            for (Node _node : mAdapter.getAllNodes()) {
                                if (_node.getCheckStatus() != 1 && !PickCache.INS.isBaseNode(_node)) {
                                    allChecked = false;
                                    break;
                                }
                            }
                            setSelected(mIvCheckBox, allChecked);
                        }

                        break;
                }
            }
        });
    }

    private void initView() {
        mTvSure = findViewById(R.id.tv_sure);
        mTvSure.setOnClickListener(this);
        mRlEmpty = findViewById(R.id.rl_empty);
        mIvLoading = findViewById(R.id.iv_pb_loading);
        mIvCheckBox = findViewById(R.id.iv_checkbox);
        mEtSearchWords = findViewById(R.id.search_words);
        mDeviceTreeRV = findViewById(R.id.rv_device_tree);
        mIvCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Header click flips its own state first, then sets every listed node to that new
                // state, which reaches the cache through the checked-change listener.
                boolean selected = mIvCheckBox.isSelected();
                setSelected(mIvCheckBox, !selected);
                for (Node node : mAdapter.getAllNodes()) {
                    mAdapter.setChecked(node, !selected, false);
                }
            }
        });
        findViewById(R.id.search_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Keeps the selected flag and the checkbox image in step; the header click reads isSelected to
     * decide which way to toggle.
     */
    final void setSelected(ImageView iv, boolean selected) {
        iv.setSelected(selected);
        if (selected) {
            iv.setImageResource(R.mipmap.ic_spot_checkbox_pressed);
        } else {
            iv.setImageResource(R.mipmap.ic_spot_checkbox_normal);
        }
    }

    @Override
    public void onBackPressed() {
        // An enabled confirm button means there are unsaved search picks, so leaving asks first;
        // confirming the dialog discards them.
        if (mTvSure.isEnabled()) {
            TipDialog dialog = new TipDialog(SearchChannelActivity.this);
            dialog.setTitle("")
                  .setMessage(getString(R.string.sure_exit))
                  .setPositive(getString(R.string.sure))
                  .setNegative(getString(R.string.cancel))
                  .setSingle(false)
                  .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                      @Override
                      public void onPositiveClick() {
                          dialog.dismiss();
                          PickCache.INS.clearSearchTemps();
                          SearchChannelActivity.super.onBackPressed();
                      }

                      @Override
                      public void onNegativeClick() {
                          dialog.dismiss();
                      }
                  })
                  .show();
        } else {
            // With no pending picks, the temps are cleared and the activity closes without asking.
            PickCache.INS.clearSearchTemps();
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The top bar receives this activity as its click listener in onCreate, so its back
        // control goes through the same exit confirmation.
        if (id == R.id.event_track_fl_left) {
            onBackPressed();
        } else if (id == R.id.tv_sure) {
            // combineOpts is called before the search temps are cleared, and RESULT_OK tells the
            // caller that picks were confirmed.
            PickCache.INS.combineOpts();
            PickCache.INS.clearSearchTemps();
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_channel);
        // The top bar needs this activity as listener so that onClick below receives its back
        // clicks.
        getTopBarView().setTopBar(R.drawable.ic_login_back_normal, -1, getTitle(), this);
        initView();
        initRecycleView();
        initObserver();
    }

    /**
     * Opens the search for a result; RESULT_OK is set only by the confirm button, and leaving by
     * back sets no result.
     */
    public static void startAction(Activity context, int requestCode) {
        Intent starter = new Intent(context, SearchChannelActivity.class);
        context.startActivityForResult(starter, requestCode);
    }
}
