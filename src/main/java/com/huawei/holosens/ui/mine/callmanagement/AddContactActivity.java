/*
 * Collects a name through a child activity's result and a number from a text field, then validates
 * both and writes the contact on a pool thread. Saving first clears the selected flag on the
 * category's existing contacts and then inserts the new one. The activity finishes from the UI
 * thread only after the database work is done. The top bar's right text triggers save, and other
 * clicks go to the base class.
 */
package com.huawei.holosens.ui.mine.callmanagement;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.core.ThreadPoolManager;
import com.huawei.holosens.data.local.db.dao.Contact;
import com.huawei.holosens.data.local.db.dao.ContactDao;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.utils.RegularUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.util.UUID;

/**
 * Adds the contact that alarm calls of one category (extra "contact_type") go to: a name, picked
 * on AddContactNameActivity, and a phone number. The new contact becomes the selected one of its
 * category; the category's earlier contacts stay, unselected.
 */
public class AddContactActivity extends BaseActivity {
    /**
     * Request code that ties onActivityResult back to the name picker.
     */
    private static final int REQUEST_NAME = 1;

    private TextView mNameText;
    private EditText mTelNumber;
    private String mCategory;
    private String mName;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contact);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.contact_person, this);
        getTopBarView().setRightTextRes(R.string.finish);
        mCategory = getIntent().getStringExtra("contact_type");
        mNameText = findViewById(R.id.tv_contact_name);
        mTelNumber = findViewById(R.id.et_tel_number);
        mNameText.setOnClickListener(v -> {
            Intent intent = new Intent(mActivity, AddContactNameActivity.class);
            // The current name goes along under the same key the result is read from, and it is
            // null before the first pick.
            intent.putExtra("contact_name", mName);
            startActivityForResult(intent, REQUEST_NAME);
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a result without data leaves the earlier name in place.
        if (requestCode == REQUEST_NAME && resultCode == RESULT_OK && data != null) {
            mName = data.getStringExtra("contact_name");
            mNameText.setText(mName);
        }
    }

    @Override
    public void onClick(View v) {
        // The finish text returns here without calling super; every other view goes to the base
        // handler.
        if (v.getId() == R.id.event_track_fl_right) {
            save();
            return;
        }
        super.onClick(v);
    }

    private void save() {
        // Checks run as name, empty number, then number format, and the first failure shows its
        // toast and stops the save.
        if (TextUtils.isEmpty(mName)) {
            ToastUtils.show(mActivity, R.string.input_view_name);
            return;
        }
        // Spaces around the number are trimmed before both checks and before the insert.
        String telNumber = mTelNumber.getText().toString().trim();
        if (TextUtils.isEmpty(telNumber)) {
            ToastUtils.show(mActivity, R.string.input_phone_empty);
            return;
        }
        if (!RegularUtil.isMobile(telNumber)) {
            ToastUtils.show(mActivity, R.string.input_phone_error);
            return;
        }
        // A random UUID is the contact id, so each save adds a new row rather than replacing one.
        Contact contact = new Contact(UUID.randomUUID().toString(), "", mName, telNumber, mCategory, "", true);
        ThreadPoolManager.getInstance().submit(() -> {
            ContactDao dao = AppDatabase.getInstance().getContactDao();
            // Only contacts that are selected are rewritten, with their other fields kept and the
            // flag set false, so none of the older ones stays selected.
            for (Contact old : dao.loadWithCategory(mCategory)) {
                if (old.isSelected()) {
                    dao.update(old.getContatctName(), old.getTelNumber(), old.getThumbUrl(), old.getRemark(), false, old.getContactId());
                }
            }
            // The insert comes after the loop; the other way round, the loop would load the new
            // contact too and could deselect it.
            dao.insert(contact);
            // finish runs only once the database work has completed.
            runOnUiThread(this::finish);
        });
    }
}
