/*
 * Lets a manager pick users from a passed-in list and move them to another department. The list
 * arrives as a serializable intent extra, is narrowed by the current user's role in
 * filterSwitchableUsers, and is handed to SwitchUserAdapter. Taps on items and on the select-all
 * box flow through updateSelectedCount, which keeps the next-step button and the box in step with
 * the adapter's selection. The next-step button opens the department picker with request code 103,
 * and a successful result there closes this screen as well.
 */
package com.huawei.holosens.ui.mine.departmanagement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.mine.departmanagement.adapter.SwitchUserAdapter;
import com.huawei.holosens.ui.mine.departmanagement.data.UserItemBean;
import com.huawei.holosens.ui.mine.share.view.ShareTitle;
import com.huawei.holosens.ui.widget.NewTipDialog;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Select user to switch department activity.
 */
public class SwitchUserDepartmentActivity extends BaseActivity {
    /**
     * Full list read from the intent. It becomes an empty list when the extra is absent, so later
     * loops and the select-all guard never meet null. The adapter may show fewer items than this
     * list holds.
     */
    private List<UserItemBean> users;

    private RecyclerView recyclerView;
    private SwitchUserAdapter adapter;
    private CheckBox selectAllBox;
    private TextView userCountText;
    private TextView finishText;
    private RelativeLayout emptyLayout;
    private TipDialog tipDialog;

    /**
     * Starts this activity with the given users.
     *
     * @param activity context can be activity.
     * @param users    List of user items.
     */
    public static void start(Activity activity, List<UserItemBean> users) {
        Intent intent = new Intent(activity, SwitchUserDepartmentActivity.class);
        // Only a Serializable list can be put into the extra. Any other list type is dropped
        // without notice, and the screen then opens showing the empty view.
        if (users instanceof Serializable) {
            intent.putExtra("data", (Serializable) users);
        }
        activity.startActivity(intent);
    }

    /**
     * Order matters: initViews and initRecyclerView must run before initData, which writes to the
     * views and the adapter. setListeners runs last because it attaches to the adapter created
     * earlier.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_user_department);

        initTopBar();
        initViews();
        initRecyclerView();
        initData();
        setListeners();
    }

    private void initTopBar() {
        getTopBar().setVisibility(View.GONE);
        ShareTitle title = findViewById(R.id.stt_topBar);
        title.setShareTitle(6, this);
    }

    private void initViews() {
        recyclerView = findViewById(R.id.recycler_view);
        userCountText = findViewById(R.id.tv_user_count);
        finishText = findViewById(R.id.tv_finish);
        emptyLayout = findViewById(R.id.rl_empty);
        selectAllBox = findViewById(R.id.cb_select_all);
        findViewById(R.id.tv_finish).setOnClickListener(this);
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SwitchUserAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Reads the users from the intent, shows the empty view if there are none and fills the list
     * with the users that may be switched.
     */
    private void initData() {
        users = (List<UserItemBean>) getIntent().getSerializableExtra("data");

        if (users == null || users.isEmpty()) {
            users = new ArrayList<>();
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        // The count label and the adapter both use the filtered list. For example, 5 users with 2
        // managers among them, seen by an organization manager, gives a count of 3.
        List<UserItemBean> switchableUsers = filterSwitchableUsers();
        userCountText.setText(String.format(getString(R.string.member_count), switchableUsers.size()));
        adapter.setUserItems(switchableUsers);
    }

    /**
     * Picks the users the current user may move, based only on role checks from AppUtils. The
     * result is empty for any role other than organization manager or enterprise manager.
     */
    private List<UserItemBean> filterSwitchableUsers() {
        List<UserItemBean> availableUsers = new ArrayList<>();
        // The organization-manager check comes first, so it decides the outcome whenever it holds,
        // even if the enterprise-manager check would also pass.
        if (AppUtils.isOrgManager()) {
            for (UserItemBean userItemBean : users) {
                // Enterprise and organization managers are skipped, so an organization manager can
                // only move users without a manager role.
                if (!AppUtils.isEnterpriseManagerRole(userItemBean.getRole()) && !AppUtils.isOrgManagerRole(userItemBean.getRole())) {
                    availableUsers.add(userItemBean);
                }
            }
            return availableUsers;
        } else if (AppUtils.isEnterpriseManager()) {
            // Enterprise managers get the unfiltered list itself, not a copy.
            return users;
        } else {
            Timber.d("Other user role cannot switch department");
        }
        return availableUsers;
    }

    private void setListeners() {
        adapter.setOnItemClickListener(new SwitchUserAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(UserItemBean bean, int selectedCount) {
                updateSelectedCount(selectedCount);
            }
        });
        selectAllBox.setOnClickListener(new View.OnClickListener() {
            @Override
            @IgnoreClick
            public void onClick(View v) {
                // Checks the unfiltered list, so when no users were passed in, taps on the box
                // change no selection.
                if (users == null || users.isEmpty()) {
                    return;
                }
                if (selectAllBox.isChecked()) {
                    adapter.selectAll();
                } else {
                    adapter.deselectAll();
                }
                // The count is read back from the adapter after the bulk change, so the button
                // text and the box reflect the real selection.
                updateSelectedCount(adapter.getSelectedCount());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 103 is the request code used in openDepartmentPicker. On success this screen reports
        // RESULT_OK and closes too.
        if (requestCode == 103 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.iv_share_title_back:
                finish();
                break;
            case R.id.tv_share_title_cancel:
                showCancelDialog();
                break;
            case R.id.tv_finish:
                openDepartmentPicker();
                break;
            default:
                Timber.d("unknown condition");
        }
    }

    private void openDepartmentPicker() {
        // Sends the names of the selected users to the picker, and its outcome returns through
        // onActivityResult with code 103.
        SwitchDepartmentActivity.launchForResult(this, adapter.getSelectedUserNames(), "", 103);
    }

    private void showCancelDialog() {
        // The dialog is built once and reused. Its positive button closes this screen, and its
        // negative button only hides the dialog.
        if (tipDialog == null) {
            tipDialog = new NewTipDialog(activity);
            tipDialog
                    .setMessage(getString(R.string.cancel_move_user))
                    .setNegativeText(getString(R.string.back))
                    .setPositiveText(getString(R.string.sure))
                    .setPositiveTextColor(R.color.num_of_video_spot)
                    .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                        @Override
                        public void onNegativeClick() {
                            tipDialog.dismiss();
                        }

                        @Override
                        public void onPositiveClick() {
                            tipDialog.dismiss();
                            finish();
                        }
                    });
        }

        // Prevents a second show call while the dialog is already visible, for example after a
        // quick double tap on cancel.
        if (tipDialog.isShowing()) {
            return;
        }
        tipDialog.show();
    }

    /**
     * With count 3 the button is enabled and shows the next-step text formatted with 3. With 0 it
     * is disabled and shows the plain next-step text.
     */
    private void updateSelectedCount(int count) {
        if (count > 0) {
            finishText.setEnabled(true);
            finishText.setText(String.format(getString(R.string.next_step_num), count));
        } else {
            finishText.setEnabled(false);
            finishText.setText(getString(R.string.next_step));
        }
        if (adapter != null) {
            // The select-all box is checked exactly when the adapter's selected count equals its
            // item count.
            selectAllBox.setChecked(adapter.getSelectedCount() == adapter.getItemCount());
        }
    }
}
