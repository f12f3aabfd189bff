package com.huawei.holosens.ui.devices.frequency;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.frequency.data.FrequencyDetailItemBean;
import com.huawei.holosens.ui.home.FrequencyVisitDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** Every visit of a frequent visitor, opened from the alarm detail's "load more". */
public class FrequencyVisitDetailTest extends AppTestCase {

    @Test
    public void allVisitsOfTheVisitorAreListed() {
        agreed();
        // The visit list as the service answers it, parsed into the frequency beans.
        List<FrequencyDetailItemBean> visits = new Gson().fromJson(
                "[{\"snap_id\":\"s1\",\"snap_time\":\"2026-12-15 08:01:00\"},"
                        + "{\"snap_id\":\"s2\",\"snap_time\":\"2026-12-14 17:45:00\"},"
                        + "{\"snap_id\":\"s3\",\"snap_time\":\"2026-12-13 12:30:00\"},"
                        + "{\"snap_id\":\"s4\",\"snap_time\":\"2026-12-12 09:10:00\"}]",
                new TypeToken<List<FrequencyDetailItemBean>>() { }.getType());
        // As AlarmDetailActivity's "load more" opens it.
        Intent intent = new Intent(App.getContext(), FrequencyVisitDetailActivity.class);
        intent.putExtra("detail_list", JSON.toJSONString(visits));
        FrequencyVisitDetailActivity screen = Robolectric.buildActivity(FrequencyVisitDetailActivity.class, intent)
                .setup().get();
        ListView list = screen.findViewById(R.id.lv_visit_list);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals(screen.getString(R.string.frequency_visit_item, "2026-12-12 09:10:00"), list.getAdapter().getItem(3));
        assertEquals(View.GONE, screen.findViewById(R.id.tv_visit_empty).getVisibility());
    }
}
