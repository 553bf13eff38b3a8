/*
 * Represents a bitmap placed on the board through a six-value affine matrix. The static load
 * parses a record and marks hidden images complete at once. Otherwise it asks ImageLoader to fetch
 * the url with an ImageShapeLoadListener, which fills in bitmap, size, matrix and layout values
 * before calling the LoadCallback. draw multiplies the matrix by the current scale, and serialize
 * writes the layout values back with a "p" prefix.
 */
package com.zalrerex.whiteboard.shape;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.zalrerex.whiteboard.config.WhiteboardConfig;
import com.zalrerex.whiteboard.presenter.watch.ImageLoader;

public final class ImageShape extends DrawData {
    private Bitmap bitmap;
    /**
     * Six values in Android Matrix order: scale x, skew x, translate x, skew y, scale y, translate
     * y.
     */
    private float[] matrix;
    private int width, height;
    private String url;
    /**
     * Read only by serialize; the listener sets them either from the fitted layout or from the
     * matrix.
     */
    private float imageScale, offsetX, offsetY;
    private Matrix transform;

    public ImageShape() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(Color.RED);
        this.type = 7;
    }

    /**
     * Shapes of this kind are built through load; decode leaves the object unchanged.
     */
    @Override
    public void decode(String data) throws IllegalArgumentException {
    }

    public static void load(Context context, String data, final LoadCallback callback) {
        //格式：id | url | ... | visible | matrix
        String[] fields = data.split("\\|");
        // A record with fewer than five fields is dropped without calling the callback.
        if (fields == null || fields.length < 5) {
            return;
        }


        final ImageShape shape = new ImageShape();
        final String id = fields[0];
        final String url = fields[1];
        final int visible = ImageLoader.parseIntOrZero(fields[3]);
        shape.id = id;
        shape.url = url;
        shape.setVisible(visible == 1);
        // Hidden images complete at once, with no bitmap or matrix set.
        if (visible == 0) {
            callback.complete(shape);
            return;
        }

        //m00 m01 m10 m11 m20 m21
        final String[] matrix = fields[4].split(",");
        float scaleX = ImageLoader.parseFloatOrZero(matrix[0]);
        float scaleY = ImageLoader.parseFloatOrZero(matrix[3]);
        float kx = ImageLoader.parseFloatOrZero(matrix[1]);
        float ky = ImageLoader.parseFloatOrZero(matrix[2]);
        // Translations are truncated to whole numbers; -1,-1 and -2,-2 act as markers that the
        // listener turns into centred and fitted layouts.
        float translateX = (int) Float.parseFloat(matrix[4]);
        float translateY = (int) Float.parseFloat(matrix[5]);
        // Input entries 1 and 2 are swapped into the skew slots, so input m01 becomes skew y and
        // m10 becomes skew x.
        final float[] finalMatrix = {scaleX, ky, translateX, kx, scaleY, translateY};
        ImageLoader.loadImage(context, url, WhiteboardConfig.hostGroups, new ImageShapeLoadListener(translateX, translateY, finalMatrix, shape, callback));
    }

    @Override
    public String serialize() {
        StringBuilder builder = new StringBuilder();
        builder.append("p");
        builder.append(id);
        builder.append("|" + url);
        builder.append("|1");
        builder.append("|" + (visible ? 1 : 0));
        builder.append("|" + imageScale);
        // The written matrix has no skew and the same scale on both axes.
        builder.append(",0,0,");
        builder.append(imageScale);
        builder.append("," + offsetX);
        builder.append("," + offsetY);
        return builder.toString();
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setMatrix(float[] matrix) {
        this.matrix = matrix;
    }

    @Override
    public void draw(Canvas canvas) {
        if (transform == null) {
            transform = new Matrix();
        }
        // 按 [SCALE_X, SKEW_X, TRANS_X, SKEW_Y, SCALE_Y, TRANS_Y, 0, 0, 1] 排列，并乘以缩放比例
        transform.setValues(
                new float[]{
                        matrix[0] * scale,
                        matrix[1] * scale,
                        matrix[2] * scale,
                        matrix[3] * scale,
                        matrix[4] * scale,
                        matrix[5] * scale,
                        0,
                        0,
                        1
                }
        );

        // On each draw the bitmap is resized to the width and height recorded by the listener, and
        // then the scaled transform places it.
        Bitmap target = Bitmap.createScaledBitmap(bitmap, width, height, true);
        canvas.drawBitmap(target, transform, paint);
    }


    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setImageScale(float imageScale) {
        this.imageScale = imageScale;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public interface LoadCallback {
        void complete(ImageShape shape);

        void failure(String error, String url);
    }
}
