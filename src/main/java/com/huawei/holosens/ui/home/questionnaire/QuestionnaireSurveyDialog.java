/*
 * A pop-up that invites the user to a campaign. Its background is the campaign's resource image,
 * which Glide loads asynchronously. The close button stores false under first_show_activity_dialog
 * and dismisses the pop-up. The join button opens the questionnaire description for campaigns of
 * resource type 0. The campaign given to the constructor must not be null, because initView
 * dereferences it directly.
 */
package com.huawei.holosens.ui.home.questionnaire;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.home.questionnaire.data.model.CampaignInfo;

/**
 * 问卷弹窗
 */
public class QuestionnaireSurveyDialog extends Dialog {

    private ImageView mCloseImage;
    private LinearLayout mBackground;
    private CampaignInfo mCampaignInfo;
    private Context mContext;

    public QuestionnaireSurveyDialog(Context context, CampaignInfo campaignInfo) {
        super(context, R.style.FingerDialog);
        mContext = context;
        mCampaignInfo = campaignInfo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_activity_tip);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        mBackground = findViewById(R.id.ll_background);
        // The image is loaded by the campaign's resource URL; until the bitmap arrives, or if it
        // never does, the layout keeps its own background.
        Glide.with(mContext)
                .asBitmap()
                .load(mCampaignInfo.getResourceUrl())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                        BitmapDrawable bitmapDrawable = new BitmapDrawable(resource);
                        mBackground.setBackground(bitmapDrawable);
                    }
                });

        mCloseImage = findViewById(R.id.iv_close_dialog);
        mCloseImage.setOnClickListener(v -> {
            // Written before dismissing. Only the close button stores this flag; joining does not.
            LocalStore.INSTANCE.putBoolean("first_show_activity_dialog", false);
            dismiss();
        });

        findViewById(R.id.tv_get_involved_now).setOnClickListener(v -> {
            // Resource type 0 is the only one handled. For any other type the tap does nothing and
            // the pop-up stays open.
            if (mCampaignInfo.getResourceType() == 0) {
                //跳转到问卷调查说明的页面
                Intent intent = new Intent(mContext, QuestionnaireDescriptionActivity.class);
                // The campaign id becomes the resource_id that the description screen requests.
                intent.putExtra("resource_id", mCampaignInfo.getId());
                mContext.startActivity(intent);

                dismiss();
            }
        });
    }
}
