/*
 * Lets the user view and edit one selected contact for each category. CATEGORIES, ROW_IDS and
 * DELETE_IDS line up by index. Contacts are reloaded from the database on the thread pool on every
 * resume, then drawn on the UI thread.
 */
package com.huawei.holosens.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.core.ThreadPoolManager;
import com.huawei.holosens.data.local.db.dao.Contact;
import com.huawei.holosens.data.local.db.dao.ContactDao;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.home.adapter.ContactCategory;
import com.huawei.holosens.ui.mine.callmanagement.AddContactActivity;

/**
 * Edits the contacts that alarm calls go to, one per category (management, security, relatives):
 * a row opens AddContactActivity for its category, whose new contact becomes the selected one;
 * delete removes the category's selected contact.
 */
public class ContactsEditActivity extends BaseActivity {
    private static final ContactCategory[] CATEGORIES = {
        ContactCategory.MANAGEMENT, ContactCategory.SECURITY, ContactCategory.RELATIVES};
    /**
     * This array and DELETE_IDS must stay in the same order as CATEGORIES. Adding a category needs
     * an entry in all three arrays.
     */
    private static final int[] ROW_IDS = {R.id.tv_contact_management, R.id.tv_contact_security,
        R.id.tv_contact_relatives};
    private static final int[] DELETE_IDS = {R.id.tv_delete_management, R.id.tv_delete_security,
        R.id.tv_delete_relatives};

    /**
     * Written by pool tasks in loadContacts and read on the UI thread in showContacts.
     */
    private final Contact[] mContacts = new Contact[CATEGORIES.length];

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_edit);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.contact_person, this);
        for (int i = 0; i < CATEGORIES.length; i++) {
            final int index = i;
            findViewById(ROW_IDS[i]).setOnClickListener(v -> {
                Intent intent = new Intent(mActivity, AddContactActivity.class);
                intent.putExtra("contact_type", CATEGORIES[index].getCode());
                // No result is awaited here. The new contact appears because onResume reloads the
                // list on return.
                startActivity(intent);
            });
            findViewById(DELETE_IDS[i]).setOnClickListener(v -> deleteContact(index));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from AddContactActivity.
        loadContacts();
    }

    private void loadContacts() {
        ThreadPoolManager.getInstance().submit(() -> {
            ContactDao dao = AppDatabase.getInstance().getContactDao();
            for (int i = 0; i < CATEGORIES.length; i++) {
                // Reset first, so a category with no selected contact shows only its label.
                mContacts[i] = null;
                for (Contact contact : dao.loadWithCategory(CATEGORIES[i].getCode())) {
                    if (contact.isSelected()) {
                        // If several contacts in a category are selected, the last one the DAO
                        // returns wins.
                        mContacts[i] = contact;
                    }
                }
            }
            // Views are updated only on the UI thread, after every category has been loaded.
            runOnUiThread(this::showContacts);
        });
    }

    private void showContacts() {
        for (int i = 0; i < CATEGORIES.length; i++) {
            TextView row = findViewById(ROW_IDS[i]);
            String label = CATEGORIES[i].getDescription(mActivity);
            // A filled row reads as label, colon, name and number, for example "label: Name 123";
            // an empty one shows the label alone.
            row.setText(mContacts[i] == null ? label
                : label + ": " + mContacts[i].getContatctName() + " " + mContacts[i].getTelNumber());
            // The delete control is shown only when there is a contact to delete.
            findViewById(DELETE_IDS[i]).setVisibility(mContacts[i] == null ? View.GONE : View.VISIBLE);
        }
    }

    private void deleteContact(int index) {
        Contact contact = mContacts[index];
        // A tap before loading finishes, or on an empty category, does nothing.
        if (contact == null) {
            return;
        }
        ThreadPoolManager.getInstance().submit(() -> {
            AppDatabase.getInstance().getContactDao().delete(contact.getContactId());
            // Reloads after the delete so the row and its delete control update.
            loadContacts();
        });
    }
}
