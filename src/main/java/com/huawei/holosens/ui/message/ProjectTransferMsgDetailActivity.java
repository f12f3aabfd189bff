/*
 * Shows the detail page for a device-group handover message and lets the user accept or refuse it.
 * The message content either arrives as a parcelable extra or, when only an alarm id is given, is
 * found by scanning the system alarm list. Once content is bound, each resume asks the server for
 * the group's current handover state and redraws the state image, tips and buttons from it.
 * Accepting goes through a confirmation dialog, while refusing calls the server directly; both
 * update the local state when the call succeeds. Clicks pass through a single-click filter before
 * reaching the real handler.
 */
package com.huawei.holosens.ui.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.common.AlarmListBean;
import com.huawei.holosens.common.CatchErrorSubscriber;
import com.huawei.holosens.common.EmptyActionSubscriber;
import com.huawei.holosens.data.local.db.dao.Message;
import com.huawei.holosens.data.network.api.ApiForMessage;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.common.LoadingView;
import com.huawei.holosens.ui.message.data.AlarmTag;
import com.huawei.holosens.ui.message.data.ClassificationBean;
import com.huawei.holosens.ui.message.data.EkitProjectStates;
import com.huawei.holosens.ui.message.data.ProjectTransferMsgContent;
import com.huawei.holosens.ui.widget.LoadingDialog;
import com.huawei.holosens.ui.widget.OptionItemView;
import com.huawei.holosens.ui.widget.ProjectTransferDialog;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.JsonUtil;
import com.huawei.holosens.utils.MessageUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import rx.functions.Action0;

import timber.log.Timber;

import unnamed.NoOp;

/**
 * 设备转交消息提醒，详情页
 */
public class ProjectTransferMsgDetailActivity extends BaseActivity {
    /**
     * Static descriptor of the onClick(View) execution, built once in the static initializer;
     * onClick needs it to create a join point for each click.
     */
    public static JoinPoint.StaticPart onClickJoinPoint;

    public OptionItemView deviceGroupNameItem;
    public OptionItemView applyTimeItem;
    public OptionItemView applicantNameItem;
    public OptionItemView deviceCountItem;
    public ProjectTransferDialog transferDialog;
    public TextView stateButton;
    public TextView tipsText;
    public ImageView stateImage;
    public LoadingView loadingView;
    public View emptyView;
    public ScrollView scrollView;
    public LinearLayout operationLayout;

    /**
     * Null until it is read from the intent or parsed from the alarm list, so onResume uses it to
     * decide whether the alarm still has to be loaded.
     */
    @Nullable
    public ProjectTransferMsgContent content;
    /**
     * Null until a state query succeeds; handleReceiveResult skips the local state update while it
     * is still null.
     */
    @Nullable
    public EkitProjectStates.ProjectState projectState;
    /**
     * Only set when the activity is opened with an "alarm_id" extra; start() never sets it, so
     * messages opened that way are not marked read.
     */
    public String alarmId;
    public String alarmType;

    static {
        initJoinPointFactory();
    }

    /**
     * Passes only the "data" extra, so the activity shows the given content directly and skips the
     * alarm lookup.
     */
    public static void start(@NonNull Context context, ProjectTransferMsgContent content) {
        Intent intent = new Intent(context, ProjectTransferMsgDetailActivity.class);
        intent.putExtra("data", content);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_transfer_detail);

        // Views must be found before readIntentData, because bindContent writes into them.
        initViews();
        readIntentData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // An alarm id with no content means the message still has to be fetched, and that fetch
        // starts the state query itself; otherwise only the state is refreshed, so returning to
        // the page re-reads the server state.
        if (!TextUtils.isEmpty(alarmId) && content == null) {
            loadAlarmContent();
        } else {
            queryProjectState(true);
        }
    }

    /**
     * Recall messages get recall titles, tips and image, and need no state query. Other messages
     * get the apply titles, and the loading view is shown because queryProjectState will fill in
     * the state. The shared rows are filled in the same way for both kinds.
     */
    public final void bindContent() {
        if (content.isRecallTransfer()) {
            applyTimeItem.setTitle(R.string.recall_time);
            applicantNameItem.setTitle(R.string.recall_applicant_name);
            tipsText.setText(R.string.device_handover_recall_tips);
            stateImage.setImageResource(R.mipmap.icon_handover_recall);
        } else {
            applyTimeItem.setTitle(R.string.apply_time);
            applicantNameItem.setTitle(R.string.applicant_name);
            loadingView.setVisibility(View.VISIBLE);
        }

        deviceGroupNameItem.setContent(content.getProjectName());
        // Drops the seconds from the message time, for example "2021/03/04 10:20:30" becomes
        // "2021/03/04 10:20".
        applyTimeItem.setContent(DateUtil.convertFormat(content.getTime(), "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm"));
        applicantNameItem.setContent(content.getNickname());
        deviceCountItem.setContent(String.valueOf(content.getDeviceCount()));
    }

    /**
     * The accept and refuse buttons send their clicks to this activity's onClick, which routes
     * them by view id.
     */
    public final void initViews() {
        getTitleBar().setup(R.drawable.selector_back_icon, -1, R.string.device_handover, this);
        deviceGroupNameItem = findView(R.id.oiv_device_group_name);
        applyTimeItem = findView(R.id.oiv_apply_time);
        applicantNameItem = findView(R.id.oiv_applicant_name);
        deviceCountItem = findView(R.id.oiv_device_count);

        operationLayout = findView(R.id.ll_operation);
        TextView rejectButton = findView(R.id.tv_reject_btn);
        TextView receiveButton = findView(R.id.tv_receive_btn);

        stateButton = findView(R.id.tv_state_btn);
        tipsText = findView(R.id.tv_tips);
        stateImage = findView(R.id.iv_state);

        loadingView = findView(R.id.loading_view);
        // Keeps the loading indicator on screen for at least 400 ms, so a fast reply does not make
        // it flash.
        loadingView.setLoadingDurationMin(400);
        emptyView = findView(R.id.empty_view);
        scrollView = findView(R.id.scrollView);

        receiveButton.setOnClickListener(this);
        rejectButton.setOnClickListener(this);
    }

    public final void readIntentData() {
        Intent intent = getIntent();
        content = intent.getParcelableExtra("data");
        alarmId = intent.getStringExtra("alarm_id");
        alarmType = intent.getStringExtra("alarm_type");
        // With neither content nor an alarm id there is nothing to show, so the page closes. With
        // only an alarm id, loading is left to onResume.
        if (content == null) {
            if (TextUtils.isEmpty(alarmId)) {
                ToastUtils.showToast(this, R.string.param_error);
                finish();
            }
        } else {
            bindContent();
            markAlarmAsRead();
        }
    }

    /**
     * 当前消息是否需要检查转交状态
     *
     * @param projectId 消息的projectId
     */
    public boolean isPendingFor(String projectId) {
        return content != null && TextUtils.equals(content.getProjectId(), projectId) && !content.isRecallTransfer();
    }

    public boolean isDialogShowing() {
        return transferDialog != null && transferDialog.isShowing();
    }

    /**
     * Finds the message by id in the system alarm list filtered to the project-transfer
     * classification, parses its content, then binds it and, for non-recall messages, goes on to
     * query the state.
     */
    public final void loadAlarmContent() {
        loadingView.show(mActivity, null, -1L);
        List<ClassificationBean> list = MessageUtil.getClassificationList("system_alarm", "ekit_project_transfer");
        ApiForMessage.INSTANCE.queryAlarmList("system_alarm", "", "", "", list, "", "", 100, 0)
                .subscribe(new CatchErrorSubscriber<ResponseData<AlarmListBean>>() {
                    @Override
                    public void onNext(ResponseData<AlarmListBean> response) {
                        // A failed reply, missing data or an empty alarm list all end the same
                        // way: a toast plus the empty view.
                        if (response.isFailed() || response.isDataNull() || ArrayUtil.isEmpty(response.getData().getAlarms())) {
                            showQueryFailedToast();
                            return;
                        }

                        // The loop does not stop at the first match, so if several alarms carry
                        // the same id, the last one parsed wins.
                        for (Message message : response.getData().getAlarms()) {
                            if (TextUtils.equals(message.getMsgId(), alarmId)) {
                                content = JsonUtil.fromJson(message.getMsgContent(), ProjectTransferMsgContent.class);
                            }
                        }

                        // Null here means no returned alarm had the wanted id, or its content
                        // parsed to null.
                        if (content == null) {
                            showQueryFailedToast();
                        } else {
                            bindContent();
                            markAlarmAsRead();
                            if (content.isRecallTransfer()) {
                                // Recall messages have no state to query, so the loader shown at
                                // the start of this method is hidden here.
                                loadingView.hide();
                            } else {
                                queryProjectState(false);
                            }
                        }
                    }
                });
    }

    /**
     * Hides the loader and shows the empty view, so a failed load leaves the page blank with a
     * message instead of a spinner.
     */
    public final void showQueryFailedToast() {
        ToastUtils.showToast(mActivity, R.string.msg_detail_query_failed);
        loadingView.hide();
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * The parameter tells whether to show the loader here; loadAlarmContent passes false because
     * its loader is already showing.
     */
    public final void queryProjectState(boolean changLoadingView) {
        if (content.isRecallTransfer()) {
            return; // 项目已经被召回
        }
        if (changLoadingView) {
            loadingView.show(mActivity, null, -1L);
        }
        ApiForMessage.INSTANCE.queryEkitProjectStates(content.getProjectId())
                .subscribe(new CatchErrorSubscriber<ResponseData<EkitProjectStates>>() {
                    @Override
                    public void onNext(ResponseData<EkitProjectStates> response) {
                        // The state result is applied inside the callback given to hideThen, after
                        // the loader has been asked to hide.
                        loadingView.hideThen(new Action0() {
                            @Override
                            public void call() {
                                // The three error codes that showStateByCode maps to their own
                                // tips and images skip the normal success and failure handling.
                                if (!"IVM.10020081".equals(response.getErrorCode())
                                        && !"IVM.10020079".equals(response.getErrorCode())
                                        && !"IVM.10020080".equals(response.getErrorCode())) {
                                    // Success also needs the reply to contain an entry for this
                                    // project id; otherwise it counts as a query failure.
                                    if (response.isSuccess() && !response.isDataNull() && response.getData().findProject(content.getProjectId()) != null) {
                                        //查询成功
                                        emptyView.setVisibility(View.GONE);
                                        projectState = response.getData().findProject(content.getProjectId());
                                        updateStateViews();
                                    } else {
                                        showErrorToast(response, getString(R.string.query_project_state_failed));
                                        emptyView.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    showStateByCode(response.getErrorCode());
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Receive sends "TRUE" and reject sends "FALSE" with the remark; the reject button always
     * passes an empty remark.
     */
    public final void handleReceiveOrReject(boolean isReceive, String remark) {
        showLoadingDialog(false);
        // The result is handled in handleReceiveResult once the server replies.
        ApiForMessage.INSTANCE.handleProjectTransfer(content.getProjectId(), remark, isReceive ? "TRUE" : "FALSE")
                .subscribe(new CatchErrorSubscriber<ResponseData<Object>>() {
                    @Override
                    public void onNext(ResponseData<Object> response) {
                        handleReceiveResult(response, isReceive);
                    }
                });
    }

    /**
     * Waits for the loading dialog to close, then reports the outcome. A failure shows an error
     * toast and re-queries the server state. A success updates the local state without a new
     * query.
     */
    public void handleReceiveResult(ResponseData<Object> response, boolean isReceive) {
        dismissLoadingDialog(new LoadingDialog.DialogListener() {
            @Override
            public void onDismiss() {
                // Only accepting goes through the dialog, so only that path closes it.
                if (isReceive && transferDialog != null) {
                    transferDialog.dismiss();
                }

                String opt = getString(isReceive ? R.string.receive : R.string.share_refuse);
                if (!response.isSuccess()) {
                    String errorToast = getString(R.string.receive_or_reject_failed, opt);
                    showErrorToast(response, errorToast);
                    queryProjectState(true);
                    return;
                }

                ToastUtils.showTextToast(mActivity, getString(R.string.receive_or_reject_succeed, opt));
                if (isReceive) {
                    // Posts the accept result on the "receive_ekit_project_result" bus key; any
                    // observer of that key receives it.
                    LiveEventBus.get("receive_ekit_project_result", Boolean.class).post(true);
                }

                // Without a previously queried state there is nothing to update in place, so the
                // views keep their current look.
                if (projectState == null) {
                    return;
                }
                projectState.setState(isReceive ? "TRANSFERRED" : "REJECTED");
                updateStateViews();
            }
        });
    }

    /**
     * The 70 dp bottom margin keeps the scroll content clear of the operation bar or state button.
     * A transferring state shows the accept and refuse buttons; a finished state shows a read-only
     * state button. A state that is none of the four checked here hides the buttons and keeps the
     * current tips and image.
     */
    public final void updateStateViews() {
        setScrollBottomMargin(ResUtils.getDimen(R.dimen.dp_70));
        if (projectState.isTransferring()) {
            operationLayout.setVisibility(View.VISIBLE);
            stateButton.setVisibility(View.GONE);
            tipsText.setText(R.string.device_handover_tips);
            stateImage.setImageResource(R.mipmap.icon_handover);
        } else {
            operationLayout.setVisibility(View.GONE);
            stateButton.setVisibility(View.VISIBLE);
            if (projectState.isTransferred()) {
                stateButton.setText(R.string.received);
                tipsText.setText(getString(R.string.receive_or_reject_succeed, getString(R.string.receive)));
                stateImage.setImageResource(R.mipmap.icon_handover_success);
            } else if (projectState.isRejected()) {
                stateButton.setText(R.string.refuse_already);
                tipsText.setText(R.string.transfer_refused);
                stateImage.setImageResource(R.mipmap.icon_handover_refused);
            } else if (projectState.isFailed()) {
                String receive = getString(R.string.receive_or_reject_failed, getString(R.string.receive));
                stateButton.setText(receive);
                tipsText.setText(R.string.receive_failed_tips);
                stateImage.setImageResource(R.mipmap.icon_handover_failed);
            }
        }
    }

    // shows the recalled / deleted state for the matching error code
    public final void showStateByCode(String errorCode) {
        operationLayout.setVisibility(View.GONE);
        stateButton.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        setScrollBottomMargin(0);

        if ("IVM.10020081".equals(errorCode)) {
            tipsText.setText(R.string.project_recalled_or_deleted);
            stateImage.setImageResource(R.mipmap.img_handover_recalled_or_deleted);
        } else if ("IVM.10020079".equals(errorCode)) {
            tipsText.setText(R.string.project_deleted_tips);
            stateImage.setImageResource(R.mipmap.img_handover_deleted);
        } else if ("IVM.10020080".equals(errorCode)) {
            tipsText.setText(R.string.project_recalled_tips);
            stateImage.setImageResource(R.mipmap.icon_handover_recall);
        }
    }

    /**
     * Does nothing without an alarm id. Otherwise it marks that single alarm read under the system
     * alarm source, and the result is ignored.
     */
    public final void markAlarmAsRead() {
        if (TextUtils.isEmpty(alarmId)) {
            return;
        }
        String source = AlarmTag.SYSTEM_ALARM.getValue();
        List alarmIds = Collections.singletonList(alarmId);
        ApiForMessage.INSTANCE.markAlarmsRead(source, alarmIds).subscribe(new EmptyActionSubscriber());
    }

    /**
     * Changes the scroll view's existing layout params in place; the cast relies on the scroll
     * view's parent being a RelativeLayout.
     */
    public final void setScrollBottomMargin(int bottomMargin) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
        params.setMargins(0, 0, 0, bottomMargin);
    }

    /**
     * The dialog is created once and reused, so the recall flag, nickname and group name it was
     * built with stay fixed for its lifetime. Calling this again while the dialog is showing does
     * nothing.
     */
    public final void showReceiveDialog() {
        if (transferDialog == null) {
            transferDialog = new ProjectTransferDialog(mActivity, content.isRecallTransfer());
            transferDialog.setCanceledOnTouchOutside(false);
            transferDialog.setDeviceName(content.getNickname())
                    .setGroupName(content.getProjectName())
                    .setListener(new ProjectTransferDialog.OnClickBottomListener() {
                        @Override
                        public void onCancel() {
                            transferDialog.dismiss();
                        }

                        @Override
                        public void onSystemNotificationClick() {
                            NoOp.consume(this);
                        }

                        @Override
                        public void onConfirm(String remark) {
                            handleReceiveOrReject(true, remark);
                        }
                    });
        }

        if (!transferDialog.isShowing()) {
            transferDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        // Wraps each click in a join point so onClickAdvice can read its arguments and the onClick
        // method signature.
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
        onClickAdvice(this, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Runs the base activity's click handling first, then routes by view id: accept opens the
     * dialog, and refuse calls the server straight away with an empty remark.
     */
    public static final void onClickBody(ProjectTransferMsgDetailActivity activity, View view, JoinPoint joinPoint) {
        activity.superOnClick(view);
        int vid = view.getId();
        if (vid == R.id.tv_receive_btn) {
            activity.showReceiveDialog();
        } else if (vid == R.id.tv_reject_btn) {
            activity.handleReceiveOrReject(false, "");
        } else {
            Timber.w("un-excepted view clicked.");
        }
    }

    // filters fast double clicks before running the click body
    public static final void onClickAdvice(ProjectTransferMsgDetailActivity activity, View view, JoinPoint joinPoint,
            SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // The first View argument is the one checked for double clicks; without one, the click is
        // dropped.
        View clickedView = null;
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        if (clickedView == null) {
            return;
        }
        MethodSignature signature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = signature.getMethod();
        // Clicks within 1000 ms are treated as double clicks, unless a SingleClick annotation on
        // the method gives its own interval. When that annotation allows forwarding, the method's
        // declaring class is also passed to the check.
        long intervalMillis = 1000L;
        Class clickClass = null;
        SingleClick annotation;
        if (method != null && method.isAnnotationPresent(SingleClick.class)
                && (annotation = method.getAnnotation(SingleClick.class)) != null) {
            intervalMillis = annotation.value();
            if (annotation.isForwardAllowed()) {
                clickClass = method.getDeclaringClass();
            }
        }

        // A method marked IgnoreClick always runs. Otherwise a click inside the interval on the
        // same view is logged and dropped.
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class)
                && SingleClickAspect.isFastDoubleClick(clickedView, intervalMillis, clickClass)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                onClickBody(activity, view, proceedingJoinPoint);
            } catch (Throwable throwable) {
                // Any throwable from the click body is rethrown as an unchecked
                // IllegalStateException carrying its full stack trace as the message.
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }
    }

    /**
     * Describes onClick(View) for the join-point factory. It runs from the static initializer, so
     * onClickJoinPoint is set before any click can arrive.
     */
    public static void initJoinPointFactory() {
        Factory factory = new Factory("ProjectTransferMsgDetailActivity.java", ProjectTransferMsgDetailActivity.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.message" +
                ".ProjectTransferMsgDetailActivity", "android.view.View", "view", "", "void"), 327);
    }

    /**
     * Lets the static onClickBody reach BaseActivity.onClick, which a static method cannot call
     * through super.
     */
    private void superOnClick(View view) {
        super.onClick(view);
    }
}
