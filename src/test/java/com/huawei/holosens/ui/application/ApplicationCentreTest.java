/*
 * Checks the enterprise application tab against the cloud stub. A manager is logged in and two
 * devices are added under the enterprise's root organisation. The tab fragment from
 * AppFragmentProvider is then added to a hosting activity. The test waits for the statistics to
 * load and checks that the summary counts both devices. It then reads the entries of the tab's two
 * lists and taps one entry in each, checking that the expected screen is started.
 */
package com.huawei.holosens.ui.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.EnterpriseSession;
import com.huawei.holosens.ui.mine.departmanagement.OrgMemberTreeActivity;
import com.huawei.holosens.ui.mine.intelligent.IntelligentApplicationActivity;
import com.huawei.holosens.ui.mine.linestatistics.LineStatisticsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import stub.cloud.CloudServer;
import stub.cloud.CloudState;
import stub.cloud.EnterpriseDevices;

/** The enterprise main screen's application tab: device statistics and the applications it opens. */
public class ApplicationCentreTest extends EnterpriseSession {

    /**
     * The measure and layout at 1080 by 1920 make the RecyclerView create and bind its rows.
     * Without a layout pass the list has no child views, so visibleTexts would return nothing.
     */
    private static List<String> texts(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return visibleTexts(list);
    }

    /**
     * Calls the adapter's item click listener directly at an adapter position instead of clicking
     * a row view. The cast and the call throw if the list has no BaseQuickAdapter or no listener
     * set.
     */
    private static void tap(RecyclerView list, int position) {
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        adapter.getOnItemClickListener().onItemClick(adapter, list, position);
    }

    @Test
    public void applicationTabCountsDevicesAndOpensApplications() throws ReflectiveOperationException {
        CloudState.Enterprise acme = loggedIn();
        EnterpriseDevices devices = CloudServer.devices();
        devices.addDevice(acme, devices.rootOrg(acme).id, "D1", "Gate", "IPC", true, 1);
        devices.addDevice(acme, devices.rootOrg(acme).id, "D2", "Yard", "IPC", false, 1);
        // The enterprise main screen's pager makes the tab through AppFragmentProvider; this
        // edition's main screen has no such pager, so the tab is hosted in a plain screen.
        IntelligentApplicationActivity host = Robolectric.buildActivity(IntelligentApplicationActivity.class,
                new Intent(App.getContext(), IntelligentApplicationActivity.class)).setup().get();
        Fragment tab = AppFragmentProvider.createFragment();
        // commitNow attaches the fragment synchronously, so tab.getView() can be used right after.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ApplicationBaseFragment centre = (ApplicationBaseFragment) tab;
        // Both the summary and the opened count must be filled. A count of "-" or an empty text
        // means the statistics answer has not arrived yet.
        waitUntil("statistics shown", () -> !centre.summaryView.isCleared()
                && !"-".equals(centre.openedCountText.getText().toString()) && centre.openedCountText.length() > 0);
        // The summary's count is read reflectively from its field named total; the expected 2 is
        // the two devices added above.
        Field total = centre.summaryView.getClass().getDeclaredField("total");
        total.setAccessible(true);
        assertEquals(2, total.getInt(centre.summaryView));

        RecyclerView apps = tab.getView().findViewById(R.id.rv_intelligent_app);
        RecyclerView others = tab.getView().findViewById(R.id.rv_other);
        List<String> listed = texts(apps);
        // The expected entries are spread over both lists, so their texts are merged before the
        // check.
        listed.addAll(texts(others));
        assertTrue(listed.toString(), listed.contains(host.getString(R.string.line_statistics))
                && listed.contains(host.getString(R.string.department_management))
                && listed.contains(host.getString(R.string.cloud_voice)));
        // Position 0 of the intelligent application list is expected to open line statistics.
        tap(apps, 0);
        assertEquals(LineStatisticsActivity.class.getName(), nextStarted("line statistics").getComponent().getClassName());
        // The manager gets the department management entry after cloud voice.
        // A second tap within the click filter's interval is dropped, as for a user.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Position 1 of the other list is the department management entry, as the comment above it
        // says.
        tap(others, 1);
        assertEquals(OrgMemberTreeActivity.class.getName(), nextStarted("member tree").getComponent().getClassName());
    }
}
