/*
 * Exercises jobs of the personal home against the stub cloud server: saving do-not-disturb days,
 * sending questionnaire answers, starting a survey, and hanging up an incoming call from the call
 * screen or from its live view. The shared loggedIn helper creates the account on the server and
 * logs in through the real login screen, and other test classes reuse it. Each test then builds
 * its screen directly from an intent carrying the extras that screen reads. It acts on the views
 * and checks the server-side record the action should have changed.
 */
package com.huawei.holosens.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.home.call.CallActivity;
import com.huawei.holosens.ui.home.call.CallLiveActivity;
import com.huawei.holosens.ui.home.data.DoNotDisturbRepo;
import com.huawei.holosens.ui.home.questionnaire.QuestionnaireDescriptionActivity;
import com.huawei.holosens.ui.home.questionnaire.QuestionnaireWebActivity;
import com.huawei.holosens.ui.login.activity.LoginActivity;
import com.huawei.holosens.ui.mine.settings.push.data.model.AlarmSwitch;

import org.junit.Test;
import org.robolectric.Robolectric;

import stub.cloud.CloudServer;
import stub.cloud.CloudState;

/** Jobs of the personal home: do-not-disturb, the questionnaire, the incoming call and its live view. */
public class HomeJobsTest extends AppTestCase {
    /**
     * The same number is used for the server account and for the login field, so the two must stay
     * equal.
     */
    static final String PHONE = "13800000007";

    /** Logs in through the login screen, as the user does; returns the server's account. */
    public static CloudState.Account loggedIn(String... enterprises) {
        // The password given to the server must match the one typed into the login screen below.
        CloudState.Account account = CloudServer.addAccount(PHONE, "Passw0rd!", enterprises);
        agreed();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(App.getContext(), LoginActivity.class)).setup().get();
        ((TextView) login.findViewById(R.id.login_input_account)).setText(PHONE);
        ((TextView) login.findViewById(R.id.login_input_password)).setText("Passw0rd!");
        login.findViewById(R.id.login_btn_login).performClick();
        // Only the main-screen intent is consumed here; the main screen itself is not built, so a
        // caller that needs it builds MainActivity itself.
        nextStarted("main screen");
        return account;
    }

    @Test
    public void doNotDisturbDaysAreSavedAndReadBack() {
        CloudState.Account me = loggedIn();
        DoNotDisturbActivity screen = Robolectric.buildActivity(DoNotDisturbActivity.class,
                new Intent(App.getContext(), DoNotDisturbActivity.class)).setup().get();
        ((CompoundButton) screen.findViewById(R.id.btn_sun)).setChecked(false);
        screen.findViewById(R.id.disturb_finish_btn).performClick();
        // The server gains a push entry in alarmNotices once the switch is saved, which tells the
        // test the save finished.
        waitUntil("switch saved", () -> me.alarmNotices.containsKey("push"));
        AlarmSwitch[] got = new AlarmSwitch[1];
        // The switch is read back through the app's own repository, so both the request and the
        // parsing of the reply are covered; the subscriber fills got[0] when the data arrives.
        DoNotDisturbRepo.INSTANCE.requestUserAlarmSwitch().subscribe(r -> got[0] = r.getData());
        waitUntil("switch read back", () -> got[0] != null);
        AlarmSwitch read = got[0];
        assertEquals("open", read.getSwitch());
        assertEquals("123456", read.getWeek());
        // The first time slot begins at midnight.
        assertEquals("00:00:00", read.getTimeList().get(0).getBeginTime());
    }

    @Test
    public void questionnaireAnswersReachTheServer() {
        CloudState.Account me = loggedIn();
        CloudState.Campaign survey = CloudServer.state().publishCampaign(0, "http://127.0.0.1:1/survey", "Tell us");
        Intent intent = new Intent(App.getContext(), QuestionnaireWebActivity.class);
        intent.putExtra("resource_url", survey.resourceUrl);
        intent.putExtra("resource_id", survey.activityId);
        QuestionnaireWebActivity web = Robolectric.buildActivity(QuestionnaireWebActivity.class, intent).setup().get();
        // submitSurvey is called directly with the answers, as the survey page would, and the JSON
        // text must reach the server unchanged.
        web.submitSurvey("[{\"q\":1,\"a\":\"5\"}]");
        waitUntil("survey closed", web::isFinishing);
        // The server stores the answers under the campaign's activity id.
        assertEquals("[{\"q\":1,\"a\":\"5\"}]", me.surveyAnswers.get(survey.activityId));
        // The flag is read with a default of true, so this passes only if the app stored false
        // after the survey was submitted.
        assertTrue(!LocalStore.INSTANCE.getBoolean("first_show_activity_dialog", true));
    }

    @Test
    public void startingASurveyWhoseDescriptionHasNoSectionsOpensIt() {
        loggedIn();
        CloudState.Campaign survey = CloudServer.state().publishCampaign(0, "http://127.0.0.1:1/survey", "Tell us");
        Intent intent = new Intent(App.getContext(), QuestionnaireDescriptionActivity.class);
        intent.putExtra("resource_id", survey.activityId);
        Robolectric.buildActivity(QuestionnaireDescriptionActivity.class, intent).setup().get()
                .findViewById(R.id.tv_start_answer_question).performClick();
        Intent web = nextStarted("survey page");
        assertEquals(QuestionnaireWebActivity.class.getName(), web.getComponent().getClassName());
    }

    @Test
    public void hangingUpTellsTheServerTheCallOfThatDeviceEnded() {
        CloudState.Account me = loggedIn();
        Intent intent = new Intent(App.getContext(), CallActivity.class);
        // The alarm id joins a device id and a number with an underscore: dev9_1 is recorded on
        // the server as a hang-up for dev9.
        intent.putExtra("alarm_id", "dev9_1");
        intent.putExtra("alarm_device_name", "Front door");
        CallActivity call = Robolectric.buildActivity(CallActivity.class, intent).setup().get();
        assertTrue(visibleTexts(call).contains("Front door"));
        // The close button is the hang-up; the screen must also finish.
        call.findViewById(R.id.call_close).performClick();
        waitUntil("hang-up recorded", () -> me.hungUpCalls.contains("dev9"));
        assertTrue(call.isFinishing());
    }

    @Test
    public void answeringOpensTheCallsLiveViewWhoseHangUpEndsTheCall() {
        CloudState.Account me = loggedIn();
        Intent intent = new Intent(App.getContext(), CallActivity.class);
        intent.putExtra("alarm_id", "dev9_1");
        intent.putExtra("alarm_device_name", "Front door");
        CallActivity call = Robolectric.buildActivity(CallActivity.class, intent).setup().get();
        // call_open answers the call, which leads to the live view rather than ending it.
        call.findViewById(R.id.call_open).performClick();
        Intent next = nextStarted("call live view");
        assertEquals(CallLiveActivity.class.getName(), next.getComponent().getClassName());
        CallLiveActivity live = Robolectric.buildActivity(CallLiveActivity.class, next).setup().get();
        assertTrue(visibleTexts(live).contains("Front door"));
        live.findViewById(R.id.call_live_hang_up).performClick();
        // Hanging up from the live view must tell the server the same thing as hanging up from the
        // call screen.
        waitUntil("hang-up recorded", () -> me.hungUpCalls.contains("dev9"));
        assertTrue(live.isFinishing());
    }
}
