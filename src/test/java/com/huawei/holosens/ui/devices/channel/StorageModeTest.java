/*
 * Opens StorageModeActivity with a plain intent and checks that its title text is visible and that
 * the title bar's left item finishes the screen.
 */
package com.huawei.holosens.ui.devices.channel;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The storage-mode screen, opened as ChannelDetailActivity opens it: titled, and closed by its back icon. */
public class StorageModeTest extends AppTestCase {

    @Test
    public void opensTitledAndClosesOnBack() {
        // The intent carries no extras, so the screen must come up without any channel data.
        StorageModeActivity screen = Robolectric.buildActivity(StorageModeActivity.class,
                new Intent(App.getContext(), StorageModeActivity.class)).setup().get();
        assertTrue(visibleTexts(screen).contains(screen.getString(R.string.storage_mode)));
        // The left item of the title bar acts as the back button.
        screen.findViewById(R.id.event_track_fl_left).performClick();
        assertTrue(screen.isFinishing());
    }
}
