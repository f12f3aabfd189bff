/*
 * Shows the system-notification survey screen. The shared top bar gets a shadow background and a
 * title, and the "get involved" button opens the questionnaire description. The intent carries no
 * resource_id, so the description screen requests id 0.
 */
package com.huawei.holosens.ui.home.questionnaire;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.ui.base.BaseActivity;

public class QuestionnaireSurveyActivity extends BaseActivity {

    @Override
    @PageTrackPoint
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar();
        setContentView(R.layout.activity_questionnaire_survey);
        initView();
    }

    private void initTopBar() {
        getTopBarView().setBackgroundResource(R.drawable.bg_shadow_bottom);
        getTopBarView().setTitle(R.string.system_notification);
    }

    private void initView() {
        TextView getInvolevdBtn = findViewById(R.id.tv_get_involved_now);
        // A new description screen is started on each tap, and this screen stays underneath it.
        getInvolevdBtn.setOnClickListener(v -> {
            Intent intent = new Intent(QuestionnaireSurveyActivity.this, QuestionnaireDescriptionActivity.class);
            startActivity(intent);
        });
    }
}
