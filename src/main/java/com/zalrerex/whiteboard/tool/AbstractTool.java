/*
 * Shared base for whiteboard tools that turn MotionEvents into DrawData shapes. On ACTION_DOWN,
 * subclasses call initShape to give a new shape a copy of the paint and the current stroke width
 * and to record the touch start. During a gesture they call isWithinSlop to ignore small moves,
 * clampToCanvas to keep the current point inside the design size, and addShape to put the shape
 * into the caller's list once. normalize stores coordinates in stroke-width units, so a stroke
 * width must be set before a gesture or every coordinate becomes 0.
 */
package com.zalrerex.whiteboard.tool;

import android.graphics.Paint;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.zalrerex.whiteboard.config.WhiteboardConfig;
import com.zalrerex.whiteboard.shape.DrawData;
import com.zalrerex.whiteboard.util.IdHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractTool implements DrawTool {
    private Paint paint;
    private float touchSlop;

    protected float startX;
    protected float startY;
    protected float prevX;
    protected float prevY;
    protected float currX;
    protected float currY;
    protected ArrayList<PointF> points;
    private float strokeWidth;
    protected boolean drawing;

    public AbstractTool(Paint paint) {
        this.paint = paint;
        // Distance in pixels within which a move counts as no move.
        touchSlop = ViewConfiguration.getTouchSlop();
    }

    protected final void initShape(DrawData shape, MotionEvent event) {
        // Each shape gets its own Paint copy, so later changes to the tool's paint do not alter
        // shapes already made.
        shape.setPaint(new Paint(paint));
        shape.setStrokeWidth(strokeWidth);
        // prev and start begin equal; the brush, line and rect tools compare later moves against
        // prev, and PenTool against start.
        prevX = event.getX();
        prevY = event.getY();
        startX = event.getX();
        startY = event.getY();
    }

    protected final void clampToCanvas(MotionEvent event) {
        // E.g. with designWidth 1000, x = -5 gives 0 and x = 1200 gives 1000.
        currX = event.getX() < 0 ? 0 : event.getX();
        currX = currX > WhiteboardConfig.designWidth ? WhiteboardConfig.designWidth : currX;
        currY = event.getY() < 0 ? 0 : event.getY();
        currY = currY > WhiteboardConfig.designHeight ? WhiteboardConfig.designHeight : currY;
    }

    protected final boolean isWithinSlop(float preX, float preY, float currX, float currY) {
        // Both axes must stay within slop: with slop 8, moving 3 in x and 20 in y counts as a real
        // move.
        return Math.abs(preX - currX) <= touchSlop && Math.abs(preY - currY) <= touchSlop;
    }

    @Override
    public final void setStrokeWidth(float width) {
        this.strokeWidth = width;
    }

    protected abstract void startShape(MotionEvent event);

    protected abstract void finishShape();

    protected static void addShape(List<DrawData> drawDataList, DrawData shape) {
        if (drawDataList == null || shape == null) {
            return;
        }
        // Assigns an id on the first add; a shape that already has an id keeps it.
        if (TextUtils.isEmpty(shape.id)) {
            shape.id = IdHelper.nextId();
        }
        // Tools call this on every qualifying ACTION_MOVE, so the contains() check, which uses
        // equals, keeps one entry per shape.
        if (!drawDataList.contains(shape)) {
            drawDataList.add(shape);
        }
    }

    protected final float normalize(float val) {
        // A zero value or zero width gives 0, which also avoids dividing by zero.
        if (0 == val || 0 == strokeWidth) {
            return 0;
        }
        // Rounds half up to a whole number of widths: x = 25 with width 10 gives 2.5, stored as
        // 3.0.
        return new BigDecimal(val / strokeWidth).setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
    }

}
