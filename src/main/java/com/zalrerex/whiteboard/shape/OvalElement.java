/*
 * Draws an ellipse inside a rectangle kept in unscaled coordinates. decodeFields and setBounds
 * store normalized bounds, buildPoints turns them into top-left and bottom-right points for
 * serialize, and draw scales the rectangle on each call. Unlike the line and arrow, serialize
 * writes coordinates as floats, such as "10.0".
 */
package com.zalrerex.whiteboard.shape;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import com.zalrerex.whiteboard.presenter.watch.ImageLoader;

import java.util.ArrayList;

public final class OvalElement extends BaseElement {
    private float left, top, right, bottom;
    private RectF bounds;

    public OvalElement() {
        this.type = 3;
    }

    @Override
    public void decodeFields(String[] fields) throws IllegalArgumentException {
        super.decodeFields(fields);
        // Indexes 2 to 5 are left, top, right and bottom as floats; setBounds reorders them if
        // needed.
        setBounds(ImageLoader.parseFloatOrZero(fields[2]), ImageLoader.parseFloatOrZero(fields[3]),
                ImageLoader.parseFloatOrZero(fields[4]), ImageLoader.parseFloatOrZero(fields[5]));
    }

    @Override
    public String serialize() {
        int color = ImageLoader.hexColorToInt(paint.getColor());
        StringBuilder builder = new StringBuilder();
        // Prefix "c" unless the id already contains that letter.
        builder.append(id.contains("c") ? id : "c" + id);
        builder.append("|" + (visible ? 1 : 0));
        builder.append("|" + (points.get(0).x + 0));
        builder.append("|" + (points.get(0).y + 0));
        builder.append("|" + (points.get(1).x + 0));
        builder.append("|" + (points.get(1).y + 0));
        builder.append("|" + Math.round(strokeWidth));
        builder.append("|" + color);
        builder.append("|" + paint.getAlpha() / 255f);
        return builder.toString();
    }

    @Override
    public void buildPoints() {
        points = new ArrayList<>();
        points.add(new PointF(left, top));
        points.add(new PointF(right, bottom));
    }

    /**
     * 设置椭圆边界，保证left不大于right、top不大于bottom
     *
     * @param left   left
     * @param top    top
     * @param right  right
     * @param bottom bottom
     */
    public void setBounds(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        // The swaps read the parameters because the fields were already overwritten; for example,
        // (50, 80, 10, 20) becomes left 10, top 20, right 50, bottom 80.
        if (this.top > this.bottom) {
            this.top = bottom;
            this.bottom = top;
        }
        if (this.left > this.right) {
            this.left = right;
            this.right = left;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // A new rectangle is made each call, so scale changes take effect without any dirty flag.
        bounds = new RectF(left * scale, top * scale, right * scale, bottom * scale);
        canvas.drawOval(bounds, paint);
    }
}
