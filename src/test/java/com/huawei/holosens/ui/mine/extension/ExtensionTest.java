/*
 * Checks the extension page and the public-account page under Robolectric. The first test logs in,
 * waits for the one shop entry that the stub lists and clicks it through the adapter's listener.
 * It expects a VIEW intent whose link ends in "/shop", and then expects the public-account entry
 * to open PublicAccountActivity. The second test grants storage access, long-presses the QR code,
 * picks the first item of the dialog and checks that one picture is in the media store and that
 * the last broadcast names the saved file.
 */
package com.huawei.holosens.ui.mine.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.mine.publicaccount.PublicAccountActivity;
import com.huawei.holosens.ui.mine.settings.MineSettingsTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** The extension page: the online shops the server names, and the public accounts' QR codes. */
public class ExtensionTest extends AppTestCase {

    @Test
    public void shopsAreListedAndOpenTheirLink() {
        MineSettingsTest.loggedIn();
        ExtensionActivity screen = Robolectric.buildActivity(ExtensionActivity.class,
                new Intent(App.getContext(), ExtensionActivity.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Exactly one shop is expected from the stub.
        waitUntil("shops listed", () -> list.getAdapter().getItemCount() == 1);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        adapter.getOnItemClickListener().onItemClick(adapter, list, 0);
        // getNextStartedActivity takes the oldest started intent off the queue, so the shop link
        // is read before the next tap starts another one.
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString(), view.getDataString().endsWith("/shop"));
        screen.findViewById(R.id.about_public_account_layout).performClick();
        assertEquals(PublicAccountActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void publicAccountQrCodeIsSavedToTheAlbum() {
        // The user has let the app write to storage.
        shadowOf(App.getInstance()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        // No login is done here; the public-account page is opened on its own.
        PublicAccountActivity screen = Robolectric.buildActivity(PublicAccountActivity.class,
                new Intent(App.getContext(), PublicAccountActivity.class)).setup().get();
        screen.findViewById(R.id.iv_holosens_qr).performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Picks the first item of the list dialog that the long press raised.
        shadowOf(dialog).clickOnItem(0);
        // From Android Q the picture goes into the media store's pictures.
        Cursor pictures = App.getContext().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        // Exactly one image row in the media store means that the save inserted one picture.
        assertEquals(1, pictures.getCount());
        List<Intent> broadcasts = shadowOf(App.getInstance()).getBroadcastIntents();
        // The last broadcast sent must carry the saved file's name in its data.
        assertTrue(broadcasts.get(broadcasts.size() - 1).getDataString().endsWith("holosens_qr.jpg"));
    }
}
