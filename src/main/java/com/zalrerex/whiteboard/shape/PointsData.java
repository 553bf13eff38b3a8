/*
 * Stores a freehand stroke as a path of M, L and C tokens. decode reads the record
 * id|color|width|visible|path|...|alpha and keeps the comma-split path in fields. buildPoints
 * walks those tokens into segments, and draw walks them into a Path at the current scale. moveTo,
 * lineTo and quadTo append to segments and the path directly, and serialize writes segments back
 * as tokens, so segments is the source for output.
 */
package com.zalrerex.whiteboard.shape;

import android.graphics.Canvas;
import android.graphics.Path;
import android.text.TextUtils;

import com.zalrerex.whiteboard.presenter.watch.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PointsData extends DrawData {
    /**
     * Scaled screen coordinates; draw replays it unchanged unless dirty is set and fields holds
     * tokens.
     */
    private Path path;
    /**
     * 路径点集合，每项为 x,y 或 x1,y1,x2,y2
     */
    private List<String> segments;


    public PointsData() {
        path = new Path();
        segments = new ArrayList<>();
        type = 0;
    }

    private float parseScaled(String content) {
        if (TextUtils.isEmpty(content)) {
            return 0;
        }

        return Float.parseFloat(content) * scale;
    }

    @Override
    public void decode(String data) throws IllegalArgumentException {
        String[] fields = data.split("\\|");
        // A record with fewer than five pipe-separated fields is rejected.
        if (fields == null || fields.length < 5) {
            throw new IllegalArgumentException();
        }

        //格式 id | paintColor | strokeWidth | visible | 路径 | ... | alpha
        String[] points = null;

        final float strokeWidth = ImageLoader.parseFloatOrZero(fields[2]);
        final int paintColor = ImageLoader.parseIntOrZero(fields[1]);
        final String id = fields[0];
        final boolean visible = ImageLoader.parseIntOrZero(fields[3]) == 1;
        // Alpha is read from the last field. With exactly five fields that field is the path
        // itself, so its parse fails and alpha stays 255.
        final int alpha = parseAlpha(fields[fields.length - 1]);
        final String rpoints = fields[4];

        if (!TextUtils.isEmpty(rpoints)) {
            points = rpoints.split(",");
        }

        // Colour is set before alpha because Paint.setColor also replaces the alpha channel.
        setColor(ImageLoader.intToHexColor(paintColor));
        setAlpha(alpha);
        setVisible(visible);
        this.id = id;
        setStrokeWidth(strokeWidth);
        // An empty path leaves fields untouched.
        if (points != null && points.length > 0) {
            this.fields = Arrays.asList(points);
        }
    }

    @Override
    public String serialize() {
        int color = ImageLoader.hexColorToInt(paint.getColor());
        StringBuilder output = new StringBuilder();
        output.append(id + "|" + color + "|" + Math.round(strokeWidth) + "|" + (visible ? 1 : 0) + "|");
        for (int i = 0; i < segments.size(); ++i) {
            final String item = segments.get(i);
            final String[] fields = item.split(",");
            float x = 0, y = 0;
            // The first segment is always written as M with its first two numbers; later
            // two-number segments become L and four-number ones become C.
            if (i == 0) {
                output.append("M,");
                output.append(Float.parseFloat(fields[0]) + x);
                output.append(",");
                output.append(Float.parseFloat(fields[1]) + y);
            } else {
                if (fields.length == 2) {
                    output.append(",L,");
                    output.append(Float.parseFloat(fields[0]) + x);
                    output.append(",");
                    output.append(Float.parseFloat(fields[1]) + y);
                } else {
                    // C tokens carry control x, control y, end x and end y, the order buildPoints
                    // reads back.
                    output.append(",C,");
                    output.append(Float.parseFloat(fields[0]) + x);
                    output.append(",");
                    output.append(Float.parseFloat(fields[1]) + x);
                    output.append(",");
                    output.append(Float.parseFloat(fields[2]) + y);
                    output.append(",");
                    output.append(Float.parseFloat(fields[3]) + y);
                }
            }
        }
        float alpha = paint.getAlpha() / 255f;
        output.append("|" + alpha);
        return output.toString();
    }

    @Override
    public void draw(Canvas canvas) {
        // Walking example: for tokens M,1,2,L,3 the first three give a moveTo; the L at index 3
        // lacks two following values and is skipped, and then 3 is skipped.
        if (dirty && fields != null && fields.size() > 0) {
            dirty = false;
            path.reset();
            int size = fields.size();
            for (int i = 0; i < size; ) {
                if (fields.get(i).equals("M") && i <= size - 3) {
                    path.moveTo(parseScaled(fields.get(i + 1)), parseScaled(fields.get(i + 2)));
                    i += 3;
                } else if (fields.get(i).equals("L") && i <= size - 3) {
                    path.lineTo(parseScaled(fields.get(i + 1)), parseScaled(fields.get(i + 2)));
                    i += 3;
                } else if (fields.get(i).equals("C") && i <= size - 5) {
                    // C maps to a quadratic curve: one control point and one end point.
                    path.quadTo(parseScaled(fields.get(i + 1)), parseScaled(fields.get(i + 2)), parseScaled(fields.get(i + 3)), parseScaled(fields.get(i + 4)));
                    i += 5;
                } else {
                    i++;
                    continue;
                }
            }
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public void buildPoints() {
        // Segments are appended to, not replaced, so each call adds the parsed segments again.
        if (fields != null && fields.size() > 0) {
            int size = fields.size();
            for (int i = 0; i < size; ) {
                if (fields.get(i).equals("M") && i <= size - 3) {
                    segments.add(fields.get(i + 1) + "," + fields.get(i + 2));
                    i += 3;
                } else if (fields.get(i).equals("L") && i <= size - 3) {
                    segments.add(fields.get(i + 1) + "," + fields.get(i + 2));
                    i += 3;
                } else if (fields.get(i).equals("C") && i <= size - 5) {
                    segments.add(fields.get(i + 1) + "," + fields.get(i + 2) + "," + fields.get(i + 3) + "," + fields.get(i + 4));
                    i += 5;
                } else {
                    i++;
                    continue;
                }
            }
        }
    }

    /**
     * 移动起点
     *
     * @param x 起点x坐标
     * @param y 起点y坐标
     */
    public void moveTo(float x, float y) {
        // Segments keep unscaled values for serialize while the path gets scaled ones. fields is
        // not touched, so a dirty rebuild from fields replaces these additions.
        segments.add(x + "," + y);
        path.moveTo(x * scale, y * scale);
    }

    /**
     * 连线到终点
     *
     * @param x 终点x坐标
     * @param y 终点y坐标
     */
    public void lineTo(float x, float y) {
        segments.add(x + "," + y);
        path.lineTo(x * scale, y * scale);
    }

    /**
     * 以控制点连贯到终点
     *
     * @param x1 控制点x1坐标
     * @param y1 控制点y1坐标
     * @param x  过渡点x坐标
     * @param y  过渡点y坐标
     */
    public void quadTo(float x1, float y1, float x, float y) {
        segments.add(x1 + "," + y1 + "," + x + "," + y);
        path.quadTo(x1 * scale, y1 * scale, x * scale, y * scale);
    }

    /**
     * Returns the live list, so callers see later additions and can change it.
     */
    public List<String> getSegments() {
        return segments;
    }
}
