/*
 * Draws an axis-aligned rectangle between the press point and the finger. ACTION_DOWN creates a
 * RectShape. Each move past the slop adds it to the list once, clamps the finger, orders the two
 * corners into left, top, right and bottom, and sets normalized bounds. ACTION_UP past the slop
 * stores the top-left and bottom-right corners as two points.
 */
package com.zalrerex.whiteboard.tool;

import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.zalrerex.whiteboard.shape.DrawData;
import com.zalrerex.whiteboard.shape.RectShape;

import java.util.ArrayList;
import java.util.List;

public final class RectTool extends AbstractTool {
    private float left;
    private float top;
    private float right;
    private float bottom;
    private RectShape rect;

    public RectTool(Paint paint) {
        super(paint);
    }

    @Override
    protected final void startShape(MotionEvent event) {
        rect = new RectShape();
        initShape(rect, event);
        points = new ArrayList<>();
    }

    @Override
    protected final void finishShape() {

        // Uses the bounds from the last move; the ACTION_UP position only decides whether the
        // gesture counts.
        points.add(new PointF(normalize(left), normalize(top)));
        points.add(new PointF(normalize(right), normalize(bottom)));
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
                if (isWithinSlop(prevX, prevY, event.getX(), event.getY())) {
                    drawing = false;
                    break;
                }
                drawing = true;
                addShape(drawDataList, rect);
                clampToCanvas(event);
                // Ordering lets any drag direction work: press (50,80) with finger (20,100) gives
                // left 20, right 50, top 80, bottom 100.
                left = prevX > currX ? currX : prevX;
                right = prevX > currX ? prevX : currX;
                top = prevY > currY ? currY : prevY;
                bottom = prevY > currY ? prevY : currY;
                rect.setBounds(normalize(left), normalize(top), normalize(right), normalize(bottom));
                break;
            case MotionEvent.ACTION_UP:
                currX = event.getX();
                currY = event.getY();
                // A release near the press point returns false, and points stays empty.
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
