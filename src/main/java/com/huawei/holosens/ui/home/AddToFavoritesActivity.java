/*
 * Fetches the face groups of the device named in the intent and shows them as a single-choice list
 * with the first row checked. On the confirm tap, one target is sent to the add-face API with the
 * typed name and the frequency id and photo address from the intent. The request also names the
 * device, the channel and the checked group. mGroups keeps the same order as the list rows, so a
 * checked position indexes it directly. Code 1000 closes the screen, and anything else shows a
 * toast and leaves it open.
 */
package com.huawei.holosens.ui.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.model.peoplemg.FaceGroup;
import com.huawei.holosens.data.model.peoplemg.Target;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Adds the face of a frequency alarm (its frequency id and scene photo) to one of the device's
 * face groups, under a name the user enters.
 */
public class AddToFavoritesActivity extends BaseActivity {
    /**
     * Only the device id is read in onCreate; the other three extras are read from the intent when
     * confirm is tapped.
     */
    public static final String EXTRA_DEVICE_ID = "device_id";
    public static final String EXTRA_CHANNEL_ID = "channel_id";
    public static final String EXTRA_FAVORITES_ID = "favorites_id";
    public static final String EXTRA_PHOTO_URL = "photo_url";

    /**
     * Row i of the list shows mGroups.get(i).getName().
     */
    private final List<FaceGroup> mGroups = new ArrayList<>();
    private ListView mGroupList;
    private EditText mNameInput;
    private String mDeviceId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_to_favorites);
        // The activity is the top bar's listener, so its taps arrive in onClick below.
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.favorite, this);
        getTopBarView().setRightTextRes(R.string.confirm);
        mDeviceId = getIntent().getStringExtra(EXTRA_DEVICE_ID);
        mNameInput = findViewById(R.id.et_favorites_name);
        mGroupList = findViewById(R.id.lv_face_groups);
        mGroupList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        loadGroups();
    }

    private void loadGroups() {
        // On a failed or empty answer no adapter is set, so a later confirm finds no checked row
        // and shows data_error.
        Api.Imp.getFaceGroupList(mDeviceId).subscribe(response -> {
            if (response.getCode() != 1000 || response.getData() == null || response.getData().isGroupsEmpty()) {
                ToastUtils.show(mActivity, R.string.data_error);
                return;
            }
            // Clearing first keeps mGroups in step with the adapter built just below.
            mGroups.clear();
            mGroups.addAll(response.getData().getGroups());
            List<String> names = new ArrayList<>();
            for (FaceGroup group : mGroups) {
                names.add(group.getName());
            }
            mGroupList.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_single_choice, names));
            // Row 0 exists because empty group lists returned above, and checking it lets confirm
            // work without a tap.
            mGroupList.setItemChecked(0, true);
        });
    }

    @Override
    public void onClick(View v) {
        // Only the right text saves; every other click goes to the base class.
        if (v.getId() == R.id.event_track_fl_right) {
            save();
            return;
        }
        super.onClick(v);
    }

    private void save() {
        // Trimming makes a name of only spaces count as empty.
        String name = mNameInput.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(mActivity, R.string.input_view_name);
            return;
        }
        int position = mGroupList.getCheckedItemPosition();
        // The position is -1 when the list has no adapter or nothing is checked, and this guard
        // keeps the get call in range.
        if (position < 0 || position >= mGroups.size()) {
            ToastUtils.show(mActivity, R.string.data_error);
            return;
        }
        Target target = new Target();
        target.setName(name);
        target.setFrequencyId(getIntent().getStringExtra(EXTRA_FAVORITES_ID));
        target.setJpg(getIntent().getStringExtra(EXTRA_PHOTO_URL));
        // LinkedHashMap keeps the keys in the order they are put.
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("device_id", mDeviceId);
        params.put("channel_id", getIntent().getStringExtra(EXTRA_CHANNEL_ID));
        params.put("group_id", mGroups.get(position).getGroupId());
        // Personal accounts send no enterprise id.
        if (!AppUtils.isPersonal()) {
            params.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        params.put("targets", Collections.singletonList(target));
        BaseRequestParam param = new BaseRequestParam();
        param.putAll(params);
        param.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        // The loader is dismissed first in the callback, whatever the code.
        loading(false);
        Api.Imp.addFace(AppUtils.getUserId(), param).subscribe(response -> {
            dismissLoading();
            if (response.getCode() == 1000) {
                ToastUtils.show(mActivity, R.string.add_success);
                finish();
            } else {
                // The data_error text is the fallback message for this toast.
                showErrorToast(response, getString(R.string.data_error));
            }
        });
    }
}
