/*
 * With no stored download tasks, the downloads page ends up showing its empty view with the task
 * list gone. Each state is awaited because the tasks load asynchronously.
 */
package com.huawei.holosens.ui.home.download;

import android.content.Intent;
import android.view.View;

import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The downloads page lists the stored download tasks. */
public class DownloadTaskTest extends AppTestCase {

    @Test
    public void withoutTasksTheEmptyPageShows() {
        agreed();
        DownloadTaskActivity screen = Robolectric.buildActivity(DownloadTaskActivity.class,
                new Intent(App.getContext(), DownloadTaskActivity.class)).setup().get();
        // The empty view and the hidden list are awaited one at a time, so either may settle
        // first.
        waitUntil("tasks loaded", () -> screen.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        waitUntil("list hidden", () -> screen.findViewById(R.id.rv_download_task).getVisibility() == View.GONE);
    }
}
