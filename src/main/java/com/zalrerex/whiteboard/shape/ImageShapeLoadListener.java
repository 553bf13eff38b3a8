/*
 * Completes an ImageShape once its bitmap arrives. A failure goes straight to the callback. On
 * success, the translate markers pick a layout inside an 800 by 600 area: -1,-1 centres the image
 * at its own size, -2,-2 fits it by aspect ratio and centres it, and anything else keeps the
 * parsed matrix. The shape then gets bitmap, size, matrix and a fresh paint, and the callback is
 * told last.
 */
package com.zalrerex.whiteboard.shape;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.Target;

import com.zalrerex.whiteboard.presenter.watch.ImageLoader;

final class ImageShapeLoadListener implements ImageLoader.OnImageLoaderListener {
    private ImageShape shape;
    private float[] matrix;
    private ImageShape.LoadCallback callback;
    /**
     * Translation parsed from the record; the values -1 and -2 on both axes select the centred and
     * fitted layouts below.
     */
    private float translateX;
    private float translateY;

    ImageShapeLoadListener(float translateX, float translateY, float[] matrix, ImageShape shape, ImageShape.LoadCallback callback) {
        this.translateX = translateX;
        this.translateY = translateY;
        this.matrix = matrix;
        this.shape = shape;
        this.callback = callback;
    }

    @Override
    public void onLoadFail(String error, String url, Drawable errorDrawable) {
        if (callback != null) {
            callback.failure(error, url);
        }
    }

    @Override
    public void onLoad(Target target) {

    }

    @Override
    public void onLoadSuccess(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width < 0 || height < 0) {
            return;
        }

        // Centring example: a 400 by 300 image gets offsets 200 and 150, while a 1000 by 300 image
        // gets 0 and 150 because negative offsets are clamped.
        if (translateX == -1 && translateY == -1) {
            //居中对齐
            float offsetX = (800 - width) / 2f;
            float offsetY = (600 - height) / 2f;
            offsetX = offsetX < 0 ? 0 : offsetX;
            offsetY = offsetY < 0 ? 0 : offsetY;
            matrix[2] = offsetX;
            matrix[5] = offsetY;
        }

        if (translateX == -2 && translateY == -2) {
            //最大化对齐
            int dstWidth = 800;
            int dstHeight = 600;
            float imageScale = 0;
            // Comparing cross products picks the tighter axis. For example, with 1600 by 600,
            // 960000 > 480000, so the scale is 0.5, the size 800 by 300 and the offsets 0 and 150.
            if (width * dstHeight > height * dstWidth) {
                imageScale = dstWidth / (float) width;
            } else {
                imageScale = dstHeight / (float) height;
            }
            //等比缩放
            width *= imageScale;
            // The compound assignments truncate the scaled size back to int.
            height *= imageScale;
            float offsetX = (dstWidth - width) / 2f;
            float offsetY = (dstHeight - height) / 2f;
            offsetX = offsetX < 0 ? 0 : offsetX;
            offsetY = offsetY < 0 ? 0 : offsetY;

            float[] offset = new float[]{offsetX, offsetY};
            if (offset != null && offset.length == 2) {
                shape.setOffsetX(offset[0]);
                shape.setOffsetY(offset[1]);
                matrix[2] = offset[0];
                matrix[5] = offset[1];
            }
            // The matrix scale entries stay as parsed; the fit is carried by the smaller width and
            // height handed to the shape.
            shape.setImageScale(imageScale);
        } else {
            shape.setImageScale(matrix[0]);
            shape.setOffsetX(matrix[2]);
            shape.setOffsetY(matrix[5]);
        }

        shape.setBitmap(bitmap);
        shape.setWidth(width);
        shape.setHeight(height);
        shape.setMatrix(matrix);
        shape.setPaint(new Paint());
        if (callback != null) {
            callback.complete(shape);
        }
    }
}
