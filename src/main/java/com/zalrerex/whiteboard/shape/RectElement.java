/*
 * Draws and serializes a rectangle kept as two corners. Decoding reads fields 2 to 5 into
 * normalized bounds, buildPoints turns the bounds into top-left and bottom-right points, and
 * serialize writes those points back in the pipe layout that BaseElement decodes.
 */
package com.zalrerex.whiteboard.shape;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import com.zalrerex.whiteboard.presenter.watch.ImageLoader;

import java.util.ArrayList;

public final class RectElement extends BaseElement {
    private float left;
    private float top;
    private float right;
    private float bottom;

    {
        type = 2;
    }


    @Override
    public final String serialize() {
        // Anything other than exactly two points yields an empty string rather than a partial
        // record.
        if (points.size() != 2) {
            return "";
        }

        int color = ImageLoader.hexColorToInt(paint.getColor());
        // Adding 0.0F turns a negative zero into positive zero, so it is not written as -0.0.
        float x1 = points.get(0).x + 0.0F;
        float y1 = points.get(0).y + 0.0F;
        float x2 = points.get(1).x + 0.0F;
        float y2 = points.get(1).y + 0.0F;
        // The id gets an r prefix unless it already contains an r anywhere; alpha is written as a
        // fraction, so 255 becomes 1.0.
        return (id.contains("r") ? id : "r" + id) + "|" + (visible ? 1 : 0) + "|" + x1 + "|" + y1 + "|" + x2 + "|" + y2 + "|"
                + Math.round(strokeWidth) + "|" + color + "|" + paint.getAlpha() / 255f;
    }

    /**
     * 设置rect的边界
     */
    public final void setBounds(float x1, float y1, float x2, float y2) {
        //新的left和top
        left = x1 > x2 ? x2 : x1;
        // Orders the corners, e.g. (10, 50, 2, 5) gives left 2, right 10, top 5, bottom 50.
        right = x1 > x2 ? x1 : x2;
        top = y1 > y2 ? y2 : y1;
        bottom = y1 > y2 ? y1 : y2;
    }

    @Override
    public final void draw(Canvas canvas) {
        canvas.drawRect(left * scale, top * scale, right * scale, bottom * scale, paint);
    }

    @Override
    public final void decodeFields(String[] values) throws IllegalArgumentException {
        super.decodeFields(values);
        setBounds(ImageLoader.parseFloatOrZero(values[2]), ImageLoader.parseFloatOrZero(values[3]), ImageLoader.parseFloatOrZero(values[4]), ImageLoader.parseFloatOrZero(values[5]));
    }

    @Override
    public final void buildPoints() {
        points = new ArrayList<>();
        points.add(new PointF(left,top));
        points.add(new PointF(right,bottom));
    }

    public final RectF getBounds() {
        return new RectF(left, top, right, bottom);
    }

}
