/*
 * Turns one touch gesture into a highlight rectangle. DOWN creates a RectElement with a copy of
 * the tool's paint, and each MOVE beyond the slop adds it to the list once and resizes it to the
 * box between the down point and the clamped finger. UP copies that last box into two corner
 * points; the corner fields carry this state from MOVE to UP.
 */
package com.zalrerex.whiteboard.tool;

import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.zalrerex.whiteboard.shape.DrawData;
import com.zalrerex.whiteboard.shape.RectElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Highlight rectangle stored as a RectElement. On UP, its corners are taken from the bounds of the
 * last MOVE.
 */
public class MarkerTool extends AbstractTool {
    /**
     * Clamped raw coordinates from the last MOVE; they are normalized only when written to the
     * shape.
     */
    private float left;
    private float top;
    private float right;
    private float bottom;
    private RectElement rect;
    /**
     * Normalized corners built on UP and passed to finishShape through these fields.
     */
    private PointF startPoint;
    private PointF endPoint;

    public MarkerTool(Paint paint) {
        super(paint);
    }

    @Override
    protected final void startShape(MotionEvent event) {
        // A fresh list per gesture, because finishShape hands this list itself to the rect.
        points = new ArrayList<>();
        rect = new RectElement();
        initShape(rect, event);
    }

    @Override
    protected void finishShape() {
        points.add(startPoint);
        points.add(endPoint);
        rect.points = points;
    }

    @Override
    public final boolean onTouch(List<DrawData> drawDataList, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_DOWN:
                startShape(event);
                drawing = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Slop is measured from the down point, since prevX and prevY change only on DOWN.
                if (isWithinSlop(prevX, prevY, event.getX(), event.getY())) {
                    drawing = false;
                    break;
                }
                drawing = true;
                addShape(drawDataList, rect);
                clampToCanvas(event);
                // Orders the corners the same way RectTool does, whichever way the finger drags.
                left = prevX > currX ? currX : prevX;
                right = prevX > currX ? prevX : currX;
                top = prevY > currY ? currY : prevY;
                bottom = prevY > currY ? prevY : currY;
                rect.setBounds(normalize(left), normalize(top), normalize(right), normalize(bottom));
                break;
            case MotionEvent.ACTION_UP:
                // 使用最后一次 MOVE 时限定在画布内的坐标
                if (isWithinSlop(prevX, prevY, currX, currY)) {
                    drawing = false;
                    break;
                }
                drawing = true;
                // Corners are normalized here; finishShape only stores them.
                startPoint = new PointF(normalize(left), normalize(top));
                endPoint = new PointF(normalize(right), normalize(bottom));
                finishShape();
                break;
        }
        return drawing;
    }
}
