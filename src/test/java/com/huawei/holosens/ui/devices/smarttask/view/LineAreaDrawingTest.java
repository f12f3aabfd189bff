/*
 * Exercises the line-and-area picture of the old line statistics screen, opened with the target
 * statistics title. Most tests go through picture(), which logs in, opens the screen and waits for
 * its one default area. Each then drives the view with taps from CrowdStatisticsTest and the
 * one-move drags built here, and checks the lines, region points and area tabs the view and screen
 * hold. Coordinates are worked out as a grid of 22 columns and 15 rows over the picture. The cases
 * cover a one-point area refused on save, snapping to the grid, dragging the default line's end, a
 * default area set before layout, choosing the current area by its tab, new lines starting their
 * own areas, and a landscape start.
 */
package com.huawei.holosens.ui.devices.smarttask.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.smarttask.CrowdStatisticsTest;
import com.huawei.holosens.ui.devices.smarttask.SmartTaskTestCase;
import com.huawei.holosens.ui.devices.smarttask.data.model.InvadeLine;
import com.huawei.holosens.ui.devices.smarttask.old.crowd.OldLineStatisticsConfigActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stub.cloud.SmartTaskRoutes;

/** Lines and areas drawn on the picture of the target statistics: an unfinished area is refused with its message; the picture also lays out in landscape. */
public class LineAreaDrawingTest extends SmartTaskTestCase {

    @Test
    public void anAreaOfOneTappedPointIsRefusedOnSaving() {
        InvadeLineAreaView picture = picture();
        OldLineStatisticsConfigActivity screen = (OldLineStatisticsConfigActivity) picture.getContext();
        // The first tap drops the default full-picture area and starts a new one from the tapped point.
        CrowdStatisticsTest.tap(picture, 20, 20);
        // Saving is the top bar's right action; with an area of a single point it has to show
        // area_least_one_line and send nothing.
        screen.getTopBarView().findViewById(R.id.event_track_fl_right).performClick();
        CrowdStatisticsTest.shows(screen.getString(R.string.area_least_one_line));
        // The refused area keeps the one point that was tapped.
        assertEquals(1, picture.getLineAreas().get(0).getRegion().getPoints().size());
        // The stub's people_count command document has no "line" key, so no save reached it.
        assertFalse(SmartTaskRoutes.document(DEVICE, "0", "cmd:people_count").has("line"));
    }

    /** As the face screen opens the target statistics. */
    private static Intent screenIntent() {
        // Channel 0 of the shared DEVICE, titled with the target statistics string.
        return new Intent(App.getContext(), OldLineStatisticsConfigActivity.class)
                .putExtra("device_id", DEVICE).putExtra("channel_id", 0)
                .putExtra("title", App.getContext().getString(R.string.target_statistic));
    }

    /** The picture of the opened screen once its default area is drawn. */
    private InvadeLineAreaView picture() {
        login();
        InvadeLineAreaView picture = open(OldLineStatisticsConfigActivity.class, screenIntent())
                .findViewById(R.id.invade_area_view);
        // Index 0 of the line areas is this default area in every test that uses picture().
        waitUntil("default area", () -> picture.getLineAreas().size() == 1);
        return picture;
    }

    /** Drags the picture from a point to (x, y) in one move and lets go. */
    private static void drag(InvadeLineAreaView picture, Point from, int x, int y) {
        // All three events share a down time, with the move 50 ms and the up 100 ms after it.
        // There are no intermediate moves, so the view sees a single jump from the start point to
        // (x, y); meta state is 0.
        long now = SystemClock.uptimeMillis();
        picture.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from.x, from.y, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, y, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void aTappedPointSnapsToTheNearestGridLine() {
        InvadeLineAreaView picture = picture();
        // Width of one of 22 columns. For example, a 1080-px picture gives 49.09 px per column, so
        // 3 × cell rounds to 147 and the tap lands at 146.
        float cell = picture.getWidth() / 22f;
        // Row 2.5 of 15 is half a cell from both neighbouring row lines. The expected point
        // therefore keeps this y and moves only x onto the column line.
        int y = (int) (picture.getHeight() / 15f * 2.5f);
        // Just left of the third of 22 columns' lines, half-way between two of the 15 rows' lines.
        CrowdStatisticsTest.tap(picture, Math.round(3 * cell) - 1, y);
        assertEquals(new Point(Math.round(3 * cell), y), picture.getLineAreas().get(0).getRegion().getPoints().get(0));
    }

    @Test
    public void theDefaultLineDraggedByItsEndFollowsTheFingerAndStaysWithTheDefaultArea() {
        InvadeLineAreaView picture = picture();
        // The test keeps this Point and compares it after the drag, so the view has to move this
        // same object rather than replace it.
        Point end = picture.getLineAreas().get(0).getEndPoint();
        int x = Math.round(picture.getWidth() / 22f * 11);
        int y = (int) (picture.getHeight() / 15f * 2.5f);
        drag(picture, end, x, y);
        // The default area still has its four points, so dragging the line's end left the area as
        // it was.
        assertEquals(4, picture.getLineAreas().get(0).getRegion().getPoints().size());
        assertEquals(new Point(x, y), end);
    }

    @Test
    public void aDefaultAreaSetBeforeTheFirstLayoutCoversThePicture() {
        login();
        // Built by hand and not made visible, so the screen is resumed but not laid out when the
        // config answer arrives.
        ActivityController<OldLineStatisticsConfigActivity> controller = Robolectric.buildActivity(
                OldLineStatisticsConfigActivity.class, screenIntent()).create().start().postCreate(null).resume();
        // The config answer comes before the first frame lays the picture out.
        waitUntil("config read", () -> !ShadowDialog.getLatestDialog().isShowing());
        InvadeLineAreaView picture = controller.visible().get().findViewById(R.id.invade_area_view);
        waitUntil("default area", () -> picture.getLineAreas().size() == 1);
        // Point 2 of the default area must sit at (width, height) of the laid-out picture,
        // although the area was set before the picture had a size.
        assertEquals(new Point(picture.getWidth(), picture.getHeight()), picture.getLineAreas().get(0).getRegion().getPoints().get(2));
        // The controller was built by hand, so the test runs its teardown itself.
        controller.pause().stop().destroy();
    }

    @Test
    public void theLineOfTheAreaPickedOnItsTabIsTheOneDragged() {
        InvadeLineAreaView picture = picture();
        OldLineStatisticsConfigActivity screen = (OldLineStatisticsConfigActivity) picture.getContext();
        // Adds a second area with its own tab; clicking tab 0 afterwards makes the default area
        // current again.
        screen.findViewById(R.id.tv_portrait_add).performClick();
        RecyclerView tabs = screen.findViewById(R.id.rv_region_list);
        // The second tab's holder exists only once the list has laid it out.
        waitUntil("second tab", () -> tabs.findViewHolderForAdapterPosition(1) != null);
        tabs.findViewHolderForAdapterPosition(0).itemView.performClick();
        Point end = picture.getLineAreas().get(0).getEndPoint();
        int x = Math.round(picture.getWidth() / 22f * 11);
        int y = (int) (picture.getHeight() / 15f * 2.5f);
        drag(picture, end, x, y);
        // The drag has to move the default line's end even though another area was added after it.
        assertEquals(new Point(x, y), end);
    }

    @Test
    public void aLineDrawnWhileAnotherAreaIsCurrentStartsAnAreaOfItsOwn() {
        InvadeLineAreaView picture = picture();
        OldLineStatisticsConfigActivity screen = (OldLineStatisticsConfigActivity) picture.getContext();
        screen.findViewById(R.id.tv_portrait_add).performClick();
        int w = picture.getWidth();
        int h = picture.getHeight();
        // Draws a new line from a quarter of the picture to three quarters across and three
        // eighths down; it becomes line area 2, after the default and the added area.
        drag(picture, new Point(w / 4, h / 4), w * 3 / 4, h * 3 / 8);
        // Its drag cleared the new line's direction; a tap on its middle sets one.
        Point center = picture.getLineAreas().get(2).getCenterPoint();
        CrowdStatisticsTest.tap(picture, center.x, center.y);
        // This tap must start the new line's own area with one point, while the added area at
        // index 1 keeps its four points; three tabs are then listed.
        CrowdStatisticsTest.tap(picture, w / 4, h * 3 / 4);
        assertEquals(4, picture.getLineAreas().get(1).getRegion().getPoints().size());
        assertEquals(1, picture.getLineAreas().get(2).getRegion().getPoints().size());
        assertEquals(3, ((RecyclerView) screen.findViewById(R.id.rv_region_list)).getAdapter().getItemCount());
    }

    @Test
    public void aLineDrawnOnTheDefaultPictureKeepsItsAreaForTheFirstTappedPoint() {
        InvadeLineAreaView picture = picture();
        OldLineStatisticsConfigActivity screen = (OldLineStatisticsConfigActivity) picture.getContext();
        int w = picture.getWidth();
        int h = picture.getHeight();
        // With no area added, the drawn line becomes line area 1.
        drag(picture, new Point(w / 4, h / 4), w * 3 / 4, h * 3 / 8);
        InvadeLine line = picture.getLineAreas().get(1);
        // Its drag cleared the new line's direction; a tap on its middle sets one.
        CrowdStatisticsTest.tap(picture, line.getCenterPoint().x, line.getCenterPoint().y);
        CrowdStatisticsTest.tap(picture, w / 4, h * 3 / 4);
        // The tapped point must join the drawn line's own area, and the view must keep the same
        // line object at index 1; two tabs are listed.
        assertSame(line, picture.getLineAreas().get(1));
        assertEquals(1, line.getRegion().getPoints().size());
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.rv_region_list)).getAdapter().getItemCount());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void aLineDrawnStraightAcrossAddsNoAreaPointWhereTheFingerLifts() {
        InvadeLineAreaView picture = picture();
        OldLineStatisticsConfigActivity screen = (OldLineStatisticsConfigActivity) picture.getContext();
        screen.findViewById(R.id.tv_portrait_add).performClick();
        int x = picture.getWidth() / 4;
        int y = picture.getHeight() / 4;
        // A purely horizontal drag. It must add a third line area whose region has no points, so
        // lifting the finger adds no area point.
        drag(picture, new Point(x, y), x + 160, y);
        assertEquals(3, picture.getLineAreas().size());
        assertEquals(0, picture.getLineAreas().get(2).getRegion().getPoints().size());
    }

    @Test
    @Config(qualifiers = "+land")
    public void theScreenOpensWithTheDeviceInLandscape() {
        // The default area appearing is the only thing checked.
        picture();
    }
}
