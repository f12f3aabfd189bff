/*
 * Turns a flat node list into a tree and back into display order. getSortedNodes rebuilds the
 * parent links from each node's pid, then walks the roots depth first so every child follows its
 * parent, expanding nodes down to a given level. filterVisibleNode takes that ordered list and
 * keeps the rows the user can see, so it relies on the parent links and expand flags set here. The
 * nodes are changed in place; only the returned lists are new.
 */
package com.huawei.holosens.ui.home.live.util;

import android.text.TextUtils;

import com.huawei.holosens.ui.home.live.adapter.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the parent/child links of a flat node list and orders it depth first.
 */
public class TreeHelper {

    /**
     * Links every node to its parent (by pid), returns the nodes in depth-first order and expands
     * the nodes above defaultExpandLevel.
     */
    public static List<Node> getSortedNodes(List<Node> nodes, int defaultExpandLevel) {
        List<Node> result = new ArrayList<>();
        if (nodes == null) {
            return result;
        }
        // Parents are cleared first so links from an earlier call don't survive. Children lists
        // are not cleared, so the contains check below keeps a repeated call from adding a child
        // twice.
        for (Node node : nodes) {
            node.setParent(null);
        }
        for (Node child : nodes) {
            // Quadratic search: the first node whose id equals the child's pid becomes its parent,
            // and a node with an empty pid stays unlinked.
            for (Node parent : nodes) {
                if (parent != child && !TextUtils.isEmpty(child.getPid()) && child.getPid().equals(parent.getId())) {
                    if (!parent.getChildren().contains(child)) {
                        parent.getChildren().add(child);
                    }
                    child.setParent(parent);
                    break;
                }
            }
        }
        for (Node node : nodes) {
            if (node.isRootNode()) {
                addNode(result, node, defaultExpandLevel, 1);
            }
        }
        return result;
    }

    private static void addNode(List<Node> result, Node node, int defaultExpandLevel, int currentLevel) {
        result.add(node);
        // Roots are level 1. With defaultExpandLevel 2, roots and their children are expanded, and
        // grandchildren keep whatever expand state they already had.
        if (defaultExpandLevel >= currentLevel) {
            node.setExpand(true);
        }
        for (Node child : node.getChildren()) {
            addNode(result, child, defaultExpandLevel, currentLevel + 1);
        }
    }

    /**
     * Roots and the nodes whose parent is expanded (and shown).
     */
    public static List<Node> filterVisibleNode(List<Node> nodes) {
        List<Node> result = new ArrayList<>();
        if (nodes == null) {
            return result;
        }
        for (Node node : nodes) {
            if (node.isRootNode() || isShown(node)) {
                result.add(node);
            }
        }
        return result;
    }

    private static boolean isShown(Node node) {
        Node parent = node.getParent();
        // A node is shown only if every ancestor up to the root is expanded; one collapsed
        // grandparent hides it even when its own parent is open.
        while (parent != null) {
            if (!parent.isExpand()) {
                return false;
            }
            parent = parent.getParent();
        }
        return true;
    }
}
