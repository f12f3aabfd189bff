/*
 * Fills in the feedback page and submits it through send(), which advances the main looper by
 * secondsOnPage before tapping, so that the tap falls outside the one-second repeat guard. One
 * test expects the success toast and the page to close. The other expects the contact "call me" to
 * be refused with the erro_1007 text while the page stays open.
 */
package com.huawei.holosens.ui.mine.feedback;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.mine.settings.MineSettingsTest;

import org.junit.Test;

import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Feedback sent from the Mine tab. */
public class FeedbackTest extends AppTestCase {

    /** Sends after the user has been on the page a while; taps within a second of the last are dropped. */
    private FeedBackActivity send(String contact, int secondsOnPage) {
        MineSettingsTest.loggedIn();
        FeedBackActivity screen = Robolectric.buildActivity(FeedBackActivity.class,
                new Intent(App.getContext(), FeedBackActivity.class)).setup().get();
        ((TextView) screen.findViewById(R.id.content)).setText("The live view freezes after a minute.");
        ((TextView) screen.findViewById(R.id.contact_info)).setText(contact);
        // idleFor moves Robolectric's paused main-looper clock forward, so time passes for the
        // page before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(secondsOnPage));
        screen.findViewById(R.id.event_track_submit).performClick();
        return screen;
    }

    @Test
    public void feedbackIsSentAndThePageCloses() {
        // Two seconds is past the one-second window, so the tap counts.
        FeedBackActivity screen = send("13800000002", 2);
        waitUntil("page closed", screen::isFinishing);
        assertEquals(screen.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactThatIsNeitherPhoneNorMailIsRefused() {
        FeedBackActivity screen = send("call me", 5);
        // Waits for any toast, then checks that it is the refusal text.
        waitUntil("toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(screen.getString(R.string.erro_1007), ShadowToast.getTextOfLatestToast());
        assertEquals(false, screen.isFinishing());
    }
}
