/*
 * Provides static 2D tests on PointF and float coordinates: segment against rectangle, point in
 * rectangle, and segment against segment. The last uses bounding-box rejection followed by
 * cross-product side tests.
 */
package com.zalrerex.whiteboard.util;

import android.graphics.PointF;

public class GeometryUtil {
    /**
     * 叉乘
     *
     * @return A-->B 叉乘 A-->C
     */
    private static double cross(PointF A, PointF B, PointF C) {
        // The z component of (A−C)×(B−C); its sign says whether A and B turn clockwise or
        // counterclockwise about C, and zero means the three points are collinear.
        return (A.x - C.x) * (B.y - C.y) - (B.x - C.x) * (A.y - C.y);
    }

    /**
     * 直线与矩形相交
     *
     * @param pointX1 线段点X
     * @param pointY1 线段点Y
     * @param pointX2 线段点X
     * @param pointY2 线段点Y
     * @param left    矩形区域X
     * @param top     矩形区域Y
     * @param right   矩形区域X2
     * @param bottom  矩形区域Y2
     * @return 是否相交
     */
    public static boolean lineIntersectsRect(float pointX1, float pointY1, float pointX2, float pointY2, float left, float top, float right, float bottom) {
        // Rejects when both endpoints lie on or beyond the same rectangle edge, so merely touching
        // an edge counts as no intersection.
        if (pointX1 >= right && pointX2 >= right) {
            return false;
        }
        if (pointX1 <= left && pointX2 <= left) {
            return false;
        }
        if (pointY1 >= bottom && pointY2 >= bottom) {
            return false;
        }
        if (pointY1 <= top && pointY2 <= top) {
            return false;
        }
        return !(pointX1 < left) || !(pointY1 < top) || !(pointX2 > right) || !(pointY2 > bottom);
    }

    public static boolean pointInRect(PointF point, float left, float top, float right, float bottom) {
        // Edges are inclusive.
        return point.x >= left && point.x <= right && point.y >= top && point.y <= bottom;
    }

    /**
     * 判断两条线段是否相交
     */
    public static boolean segmentsIntersect(PointF p1, PointF p2, PointF p3, PointF p4) {
        // 快速排斥，以l1、l2为对角线的矩形和以l3、l4为对角线的矩形必相交，否则两线段不相交
        if (Math.max(p1.x, p2.x) < Math.min(p3.x, p4.x)) { // 矩形1最右端小于矩形2最左端
            return false;
        }
        if (Math.max(p1.y, p2.y) < Math.min(p3.y, p4.y)) { // 矩形1最顶端小于矩形2最底端
            return false;
        }
        if (Math.max(p3.x, p4.x) < Math.min(p1.x, p2.x)) { // 矩形2最右端小于矩形1最左端
            return false;
        }
        if (Math.max(p3.y, p4.y) < Math.min(p1.y, p2.y)) { // 矩形2最顶端小于矩形1最底端
            return false;
        }

        // 跨立实验，如果两条线段相交，那么必有一条线段的两个端点跨立另一条线段
        if (cross(p3, p2, p1) * cross(p2, p4, p1) < 0) { // l2的两端点相对于l1跨立
            return false;
        }
        if (cross(p1, p4, p3) * cross(p4, p2, p3) < 0) { // l1的两端点相对于l2跨立
            return false;
        }

        return true;
    }
}
