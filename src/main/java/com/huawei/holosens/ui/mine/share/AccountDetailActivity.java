/*
 * Shows one shared account's avatar, nickname and phone number from intent extras, plus a remark
 * kept in the local account database. onCreate gets the DAO, finds the views and only then reads
 * the intent, because parseIntent queries the DAO and writes into those views. Tapping the remark
 * row opens EditContentActivity; an OK result flows into addOrModifyRemark. That method inserts or
 * updates the local Account row, refreshes the label, posts a change event on the
 * "share_account_remark_change" bus and shows a toast.
 */
package com.huawei.holosens.ui.mine.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Account;
import com.huawei.holosens.data.local.db.dao.AccountDao;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.common.EditContentActivity;
import com.huawei.holosens.utils.ToastUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

/**
 * 账号详情页面
 */
public class AccountDetailActivity extends BaseActivity {

    /**
     * Ties the edit screen's result back to this activity in onActivityResult.
     */
    private static final int REQUEST_CODE_REMARK = 1;

    private String accountId;
    /**
     * Null while no local row exists for accountId; the first saved remark inserts a row and
     * stores it here, so later saves update it.
     */
    private Account account;
    private AccountDao accountDao;

    private ImageView ivAvatar;
    private RelativeLayout rlRemark;
    private TextView tvRemark;
    private TextView tvNickname;
    private TextView tvPhoneNum;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        accountDao = AppDatabase.getInstance().getAccountDao();

        setContentView(R.layout.activity_account_detail);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.account_detail, this);

        initView();
        initEvent();
        // parseIntent must come after initView and after the DAO is set, since it uses both.
        parseIntent();
    }

    private void addOrModifyRemark(String remark) {
        // Chooses insert or update from whether a local row was loaded or already created, so each
        // account id gets at most one insert from this screen.
        if (null == account) {
            // 本地没有，插入
            account = new Account(accountId, remark);
            accountDao.insert(account);
        } else {
            account.setAccountRemark(remark);
            // 更新
            accountDao.update(account);
        }

        tvRemark.setText(remark);

        // The event carries a null payload, so listeners can only treat it as a signal to reload
        // remarks.
        LiveEventBus.get("share_account_remark_change", Object.class)
                .post(null);

        ToastUtils.show(mActivity, R.string.save_success);
    }

    private void initEvent() {
        rlRemark.setOnClickListener(this);
    }

    private void initView() {
        ivAvatar = findViewById(R.id.iv_account_avatar);
        rlRemark = findViewById(R.id.rl_remark);
        tvRemark = findViewById(R.id.tv_remark);
        tvNickname = findViewById(R.id.tv_nickname);
        tvPhoneNum = findViewById(R.id.tv_phone_num);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.rl_remark) {
            // 跳转到编辑备注页面
            Intent intent = new Intent(mActivity, EditContentActivity.class);
            intent.putExtra("title", getString(R.string.remark));
            // With no local row, no content_text extra is sent.
            if (null != account) {
                intent.putExtra("content_text", account.getAccountRemark());
            }
            startActivityForResult(intent, REQUEST_CODE_REMARK);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled edit, a different request code or a missing result intent leaves the remark
        // unchanged.
        if (requestCode == REQUEST_CODE_REMARK && resultCode == Activity.RESULT_OK && data != null) {
            addOrModifyRemark(data.getStringExtra("content_text"));
        }
    }

    private void parseIntent() {
        Intent intent = this.getIntent();
        String avatarUrl = intent.getStringExtra("account_avatar");
        String nickname = intent.getStringExtra("account_nickname");
        String phoneNum = intent.getStringExtra("account_phone_num");
        accountId = intent.getStringExtra("account_id");

        // Looks up the local row by the id from the intent; a null result means this account has
        // no saved remark yet.
        account = accountDao.loadByAccountId(accountId);

        // Without an avatar URL Glide is not called and the image view keeps whatever its layout
        // sets.
        if (!TextUtils.isEmpty(avatarUrl)) {
            Glide.with(this).load(avatarUrl).placeholder(R.mipmap.ic_default_account_avatar).circleCrop().into(ivAvatar);
        }

        tvNickname.setText(nickname);
        tvPhoneNum.setText(phoneNum);
        if (null != account) {
            tvRemark.setText(account.getAccountRemark());
        }
    }
}
