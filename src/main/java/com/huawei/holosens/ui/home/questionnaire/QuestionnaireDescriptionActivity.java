/*
 * Shows a questionnaire's description and decides whether the user may answer it. Tapping the
 * start button asks the view model for the campaign with the id passed in the intent, and the
 * observer registered in initMvvm receives the reply. On success, the first campaign's description
 * is split into six text blocks, with its dates and an address-like part coloured blue. A campaign
 * that is already filled in shows a one-button dialog that closes this screen; otherwise the web
 * questionnaire opens with the campaign's URL and the same id.
 */
package com.huawei.holosens.ui.home.questionnaire;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.home.questionnaire.data.model.CampaignInfo;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.StatusBarUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QuestionnaireDescriptionActivity extends BaseActivity {

    /**
     * Created in initMvvm before any click can trigger a request; its response LiveData drives the
     * rest of the screen.
     */
    private QuestionnaireViewModel mQuestionnaireViewModel;
    /**
     * Read from the intent in initView and stays 0 when the caller passes no id; it is later
     * forwarded to the web screen.
     */
    private long resourceId;
    private String activityDesc;
    /**
     * The first campaign of the latest successful reply; it is replaced on every such reply.
     */
    private CampaignInfo mCampaignInfo;
    private TextView mActivityTimeTV;
    private TextView mFeedbackTV;

    @Override
    @PageTrackPoint
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionnaire_description);
        StatusBarUtil.transparencyBar(this);

        initMvvm();
        initView();
        addListener();
    }

    private void addListener() {
        findViewById(R.id.iv_description_back).setOnClickListener(v -> {
            finish();
        });

        findViewById(R.id.tv_start_answer_question).setOnClickListener(v -> {
            // This only triggers the request; the observer from initMvvm handles the reply, so
            // each tap can open the web screen or the dialog again.
            mQuestionnaireViewModel.getActivityInfo(resourceId, "QUESTIONNAIRE");
        });
    }

    private void initMvvm() {
        // The view model's only constructor takes a repository, so a custom factory is used
        // instead of the default one.
        mQuestionnaireViewModel = new ViewModelProvider(this, new QuestionnaireViewModelFactory()).get(QuestionnaireViewModel.class);
        mQuestionnaireViewModel.getActivityInfoResponse().observe(this, responseData -> {
            // 1000 is treated as success; any other code is mapped to a message by ErrorUtil and
            // shown as a toast.
            if (responseData.getCode() != 1000) {
                String errorMessage = ErrorUtil.INSTANCE.getErrorMsg(responseData.getCode());
                ToastUtils.show(this, errorMessage);
            } else {
                List<CampaignInfo> campaigns = responseData.getData().getCampaigns();
                // A null or empty campaign list means there is nothing to answer, and the user is
                // shown the expired message.
                if (campaigns == null || campaigns.size() < 1) {
                    ToastUtils.show(this, R.string.questionnaire_expired);
                    return;
                }
                // Only the first campaign is used; any others are ignored.
                mCampaignInfo = campaigns.get(0);
                activityDesc = mCampaignInfo.getActivityDesc();

                //按##拆分活动说明并填充到各段文本中
                handlerActivityDesc(activityDesc);

                //如果当前参与者已经填写了问卷则只通知已经参与过，否则则加载问卷
                if (mCampaignInfo.isQuestionnaireFilled()) {
                    // Both dialog callbacks dismiss the dialog and finish this screen, so a
                    // participant cannot go on from here.
                    TipDialog dialog = new TipDialog(this);
                    dialog.setMessage(getString(R.string.questionnaire_has_participated))
                            .setPositive(getString(R.string.connect_code_know))
                            .setPositiveResId(getColor(R.color.black_1))
                            .setSingle(true)
                            .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                                @Override
                                public void onPositiveClick() {
                                    dialog.dismiss();
                                    QuestionnaireDescriptionActivity.this.finish();
                                }

                                @Override
                                public void onNegativeClick() {
                                    dialog.dismiss();
                                    QuestionnaireDescriptionActivity.this.finish();
                                }
                            })
                            .show();
                } else {
                    // The web screen receives the campaign's resource URL and the id this screen
                    // was opened with, under the keys resource_url and resource_id.
                    Intent intent = new Intent(this, QuestionnaireWebActivity.class);
                    intent.putExtra("resource_url", mCampaignInfo.getResourceUrl());
                    intent.putExtra("resource_id", resourceId);
                    startActivity(intent);
                }
            }
        });
    }

    private void initView() {

        // Example: QuestionnaireSurveyActivity starts this screen without resource_id, so the
        // value stays 0 and 0 is what gets requested.
        resourceId = getIntent().getLongExtra("resource_id", 0);

        // The layout has its own back button, wired in addListener, so the shared top bar is
        // hidden.
        getTopBarView().setVisibility(View.GONE);
    }

    private void handlerActivityDesc(String activityDesc) {
        // The description needs at least six "##" segments; a missing or shorter one is not shown.
        if (activityDesc == null) {
            return;
        }
        // String.split drops trailing empty pieces. "a##b##c##d##e##f" gives six pieces, but
        // "a##b##c##d##e##" gives five, so nothing is set. Pieces after the sixth are ignored.
        String[] descs = activityDesc.split("##");
        if (descs.length < 6) {
            return;
        }
        ((TextView) findViewById(R.id.content1)).setText(descs[0]);
        ((TextView) findViewById(R.id.content2)).setText(descs[1]);
        ((TextView) findViewById(R.id.content3)).setText(descs[2]);

        //活动时间的起始结束时间处理成蓝色
        mActivityTimeTV = findViewById(R.id.tv_activity_time);
        mActivityTimeTV.setText(getActivityTimeBlueSpan(descs[3]));

        ((TextView) findViewById(R.id.content4)).setText(descs[4]);

        mFeedbackTV = findViewById(R.id.tv_feedback);
        // The sixth piece is the feedback line; its first run of lowercase letters, digits, '@',
        // '.' or '|' is coloured blue.
        mFeedbackTV.setText(getFeedbackBlueSpan(descs[5]));

    }

    private SpannableString getFeedbackBlueSpan(String feedback) {
        // 正则表达示判断邮箱
        String regEx = "[a-z|0-9|@|.]+";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(feedback);
        // When nothing matches, both stay 0, and the zero-length span colours nothing.
        int startIndex = 0;
        int endIndex = 0;
        if (matcher.find()) {
            startIndex = matcher.start();
            endIndex = matcher.end();
        }
        SpannableString spValue = new SpannableString(feedback);
        spValue.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.blue_2)), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spValue;
    }

    private SpannableString getActivityTimeBlueSpan(String activityTime) {
        // The first "20" and the first day marker bound the start date, and the last of each bound
        // the end date. A text that holds only one date therefore colours the same range twice.
        int ActivityStartTimeStartIndex = activityTime.indexOf("20");
        int ActivityEndTimeStartIndex = activityTime.lastIndexOf("20");
        int ActivityStartTimeEndIndex = activityTime.indexOf(getString(R.string.time_range_day));
        int ActivityEndTimeEndIndex = activityTime.lastIndexOf(getString(R.string.time_range_day));

        SpannableString spValue = new SpannableString(activityTime);
        // A range is coloured only when "20" is found and does not lie past the day marker.
        if (ActivityStartTimeStartIndex >= 0 && ActivityStartTimeStartIndex <= ActivityStartTimeEndIndex + 1) {
            // The end is the marker's index + 1, so only the marker's first character is included.
            // Example: "20" at 3 and the marker at 12 colour characters 3 through 12.
            spValue.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.blue_2)), ActivityStartTimeStartIndex, ActivityStartTimeEndIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (ActivityEndTimeStartIndex >= 0 && ActivityEndTimeStartIndex <= ActivityEndTimeEndIndex + 1) {
            spValue.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.blue_2)), ActivityEndTimeStartIndex, ActivityEndTimeEndIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spValue;
    }
}
