/*
 * Opens the intelligent applications screen under Robolectric with the agreement accepted and no
 * login. It clicks two entries in turn and reads the class of the activity each click started.
 */
package com.huawei.holosens.ui.mine.intelligent;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.frequency.device.PersonalSelectDeviceActivity;
import com.huawei.holosens.ui.mine.linestatistics.LineStatisticsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The intelligent applications list opens each application's screen. */
public class IntelligentApplicationTest extends AppTestCase {

    @Test
    public void applicationsOpenTheirScreens() {
        // Marks the agreement as accepted before the activity is built.
        agreed();
        IntelligentApplicationActivity apps = Robolectric.buildActivity(IntelligentApplicationActivity.class,
                new Intent(App.getContext(), IntelligentApplicationActivity.class)).setup().get();
        // The intent read right after each click is the one that click started, so each click is
        // checked before the next one is made.
        apps.findViewById(R.id.tv_line_statistics).performClick();
        assertEquals(LineStatisticsActivity.class.getName(), nextStarted("line statistics").getComponent().getClassName());
        apps.findViewById(R.id.tv_people_management).performClick();
        // Nobody chose an enterprise: people management picks among the personal devices.
        assertEquals(PersonalSelectDeviceActivity.class.getName(),
                nextStarted("device selection").getComponent().getClassName());
    }
}
