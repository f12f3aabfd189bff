/*
 * Drives the account-settings screens of a logged-in account through Robolectric, then checks both
 * what the screen does and the account record CloudServer keeps. Most tests begin with loggedIn.
 * It registers the account, calls agreed, logs in through LoginActivity and consumes the
 * main-screen start, so later nextStarted calls see only what the test itself starts. Each screen
 * is built with Robolectric.buildActivity and driven by setting text and calling performClick.
 * Replies come later, so outcomes are polled with waitUntil rather than asserted at once. The two
 * avatar tests share one helper that opens the account page, picks the album entry and feeds the
 * chosen Uri back as an activity result.
 */
package com.huawei.holosens.ui.mine.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import com.google.gson.Gson;
import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.home.data.model.AccountInfoBean;
import com.huawei.holosens.ui.mine.accountinfo.AccountInfoActivity;
import com.huawei.holosens.ui.login.activity.LoginActivity;
import com.huawei.holosens.ui.mine.settings.modifypassword.ModifyPasswordActivity;
import com.huawei.holosens.ui.widget.HoloEditTextLayout;

import android.widget.CompoundButton;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.huawei.holosens.ui.common.WebViewActivity;
import com.huawei.holosens.ui.mine.accountinfo.username.ModifyUsernameActivity;
import com.huawei.holosens.ui.mine.settings.help.HelpCenterActivity;
import com.huawei.holosens.ui.mine.settings.logindevicemanage.LoginDeviceManageActivity;
import com.huawei.holosens.ui.mine.settings.push.PushSettingViewModel;
import com.huawei.holosens.ui.mine.settings.push.PushSettingsActivity;
import com.huawei.holosens.ui.mine.settings.versioninfo.VersionInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import stub.cloud.CloudServer;
import stub.cloud.CloudState;

/** The Mine settings jobs of a logged-in account against the cloud stand-in. */
public class MineSettingsTest extends AppTestCase {
    /**
     * PASSWORD is the password loggedIn registers. It is also the old password the modify tests
     * type, and the value wrongOldPasswordKeepsThePassword expects to stay unchanged.
     */
    static final String PHONE = "13800000002";
    static final String PASSWORD = "Passw0rd!";

    /** Logs in through the login screen, as the program does. */
    public static CloudState.Account loggedIn() {
        // The account must be registered before the login click so the login has credentials to
        // match. The returned record is the one tests read password and nickname back from after
        // the server changes them.
        CloudState.Account account = CloudServer.addAccount(PHONE, PASSWORD);
        agreed();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(App.getContext(), LoginActivity.class)).setup().get();
        ((TextView) login.findViewById(R.id.login_input_account)).setText(PHONE);
        ((TextView) login.findViewById(R.id.login_input_password)).setText(PASSWORD);
        login.findViewById(R.id.login_btn_login).performClick();
        // Consumes the started main-screen intent, so the next nextStarted in a test returns an
        // intent that the test's own action started.
        nextStarted("main screen");
        // Drops toasts raised during login, so toast waits later in a test see only toasts from
        // the test's own steps.
        ShadowToast.reset();
        return account;
    }

    /**
     * The confirm field gets the same value as the new one, so only the old password decides
     * whether the change is accepted. The caller waits for the outcome.
     */
    private ModifyPasswordActivity modifyPassword(String old, String next) {
        ModifyPasswordActivity screen = Robolectric.buildActivity(ModifyPasswordActivity.class,
                new Intent(App.getContext(), ModifyPasswordActivity.class)).setup().get();
        ((HoloEditTextLayout) screen.findViewById(R.id.input_old_password)).setText(old);
        ((HoloEditTextLayout) screen.findViewById(R.id.input_new_password)).setText(next);
        ((HoloEditTextLayout) screen.findViewById(R.id.input_password_confirm)).setText(next);
        screen.findViewById(R.id.btn_modify).performClick();
        return screen;
    }

    @Test
    public void modifyPasswordStoresTheNewOneAndReturnsToLogin() {
        CloudState.Account me = loggedIn();
        modifyPassword(PASSWORD, "Newpassw0rd!");
        // A successful change ends the session and starts the login screen. The server record must
        // then hold the new password.
        assertEquals(LoginActivity.class.getName(), nextStarted("login").getComponent().getClassName());
        assertEquals("Newpassw0rd!", me.password);
    }

    @Test
    public void wrongOldPasswordKeepsThePassword() {
        CloudState.Account me = loggedIn();
        ModifyPasswordActivity screen = modifyPassword("Wrong0ne!", "Newpassw0rd!");
        // The toast only appears after the server's reply, so it is polled for instead of read
        // right away.
        waitUntil("error toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(screen.getString(R.string.erro_21005), ShadowToast.getTextOfLatestToast());
        // The rejected change must leave the stored password at the original PASSWORD.
        assertEquals(PASSWORD, me.password);
    }

    @Test
    public void nicknameChangeIsSavedAndClosesThePage() {
        CloudState.Account me = loggedIn();
        ModifyUsernameActivity screen = Robolectric.buildActivity(ModifyUsernameActivity.class,
                new Intent(App.getContext(), ModifyUsernameActivity.class)).setup().get();
        ((TextView) screen.findViewById(R.id.et_username)).setText("Night-Guard");
        screen.findViewById(R.id.btn_save).performClick();
        // isFinishing turns true only once the save has gone through, so it also marks when the
        // nickname can be read back.
        waitUntil("page closed", screen::isFinishing);
        assertEquals("Night-Guard", me.nickname);
    }

    /** With no account info cached on the phone, an avatar picked from the album is still uploaded. */
    @Test
    public void avatarPickedWithoutCachedAccountInfoIsUploaded() throws IOException {
        // A real PNG written to the cache dir gives the picked Uri a file behind it.
        File picture = new File(App.getContext().getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The empty cache entry is the case this test's comment calls no cached account info.
        avatarPickedFromTheAlbumIsUploaded("", Uri.fromFile(picture));
    }

    /** An album picture that its provider gives without a file path is the one uploaded. */
    @Test
    public void avatarPickedWithoutAFilePathIsThePictureUploaded() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // This content Uri has no file. Its bytes come only from the stream registered on the
        // shadow content resolver, so the upload has to read the picture through the resolver.
        Uri picture = Uri.parse("content://photos.provider/picture/7");
        shadowOf(App.getContext().getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        // With "{}" as the cache, the assertion below checks that a head URL was written into the
        // cached account info after the upload.
        avatarPickedFromTheAlbumIsUploaded("{}", picture);
        assertNotNull(new Gson().fromJson(LocalStore.INSTANCE.getString("account_info"), AccountInfoBean.class).getHeadUrl());
    }

    @Test
    public void pushSwitchTurnedOffStaysOffOnTheNextVisit() {
        loggedIn();
        PushSettingsActivity first = Robolectric.buildActivity(PushSettingsActivity.class,
                new Intent(App.getContext(), PushSettingsActivity.class)).setup().get();
        CompoundButton device = first.findViewById(R.id.switch_device_message);
        // Waits for the initial switch states to load, with the device switch expected to start
        // checked.
        waitUntil("switches loaded", device::isChecked);
        device.setChecked(false);
        PushSettingViewModel model = new ViewModelProvider(first).get(PushSettingViewModel.class);
        // Looks up PushSettingViewModel in the first screen's store and waits until its save
        // result has been set.
        waitUntil("switch saved", () -> model.modifyPushSwitchResult().getValue() != null);
        PushSettingsActivity second = Robolectric.buildActivity(PushSettingsActivity.class,
                new Intent(App.getContext(), PushSettingsActivity.class)).setup().get();
        CompoundButton alarm = second.findViewById(R.id.switch_alarm_message);
        // Once the alarm switch reads checked, the second screen has loaded its states; only then
        // is the device switch read.
        waitUntil("switches loaded again", alarm::isChecked);
        assertTrue(!((CompoundButton) second.findViewById(R.id.switch_device_message)).isChecked());
    }

    @Test
    public void helpCenterListsTheDocumentsAndOpensOne() {
        loggedIn();
        HelpCenterActivity help = Robolectric.buildActivity(HelpCenterActivity.class,
                new Intent(App.getContext(), HelpCenterActivity.class)).setup().get();
        RecyclerView list = help.findViewById(R.id.recycler_view);
        // The server is expected to list exactly two documents.
        waitUntil("documents listed", () -> list.getAdapter().getItemCount() == 2);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // Calls the adapter's click listener directly for position 0, as a tap on the first row
        // would.
        adapter.getOnItemClickListener().onItemClick(adapter, list, 0);
        assertEquals(WebViewActivity.class.getName(), nextStarted("document page").getComponent().getClassName());
    }

    @Test
    public void versionInfoListsTheReleases() {
        // No login is done here; the release list must still fill.
        VersionInfoActivity screen = Robolectric.buildActivity(VersionInfoActivity.class,
                new Intent(App.getContext(), VersionInfoActivity.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_version_info);
        waitUntil("releases listed", () -> list.getAdapter().getItemCount() > 0);
    }

    @Test
    public void loginDevicesListsTheCurrentSession() {
        loggedIn();
        LoginDeviceManageActivity screen = Robolectric.buildActivity(LoginDeviceManageActivity.class,
                new Intent(App.getContext(), LoginDeviceManageActivity.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_login_device);
        // The single session expected is the one loggedIn opened.
        waitUntil("one device listed", () -> list.getAdapter().getItemCount() == 1);
    }

    /** Logs in with this account info cached, picks the picture in the album and waits for the upload. */
    private void avatarPickedFromTheAlbumIsUploaded(String cachedAccountInfo, Uri picture) {
        // Logs in first and then overwrites the cached account info, so the screen starts from the
        // value the caller chose.
        loggedIn();
        LocalStore.INSTANCE.putString("account_info", cachedAccountInfo);
        AccountInfoActivity screen = Robolectric.buildActivity(AccountInfoActivity.class,
                new Intent(App.getContext(), AccountInfoActivity.class)).setup().get();
        // Storage read permission is granted before the head tap, so the album choice runs with it
        // already held.
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        screen.findViewById(R.id.ll_head).performClick();
        // The head tap shows a dialog, and its album button starts the picker for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_album).performClick();
        ShadowActivity.IntentForResult album = shadowOf(screen).getNextStartedActivityForResult();
        // Returns RESULT_OK with the chosen Uri as data, under the intent the picker was started
        // with.
        shadowOf(screen).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(picture));
        // The success toast appears once the upload reply arrives.
        waitUntil("upload toast", () -> screen.getString(R.string.upload_img_success).equals(ShadowToast.getTextOfLatestToast()));
    }
}
