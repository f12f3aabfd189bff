/*
 * Opens the produce more page from the discovery video page, taps its second video and builds the
 * player from the started intent. It then waits for a resumed MediaVideoFragment whose media
 * player is playing. It checks the title and the duration text that fragment shows, and that its
 * pause control stops playback. Playback runs on Robolectric's ShadowMediaPlayer, which is given
 * the duration of the tapped video's URL before anything plays.
 */
package com.huawei.holosens.ui.discovery.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.discovery.DiscoveryTest;
import com.huawei.holosens.ui.discovery.HoloProduceActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The produce page from the discovery tab: the tapped video plays in the player, and pauses on a tap. */
public class MediaVideoTest extends AppTestCase {

    @Test
    public void moreProduceListsTheVideosAndTheTappedOnePlaysUntilPaused() {
        DiscoveryTest.video("101", "Night vision", "HOLOSENS_PRODUCE");
        DiscoveryTest.video("102", "Smart city", "HOLOSENS_PRODUCE");
        // ShadowMediaPlayer needs media info for a data source before it can prepare it. The
        // arguments are the duration, 125000 ms (125 s, shown as 02:05), and a preparation delay
        // of 0 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1/102.mp4"),
                new ShadowMediaPlayer.MediaInfo(125000, 0));
        DiscoveryTest.videoPage().getView().findViewById(R.id.ll_more_holo_produce).performClick();
        Intent more = nextStarted("produce page");
        assertEquals(HoloProduceActivity.class.getName(), more.getComponent().getClassName());
        HoloProduceActivity page = Robolectric.buildActivity(HoloProduceActivity.class, more).setup().get();
        RecyclerView list = page.findViewById(R.id.rv_video);
        waitUntil("produce videos", () -> list.getAdapter().getItemCount() == 2);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // Row 1 is video 102, whose URL matches the media info registered above.
        adapter.getOnItemClickListener().onItemClick(adapter, list, 1);

        Intent play = nextStarted("player");
        MediaVideoActivity player = Robolectric.buildActivity(MediaVideoActivity.class, play).setup().get();
        MediaVideoFragment[] shown = new MediaVideoFragment[1];
        // Scans every fragment on each poll and keeps one that is resumed and playing, so
        // fragments that are not on screen are passed over.
        waitUntil("video playing", () -> {
            for (Fragment f : player.getSupportFragmentManager().getFragments()) {
                if (f instanceof MediaVideoFragment && f.isResumed() && ((MediaVideoFragment) f).mMediaPlayer.isPlaying()) {
                    shown[0] = (MediaVideoFragment) f;
                }
            }
            return shown[0] != null;
        });
        assertEquals("Smart city", ((TextView) shown[0].getView().findViewById(R.id.tv_title_portrait)).getText().toString());
        assertEquals("02:05", ((TextView) shown[0].getView().findViewById(R.id.tv_duration_portrait)).getText().toString());

        // The pause is checked at once, with no wait.
        shown[0].getView().findViewById(R.id.iv_pause_portrait).performClick();
        assertFalse(shown[0].mMediaPlayer.isPlaying());
    }
}
