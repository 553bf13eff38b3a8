/*
 * Draws a straight segment from the press point to the finger as a PathShape. ACTION_DOWN creates
 * the shape and records the normalized start. Each move past the slop adds the shape to the list
 * once and rebuilds it as a segment from the raw press point to the clamped finger. ACTION_UP past
 * the slop appends the normalized end and hands the two-point list to the shape. prevX and prevY
 * stay at the press point throughout, and onTouch returns true only once the gesture has left the
 * slop.
 */
package com.zalrerex.whiteboard.tool;

import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.zalrerex.whiteboard.shape.DrawData;
import com.zalrerex.whiteboard.shape.PathShape;

import java.util.ArrayList;
import java.util.List;

public final class BrushTool extends AbstractTool {
    private PathShape path;
    private ArrayList<String> pointStrings;

    public BrushTool(Paint paint) {
        super(paint);
    }

    @Override
    protected final void startShape(MotionEvent event) {
        path = new PathShape();
        initShape(path, event);
        // The shape's start is in raw pixels, while the points list below holds stroke-width
        // units.
        path.setStart(prevX, prevY);
        points = new ArrayList<>();
        pointStrings = new ArrayList<>();
        PointF point = new PointF(normalize(prevX), normalize(prevY));
        points.add(point);
        pointStrings.add(String.valueOf(normalize(prevX)));
        pointStrings.add(String.valueOf(normalize(prevY)));
    }

    @Override
    protected final void finishShape() {
        // currX/currY here are the raw ACTION_UP position set in onTouch, not clamped as in the
        // ACTION_MOVE preview.
        PointF point = new PointF(normalize(currX), normalize(currY));
        points.add(point);
        pointStrings.add(String.valueOf(normalize(currX)));
        pointStrings.add(String.valueOf(normalize(currY)));
        path.points = points;

    }

    @Override
    public final boolean onTouch(List<DrawData> drawDataList, MotionEvent event) {
        switch (event.getAction()) {
            // Cancel changes nothing and returns the previous drawing state.
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_DOWN:
                startShape(event);
                drawing = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Measured from the press point, since prevX/prevY never change after ACTION_DOWN.
                if (isWithinSlop(prevX, prevY, event.getX(), event.getY())) {
                    drawing = false;
                    break;
                }
                drawing = true;
                addShape(drawDataList, path);
                clampToCanvas(event);
                // The preview is rebuilt on every move, from the press point to the current
                // clamped point.
                path.reset();
                path.setStart(prevX, prevY);
                path.setEnd(currX, currY);
                break;
            case MotionEvent.ACTION_UP:
                currX = event.getX();
                currY = event.getY();
                // A release near the press point returns false, and points keeps only the start.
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
