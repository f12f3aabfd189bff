/*
 * Binds its views once in initView and refreshes the login-dependent views on every resume, so a
 * login or logout made on another page shows on return. The name is taken from the account JSON in
 * LocalStore, parsed with Gson. One click handler serves the login button and every entry, and it
 * checks login state at click time.
 */
package com.huawei.holosens.ui.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.base.BaseFragment;
import com.huawei.holosens.ui.home.data.model.AccountInfoBean;
import com.huawei.holosens.ui.login.activity.VerifyCodeLoginActivity;
import com.huawei.holosens.ui.mine.accountinfo.AccountInfoActivity;
import com.huawei.holosens.ui.mine.extension.ExtensionActivity;
import com.huawei.holosens.ui.mine.file.FileManagerActivity;
import com.huawei.holosens.ui.mine.order.OrderListActivity;
import com.huawei.holosens.ui.mine.settings.SettingsActivity;
import com.huawei.holosens.ui.mine.settings.help.HelpCenterActivity;
import com.huawei.holosens.ui.mine.share.ShareManagerActivity;
import com.huawei.holosens.utils.AppUtils;

/**
 * The "Me" tab: the account's name, or a login button when logged out, and the entries to the
 * account pages. Entries that need an account open the login page while logged out; help and
 * settings open in either state.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
    private TextView mNameView;
    private View mLoginButton;

    @Override
    public int layoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void initView(View rootView) {
        mNameView = rootView.findViewById(R.id.tv_mine_name);
        mLoginButton = rootView.findViewById(R.id.btn_mine_login);
        mLoginButton.setOnClickListener(this);
        // All seven entries share this fragment's onClick, which tells them apart by id.
        int[] entryIds = { R.id.mine_account_info, R.id.mine_file, R.id.mine_share, R.id.mine_order,
                R.id.mine_extension, R.id.mine_help, R.id.mine_settings };
        for (int id : entryIds) {
            rootView.findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on each resume rather than once, since login state can change while another page is
        // on top.
        boolean login = AppUtils.isLogin();
        mLoginButton.setVisibility(login ? View.GONE : View.VISIBLE);
        mNameView.setVisibility(login ? View.VISIBLE : View.GONE);
        if (login) {
            // A missing account_info string makes Gson return null, which the next lines turn into
            // an empty name.
            AccountInfoBean bean = new Gson().fromJson(LocalStore.INSTANCE.getString("account_info"), AccountInfoBean.class);
            String name = bean == null ? "" : bean.getNickname();
            // The nickname is shown when set; an empty nickname falls back to the account, so
            // nickname "" with account "abc" shows "abc", and no bean shows "".
            mNameView.setText(TextUtils.isEmpty(name) && bean != null ? bean.getAccount() : name);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Help and settings are tested before the login check so they open while logged out.
        if (id == R.id.mine_help) {
            HelpCenterActivity.start(mContext);
        } else if (id == R.id.mine_settings) {
            SettingsActivity.startAction(mContext);
        } else if (id == R.id.btn_mine_login || !AppUtils.isLogin()) {
            VerifyCodeLoginActivity.startAction(mContext);
        } else if (id == R.id.mine_account_info) {
            AccountInfoActivity.startAction(mContext);
        } else if (id == R.id.mine_file) {
            FileManagerActivity.startAction(mContext);
        } else if (id == R.id.mine_share) {
            ShareManagerActivity.startAction(mContext);
        } else if (id == R.id.mine_order) {
            OrderListActivity.start(mContext);
        } else if (id == R.id.mine_extension) {
            ExtensionActivity.startAction(mContext);
        }
    }
}
