/*
 * Checks the tree adapters behind the enterprise home and its pickers directly, with no screen
 * shown. Each test builds a small list of nodes with the org and device helpers, where roots take
 * "-1" as their parent id. It then drives one adapter through its open, close, cut, append, filter
 * or check calls. The result is compared through ids(), so both the visible order and the
 * membership are asserted. The last test reads a search tree from JSON with Gson and checks when
 * an organization counts as empty.
 */
package com.huawei.holosens.ui.home.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.ui.home.adapter.AddDeviceOrgAdapter;
import com.huawei.holosens.ui.home.adapter.MoveSelectDeviceAdapter;
import com.huawei.holosens.ui.home.enterprise.adapter.HomeDevOrgAdapter;
import com.huawei.holosens.ui.home.search.data.model.SearchOrgTree;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The tree rules the enterprise home and its pickers rest on: opening and closing organizations,
 * paging devices in under an open organization, linking search results to their parents, and
 * which nodes can be picked.
 */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseTreeRulesTest {

    /**
     * Organization node labelled "org " plus its id; the test tree is built only from these and
     * device nodes.
     */
    private static Node org(String id, String parentId) {
        return new Node(id, 0, "org " + id, true, parentId);
    }

    /**
     * Device node; besides its flag arguments, it differs from an organization by carrying an
     * empty Device as its data.
     */
    private static Node device(String id, String parentId) {
        Node node = new Node(id, 1, "device " + id, false, parentId);
        node.setData(new Device());
        return node;
    }

    /**
     * Keeps list order, so an assertion on the result fails on a wrong order as well as on a
     * missing or extra node.
     */
    private static List<String> ids(List<Node> nodes) {
        List<String> ids = new ArrayList<>();
        for (Node node : nodes) {
            ids.add(node.getId());
        }
        return ids;
    }

    @Test
    public void homeTreeOpensChildrenUnderTheirOrgAndClosesEveryLevelBelow() {
        Context context = RuntimeEnvironment.getApplication();
        HomeDevOrgAdapter adapter = new HomeDevOrgAdapter(context, 0, 0);
        adapter.setNodes(Arrays.asList(org("A", "-1"), org("B", "-1")));

        // Children are handed to A while it is still closed, and the next assertion shows they
        // stay hidden until A is toggled open.
        adapter.addChildNodes(0, Arrays.asList(org("a1", "A"), org("a2", "A")));
        assertEquals(Arrays.asList("A", "B"), ids(adapter.getNodes()));
        // Opening A inserts its children right after it and before B, links each child to A, and
        // gives each one A's level plus one (0 becomes 1).
        adapter.toggle(0);
        assertEquals(Arrays.asList("A", "a1", "a2", "B"), ids(adapter.getNodes()));
        assertSame(adapter.getNodes().get(0), adapter.getNodes().get(1).getParent());
        assertEquals(1, adapter.getNodes().get(1).getLevel());

        // Position 1 is now a1, so d1 becomes a1's child and, once a1 is opened, sits between a1
        // and a2.
        adapter.addChildNodes(1, Collections.singletonList(device("d1", "a1")));
        adapter.toggle(1);
        assertEquals(Arrays.asList("A", "a1", "d1", "a2", "B"), ids(adapter.getNodes()));

        // Closing A removes a1, d1 and a2 at once, and the full list's node at index 2 is expected
        // to be closed as well, so every level below A is shut.
        adapter.collapse(0);
        assertEquals(Arrays.asList("A", "B"), ids(adapter.getNodes()));
        assertFalse(adapter.getAllNodes().get(2).isExpand());
    }

    @Test
    public void pagedDevicesGoRightUnderTheirOrgAndTheCutRowsComeBackAfter() {
        Context context = RuntimeEnvironment.getApplication();
        HomeDevOrgAdapter adapter = new HomeDevOrgAdapter(context, 0, 0);
        adapter.setNodes(Arrays.asList(org("A", "-1"), org("B", "-1")));

        // As the home does for an org with more than one page: cut what is below, open the first
        // page, append the next one, then put the cut rows back.
        List<Node> cut = adapter.cutNodes(0, false);
        // Cutting below position 0 removes and returns every row after A; here that is only B.
        assertEquals(Collections.singletonList("B"), ids(cut));
        adapter.addChildNodes(0, Collections.singletonList(device("p1", "A")));
        adapter.toggle(0);
        // With B cut away, the appended page lands at the end of the list, which is directly under
        // A's first page, and it is linked to A as its parent.
        adapter.appendNodes(Collections.singletonList(device("p2", "A")));
        assertEquals(Arrays.asList("A", "p1", "p2"), ids(adapter.getNodes()));
        assertEquals("A", adapter.getNodes().get(2).getParent().getId());

        // The cut rows go back after the paged devices, and closing A later removes both pages.
        adapter.restoreCutNodes(cut);
        assertEquals(Arrays.asList("A", "p1", "p2", "B"), ids(adapter.getNodes()));
        adapter.collapse(0);
        assertEquals(Arrays.asList("A", "B"), ids(adapter.getNodes()));
    }

    @Test
    public void treeListLinksNodesByParentIdAndShowsOnlyOpenLevelsOrMatches() {
        Context context = RuntimeEnvironment.getApplication();
        AddDeviceOrgAdapter adapter = new AddDeviceOrgAdapter(context, 0, 0, 0, 0);
        // Nodes are linked by their parent ids, so root gains two children even though only root
        // is visible at first.
        adapter.setData(Arrays.asList(org("root", "-1"), org("north", "root"), org("south", "root")));
        assertEquals(Collections.singletonList("root"), ids(adapter.getVisibleNodes()));
        assertEquals(2, adapter.getAllNodes().get(0).getChildren().size());

        adapter.toggleExpand(0);
        assertEquals(Arrays.asList("root", "north", "south"), ids(adapter.getVisibleNodes()));

        // The match ignores case ("SOUTH" finds "org south") and keeps the match's ancestor root
        // visible; an empty filter restores the opened tree.
        adapter.filter("SOUTH");
        assertEquals(Arrays.asList("root", "south"), ids(adapter.getVisibleNodes()));
        adapter.filter("");
        assertEquals(Arrays.asList("root", "north", "south"), ids(adapter.getVisibleNodes()));
    }

    @Test
    public void onlyDevicesArePickedWhenMovingDevices() {
        Context context = RuntimeEnvironment.getApplication();
        MoveSelectDeviceAdapter adapter = new MoveSelectDeviceAdapter(context, 0, 0);
        adapter.setData(Arrays.asList(org("root", "-1"), device("d1", "root"), device("d2", "root")));
        assertEquals(Arrays.asList("d1", "d2"), adapter.getSelectableIds());

        // "root" is an organization, so it is not checked: only d2 comes back, and root's checked
        // value stays 0.
        adapter.setCheckedIds(Arrays.asList("d2", "root"));
        assertEquals(Collections.singletonList("d2"), ids(adapter.getCheckedNodes()));
        assertEquals(0, adapter.getAllNodes().get(0).getChecked());
    }

    @Test
    public void searchedOrgIsEmptyOnlyWithoutDevicesAnywhereBelow() {
        Gson gson = new Gson();
        // The JSON gives no device flags, so neither organization has devices and the tree is
        // empty.
        SearchOrgTree withDeviceBelow = gson.fromJson(
                "{\"device_org_id\":\"o1\",\"children\":[{\"device_org_id\":\"o2\",\"children\":[]}]}", SearchOrgTree.class);
        assertTrue(withDeviceBelow.isEmpty());
        // Marking only the nested child as having devices makes the top organization non-empty, so
        // emptiness looks through the whole subtree.
        withDeviceBelow.getChildren().get(0).setHasDirectDevices(true);
        assertFalse(withDeviceBelow.isEmpty());
    }
}
