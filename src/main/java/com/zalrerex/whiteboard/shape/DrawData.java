/*
 * Base for every whiteboard element: it keeps the id, type code, visibility, paint and current
 * scale, and leaves decoding, serializing and drawing to subclasses. Coordinates and strokeWidth
 * are stored unscaled, and setStrokeWidth and setScale keep the paint's width equal to strokeWidth
 * times scale. setScale also raises dirty so path-based subclasses rebuild on their next draw.
 * Equality and hashing go by id alone.
 */
package com.zalrerex.whiteboard.shape;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.TextUtils;

import com.zalrerex.whiteboard.presenter.watch.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public abstract class DrawData {
    public String id = "";
    public int type;
    public boolean visible = true;

    /**
     * 原始字段集合，由buildPoints解析得到顶点集
     */
    public List<String> fields;

    /**
     * 顶点集合
     */
    public List<PointF> points;
    public Paint paint;
    public float scale = 1;
    //特别的画笔宽度单独存储一份
    public float strokeWidth = -1;
    /**
     * Set by setScale when the scale actually changes; LineElement and PointsData clear it while
     * rebuilding their cached paths in draw.
     */
    public boolean dirty = false;

    public DrawData() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.RED);
    }

    /**
     * Turns a 0 to 1 fraction into 0 to 255, so "0.5" gives 127 after truncation; empty or
     * unparsable text keeps 1 and gives 255.
     */
    public static int parseAlpha(String content) {
        float alpha = 1;
        if (!TextUtils.isEmpty(content)) {
            try {
                alpha = Float.parseFloat(content);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return (int) (alpha * 255);
    }

    /**
     * 设置画笔，同时存储一份原始的画笔宽度
     *
     * @param paint 画笔
     */
    public final void setPaint(Paint paint) {
        this.paint = paint;
        // Dividing by scale stores the unscaled width, so a paint width of 6 at scale 2 records 3.
        strokeWidth = paint.getStrokeWidth() / scale;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final void setAlpha(int alpha) {
        if (paint != null) {
            paint.setAlpha(alpha);
        }
    }

    /**
     * 设置笔刷宽度，同时存储一份原始的宽度
     * @param width 笔刷宽度
     */
    public void setStrokeWidth(float width) {
        strokeWidth = width;
        if (paint != null) {
            paint.setStrokeWidth(width * scale);
        }
    }

    /**
     * 设置笔刷颜色
     * @param color 颜色
     */
    public final void setColor(int color) {
        if (paint != null) {
            paint.setColor(color);
        }
    }

    /**
     * 所有元素都要求给到一个初始化drawData对象所需数据的方法，也就是这个decode方法
     * @param data 元素数据
     * @throws IllegalArgumentException 当传入数据格式异常，无法解析时抛出
     */
    public abstract void decode(String data) throws IllegalArgumentException;

    /**
     * 序列化，用于封装到成套数据
     * @return 序列化后的字符串
     */
    public abstract String serialize();

    /**
     * 绘制元素
     * @param canvas canvas对象
     */
    public abstract void draw(Canvas canvas);

    /**
     * 构建元素从fields字符集中得到顶点集
     */
    public void buildPoints() {
        // Only exactly four fields produce points; any other count leaves points as it was.
        if (fields != null && fields.size() == 4) {
            float startX = ImageLoader.parseFloatOrZero(fields.get(0));
            float startY = ImageLoader.parseFloatOrZero(fields.get(1));
            float endX = ImageLoader.parseFloatOrZero(fields.get(2));
            float endY = ImageLoader.parseFloatOrZero(fields.get(3));

            points = new ArrayList<>();
            points.add(new PointF(startX, startY));
            points.add(new PointF(endX, endY));
        }
    }

    /**
     * 设置缩放比例
     * @param scale 缩放比例
     */
    public void setScale(float scale) {
        // Repeating the current scale returns early, so dirty is not raised and cached paths are
        // kept.
        if (this.scale == scale) {
            return;
        }

        dirty = true;
        this.scale = scale;
        // A value of -1 means no width has been set, and in that case the paint's width is left
        // alone.
        if (paint != null && strokeWidth != -1) {
            paint.setStrokeWidth(strokeWidth * scale);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof DrawData)) {
            return false;
        }

        DrawData data = (DrawData) o;
        // An element with an empty id matches nothing, and hashCode gives such ids 0, which keeps
        // equals and hashCode consistent.
        if (TextUtils.isEmpty(data.id)) {
            return false;
        }

        return id.equals(data.id);
    }

    @Override
    public int hashCode() {
        if (TextUtils.isEmpty(id)) {
            return 0;
        }

        return id.hashCode();
    }

}
