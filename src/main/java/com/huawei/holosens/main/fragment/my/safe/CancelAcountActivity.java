/*
 * Screen for cancelling the signed-in account, showing the account name with its middle digits
 * masked. The cancel button opens a CancelDialog where the user requests a verification code,
 * which starts a 60-second resend countdown driven by handler messages. Confirming that dialog
 * opens a second TipDialog, and only its positive button submits the entered code. On a success
 * response, or on error 21037, saved preview settings are reset, a logout flag is stored, other
 * activities are cleared and the login screen is started.
 */
package com.huawei.holosens.main.fragment.my.safe;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.huawei.holobase.bean.bean;
import com.huawei.holobase.view.TipDialog;
import com.huawei.holobasic.utils.ActivityManager;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.login.LoginActivity;
import com.huawei.holosens.utils.AppLanUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.view.CancelDialog;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.LinkedHashMap;

import rx.functions.Action1;

public class CancelAcountActivity extends BaseActivity implements View.OnClickListener {
    private TextView mContent;
    private TextView mCancel;
    private CancelDialog mCancelDialog;
    /**
     * Seconds left before the code can be requested again; reset to 60 on each successful request
     * and when the countdown ends.
     */
    private int mSeconds = 60;
    /**
     * Handler message id for one countdown tick; onHandler matches on it.
     */
    private static final int WHAT_GET_VERIFY_CODE_COUNTDOWN = 8235;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_acount);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, View.NO_ID, R.string.quit_cancel, this);
        initView();
    }

    private void initView() {
        mContent = $(R.id.content);
        mCancel = $(R.id.cancel);
        String userName = MySharedPreference.getString("user_name");
        // Each run of eleven digits keeps its first three and last four digits; for example,
        // 12345678901 becomes 123****8901. A name with no such run is shown unchanged.
        String hidePhone = userName.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        String content = getString(R.string.cance_account_content, hidePhone);
        mContent.setText(content);
        mCancel.setOnClickListener(this);
        // Only builds the dialog and its listener. It is shown later from the cancel button, and
        // onClick and onHandler rely on it already existing.
        showCancelDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.cancel:
                mCancelDialog.show();
                mCancelDialog.setTitle(getString(R.string.cancel_quit));
                mCancelDialog.setNegtiveBnText(getString(R.string.cancel));
                break;
        }
    }

    private void showCancelDialog() {
        mCancelDialog = new CancelDialog(mActivity);
        mCancelDialog.setOnClickBottomListener(new CancelDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                // The final confirmation opens before this dialog is dismissed, and the code is
                // read back from this dialog when the confirmation is accepted.
                showCancelVerifyWindow();
                mCancelDialog.dismiss();
            }

            @Override
            public void onNegtiveClick() {
                mCancelDialog.dismiss();
            }

            @Override
            public void getVerifyCodeClick() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String userName = MySharedPreference.getString("user_name");
                        String hidePhone = userName.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                        mCancelDialog.setMessage(getResources().getString(R.string.cancel_verify) + hidePhone);
                        // The request is sent with the unmasked account name.
                        getVerifyCode(userName);
                    }
                });
            }
        });
    }

    private void showCancelVerifyWindow() {
        TipDialog dialog = new TipDialog(mActivity);
        dialog.setTitle(getResources().getString(R.string.cancel_title_verify)).setMessage(getResources().getString(R.string.cancel_content_verify))
                .setSingle(false).setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        // Submits the code held in the cancel dialog at the moment of
                        // confirmation.
                        cancelAccount(mCancelDialog.getVerifyCode());
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegtiveClick() {
                        dialog.dismiss();
                    }
                }).show();
    }

    private void getVerifyCode(String userId) {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("account", userId);
        map.put("app_lan", AppLanUtil.getAppLan(this));
        map.put("app_name", "DEFAULT");
        map.put("msg_type", 5);
        map.put("user_type", MySharedPreference.getInt("user_type"));
        param.putAll(map);
        AppImpl.getInstance(this).verifyCode(param)
                .subscribe(new Action1<ResponseData<bean>>() {
                    @Override
                    public void call(ResponseData<bean> response) {
                        // Code 1000 is treated as success everywhere in this activity.
                        if (response.getCode() == 1000) {
                            // 重置倒计时
                            handler.removeMessages(WHAT_GET_VERIFY_CODE_COUNTDOWN);
                            // Removing pending ticks first keeps a repeated request from starting
                            // a parallel countdown that would tick twice per second.
                            mSeconds = 60;
                            handler.sendEmptyMessage(WHAT_GET_VERIFY_CODE_COUNTDOWN);
                        } else {
                            // Other codes show a toast only when ErrorUtil recognises them;
                            // unrecognised failures are silent.
                            if (ErrorUtil.CheckError(response.getCode())) {
                                ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(response.getCode()));
                            }
                        }
                    }
                });
    }

    /*
     注销账号
    */
    private void cancelAccount(String code) {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("verification_code", code);
        param.putAll(map);
        // The stored token goes into the request headers, and the stored account user id is passed
        // to the cancel call alongside it.
        param.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        String accountUserId = MySharedPreference.getString("accountuserid");
        AppImpl.getInstance(this).cancel(param, accountUserId)
                .subscribe(new Action1<ResponseData<bean>>() {
                    @Override
                    public void call(ResponseData<bean> response) {
                        if (response.getCode() == 1000) {
                            ToastUtils.show(mActivity, R.string.cancel_tips);
                            MySharedPreference.putString("play_list_", ""); // 预览保存的摄像头列表
                            MySharedPreference.putInt("play_span_count_", 1);// 预览保存的分屏数
                            MySharedPreference.putInt("play_select_no_", 0); // 预览保存的当前分屏
                            MySharedPreference.putBoolean("logout", true);
                            // Clears other activities, starts the login screen with the logout
                            // extra, then finishes the activity the manager now treats as current.
                            ActivityManager.getInstance().popAllActivityExceptThis();
                            Intent intent = new Intent();
                            intent.putExtra("logout", true);
                            intent.setClass(mActivity, LoginActivity.class);
                            mActivity.startActivity(intent);
                            ActivityManager.getInstance().currentActivity().finish();
                        } else {
                            if (ErrorUtil.CheckError(response.getCode())) {
                                ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(response.getCode()));
                                // Error 21037 gets the same local sign-out as a success, after its
                                // error toast.
                                if (response.getCode() == 21037) {
                                    MySharedPreference.putString("play_list_", ""); // 预览保存的摄像头列表
                                    MySharedPreference.putInt("play_span_count_", 1);// 预览保存的分屏数
                                    MySharedPreference.putInt("play_select_no_", 0); // 预览保存的当前分屏
                                    MySharedPreference.putBoolean("logout", true);
                                    ActivityManager.getInstance().popAllActivityExceptThis();
                                    Intent intent = new Intent();
                                    intent.putExtra("logout", true);
                                    intent.setClass(mActivity, LoginActivity.class);
                                    mActivity.startActivity(intent);
                                    ActivityManager.getInstance().currentActivity().finish();
                                } else {
                                    // Any other recognised error reopens the cancel dialog so the
                                    // user can enter a code again.
                                    mCancelDialog.show();
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        // Each message is one tick. After a successful request mSeconds is 60, so the text shows
        // 60, then 59 a second later, and so on. The tick that finds 0 re-enables the button,
        // restores its text and the dialog message, and stops rescheduling, about 60 seconds after
        // the request.
        if (what == WHAT_GET_VERIFY_CODE_COUNTDOWN) {
            // The button stays disabled while any seconds remain.
            mCancelDialog.setVerifyCodeEnable(mSeconds <= 0);
            if (mSeconds <= 0) {
                String resetPassWord = getString(R.string.get_verify_code_re);
                mCancelDialog.setVerifyText(resetPassWord);
                //  恢复到默认提示
                mCancelDialog.resetMessage();
                mSeconds = 60;
                return;
            }
            mCancelDialog.setVerifyText(getString(R.string.try_again, mSeconds));
            mSeconds--;
            handler.sendEmptyMessageDelayed(WHAT_GET_VERIFY_CODE_COUNTDOWN, 1000);
        }
    }
}
