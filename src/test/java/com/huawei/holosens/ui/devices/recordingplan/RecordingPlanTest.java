package com.huawei.holosens.ui.devices.recordingplan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.App;
import com.huawei.holosens.ui.devices.EnterpriseSession;
import com.huawei.holosens.ui.devices.recordingplan.data.model.ChannelBindRecordPlan;
import com.huawei.holosens.ui.devices.recordingplan.data.model.TimeSection;
import com.huawei.holosens.ui.mine.settings.push.data.model.AlarmSwitch;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;

/** A channel's recording plan: set on the time screen, read back on the plan screen. */
public class RecordingPlanTest extends EnterpriseSession {

    @Test
    public void aPlanSetForThreeDaysIsReadBackByThePlanScreen() {
        loggedIn();
        // As DeviceVideoPlanActivity opens the time screen (startForResult) for a channel with no plan yet.
        Intent intent = new Intent(App.getContext(), SetRecordingTimeActivity.class);
        intent.putExtra("device_id", "dev-1");
        intent.putExtra("channel_id", "0");
        intent.putExtra("all_recording_time_section", new ArrayList<TimeSection>());
        SetRecordingTimeActivity set = Robolectric.buildActivity(SetRecordingTimeActivity.class, intent).setup().get();
        AlarmSwitch days = new AlarmSwitch();
        days.setWeek("135");
        days.setTimeList(new ArrayList<>(Collections.singletonList(new AlarmSwitch.TimeListBean("08:00", "18:00"))));
        set.saveSettings(days);
        waitUntil("plan saved", set::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());

        Intent plan = new Intent(App.getContext(), DeviceVideoPlanActivity.class);
        plan.putExtra("device_id", "dev-1");
        plan.putExtra("channel_id", "0");
        DeviceVideoPlanActivity screen = Robolectric.buildActivity(DeviceVideoPlanActivity.class, plan).setup().get();
        DeviceVideoSetViewModel model = new ViewModelProvider(screen).get(DeviceVideoSetViewModel.class);
        waitUntil("plan read", () -> model.getRecordPlanData().getValue() != null);
        ChannelBindRecordPlan read = model.getRecordPlanData().getValue().getData();
        assertEquals(3, read.getTimeSections().size());
        assertEquals(5, read.getTimeSections().get(2).getDayOfWeek());
        assertEquals("18:00", read.getTimeSections().get(2).getEndTime());
    }
}
