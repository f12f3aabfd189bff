/*
 * Lets the user pick one of two device protocols and returns the choice to the calling screen.
 * onCreate reads the current protocol from the "select_license" extra. initView then highlights
 * the matching row before wiring both rows to onClick. onClick puts the tapped row's protocol
 * string under "select_license_data" with RESULT_OK and finishes. The SurfaceHolder callbacks are
 * empty, so surface events have no effect.
 */
package com.huawei.holosens.ui.home.add.manual;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseActivity;

public class LicenseSelectActivity extends BaseActivity implements SurfaceHolder.Callback {
    private RelativeLayout rlGuobiaoElement;

    private RelativeLayout rlHoloElement;

    private ImageView ivGuobiaoSelected;

    private ImageView ivHoloSelected;

    private String selectLicense;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_license_select);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.device_protocol, this);
        // This value is compared in initView against the localized guobiao and holo strings; any
        // other value leaves both rows as the layout defines them.
        selectLicense = getIntent().getStringExtra("select_license");
        initView();
    }

    @Override
    public void onClick(View v) {
        // The top bar's left area goes back without setting any result here; only the two protocol
        // rows produce RESULT_OK.
        if (v.getId() == R.id.event_track_fl_left) {
            onBackPressed();
        } else {
            // The result carries the displayed text of the tapped row, not an id, so the caller
            // must compare against the same string resources.
            Intent intent = new Intent();
            if (v.getId() == R.id.guobiao_license) {
                intent.putExtra("select_license_data", getString(R.string.guobiao_license));
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else if (v.getId() == R.id.holo_license) {
                intent.putExtra("select_license_data", getString(R.string.holo_license));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder surfaceHolder) {
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder surfaceHolder) {

    }

    private void initView() {
        rlGuobiaoElement = findViewById(R.id.guobiao_license);
        rlHoloElement = findViewById(R.id.holo_license);
        ivGuobiaoSelected = findViewById(R.id.guobiao_license_selected);
        ivHoloSelected = findViewById(R.id.holo_license_selected);
        // Exactly one row is marked: it gets the highlight background and a visible check icon,
        // while the other is reset to white with its check hidden.
        if (selectLicense.equals(getString(R.string.guobiao_license))) {
            rlGuobiaoElement.setBackgroundColor(getColor(R.color.message_cmd_bg));
            rlHoloElement.setBackgroundColor(getColor(R.color.white));
            ivHoloSelected.setVisibility(View.GONE);
            ivGuobiaoSelected.setVisibility(View.VISIBLE);
        } else if (selectLicense.equals(getString(R.string.holo_license))) {
            rlGuobiaoElement.setBackgroundColor(getColor(R.color.white));
            rlHoloElement.setBackgroundColor(getColor(R.color.message_cmd_bg));
            ivHoloSelected.setVisibility(View.VISIBLE);
            ivGuobiaoSelected.setVisibility(View.GONE);
        }
        // Listeners are attached after the highlight is applied, so a tap always reaches onClick
        // with the row's id.
        findViewById(R.id.guobiao_license).setOnClickListener(this);
        findViewById(R.id.holo_license).setOnClickListener(this);
    }
}
