/*
 * Records a freehand curve as a PointsData path and serializes it into a flat field list.
 * ACTION_DOWN starts the path at the normalized touch point. Each move past the slop, measured
 * from the start, adds a quadratic segment with the previous point as control and the midpoint of
 * the previous and current points as end, which smooths the line. The first move that leaves the
 * design area draws a straight line to the clamped edge and sets outOfBounds; after that, moves
 * add nothing. On ACTION_UP past the slop, finishShape adds a final line and rewrites the segments
 * into fields.
 */
package com.zalrerex.whiteboard.tool;

import android.graphics.Paint;
import android.view.MotionEvent;

import com.zalrerex.whiteboard.config.WhiteboardConfig;
import com.zalrerex.whiteboard.shape.DrawData;
import com.zalrerex.whiteboard.shape.PointsData;

import java.util.Arrays;
import java.util.List;

public final class PenTool extends AbstractTool {
    private PointsData curve;
    /**
     * Set once the finger leaves the canvas; it freezes the path until the next ACTION_DOWN.
     */
    private boolean outOfBounds;

    public PenTool(Paint paint) {
        super(paint);
    }


    @Override
    protected final void startShape(MotionEvent event) {
        outOfBounds = false;
        curve = new PointsData();
        initShape(curve, event);
        curve.moveTo(normalize(startX), normalize(startY));
    }

    @Override
    protected final void finishShape() {
        if (!outOfBounds) {
            // After leaving the canvas, the path already ends at the edge, so no final line is
            // added; otherwise the raw up point is used.
            curve.lineTo(normalize(currX), normalize(currY));
        }
        List<String> points = curve.getSegments();
        // With no segments, fields is cleared, so the shape carries no serialized path.
        if (null == points || points.size() == 0) {
            curve.fields = null;
            return;
        }
        // 转换为 "M,x,y,C,...,L,x,y" 形式的路径数据
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < points.size(); i++) {
            // Each segment is comma separated: two numbers are read from the first and last, four
            // from each one between.
            String[] position = points.get(i).split(",");
            StringBuilder pos = new StringBuilder();
            if (0 == i) {
                // Parsing and appending rewrites numbers as floats, e.g. "3" becomes "3.0".
                pos.append("M,").append(Float.parseFloat(position[0]))
                        .append(",").append(Float.parseFloat(position[1]));
            } else {
                // With a single segment only the M branch runs, because i == 0 is tested first.
                if (i == points.size() - 1) {
                    pos.append(",L,").append(Float.parseFloat(position[0]))
                            .append(",").append(Float.parseFloat(position[1]));
                } else {
                    // E.g. segments "1,2", "3,4,5,6", "7,8" give
                    // "M,1.0,2.0,C,3.0,4.0,5.0,6.0,L,7.0,8.0".
                    pos.append(",C,").append(Float.parseFloat(position[0]))
                            .append(",").append(Float.parseFloat(position[1])).append(",").append(Float.parseFloat(position[2]))
                            .append(",").append(Float.parseFloat(position[3]));
                }
            }
            result.append(pos.toString());
        }
        // Split so fields holds command letters and numbers as separate strings.
        String[] pointsVal = result.toString().split(",");
        // Arrays.asList returns a fixed-size list backed by the split array.
        curve.fields = Arrays.asList(pointsVal);
    }

    @Override
    public final boolean onTouch(List<DrawData> drawDataList, MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        // Masking removes the pointer index bits, so actions from a second pointer match none of
        // the cases.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_DOWN:
                startShape(event);
                drawing = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Measured from the press point, so small wobbles around the start never begin a
                // curve.
                if (isWithinSlop(startX, startY, x, y)) {
                    drawing = false;
                    break;
                }
                drawing = true;
                addShape(drawDataList, curve);
                // x must lie strictly inside both edges, while y may equal designHeight; x = 0 or
                // y = 0 counts as outside.
                if (0 < x && x < WhiteboardConfig.designWidth && 0 < y && y <= WhiteboardConfig.designHeight) {
                    if (!outOfBounds) {
                        // E.g. previous (10,10) and current (20,30) give control (10,10) and end
                        // (15,20) before normalizing.
                        curve.quadTo(normalize(prevX), normalize(prevY), normalize((prevX + x) / 2), normalize((prevY + y) / 2));
                    }
                } else {
                    if (!outOfBounds) {
                        clampToCanvas(event);
                        curve.lineTo(normalize(currX), normalize(currY));
                    }
                    outOfBounds = true;
                }
                // prev tracks the raw last position, even when it lies outside the canvas.
                prevX = x;
                prevY = y;
                break;
            case MotionEvent.ACTION_UP:
                currX = x;
                currY = y;
                // A release near the press point returns false without serializing the path.
                if (isWithinSlop(startX, startY, currX, currY)) {
                    drawing = false;
                    break;
                }
                finishShape();
                drawing = true;
                break;
        }
        return drawing;
    }
}
