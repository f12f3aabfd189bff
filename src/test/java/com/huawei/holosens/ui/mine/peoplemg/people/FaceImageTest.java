/*
 * Creates face group Family for dev1 and opens its face page from the group list, then adds Bob
 * through the add page. The album result is a 400 by 400 PNG written to the cache directory. The
 * crop page is laid out and drawn so its border is measured, and its result goes back to the add
 * page. Name, gender and work number are filled in with one-second looper gaps between clicks. One
 * test checks the stored face and its drawn row. The other selects the face and deletes it.
 */
package com.huawei.holosens.ui.mine.peoplemg.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.HomeJobsTest;
import com.huawei.holosens.ui.mine.peoplemg.ImageCropActivity;
import com.huawei.holosens.ui.mine.peoplemg.group.PeopleGroupActivity;
import com.huawei.holosens.ui.mine.peoplemg.group.PeopleGroupAddActivity;
import com.huawei.holosens.ui.widget.HoloEditTextLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import stub.cloud.FaceLibraryRoutes;

/** The faces of a face-library group: one added from an album image through the crop page, listed, then deleted. */
public class FaceImageTest extends AppTestCase {

    /** A group "Family" of dev1 made on its add page, and its face page opened from the group list. */
    private static FaceImageActivity familyFaces() {
        HomeJobsTest.loggedIn();
        PeopleGroupAddActivity add = Robolectric.buildActivity(PeopleGroupAddActivity.class,
                new Intent(App.getContext(), PeopleGroupAddActivity.class).putExtra("device_id", "dev1")).setup().get();
        ((TextView) add.findViewById(R.id.input_name)).setText("Family");
        add.findViewById(R.id.event_track_fl_right).performClick();
        waitUntil("group created", add::isFinishing);
        PeopleGroupActivity groups = Robolectric.buildActivity(PeopleGroupActivity.class, new Intent(App.getContext(),
                PeopleGroupActivity.class).putExtra("device_id", "dev1").putExtra("device_type", "IPC")
                .putExtra("title", "Face library")).setup().get();
        RecyclerView list = groups.findViewById(R.id.recycler_view);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        waitUntil("group listed", () -> adapter.getData().size() == 1);
        // Calls the adapter's item click listener for row 0 directly, so the face page intent is
        // the next one started.
        adapter.getOnItemClickListener().onItemClick(adapter, list, 0);
        return Robolectric.buildActivity(FaceImageActivity.class, nextStarted("faces")).setup().get();
    }

    /** Waits past the guard that drops a second click within a second. */
    private static void pause() {
        // Advances the main looper clock by one second and runs whatever falls due in it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Adds Bob from an album picture, as the add page, the album and the crop page do. */
    private static void addBob(FaceImageActivity faces) throws IOException {
        faces.findViewById(R.id.iv_add_target).performClick();
        Intent addIntent = nextStarted("add face");
        FaceImageAddOrDetailActivity add = Robolectric.buildActivity(FaceImageAddOrDetailActivity.class, addIntent).setup().get();
        // The storage read permission is granted before the photo button is clicked.
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        add.findViewById(R.id.tv_add_camera).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_album).performClick();
        ShadowActivity.IntentForResult album = shadowOf(add).getNextStartedActivityForResult();
        // The album is reached through an ACTION_PICK intent started for a result.
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());

        File picture = new File(App.getContext().getCacheDir(), "bob.png");
        Bitmap face = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        face.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // PNG is lossless, so the quality of 100 has no effect; the solid 400 by 400 image
            // gives the crop page a real file to load.
            face.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returns the file's Uri as the album result, after which the add page is expected to
        // start the crop page for a result.
        shadowOf(add).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult cropIntent = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(ImageCropActivity.class.getName(), cropIntent.intent.getComponent().getClassName());
        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class, cropIntent.intent).setup().get();
        // The border is measured when the page is first drawn.
        View screen = crop.getWindow().getDecorView();
        waitUntil("crop page laid out", () -> screen.getWidth() > 0);
        // Drawing the decor view once into a bitmap of its own size runs the page's draw pass
        // before finish is clicked.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        crop.findViewById(R.id.btn_finish).performClick();
        // The crop page's own result intent is handed back to the add page as that request's
        // result.
        shadowOf(add).receiveResult(cropIntent.intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());

        pause();
        ((HoloEditTextLayout) add.findViewById(R.id.input_name)).setText("Bob");
        ((HoloEditTextLayout) add.findViewById(R.id.input_gender)).getEditText().performClick();
        pause();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_capture).performClick();
        pause();
        ((HoloEditTextLayout) add.findViewById(R.id.input_work_no)).setText("A100");
        add.findViewById(R.id.event_track_fl_right).performClick();
        // After the add page finishes, the face page is told RESULT_OK with no data, as if the add
        // page had returned to it.
        waitUntil("face added", add::isFinishing);
        shadowOf(faces).receiveResult(addIntent, Activity.RESULT_OK, null);
    }

    @Test
    public void faceAddedFromACroppedAlbumImageIsStoredAndListed() throws IOException {
        FaceImageActivity faces = familyFaces();
        addBob(faces);
        FaceLibraryRoutes.Group family = FaceLibraryRoutes.groupsOf("dev1").get(0);
        assertEquals(1, family.targets.size());
        JsonObject bob = family.targets.values().iterator().next();
        assertEquals("Bob", bob.get("name").getAsString());
        // A Base64 image longer than 100 characters shows that picture data, not an empty string,
        // reached the server.
        assertTrue(bob.get("jpegBase64").getAsString().length() > 100);

        RecyclerView list = faces.findViewById(R.id.recycler_view);
        // Waits until row 0 is bound with its name view, because adapter data alone does not mean
        // the row is drawn.
        waitUntil("face listed", () -> list.findViewHolderForAdapterPosition(0) != null
                && list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name) != null);
        assertEquals("Bob", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void chosenFaceIsDeletedOnTheServerAndFromTheList() throws IOException {
        FaceImageActivity faces = familyFaces();
        addBob(faces);
        RecyclerView list = faces.findViewById(R.id.recycler_view);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        waitUntil("face listed", () -> adapter.getData().size() == 1);

        faces.findViewById(R.id.event_track_fl_right).performClick();
        // Row 0 is clicked after the title bar's right button, and then the delete button is used.
        adapter.getOnItemClickListener().onItemClick(adapter, list, 0);
        faces.findViewById(R.id.btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.event_track_positive).performClick();
        // The stub store is polled first and the adapter after, each with its own wait.
        waitUntil("face deleted", () -> FaceLibraryRoutes.groupsOf("dev1").get(0).targets.isEmpty());
        waitUntil("list emptied", () -> adapter.getData().isEmpty());
    }
}
