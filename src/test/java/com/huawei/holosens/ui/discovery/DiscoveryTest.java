/*
 * Tests the discovery tab that MainActivity shows on a logged-out start, using videos and
 * information items seeded through the stub's message routes. video() and find() are public
 * statics that the media video test uses as well. videoPage() starts the main screen and returns
 * its video fragment once that has a view. The tests check four things: produce videos are listed
 * by type and playing one raises its view count on the stub; the see-world more page lists only
 * its type and opens a tapped video as a web page; the information tab lists an item and opens its
 * URL; and the smart experience page lists only its own videos.
 */
package com.huawei.holosens.ui.discovery;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.discovery.video.MediaVideoActivity;
import com.huawei.holosens.ui.discovery.video.VideoFragment;
import com.huawei.holosens.ui.main.MainActivity;

import com.google.android.material.tabs.TabLayout;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.common.WebViewActivity;
import com.huawei.holosens.ui.discovery.information.InformationFragment;
import com.huawei.holosens.ui.discovery.smart.SmartExperienceFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import stub.cloud.CloudServer;
import stub.cloud.MessageRoutes;

/** The discovery tab, which a logged-out start shows: its videos, the more pages, information and smart experience. */
public class DiscoveryTest extends AppTestCase {

    public static JsonObject video(String id, String title, String type) {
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

    /**
     * Searches depth-first: the manager's own fragments first in list order, then the child
     * managers of added fragments. It returns the first instance of type, or null if there is
     * none; fragments that are not added are not searched inside.
     */
    public static Fragment find(FragmentManager manager, Class<?> type) {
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
        // A one-element array lets the lambda hand out the found fragment. The wait also needs the
        // fragment's view, because the list is read from it.
        Fragment[] videos = new Fragment[1];
        waitUntil("video page", () -> (videos[0] = find(main.getSupportFragmentManager(), VideoFragment.class)) != null
                && videos[0].getView() != null);
        RecyclerView produce = videos[0].getView().findViewById(R.id.rv_holo_produce);
        // Of the two seeded videos, only the HOLOSENS_PRODUCE one belongs in this list.
        waitUntil("produce videos", () -> produce.getAdapter().getItemCount() == 1);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) produce.getAdapter();
        // Calls the item-click listener directly for row 0, as a tap would.
        adapter.getOnItemClickListener().onItemClick(adapter, produce, 0);

        Intent play = nextStarted("video player");
        assertEquals(MediaVideoActivity.class.getName(), play.getComponent().getClassName());
        // The player is built from the started intent; creating it is what has to raise the count
        // on the stub.
        Robolectric.buildActivity(MediaVideoActivity.class, play).setup();
        // Polls the returned object until live_view_count reads 1.
        waitUntil("view counted", () -> clip.get("live_view_count").getAsLong() == 1);
    }

    /** The video page of the discovery tab that a logged-out start shows. */
    public static Fragment videoPage() {
        agreed();
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(App.getContext(), MainActivity.class)).setup().get();
        Fragment[] videos = new Fragment[1];
        waitUntil("video page", () -> (videos[0] = find(main.getSupportFragmentManager(), VideoFragment.class)) != null
                && videos[0].getView() != null);
        return videos[0];
    }

    @Test
    public void moreSeeWorldListsItsVideosAndOpensTheTappedOneAsAWebPage() {
        video("201", "Harbour", "HOLOSENS_SEE_WORD");
        video("202", "Airport", "HOLOSENS_SEE_WORD");
        video("203", "Night vision", "HOLOSENS_PRODUCE");
        // Only the more page's intent is taken here; the page is then built from it.
        videoPage().getView().findViewById(R.id.ll_more_see_world).performClick();
        Intent more = nextStarted("see-world page");
        assertEquals(HoloSeeWorldActivity.class.getName(), more.getComponent().getClassName());

        HoloSeeWorldActivity page = Robolectric.buildActivity(HoloSeeWorldActivity.class, more).setup().get();
        RecyclerView list = page.findViewById(R.id.rv_video);
        waitUntil("see-world videos", () -> list.getAdapter().getItemCount() == 2);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // Row 1 is the second see-world video in list order; its play URL has to become the web
        // page's url.
        adapter.getOnItemClickListener().onItemClick(adapter, list, 1);
        Intent web = nextStarted("web page");
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/202.mp4", web.getStringExtra("url"));
    }

    @Test
    public void informationTabListsTheItemsAndOpensTheTappedOnesPage() {
        // An information item with one image URL and a target page, seeded on the stub before the
        // main screen starts.
        JsonObject info = new JsonObject();
        info.addProperty("title", "New cameras");
        info.addProperty("info_desc", "Two new models");
        info.addProperty("img_type", 1);
        info.add("img_urls", new JsonArray());
        info.getAsJsonArray("img_urls").add("http://127.0.0.1/news/1.png");
        info.addProperty("information_url", "http://127.0.0.1/news/1");
        MessageRoutes.addInformation(CloudServer.state(), info);
        Fragment videos = videoPage();
        FragmentManager manager = videos.requireActivity().getSupportFragmentManager();
        TabLayout tabs = find(manager, DiscoveryFragment.class).getView().findViewById(R.id.discovery_tabLayout);
        // Tab 1 of the discovery tab layout switches to the information page.
        tabs.getTabAt(1).select();
        Fragment[] found = new Fragment[1];
        waitUntil("information page", () -> (found[0] = find(manager, InformationFragment.class)) != null
                && found[0].getView() != null);
        RecyclerView list = found[0].getView().findViewById(R.id.rv_list);
        // One laid-out row for the one seeded item.
        waitUntil("information shown", () -> list.getChildCount() == 1);
        assertEquals(true, visibleTexts(list).contains("New cameras"));

        // Clicking the row must open its information_url in the web view.
        list.getChildAt(0).performClick();
        Intent web = nextStarted("information page");
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/news/1", web.getStringExtra("url"));
    }

    /** Nothing in the program hosts the smart-experience page, so it is shown in a plain activity. */
    @Test
    public void smartExperienceListsOnlyItsVideos() {
        video("301", "Face search", "SMART_EXPERIENCE");
        video("302", "Night vision", "HOLOSENS_PRODUCE");
        // A bare BaseActivity hosts the fragment; commitNow adds it into the content view at once,
        // so its view exists on the next line.
        FragmentActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        SmartExperienceFragment smart = new SmartExperienceFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, smart).commitNow();
        RecyclerView list = smart.getView().findViewById(R.id.rv_list);
        // Only the SMART_EXPERIENCE video of the two seeded belongs in this list.
        waitUntil("smart videos", () -> list.getChildCount() == 1);
        assertEquals("Face search", visibleTexts(list).get(0));
    }
}
