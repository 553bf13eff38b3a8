/*
 * Models a straight arrow whose start and end are kept in unscaled board coordinates. decodeFields
 * reads the two endpoints, and buildPoints copies them into the points list that serialize writes
 * out, so buildPoints has to run before serialize. draw scales the endpoints, strokes the shaft
 * and then adds a triangular head at the end point, using rotateVector to find the two base
 * corners.
 */
package com.zalrerex.whiteboard.shape;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;

import com.zalrerex.whiteboard.presenter.watch.ImageLoader;

import java.util.ArrayList;

public final class ArrowShape extends BaseElement {
    private float startX, startY;
    private float endX, endY;
    /**
     * Rebuilt on every draw from the current endpoints and scale.
     */
    private Path arrowPath;


    public ArrowShape() {
        this.type = 4;
    }

    /**
     * 将向量(x, y)旋转angle弧度后缩放到指定长度
     */
    private static double[] rotateVector(int x, int y, double angle, boolean normalize, double length) {
        double[] result = new double[2];
        double rotatedX = x * Math.cos(angle) - y * Math.sin(angle);
        double rotatedY = x * Math.sin(angle) + y * Math.cos(angle);
        double vectorLength = Math.sqrt(rotatedX * rotatedX + rotatedY * rotatedY);
        // A zero vector arises when start and end coincide after scaling; returning {0, 0} puts
        // both head corners on the tip instead of dividing by zero.
        if (vectorLength == 0) {
            return result;
        }
        result[0] = rotatedX / vectorLength * length;
        result[1] = rotatedY / vectorLength * length;
        return result;
    }

    @Override
    public void decodeFields(String[] fields) throws IllegalArgumentException {
        super.decodeFields(fields);
        // Indexes 2 to 5 hold start x, start y, end x and end y, each parsed as an integer.
        setStart(ImageLoader.parseIntOrZero(fields[2]), ImageLoader.parseIntOrZero(fields[3]));
        setEnd(ImageLoader.parseIntOrZero(fields[4]), ImageLoader.parseIntOrZero(fields[5]));
    }


    @Override
    public String serialize() {
        int color = ImageLoader.hexColorToInt(paint.getColor());
        StringBuilder builder = new StringBuilder();
        // The id gets an "a" prefix unless it already contains that letter anywhere.
        builder.append(id.contains("a") ? id : "a" + id);
        builder.append("|" + (visible ? 1 : 0));
        builder.append("|" + (int) (points.get(0).x + 0));
        builder.append("|" + (int) (points.get(0).y + 0));
        builder.append("|" + (int) (points.get(1).x + 0));
        builder.append("|" + (int) (points.get(1).y + 0));
        builder.append("|" + Math.round(strokeWidth));
        builder.append("|" + color);
        // Alpha is written as a 0 to 1 fraction, so 255 becomes 1.0 and 128 becomes about 0.502.
        builder.append("|" + paint.getAlpha() / 255f);
        return builder.toString();
    }

    @Override
    public void buildPoints() {
        points = new ArrayList<>();
        points.add(new PointF(startX, startY));
        points.add(new PointF(endX, endY));
    }

    public void setStart(float startX, float startY) {
        this.startX = startX;
        this.startY = startY;
    }

    public void setEnd(float endX, float endY) {
        this.endX = endX;
        this.endY = endY;
    }


    @Override
    public void draw(Canvas canvas) {
        int lastX = (int) (startX * scale);
        int lastY = (int) (startY * scale);
        int x = (int) (endX * scale);
        int y = (int) (endY * scale);
        //箭头底边半宽
        double arrowLength = 5;
        // Below a paint width of 7.2 the head keeps a fixed half width of 5; from there it follows
        // the width. For example, paint width 10 gives half width 10, height about 17.32, half
        // angle 30 degrees and side 20, which makes an equilateral head.
        if (paint.getStrokeWidth() >= 7.2f) {
            arrowLength = paint.getStrokeWidth();
        }
        //箭头高度
        double arrowHeight = Math.sqrt(3.0) * arrowLength;
        //箭头半角
        double arrowAngle = Math.atan(arrowLength / arrowHeight);
        //箭头斜边长度
        double sideLength = Math.sqrt(arrowLength * arrowLength + arrowHeight * arrowHeight);
        int dx = x - lastX;
        int dy = y - lastY;
        // Both sides point along the shaft turned by plus and minus the half angle; subtracting
        // them from the tip below steps back toward the start, landing on the two base corners.
        double[] side1 = rotateVector(dx, dy, arrowAngle, true, sideLength);
        double[] side2 = rotateVector(dx, dy, -arrowAngle, true, sideLength);
        //箭头点
        int x1 = (int) (x - side1[0]);
        int y1 = (int) (y - side1[1]);
        int x2 = (int) (x - side2[0]);
        int y2 = (int) (y - side2[1]);

        arrowPath = new Path();
        arrowPath.moveTo(x, y);
        arrowPath.lineTo(x1, y1);
        arrowPath.lineTo(x2, y2);
        arrowPath.close();
        canvas.drawLine(lastX, lastY, x, y, paint);
        canvas.drawPath(arrowPath, paint);

    }
}
