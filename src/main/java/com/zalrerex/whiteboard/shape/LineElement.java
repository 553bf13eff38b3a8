/*
 * Draws a straight segment kept as four raw coordinate strings. decodeFields stores them in
 * fields, and the inherited buildPoints turns them into the two points that serialize writes with
 * an "l" prefix. draw rebuilds the cached Path from those strings at the current scale whenever
 * dirty is set.
 */
package com.zalrerex.whiteboard.shape;

import android.graphics.Canvas;
import android.graphics.Path;
import android.text.TextUtils;

import com.zalrerex.whiteboard.presenter.watch.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class LineElement extends BaseElement {
    /**
     * Holds scaled screen coordinates; draw replays it unchanged while dirty is false.
     */
    private Path path;

    public LineElement() {
        path = new Path();
        this.type = 1;
    }

    /**
     * Empty text counts as 0; other text goes through Float.parseFloat, which throws on
     * non-numbers.
     */
    private float parseScaled(String content) {
        if (TextUtils.isEmpty(content)) {
            return 0;
        }

        return Float.parseFloat(content) * scale;
    }


    @Override
    public void decodeFields(String[] fields) throws IllegalArgumentException {
        super.decodeFields(fields);
        List<String> rawPoints = new ArrayList<>();
        rawPoints.add(fields[2]);
        rawPoints.add(fields[3]);
        rawPoints.add(fields[4]);
        rawPoints.add(fields[5]);
        // Exactly four entries, the count the inherited buildPoints requires.
        this.fields = rawPoints;
    }

    @Override
    public String serialize() {
        int color = ImageLoader.hexColorToInt(paint.getColor());
        StringBuilder builder = new StringBuilder();
        builder.append(id.contains("l") ? id : "l" + id);
        builder.append("|" + (visible ? 1 : 0));
        // The int casts truncate toward zero, so 12.7 is written as 12.
        builder.append("|" + (int) (points.get(0).x + 0));
        builder.append("|" + (int) (points.get(0).y + 0));
        builder.append("|" + (int) (points.get(1).x + 0));
        builder.append("|" + (int) (points.get(1).y + 0));
        builder.append("|" + Math.round(strokeWidth));
        builder.append("|" + color);
        builder.append("|" + paint.getAlpha() / 255f);
        return builder.toString();
    }

    @Override
    public void draw(Canvas canvas) {
        if (dirty) {
            dirty = false;
            if (fields != null && fields.size() >= 4) {
                path.reset();
                moveTo(parseScaled(fields.get(0)), parseScaled(fields.get(1)));
                lineTo(parseScaled(fields.get(2)), parseScaled(fields.get(3)));
            }
        }
        canvas.drawPath(path, paint);
    }

    /**
     * 移动起点
     *
     * @param x 起点x坐标
     * @param y 起点y坐标
     */
    public void moveTo(float x, float y) {
        // Changes only the path, not fields, so the next dirty rebuild replaces whatever was added
        // this way.
        path.moveTo(x, y);
    }

    /**
     * 连线到终点
     *
     * @param x 终点x坐标
     * @param y 终点y坐标
     */
    public void lineTo(float x, float y) {
        path.lineTo(x, y);
    }

    /**
     * 重置Path
     */
    public void reset() {
        path.reset();
    }
}
