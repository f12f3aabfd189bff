/*
 * Writes real JPEG files where the file manager looks for captures and recordings, then checks the
 * counts, the photo and video grids, and what opening an item starts. saved() builds its folder
 * from a root, the user id, the current enterprise, a device folder and a day folder, all read
 * from LocalStore, so the login must run first. lastItem() lays out a grid and takes its last
 * child, which is the file item because items follow their date header. A second test follows the
 * downloads entry to an empty task list.
 */
package com.huawei.holosens.ui.mine.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.home.download.DownloadTaskActivity;
import com.huawei.holosens.ui.mine.file.photo.FilePhotoActivity;
import com.huawei.holosens.ui.mine.file.photo.ImageActivity;
import com.huawei.holosens.ui.mine.file.video.FileVideoActivity;
import com.huawei.holosens.ui.mine.settings.MineSettingsTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/** The file manager: the photos and videos the app saved on the phone, listed and opened. */
public class LocalFilesTest extends AppTestCase {

    /** A file where the app keeps the account's own captures or recordings: per device and day. */
    private static File saved(String root, String name) throws IOException {
        // The root is joined to the user id with no separator in between, and the other parts are
        // joined with File.separator.
        File dir = new File(root + LocalStore.INSTANCE.getString("user_id") + File.separator
                + LocalStore.INSTANCE.getString("current_enterprirse") + File.separator + "Gate" + File.separator
                + "2026-12-16" + File.separator);
        assertTrue(dir.isDirectory() || dir.mkdirs());
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 4 by 4 bitmap is compressed to JPEG at quality 90, so the file holds decodable
            // image data. The video file gets the same bytes; only its folder and name mark it as
            // a recording.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The last item of a file grid (items follow their date header). */
    private static View lastItem(RecyclerView grid) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        // Each grid holds one date header and one file, so the last child is the file.
        return grid.getChildAt(grid.getChildCount() - 1);
    }

    @Test
    public void photosAndVideosAreCountedListedAndOpened() throws IOException {
        MineSettingsTest.loggedIn();
        File photo = saved(AppConsts.CAPTURE_PATH, "20261216_101010.jpg");
        File video = saved(AppConsts.VIDEO_PATH, "video_2026-12-16-10-10-20_2026-12-16-10-11-20.mp4");
        FileManagerActivity files = Robolectric.buildActivity(FileManagerActivity.class,
                new Intent(App.getContext(), FileManagerActivity.class)).setup().get();
        // The count text must begin with 1 for the one saved photo, and the video count is checked
        // the same way.
        waitUntil("counted", () -> ((TextView) files.findViewById(R.id.photo_num)).getText().toString().startsWith("1"));
        assertTrue(((TextView) files.findViewById(R.id.video_num)).getText().toString().startsWith("1"));

        files.findViewById(R.id.file_photo).performClick();
        FilePhotoActivity photos = Robolectric.buildActivity(FilePhotoActivity.class, nextStarted("photos")).setup().get();
        RecyclerView photoGrid = photos.findViewById(R.id.asset_grid);
        // The adapter may still be null before the grid's first load, hence the null check.
        waitUntil("photo listed", () -> photoGrid.getAdapter() != null && photoGrid.getAdapter().getItemCount() > 0);
        lastItem(photoGrid).performClick();
        Intent image = nextStarted("picture");
        assertEquals(ImageActivity.class.getName(), image.getComponent().getClassName());
        ArrayList<String> urls = image.getStringArrayListExtra("urls");
        // The picture intent carries a list of urls and a position, and the url at that position
        // must be the saved photo.
        assertEquals(photo.getAbsolutePath(), new File(urls.get(image.getIntExtra("position", -1))).getAbsolutePath());

        // The menu tapped while the picture still zooms in (its pages are not built yet) does nothing.
        ImageActivity viewer = Robolectric.buildActivity(ImageActivity.class, image).setup().get();
        viewer.findViewById(R.id.event_track_fl_right).performClick();
        // The tap must not close the viewer.
        assertEquals(false, viewer.isFinishing());

        // The file manager is still usable after the photo screen, so the video entry is tapped on
        // the same activity.
        files.findViewById(R.id.file_video).performClick();
        FileVideoActivity videos = Robolectric.buildActivity(FileVideoActivity.class, nextStarted("videos")).setup().get();
        RecyclerView videoGrid = videos.findViewById(R.id.asset_grid);
        waitUntil("video listed", () -> videoGrid.getAdapter() != null && videoGrid.getAdapter().getItemCount() > 0);
        lastItem(videoGrid).performClick();
        Intent play = nextStarted("video player");
        // toUri(0) writes out the intent with its extras, so the file name can appear anywhere in
        // it.
        assertTrue(play.toUri(0), play.toUri(0).contains(video.getName()));
    }

    @Test
    public void theDownloadsEntryOpensTheDownloadTasks() {
        MineSettingsTest.loggedIn();
        FileManagerActivity files = Robolectric.buildActivity(FileManagerActivity.class,
                new Intent(App.getContext(), FileManagerActivity.class)).setup().get();
        files.findViewById(R.id.file_download).performClick();
        Intent tasks = nextStarted("download tasks");
        assertEquals(DownloadTaskActivity.class.getName(), tasks.getComponent().getClassName());
        DownloadTaskActivity page = Robolectric.buildActivity(DownloadTaskActivity.class, tasks).setup().get();
        // No download tasks exist, so the empty view must become visible.
        waitUntil("tasks shown", () -> page.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
    }
}
