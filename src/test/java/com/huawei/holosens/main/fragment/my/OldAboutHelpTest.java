/*
 * Checks two screens with Robolectric: the about screen reached from settings after login, with
 * its version line and agreement link, and the help screen's feedback entry, opened without
 * logging in. Each step reads the intent the previous screen started and builds the next screen
 * from it.
 */
package com.huawei.holosens.main.fragment.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.commons.WebViewActivity;
import com.huawei.holosens.login.OldLoginTest;
import com.huawei.holosens.main.fragment.my.about.AboutActivity;
import com.huawei.holosens.main.fragment.my.help.FeedBackActivity;
import com.huawei.holosens.main.fragment.my.help.HelpActivity;
import com.huawei.holosens.main.fragment.my.settings.SettingsActivity;
import com.huawei.holosens.view.OptionItemView;

import org.junit.Test;
import org.robolectric.Robolectric;

import stub.cloud.CloudServer;

/** The older about screen (from the older settings) and help screen (from the older mine tab). */
public class OldAboutHelpTest extends AppTestCase {

    @Test
    public void aboutOpensFromSettingsAndShowsTheNewestVersionAndAgreement() {
        CloudServer.addAccount("13800000001", "Passw0rd!", "Acme");
        OldLoginTest.login(this, "13800000001", "Passw0rd!");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(App.getContext(), SettingsActivity.class)).setup().get();
        settings.findViewById(R.id.aboat).performClick();
        Intent about = nextStarted("about");
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        OptionItemView check = screen.findViewById(R.id.version_check);
        // The version line is compared with the app's own string resource, so a change of wording
        // does not break the check.
        assertEquals(screen.getString(R.string.current_is_new_version), check.getContent());
        screen.findViewById(R.id.user_agreement).performClick();
        Intent web = nextStarted("agreement");
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // Only the end of the agreement url is checked, so the address before it may differ.
        assertTrue(web.getStringExtra("url").endsWith("agree.html"));
    }

    @Test
    public void helpOpensTheFeedbackScreen() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class,
                new Intent(App.getContext(), HelpActivity.class)).setup().get();
        // Help needs no login; the feedback tap is judged only by which activity it starts.
        help.findViewById(R.id.feedback).performClick();
        assertEquals(FeedBackActivity.class.getName(), nextStarted("feedback").getComponent().getClassName());
    }
}
