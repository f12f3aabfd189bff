/*
 * Adds a security contact through three pages: the contacts page, the add page and the name page.
 * The name page's result is passed back to the add page by hand with receiveResult, because the
 * activities are built separately. The test then checks that an invalid number is refused with a
 * toast while the add page stays open. It also checks that a valid number saves and finishes the
 * page, and that the resumed contacts page shows the new contact.
 */
package com.huawei.holosens.ui.mine.callmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.ContactsEditActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The contacts alarm calls go to: one added from the call-management page becomes its category's. */
public class ContactTest extends AppTestCase {

    @Test
    public void contactAddedWithNameAndNumberBecomesTheCategorysContact() {
        agreed();
        ActivityController<ContactsEditActivity> controller = Robolectric.buildActivity(ContactsEditActivity.class,
                new Intent(App.getContext(), ContactsEditActivity.class)).setup();
        ContactsEditActivity contacts = controller.get();
        // Tapping the security row starts the add page, whose intent nextStarted returns.
        contacts.findViewById(R.id.tv_contact_security).performClick();
        AddContactActivity add = Robolectric.buildActivity(AddContactActivity.class, nextStarted("new contact")).setup().get();

        add.findViewById(R.id.tv_contact_name).performClick();
        // The name page's intent is kept because receiveResult pairs the returned result with the
        // request that started that page.
        Intent nameIntent = nextStarted("name page");
        AddContactNameActivity name = Robolectric.buildActivity(AddContactNameActivity.class, nameIntent).setup().get();
        ((TextView) name.findViewById(R.id.et_username)).setText("Guard Li");
        name.findViewById(R.id.event_track_fl_right).performClick();
        // Saving on the name page sets RESULT_OK and a result intent carrying the typed name.
        ShadowActivity shadowName = shadowOf(name);
        assertEquals(Activity.RESULT_OK, shadowName.getResultCode());
        shadowOf(add).receiveResult(nameIntent, shadowName.getResultCode(), shadowName.getResultIntent());
        // Delivering that result fills the add page's name field.
        assertEquals("Guard Li", ((TextView) add.findViewById(R.id.tv_contact_name)).getText().toString());

        // A number that is no mobile number is refused. (The click filter drops a second tap on
        // the top bar's button within its interval, as for a user.)
        ((TextView) add.findViewById(R.id.et_tel_number)).setText("12345");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        add.findViewById(R.id.event_track_fl_right).performClick();
        waitUntil("toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(add.getString(R.string.input_phone_error), ShadowToast.getTextOfLatestToast());
        // The refused number leaves the add page open.
        assertFalse(add.isFinishing());

        ((TextView) add.findViewById(R.id.et_tel_number)).setText("13912345678");
        // The looper again advances two seconds, so this tap falls outside the click filter's
        // interval after the previous one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        add.findViewById(R.id.event_track_fl_right).performClick();
        // Finishing the add page is taken as the sign that the contact was saved.
        waitUntil("saved", add::isFinishing);

        // Pausing and resuming the contacts page makes it show the new contact.
        controller.pause().resume();
        TextView row = contacts.findViewById(R.id.tv_contact_security);
        // The row joins name and number with a space, and the delete control appears once a
        // contact exists.
        waitUntil("contact shown", () -> row.getText().toString().contains("Guard Li 13912345678"));
        assertTrue(contacts.findViewById(R.id.tv_delete_security).isShown());
    }
}
