/*
 * Shows three record-type entries in a ListView under a titled top bar, with a back button that
 * closes the screen.
 */
package com.huawei.holosens.main.fragment.device;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.bean.RecordType;

import java.util.ArrayList;
import java.util.List;

public class RecordTypeActivity extends BaseActivity {

    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_type);

        initTopBarView();

        initView();
    }

    private void initTopBarView() {
        // Passing this as listener routes the top bar's back button to onClick as R.id.left_btn.
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.dev_edit_record_type, this);
    }

    private void initView() {
        mListView = findViewById(R.id.listview);
        List<RecordType> recordTypes = new ArrayList<>();
        // Builds entries with ids 0 to 2, each labelled with the same index appended. Example: id
        // 1 gets the label ending in 1.
        for (int i = 0; i < 3; i++) {
            RecordType recordType = new RecordType(i, "录像类型" + i);
            recordTypes.add(recordType);
        }
        // The adapter receives the list built just above, so the ListView shows exactly these
        // three rows.
        RecordTypeAdapter recordTypeAdapter = new RecordTypeAdapter(this, recordTypes);
        mListView.setAdapter(recordTypeAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                //返回
                finish();
                break;
        }
    }
}
