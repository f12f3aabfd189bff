package com.huawei.holosens.ui.discovery;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.discovery.video.MediaVideoActivity;
import com.huawei.holosens.ui.discovery.video.VideoFragment;
import com.huawei.holosens.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import stub.cloud.CloudServer;
import stub.cloud.MessageRoutes;

/** The discovery tab, which a logged-out start shows: its produce videos, played with one view counted. */
public class DiscoveryTest extends AppTestCase {

    private static JsonObject video(String id, String title, String type) {
        JsonObject v = new JsonObject();
        v.addProperty("video_id", id);
        v.addProperty("title", title);
        v.addProperty("play_url", "http://127.0.0.1/" + id + ".mp4");
        v.addProperty("video_type", 2);
        v.addProperty("type", type);
        v.addProperty("release_time", 1765850400000L);
        MessageRoutes.addVideo(CloudServer.state(), v);
        return v;
    }

    private static Fragment find(FragmentManager manager, Class<?> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
            Fragment inner = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    @Test
    public void produceVideosAreListedAndPlayingOneCountsAView() {
        agreed();
        JsonObject clip = video("101", "Night vision", "HOLOSENS_PRODUCE");
        video("102", "Smart city", "HOLOSENS_SEE_WORD");
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(App.getContext(), MainActivity.class)).setup().get();
        Fragment[] videos = new Fragment[1];
        waitUntil("video page", () -> (videos[0] = find(main.getSupportFragmentManager(), VideoFragment.class)) != null
                && videos[0].getView() != null);
        RecyclerView produce = videos[0].getView().findViewById(R.id.rv_holo_produce);
        waitUntil("produce videos", () -> produce.getAdapter().getItemCount() == 1);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) produce.getAdapter();
        adapter.getOnItemClickListener().onItemClick(adapter, produce, 0);

        Intent play = nextStarted("video player");
        assertEquals(MediaVideoActivity.class.getName(), play.getComponent().getClassName());
        Robolectric.buildActivity(MediaVideoActivity.class, play).setup();
        waitUntil("view counted", () -> clip.get("live_view_count").getAsLong() == 1);
    }
}
