/*
 * Lets the user pick the accounts that a set of channels will be shared with. The sources are
 * grouped keyword results, recently shared accounts, the phone book and an exact phone or email
 * lookup. onCreate reads the channels and share mode from the intent, wires the views and dialogs,
 * and subscribes to two view models whose LiveData answers drive the list, the limit and the share
 * outcome. Selection is kept as two section counters, summed into selectedNum and checked against
 * shareableTimes. Finishing either opens ShareContentActivity or, in share mode 3, creates the
 * share here, asking for a password unless a share succeeded within fifteen minutes.
 */
package com.huawei.holosens.ui.mine.share;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.home.data.model.LoginBean;
import com.huawei.holosens.ui.home.search.adapter.SubSearchAdapter;
import com.huawei.holosens.ui.mine.share.adapter.ShareTargetAdapter;
import com.huawei.holosens.ui.mine.share.data.model.CheckShareEnableBean;
import com.huawei.holosens.ui.mine.share.data.model.MyContacts;
import com.huawei.holosens.ui.mine.share.data.model.SearchAccountResultBean;
import com.huawei.holosens.ui.mine.share.data.model.ShareableTimesBean;
import com.huawei.holosens.ui.mine.share.view.ShareTitle;
import com.huawei.holosens.ui.widget.CancelConfirmDialog;
import com.huawei.holosens.ui.widget.ClearEditText;
import com.huawei.holosens.ui.widget.NewTipDialog;
import com.huawei.holosens.ui.widget.ShareByPasswordDialog;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.RegularUtil;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.SoftKeyboardStateHelper;
import com.huawei.holosens.utils.ToastUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * 分享搜索结果界面
 */
public class ShareTargetActivity extends BaseActivity {
    /**
     * Request code for RecentShareActivity; it is public because that screen is started with it,
     * and its OK result is merged back in onActivityResult.
     */
    public static final int SELECT_MORE_RECENT_ACCOUNT = 0;
    /**
     * 选择联系人
     */
    private static final int SELECT_ACCOUNT_FROM_PHONE_BOOK = 100;
    /**
     * 分享内容界面
     */
    private static final int SHARE_CONTENT = 102;

    // 关键字搜索
    ClearEditText mSearch;
    RecyclerView rvShareTarget;
    // 按照邮箱或手机号精确搜索
    TextView mAddBtn;
    /**
     * Mirror of the search box text, written by SearchTextWatcher and handed to the adapter
     * through setSearchKeyword.
     */
    String keyword;
    /**
     * Section adapters keyed by section name, re-read from shareTargetAdapter after each data
     * change; setStrangerAdapter and setRecentAdapter take their entries from it.
     */
    Map<String, SubSearchAdapter> adapterMap;
    private ShareManagerViewModel shareVM;
    ShareTargetViewModel shareTargetVM;
    /**
     * Package-visible so CancelLeftClickListener can dismiss it.
     */
    CancelConfirmDialog cancelShareDialog;
    ShareTargetAdapter shareTargetAdapter;
    private RelativeLayout mEmptyView;
    private View contentView;
    private TextView tvManualInput;
    private Drawable keyboardDrawable;
    private Drawable disableKeyboardDrawable;
    private ShareTitle shareTitle;
    private TextView finishBtn;
    private LinearLayout mPhoneBookBtn;
    private LinearLayout mRecentBtn;
    private EditText mInputEdt;
    private TipDialog shareLimitDialog;
    private RelativeLayout dialogLayout;
    private LinearLayout phoneBook;
    private LinearLayout manualInputElement;
    private ImageView closeManualInput;
    private ClearEditText mManualInput;
    private BottomDialog manualInputDialog;
    private TextView dialogFinishBtn;
    /**
     * 当前选中的用户数量
     */
    private int selectedNum;
    /**
     * Per-section selected counts; getSelectedNum sums them into selectedNum after every change.
     */
    private int selectedStranger;
    private int selectedRecent;
    private ShareByPasswordDialog passwordDialog;
    private int shareMode;
    /**
     * Most accounts that may be selected, set only by handleShareableTimes; until that answer
     * arrives it is 0, so list clicks hit the limit dialog and the manual dialog stays closed.
     */
    private int shareableTimes;
    private int limitation;
    /**
     * Counts LiveData answers for tryDismissLoading and is never reset.
     */
    private int responseCount;
    private ArrayList<Channel> channelList;
    private List<Boolean> selectedItem;
    private TextView cancelLeft;
    private TextView cancelRight;
    private List<Integer> selectedPowerList;
    private String expireTime;
    /**
     * Last text sent to the exact search; the found account's account field is replaced with it.
     */
    private String lastSearchedAccount;

    private SubSearchAdapter recentAdapter;

    private SubSearchAdapter strangerAdapter;

    /**
     * 软键盘监听辅助类
     */
    private SoftKeyboardStateHelper softKeyboardStateHelper;
    /**
     * Stranger-section click rule: deselecting sets the count to itemCount - 1, selecting below
     * the limit sets itemCount + 1, and at the limit the limit dialog shows and false is returned.
     * With itemCount 2, selectedNum 4 and shareableTimes 5, selectedStranger becomes 3.
     */
    private final SubSearchAdapter.OnItemClickListener onStrangerClickListener =
            new SubSearchAdapter.OnItemClickListener() {
                @Override
                public boolean onItemClick(MyContacts item, int itemCount) {
                    boolean result = true;
                    if (item.isSelected()) {
                        selectedStranger = itemCount - 1;
                    } else if (selectedNum < shareableTimes) {
                        selectedStranger = itemCount + 1;
                    } else {
                        shareLimitDialog.show();
                        result = false;
                    }
                    getSelectedNum();
                    return result;
                }
            };

    /**
     * Same rule as the stranger handler, applied to selectedRecent.
     */
    private final SubSearchAdapter.OnItemClickListener onRecentClickListener = new SubSearchAdapter.OnItemClickListener() {
        @Override
        public boolean onItemClick(MyContacts item, int itemCount) {
            boolean result = true;
            if (item.isSelected()) {
                selectedRecent = itemCount - 1;
            } else if (selectedNum < shareableTimes) {
                selectedRecent = itemCount + 1;
            } else {
                shareLimitDialog.show();
                result = false;
            }
            getSelectedNum();
            return result;
        }
    };

    /**
     * 启动分享对象选择页面
     *
     * @param context       上下文
     * @param channelIdList 设备/通道id
     */
    public static void startAction(@NonNull Context context,
            String channelIdList) {
        // Starts with a single id string, type 0 and share mode 1; parseIntentData splits the id
        // on '/'.
        Intent intent = new Intent(context, ShareTargetActivity.class);
        intent.putExtra("channel_id", channelIdList);
        intent.putExtra("type", 0);
        intent.putExtra("share_mode", 1);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_target);
        getTopBarView().setVisibility(View.GONE);
        // Runs first because initView reads shareMode for the title and finish label, and initData
        // queries with channelList.
        parseIntentData();
        initView();
        initShareLimitDialog();
        // The adapter must exist before initData attaches its listener to it.
        rvInit();
        initData();
        // initSearch calls setText, which fires SearchTextWatcher, so the view models created in
        // initData must already exist.
        initSearch();
        initInputEdt();
        initObserver();
        // Creates dialogLayout, which the keyboard listener is built on.
        initManualInputDialog();
        initCancelDialog();
        // passwordDialog must exist before onPause can dismiss it.
        initPasswordDialog();
        observeQuitLogin();
    }

    @Override
    public void onPause() {
        // The password dialog is closed whenever the screen leaves the foreground.
        passwordDialog.dismiss();
        super.onPause();
    }

    private void parseIntentData() {
        Intent intent = getIntent();
        String channelId = intent.getStringExtra("channel_id");
        if (!TextUtils.isEmpty(channelId)) {
            // An id such as "d1/c2" splits into device d1 and channel c2; a bare id is looked up
            // as one combined device-channel id.
            String[] channels = channelId.split("/");
            Channel channel;
            channelList = new ArrayList<>();
            if (channels.length == 1) {
                channel = AppDatabase.getInstance().getChannelDao().loadByDeviceChannelId(channels[0]);
            } else if (channels.length == 2) {
                String deviceId = channelId.split("/")[0];
                String channelIdTemp = channelId.split("/")[1];
                channel = AppDatabase.getInstance().getChannelDao().loadByDeviceAndChannelId(deviceId, channelIdTemp);
            } else {
                // Three or more parts: logs and returns, leaving channelList empty and shareMode
                // at 0.
                Timber.d("Caught unexpected case.");
                return;
            }
            if (channel != null) {
                channelList.add(channel);
            }
        } else {
            // Without a single id, a ready-made channel list is taken from the extras.
            channelList = (ArrayList<Channel>) intent.getSerializableExtra("channel_list");
        }

        // No channel to share: toasts an error and finishes; finish only schedules closing, so the
        // share-mode lines below still run.
        if (channelList == null || channelList.isEmpty()) {
            Timber.d("Channel not found");
            ToastUtils.show(this, R.string.erro_22001);
            finish();
        }

        shareMode = intent.getIntExtra("share_mode", 0);
        // Mode 3 creates the share on this screen, so the permission ids and expiry time that
        // doShare sends are read now.
        if (shareMode == 3) {
            selectedPowerList = intent.getIntegerArrayListExtra("share_power_id_list");
            expireTime = intent.getStringExtra("share_expire_time");
        }
    }

    private void initView() {
        shareTitle = findViewById(R.id.share_title);
        shareTitle.setShareTitle(shareMode, this);
        mSearch = findViewById(R.id.cet_share_target_search_words);
        rvShareTarget = findViewById(R.id.rv_share_target_list);
        finishBtn = findViewById(R.id.tv_share_target_finish);
        mEmptyView = findViewById(R.id.rl_empty);
        refreshFinishBtn();

        tvManualInput = (TextView) $(R.id.tv_share_target_manual_input);
        tvManualInput.setOnClickListener(this);
        finishBtn.setOnClickListener(this);
        // Bounds are set here because setCompoundDrawables, used in getSelectedNum, draws nothing
        // without them.
        keyboardDrawable = getDrawable(R.drawable.ico_24px_keyboard);
        keyboardDrawable.setBounds(0, 0, keyboardDrawable.getMinimumWidth(), keyboardDrawable.getMinimumHeight());
        disableKeyboardDrawable = getDrawable(R.drawable.ico_24px_keyboard_disable);
        disableKeyboardDrawable.setBounds(0, 0, disableKeyboardDrawable.getMinimumWidth(),
                disableKeyboardDrawable.getMinimumHeight());

        mPhoneBookBtn = (LinearLayout) $(R.id.ll_share_phonebook);
        mRecentBtn = (LinearLayout) $(R.id.ll_share_recent);
        mInputEdt = (EditText) $(R.id.edt_share_target);
        mAddBtn = (TextView) $(R.id.tv_share_add);

        mPhoneBookBtn.setOnClickListener(this);
        mRecentBtn.setOnClickListener(this);
        mInputEdt.setOnClickListener(this);
        mAddBtn.setOnClickListener(this);
    }

    private void initShareLimitDialog() {
        // Built once; its message is set again in handleShareableTimes because shareableTimes is
        // still 0 at this point.
        if (shareLimitDialog == null) {
            shareLimitDialog = new NewTipDialog(mActivity);
            shareLimitDialog.setTitle("").setMessage(
                            getString(R.string.share_limit_content, shareableTimes)).setMessageTopMargin(0).setSingle(true)
                    .setPositive(getString(R.string.acknowledge)).setPositiveResId(getColor(R.color.black_0F_5))
                    .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            shareLimitDialog.dismiss();
                        }

                        @Override
                        public void onNegativeClick() {
                            shareLimitDialog.dismiss();
                        }
                    });
        }
    }

    private void rvInit() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rvShareTarget.setLayoutManager(layoutManager);
        shareTargetAdapter = new ShareTargetAdapter(this);
        rvShareTarget.setAdapter(shareTargetAdapter);
    }

    private void initData() {
        shareVM = new ViewModelProvider(this, new ShareManagerViewModelFactory()).get(ShareManagerViewModel.class);
        shareTargetVM = new ViewModelProvider(this, new ShareTargetViewModelFactory()).get(ShareTargetViewModel.class);

        // Loading stays up until both the shareable-times answer and the first result map arrive;
        // see tryDismissLoading.
        loading(false);
        shareTargetVM.queryShareableTimes(channelList);

        selectedItem = new ArrayList<>();
        selectedNum = 0;
        selectedStranger = 0;
        selectedRecent = 0;
        keyword = "";

        // When the top-level adapter reports a click, it is handed the recent section's checked
        // items.
        shareTargetAdapter.setOnItemClickListener(() -> shareTargetAdapter.setSelected(recentAdapter.getCheckedItems()));
    }

    private void initSearch() {
        mSearch.addTextChangedListener(new SearchTextWatcher(this));
        // The search key only hides the keyboard, since searching already happens on each
        // keystroke.
        mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(mSearch);
                    return true;
                }
                return false;
            }
        });
        // Fires SearchTextWatcher once, running the first search with an empty keyword.
        mSearch.setText("");
    }

    private void initInputEdt() {
        mInputEdt.addTextChangedListener(new ManualInputTextWatcher(this));
    }

    private void initObserver() {
        // ShareTargetObserver also calls tryDismissLoading, giving the second answer that closes
        // the loading dialog.
        shareTargetVM.getResultMap().observe(this, new ShareTargetObserver(this));
        shareTargetVM.getShareableTimes().observe(this, this::handleShareableTimes);
        shareTargetVM.getSearchByPhoneOrEmailResult().observe(this, this::handleExactSearchResult);
        shareVM.getCreateShareData().observe(this, this::handleShareResult);
    }

    private void refreshFinishBtn() {
        String finishText;
        if (shareMode == 3) {
            // With 2 of 5 selected the label is finish_num_limit formatted with 2 and 5; with none
            // it is the plain label and the button is disabled.
            finishText = selectedNum == 0 ? getString(R.string.finish) :
                    getString(R.string.finish_num_limit, selectedNum, shareableTimes);
        } else {
            finishText = selectedNum == 0 ? getString(R.string.next_step) :
                    getString(R.string.next_step_num_num, selectedNum, shareableTimes);
        }
        finishBtn.setText(finishText);
        finishBtn.setEnabled(selectedNum > 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_ACCOUNT_FROM_PHONE_BOOK && resultCode == Activity.RESULT_OK) {
            getContacts(data);
        } else if (requestCode == SELECT_MORE_RECENT_ACCOUNT && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            // Picks from the recent screen replace selectedStranger with the selected count of the
            // returned list, and that list is then merged into the stranger data.
            List<MyContacts> resultList = (List<MyContacts>) data.getSerializableExtra("selected_item");
            selectedStranger = shareTargetVM.getSelectedCount(resultList);
            getSelectedNum();
            shareTargetVM.updateStrangerUser(resultList);
        } else if (requestCode == SHARE_CONTENT && resultCode == Activity.RESULT_OK) {
            // Relays OK from ShareContentActivity and closes this screen as well.
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * 获取当前界面已选状态的列表
     */
    final void getResultList() {
        // Rebuilt from scratch each time: stranger checked items first, then recent; a section
        // adapter that is not bound yet adds nothing.
        selectedItem.clear();
        if (strangerAdapter != null) {
            selectedItem.addAll(strangerAdapter.getCheckedItems());
        }
        if (recentAdapter != null) {
            selectedItem.addAll(recentAdapter.getCheckedItems());
        }
    }

    /**
     * 获取当前选中的账户总数
     */
    private void getSelectedNum() {
        // For example 2 strangers plus 1 recent gives 3; with shareableTimes 3 the manual-input
        // entry turns grey and shows the disabled keyboard icon.
        selectedNum = selectedStranger + selectedRecent;
        refreshFinishBtn();
        if (selectedNum < shareableTimes) {
            tvManualInput.setTextColor(getColor(R.color.black));
            tvManualInput.setCompoundDrawables(keyboardDrawable, null, null, null);
        } else if (selectedNum >= shareableTimes) {
            tvManualInput.setTextColor(getColor(R.color.black_25));
            tvManualInput.setCompoundDrawables(disableKeyboardDrawable, null, null, null);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_share_title_back) {
            onBackPressed();
        } else if (id == R.id.tv_share_title_cancel) {
            cancelShareDialog.show();
        } else if (id == R.id.tv_share_target_manual_input) {
            handleManualInput();
        } else if (id == R.id.tv_share_target_finish) {
            jumpShareContent();
        } else if (id == R.id.ll_share_target_to_phone_book || id == R.id.ll_share_phonebook) {
            hideKeyboard(mInputEdt);
            addPermissByPermissionList(new String[] {
                    Manifest.permission.READ_CONTACTS
            }, 1);
        } else if (id == R.id.ll_share_recent) {
            // Passes the current account list and the limit; the picks come back under
            // SELECT_MORE_RECENT_ACCOUNT.
            RecentShareActivity.startAction(this, SELECT_MORE_RECENT_ACCOUNT,
                    shareTargetVM.getAccountList(), shareableTimes);
        } else if (id == R.id.tv_share_add) {
            handleInputEdt();
        }
    }

    private void handleInputEdt() {
        // The text is captured before the field is cleared, so the search still receives it.
        String account = mInputEdt.getText().toString();
        mInputEdt.setText("");
        hideKeyboard(mInputEdt);
        searchByPhoneOrEmail(account);
    }

    private void handleManualInput() {
        // The dialog opens only below the limit; at or above it a toast is shown instead.
        if (selectedNum < shareableTimes) {
            manualInputDialog.show();
            mSearch.clearFocus();
            // The keyboard listener is attached only once.
            hideKeyBoardObserver();
        } else {
            ToastUtils.show(mActivity, R.string.selected_account_reach_limitation);
        }
    }

    private void jumpPickContact() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, SELECT_ACCOUNT_FROM_PHONE_BOOK);
    }

    private void addPermissByPermissionList(String[] permissions, int requestCode) {
        // With the permission already held the picker opens at once; otherwise it opens from
        // onPermissionsGranted.
        if (hasPermissions(permissions)) {
            jumpPickContact();
        } else {
            requestPermissions(requestCode, permissions);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == 1) {
            jumpPickContact();
        }
    }

    private void jumpShareContent() {
        List<String> selectedAccounts = shareTargetVM.getSelectedAccounts();
        // The check uses the view model's selected accounts, not selectedNum.
        if (selectedAccounts.size() == 0) {
            ToastUtils.show(mActivity, R.string.cancel_share_select_user_tips);
            return;
        }
        if (shareMode == 3) {
            // Mode 3 creates the share here; other modes pass channels, receivers and mode to
            // ShareContentActivity and wait for SHARE_CONTENT.
            shareDirectly();
        } else {
            Intent intent = new Intent(this, ShareContentActivity.class);
            intent.putExtra("channel_list", channelList);
            intent.putExtra("share_receivers", (Serializable) selectedAccounts);
            intent.putExtra("share_mode", shareMode);
            startActivityForResult(intent, SHARE_CONTENT);
        }
    }

    private void getContacts(Intent data) {
        if (data == null) {
            return;
        }

        if (data.getData() == null) {
            return;
        }
        // 获得通讯录
        Uri contactData = data.getData();
        Cursor cursor = getContentResolver().query(contactData, null, null, null, null);
        if (cursor.moveToFirst()) {
            String phoneNumber = "";
            // 判断是否有设置电话
            String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
            // HAS_PHONE_NUMBER is compared as the string "1"; a contact without a number fills
            // both inputs with an empty string.
            if ("1".equalsIgnoreCase(hasPhone)) {
                // 获取联系人的ID
                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] {contactId}, null);
                // Each row overwrites phoneNumber, so the contact's last listed number is the one
                // used.
                while (phones.moveToNext()) {
                    phoneNumber = phones.getString(
                            phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                }
                phones.close();
            }
            // Spaces and hyphens are stripped, so "12 34-56" becomes "123456", and the same text
            // goes into both the dialog field and the page field.
            mManualInput.setText(phoneNumber.replaceAll("[ \\-]", ""));
            mManualInput.setSelection(mManualInput.getText().length());
            mInputEdt.setText(phoneNumber.replaceAll("[ \\-]", ""));
            // The cursor uses the dialog field's length, which matches because both fields hold
            // the same text.
            mInputEdt.setSelection(mManualInput.getText().length());
        }
        cursor.close();
    }

    final boolean noResult(Map<String, List<Object>> result) {
        // Returns false at the first non-empty group and shows the list; an empty map or all-empty
        // groups show the empty view and return true.
        for (String rsKey : result.keySet()) {
            List<MyContacts> datas = (List<MyContacts>) (Object) result.get(rsKey);
            if (!datas.isEmpty()) {
                mEmptyView.setVisibility(View.GONE);
                rvShareTarget.setVisibility(View.VISIBLE);
                return false;
            }
        }
        mEmptyView.setVisibility(View.VISIBLE);
        rvShareTarget.setVisibility(View.GONE);
        return true;
    }

    final void tryDismissLoading() {
        // The first call leaves loading shown and the second, at count 2, dismisses it; because
        // the count is never reset, every later answer calls dismissLoading again.
        responseCount++;
        // 两次响应都返回后才关闭加载框
        if (responseCount >= 2) {
            dismissLoading();
        }
    }

    private void handleShareableTimes(ResponseData<ShareableTimesBean> resp) {
        tryDismissLoading();
        // On code 1000 with data, the limit feeds the limit dialog text, the adapter and the
        // finish label; anything else only toasts.
        if (resp.getCode() == 1000 && resp.getData() != null) {
            shareableTimes = resp.getData().getShareableTimes();
            limitation = resp.getData().getLimitation();
            shareLimitDialog.setMessage(getString(R.string.share_limit_content, shareableTimes));
            shareTargetAdapter.setShareableTimes(shareableTimes);
            refreshFinishBtn();
        } else {
            ToastUtils.show(mActivity, R.string.query_shareable_time_fail);
        }
    }

    private void reDrawDialog() {
        manualInputElement = contentView.findViewById(R.id.ll_share_manual_input_element);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) manualInputElement.getLayoutParams();
        layoutParams.width = ScreenUtils.getScreenWidth();
        // Integer division runs before the multiply: a screen height of 2340 gives 234 * 8 = 1872
        // pixels, plus 30 dp converted to pixels.
        layoutParams.height = ScreenUtils.getScreenHeight() / 10 * 8 + ScreenUtils.dip2px(30);
        manualInputElement.setLayoutParams(layoutParams);
    }

    private void initManualInputDialog() {
        contentView = LayoutInflater.from(this).inflate(R.layout.share_target_phone_book_dialog, null, false);
        manualInputDialog = new BottomDialog(this, contentView, false, false);
        closeManualInput = contentView.findViewById(R.id.iv_close_share_target_manual_input);
        mManualInput = contentView.findViewById(R.id.cet_find_input_account);
        phoneBook = contentView.findViewById(R.id.ll_share_target_to_phone_book);
        dialogFinishBtn = contentView.findViewById(R.id.tv_share_finish);
        dialogLayout = contentView.findViewById(R.id.rl_share_target_dialog);
        reDrawDialog();
        // Attaches the keyboard listener now, so the later call from handleManualInput returns
        // early because the helper already exists.
        hideKeyBoardObserver();
        closeManualInput.setOnClickListener(v -> {
            hideKeyboard(mManualInput);
            mManualInput.setText("");
            manualInputDialog.dismiss();
            mManualInput.clearFocus();
        });
        // The finish button and the keyboard's done action both trim the text before it is
        // validated.
        dialogFinishBtn.setOnClickListener(v -> searchByPhoneOrEmail(mManualInput.getText().toString().trim()));
        mManualInput.setInputType(EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        mManualInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    searchByPhoneOrEmail(mManualInput.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        // Routes the dialog's phone-book link through onClick, which asks for the contacts
        // permission.
        phoneBook.setOnClickListener(this);
    }

    private void handleShareResult(ResponseData<CheckShareEnableBean> result) {
        dismissLoading();
        if (result.getCode() == 1000) {
            ToastUtils.show(mActivity, getString(R.string.share_success));
            // On success, listeners on create_share are notified and the time is stored under
            // check_shareable, which shareDirectly reads to skip the password within fifteen
            // minutes.
            LiveEventBus.get("create_share").post(null);
            LocalStore.INSTANCE.putString("check_shareable", DateUtil.getCurrentDateAndTimeInDateTime());
            setResult(Activity.RESULT_OK);
            finish();
        } else if (result.getErrorCode().equals("UMS.10000005")) {
            // This error code keeps the password dialog open and shows its password tip.
            passwordDialog.setPasswordTipVisible(true);
        } else if (result.getErrorCode().equals("UMS.10000015")) {
            // This error code starts a logout, whose answer is handled in observeQuitLogin.
            shareVM.logout();
        } else {
            String errorMsg = ErrorUtil.INSTANCE.getIVMErrorMsg(result.getErrorCode());
            if (TextUtils.isEmpty(errorMsg)) {
                ToastUtils.show(mActivity, R.string.unknown_error);
            } else {
                ToastUtils.show(mActivity, errorMsg);
            }
            // Any other error toasts the mapped message, or unknown_error when none maps, and
            // still closes with RESULT_OK.
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    private void handleExactSearchResult(ResponseData<SearchAccountResultBean> result) {
        // Codes other than 1000 toast the mapped error and stop.
        if (result.getCode() != 1000) {
            String errorMsg = ErrorUtil.INSTANCE.getIVMErrorMsg(result.getErrorCode());
            if (TextUtils.isEmpty(errorMsg)) {
                ToastUtils.show(mActivity, R.string.unknown_error);
            } else {
                ToastUtils.show(mActivity, errorMsg);
            }
            return;
        }
        SearchAccountResultBean resultData = result.getData();
        if (resultData == null || resultData.getAccounts() == null) {
            ToastUtils.show(App.getContext(), R.string.data_error);
            return;
        }

        List<MyContacts> resultList = resultData.getAccounts();
        if (resultList.size() == 0) {
            ToastUtils.show(mActivity, R.string.share_account_not_exist);
            return;
        }
        // Only the first returned account is used.
        MyContacts ac = resultList.get(0);

        // An account already in the stranger section is selected there; if it was already
        // selected, a toast shows and no count changes.
        MyContacts strangerAc = shareTargetVM.findAccountFromStrangerList(ac);
        if (strangerAc != null) {
            if (selectAlreadyInListAccount(strangerAc)) {
                selectedStranger++;
                getSelectedNum();
            }
            return;
        }

        // The same check against the recent section, counting into selectedRecent.
        MyContacts recentAc = shareTargetVM.findAccountFromRecentList(ac);
        if (recentAc != null) {
            if (selectAlreadyInListAccount(recentAc)) {
                selectedRecent++;
                getSelectedNum();
            }
            return;
        }

        // The entry's account is the text that was last searched for.
        ac.setAccount(lastSearchedAccount);
        mManualInput.setText("");
        manualInputDialog.dismiss();

        ac.setSelected(true);
        // A new account is shown under the same section key that setStrangerAdapter reads, already
        // marked selected, and counted before it is merged into the view model.
        shareTargetVM.setDisplay(ac, mSearch.getText().toString(), "陌生账号");
        selectedStranger++;
        getSelectedNum();
        shareTargetVM.updateStrangerUser(ac);
    }

    final void setStrangerAdapter() {
        // Null until the map holds that section; the listener is attached again after each map
        // refresh.
        strangerAdapter = adapterMap.get("陌生账号");
        if (strangerAdapter != null) {
            strangerAdapter.setOnItemClickListener(onStrangerClickListener);
        }
    }

    final void setRecentAdapter() {
        recentAdapter = adapterMap.get("最近分享");
        if (recentAdapter != null) {
            recentAdapter.setOnItemClickListener(onRecentClickListener);
        }
    }

    private boolean selectAlreadyInListAccount(MyContacts ac) {
        // Returns false with no change when the account is already selected; otherwise it selects
        // it, refreshes the list and closes the manual dialog, leaving the count to the caller.
        if (ac.isSelected()) {
            ToastUtils.show(mActivity, R.string.account_already_selected);
            return false;
        }
        ac.setSelected(true);
        shareTargetVM.refreshData();
        mManualInput.setText("");
        manualInputDialog.dismiss();
        return true;
    }

    /**
     * 验证手机号格式，再请求数据
     *
     * @param account 输入的账号
     */
    private void searchByPhoneOrEmail(String account) {
        hideKeyboard(mManualInput);
        // Only a mobile number accepted by RegularUtil.isMobile or an email address is sent.
        // Anything else gets the invalid-input toast.
        if (RegularUtil.isValidPhoneOrEmail(account)) {
            // Saved only for valid input, so handleExactSearchResult stamps the result with the
            // text that was actually sent.
            lastSearchedAccount = account;
            shareTargetVM.searchByPhoneOrEmail(account);
        } else {
            ToastUtils.show(mActivity, R.string.phone_email_invalid_tips);
        }
    }

    private void hideKeyBoardObserver() {
        // Returns at once when a helper exists, so the listener is added at most once.
        if (softKeyboardStateHelper != null) {
            return;
        }
        softKeyboardStateHelper = new SoftKeyboardStateHelper(dialogLayout);
        softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                LinearLayout.LayoutParams layoutParams =
                        (LinearLayout.LayoutParams) dialogFinishBtn.getLayoutParams();
                // Keyboard open puts 30 dp above and 370 dp below the dialog's finish button;
                // keyboard closed puts 340 dp above and 60 dp below.
                layoutParams.topMargin = ScreenUtils.dip2px(30);
                layoutParams.bottomMargin = ScreenUtils.dip2px(370);
                dialogFinishBtn.setLayoutParams(layoutParams);
            }

            @Override
            public void onSoftKeyboardClosed() {
                LinearLayout.LayoutParams layoutParams =
                        (LinearLayout.LayoutParams) dialogFinishBtn.getLayoutParams();
                layoutParams.topMargin = ScreenUtils.dip2px(340);
                layoutParams.bottomMargin = ScreenUtils.dip2px(60);
                dialogFinishBtn.setLayoutParams(layoutParams);
            }
        });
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
        // The left button only closes the dialog; the right one leaves the screen with RESULT_OK.
        cancelLeft.setOnClickListener(new CancelLeftClickListener(ShareTargetActivity.this));
        cancelRight.setOnClickListener(new CancelRightClickListener(ShareTargetActivity.this));
    }

    private void initPasswordDialog() {
        passwordDialog = new ShareByPasswordDialog(this);
        passwordDialog.setOnClickBottomListener(new ShareByPasswordDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                // The text returned by getName is sent as the share password.
                doShare(passwordDialog.getName());
            }

            @Override
            public void onNegativeClick() {
                passwordDialog.dismiss();
            }
        });
    }

    private void observeQuitLogin() {
        shareVM.logoutResult().observe(this, new Observer<ResponseData<LoginBean>>() {
            @Override
            public void onChanged(ResponseData<LoginBean> loginBeanResponseData) {
                // Any of these three outcomes closes the password dialog and shows the kick-out
                // dialog; other codes toast only when ErrorUtil flags them.
                if (loginBeanResponseData.getCode() == 1000 ||
                        loginBeanResponseData.getCode() == 21004 ||
                        "IVM.10020049".equals(loginBeanResponseData.getErrorCode())) {
                    passwordDialog.dismiss();
                    showKickOutDialog();
                } else if (ErrorUtil.INSTANCE.checkError(loginBeanResponseData.getCode())) {
                    ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(loginBeanResponseData.getCode()));
                }
            }
        });
    }

    private void doShare(String password) {
        // Receivers are the adapter's selected account ids, sent with the channels and, in mode 3,
        // the permission ids and expiry time read from the intent.
        loading(false);
        ArrayList<String> selectedAccountsIdArr = shareTargetAdapter.getSelectedAccountsIdArr();
        shareVM.createShare(selectedAccountsIdArr, channelList, selectedPowerList, expireTime, password);
    }

    private void shareDirectly() {
        // When offline, it toasts and returns before the stored time is checked.
        if (!isNetworkConnected(this)) {
            ToastUtils.show(this, R.string.internet_connect);
            return;
        }

        String currentTime = DateUtil.getCurrentDateAndTimeInDateTime();
        String checkShareableTime = LocalStore.INSTANCE.getString("check_shareable");
        // A successful share within the last fifteen minutes lets this one go with an empty
        // password; otherwise the password dialog collects one.
        if (sharedInFifteenMinute(currentTime, checkShareableTime)) {
            doShare("");
        } else {
            passwordDialog.show();
        }
    }

    private boolean sharedInFifteenMinute(String currentTime, String checkShareableTime) {
        // No stored time counts as no recent share, so the password is asked for.
        if (checkShareableTime == null || checkShareableTime.isEmpty()) {
            return false;
        }

        long diff = DateUtil.getTimeSpan(checkShareableTime, currentTime, "yyyy-MM-dd HH:mm:ss");
        Timber.d("%s", diff);
        // The span is compared with 900000 (15 * 60 * 1000): 600000 passes and 900001 does not.
        return diff <= 15 * 60 * 1000;
    }
}
