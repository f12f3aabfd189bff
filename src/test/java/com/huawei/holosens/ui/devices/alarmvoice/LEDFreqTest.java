/*
 * A single test that opens LEDFreqActivity with frequency 0 and picks the item at position 2. It
 * checks the tip text, then leaves through the left title-bar button and expects RESULT_OK with
 * LIGHT_FREQ 2 in the result.
 */
package com.huawei.holosens.ui.devices.alarmvoice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The alarm light's flicker frequency, picked on its screen and handed back to the light settings. */
public class LEDFreqTest extends AppTestCase {

    @Test
    public void thePickedFrequencyIsHandedBackOnLeaving() {
        Intent intent = new Intent(App.getContext(), LEDFreqActivity.class);
        // The starting frequency the screen shows, before any pick.
        intent.putExtra("LIGHT_FREQ", 0);
        LEDFreqActivity freq = Robolectric.buildActivity(LEDFreqActivity.class, intent).setup().get();
        RecyclerView tabs = freq.findViewById(R.id.freq_rv);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) tabs.getAdapter();
        // Calls the adapter's click listener directly for position 2, so no rows need to be laid
        // out.
        adapter.getOnItemClickListener().onItemClick(adapter, tabs, 2);
        String tip = ((TextView) freq.findViewById(R.id.tv_tips)).getText().toString();
        // The tip is has_switch_freq formatted with the picked item. Locale.ROOT keeps the
        // expected string independent of the host locale.
        assertEquals(String.format(java.util.Locale.ROOT, freq.getString(R.string.has_switch_freq), adapter.getItem(2)), tip);
        // Leaving the screen is what hands the pick back; nothing is returned before this.
        freq.findViewById(R.id.event_track_fl_left).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(freq).getResultCode());
        // The position, not the item text, is returned. The default of -1 would show up if the
        // extra were missing.
        assertEquals(2, shadowOf(freq).getResultIntent().getIntExtra("LIGHT_FREQ", -1));
    }
}
