package com.huawei.holosens.ui.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Every visit of a frequently seen person, newest first as the alarm detail received them. The
 * visits come as the JSON of the alarm detail's visit list under "detail_list".
 */
public class FrequencyVisitDetailActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frequency_visit_detail);
        getTopBarView().setTitle(getString(R.string.frequency_visit_title));
        List<String> visits = readVisits(getIntent().getStringExtra("detail_list"));
        ListView listView = findViewById(R.id.lv_visit_list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, visits));
        findViewById(R.id.tv_visit_empty).setVisibility(visits.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * One line per visit with its snapshot time; unreadable JSON gives no visits.
     */
    private List<String> readVisits(String json) {
        List<String> visits = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return visits;
        }
        try {
            JSONArray array = JSON.parseArray(json);
            for (int i = 0; array != null && i < array.size(); i++) {
                JSONObject item = array.getJSONObject(i);
                if (item != null) {
                    visits.add(getString(R.string.frequency_visit_item, item.getString("snapTime")));
                }
            }
        } catch (JSONException e) {
            Timber.d("visit list unreadable");
        }
        return visits;
    }
}
