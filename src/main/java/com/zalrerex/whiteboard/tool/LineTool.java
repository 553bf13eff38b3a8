/*
 * Draws an ArrowShape from the press point to the finger, with every coordinate in stroke-width
 * units. On ACTION_DOWN it creates the shape. Each move past the slop adds the shape to the list
 * once and moves its end. On ACTION_UP past the slop it stores start and end as points. Unlike the
 * other tools, it returns false on ACTION_CANCEL instead of the previous drawing state.
 */
package com.zalrerex.whiteboard.tool;

import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.zalrerex.whiteboard.shape.ArrowShape;
import com.zalrerex.whiteboard.shape.DrawData;

import java.util.ArrayList;
import java.util.List;

public final class LineTool extends AbstractTool {
    private ArrowShape stroke;

    public LineTool(Paint paint) {
        super(paint);
    }

    @Override
    protected final void startShape(MotionEvent event) {
        stroke = new ArrowShape();
        initShape(stroke, event);
        // Unlike BrushTool, the start reaches the shape already normalized.
        stroke.setStart(normalize(prevX), normalize(prevY));
        points = new ArrayList<>();
        points.add(new PointF(normalize(prevX), normalize(prevY)));
    }

    @Override
    protected final void finishShape() {
        PointF point = new PointF(normalize(currX), normalize(currY));
        points.add(point);
        stroke.points = points;
    }

    @Override
    public final boolean onTouch(List<DrawData> drawDataList, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
                return false;
            case MotionEvent.ACTION_DOWN:
                startShape(event);
                drawing = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isWithinSlop(prevX, prevY, event.getX(), event.getY())) {
                    drawing = false;
                    break;
                }
                addShape(drawDataList, stroke);
                clampToCanvas(event);
                stroke.setEnd(normalize(currX), normalize(currY));
                drawing = true;
                break;
            case MotionEvent.ACTION_UP:
                // The final point is the raw event position, not clamped as in the move preview.
                currX = event.getX();
                currY = event.getY();
                if (isWithinSlop(prevX, prevY, currX, currY)) {
                    drawing = false;
                    break;
                }
                drawing = true;
                finishShape();
                break;
        }
        return drawing;
    }
}
