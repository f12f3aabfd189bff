package com.huawei.holosens.ui.devices.recordingplan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.EnterpriseSession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** A channel's recording plan: custom mode, a period added on the time screen, read back by the plan list. */
public class RecordingPlanTest extends EnterpriseSession {

    @Test
    public void aPlanSetForThreeDaysIsReadBackByThePlanScreen() {
        loggedIn();
        // As the recording-plan setting opens the mode switch for a channel with no plan yet.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        RecordModeSwitchActivity.start(caller, "dev-1", "0", 0);
        RecordModeSwitchActivity mode = Robolectric.buildActivity(RecordModeSwitchActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        mode.findViewById(R.id.rl_custom_record).performClick();
        DeviceVideoPlanActivity plan = Robolectric.buildActivity(DeviceVideoPlanActivity.class,
                shadowOf(mode).getNextStartedActivity()).setup().get();
        plan.findViewById(R.id.btn_add).performClick();
        Intent timeIntent = shadowOf(plan).getNextStartedActivity();
        SetRecordingTimeActivity set = Robolectric.buildActivity(SetRecordingTimeActivity.class, timeIntent).setup().get();
        // A new period starts on every day; Tuesday, Thursday and Saturday stay ticked.
        for (int day : new int[] {R.id.btn_mon, R.id.btn_wed, R.id.btn_fri, R.id.btn_sun}) {
            set.findViewById(day).performClick();
        }
        set.findViewById(R.id.disturb_finish_btn).performClick();
        String saved = set.getString(R.string.set_success);
        waitUntil("plan saved", () -> set.isFinishing() && saved.equals(ShadowToast.getTextOfLatestToast()));

        shadowOf(plan).receiveResult(timeIntent, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
        RecyclerView list = plan.findViewById(R.id.recycler_view);
        waitUntil("three days listed", () -> list.getAdapter().getItemCount() == 3);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // The time screen's default period, all day, as it was saved.
        assertEquals("[Tuesday, 00:00-23:59, Thursday, 00:00-23:59, Saturday, 00:00-23:59]", visibleTexts(list).toString());
    }
}
