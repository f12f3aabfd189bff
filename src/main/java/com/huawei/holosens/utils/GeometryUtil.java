/*
 * Tests whether a polygon, given as an ordered list of points, crosses itself. buildEdges closes
 * the point list into a ring of edges, and isPolygonSelfIntersecting pairs each edge with every
 * non-adjacent edge. edgesIntersect decides each pair with cross-product side tests, using
 * MathUtils.signOfProduct and a range check for collinear edges.
 */
package com.huawei.holosens.utils;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GeometryUtil {
    /**
     * 计算两个向量的叉积
     *
     * @param v1 向量1
     * @param v2 向量2
     * @return 叉积结果 v1 x v2 = v1.x * v2.y - v2.x * v1.y
     */
    public static long crossProduct(Point v1, Point v2) {
        // Operands are widened to long so products of large int coordinates do not overflow.
        return ((long) v1.x * v2.y) - ((long) v2.x * v1.y);
    }

    /**
     * 计算从点p1到点p2的向量
     *
     * @param p1 点p1
     * @param p2 点p2
     * @return 向量p1p2
     */
    public static Point vectorBetween(Point p1, Point p2) {
        return new Point(p2.x - p1.x, p2.y - p1.y);
    }

    /**
     * 判断一个多边形的边 {@link Edge} 是否相交
     */
    public static boolean isPolygonSelfIntersecting(List<Point> points) {
        // Three or fewer points form no pair of non-adjacent edges, so they never count as
        // self-intersecting.
        if (ArrayUtil.size(points) < 4) {
            return false;
        }

        List<Edge> edges = Edge.buildEdges(points);
        int size = edges.size();
        for (int i = 0; i < size; i++) {
            // j runs over the size - 3 edges that are neither edge i nor its two neighbours;
            // neighbours share an endpoint with edge i and would always test as touching. With 4
            // edges, edge 0 is compared only with edge 2. Each pair is checked twice, once from
            // each side.
            for (int j = 0; j < size - 3; j++) {
                Edge edge1 = edges.get(i);
                Edge edge2 = edges.get((i + 2 + j) % size);
                if (edgesIntersect(edge1, edge2)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 判断两条边是否相交
     *
     * @param edge1 一条边
     * @param edge2 另一条边
     * @return 是否相交
     */
    public static boolean edgesIntersect(Edge edge1, Edge edge2) {
        Point start1 = Edge.getStart(edge1);
        Point end1 = Edge.getEnd(edge1);
        Point start2 = Edge.getStart(edge2);
        Point end2 = Edge.getEnd(edge2);

        // v1 runs along edge 1, and v2 and v3 reach from each end of edge 2 to start1. The signs
        // of v1 x v2 and v1 x v3 tell which side of edge 1's line each end of edge 2 lies on.
        Point v1 = vectorBetween(end1, start1);
        Point v2 = vectorBetween(start2, start1);
        Point v3 = vectorBetween(end2, start1);

        long product1 = crossProduct(v1, v2);
        long product2 = crossProduct(v1, v3);
        // Both ends lie on edge 1's line, so the edges are collinear and meet only if their x and
        // y ranges both overlap. When they do, both signs below are 0 and the result is true.
        if (product1 == 0 && product2 == 0
                && !(rangesOverlap(start1.x, end1.x, start2.x, end2.x)
                && rangesOverlap(start1.y, end1.y, start2.y, end2.y))) {
            return false;
        }

        final int sign = MathUtils.signOfProduct(product1, product2);
        // Both ends strictly on one side means no crossing; a zero product, where an end touches
        // the line, passes. Example: (0,0)-(2,2) against (0,2)-(2,0) gives 4 and -4, sign -1, and
        // the mirrored test below gives -4 and 4, so the result is true.
        if (sign > 0) {
            return false;
        }

        v1 = vectorBetween(end2, start2);
        v2 = vectorBetween(start1, start2);
        v3 = vectorBetween(end1, start2);

        product1 = crossProduct(v1, v2);
        product2 = crossProduct(v1, v3);
        final int sign2 = MathUtils.signOfProduct(product1, product2);
        return sign2 <= 0;
    }

    private static boolean rangesOverlap(int a1, int a2, int b1, int b2) {
        // Treats the ranges as closed intervals, so sharing a single endpoint value counts as
        // overlap.
        return Math.max(Math.min(a1, a2), Math.min(b1, b2)) <= Math.min(Math.max(a1, a2), Math.max(b1, b2));
    }

    public static class Edge {
        public final Point start;
        public final Point end;

        public Edge(Point start, Point end) {
            this.start = start;
            this.end = end;
        }

        public static Point getStart(Edge edge) {
            return edge.start;
        }

        public static Point getEnd(Edge edge) {
            return edge.end;
        }

        /**
         * Edge i joins point i to point i+1, and the modulo makes the last edge join the final
         * point back to the first, so n points give n edges. For example, p0, p1, p2 give p0p1,
         * p1p2 and p2p0; a single point gives one edge from itself to itself.
         */
        public static List<Edge> buildEdges(List<Point> points) {
            if (ArrayUtil.isEmpty(points)) {
                return Collections.emptyList();
            }
            List<Edge> edges = new ArrayList<>();
            // the last point connects back to the first one
            for (int i = 0; i < points.size();) {
                edges.add(new Edge(points.get(i), points.get(++i % points.size())));
            }
            return edges;
        }
    }
}
