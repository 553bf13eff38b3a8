/*
 * Draws a line like its parent but re-applies a dash pattern whenever stroke width or scale
 * changes. For example, width 2 at scale 1.5 gives dashes of 15 and gaps of 12.
 */
package com.zalrerex.whiteboard.shape;

import android.graphics.DashPathEffect;

public final class DashedLineElement extends LineElement {

    public DashedLineElement() {
        type = 6;
    }

    /**
     * 按照当前的画笔宽度和缩放比例更新虚线样式
     */
    private void updateDashEffect() {
        float onLineUnit = strokeWidth + 8;
        float offLineUnit = strokeWidth * 3 + 2;
        DashPathEffect pathEffect = new DashPathEffect(new float[]{onLineUnit * scale, offLineUnit * scale}, 1);
        if (paint != null) {
            paint.setPathEffect(pathEffect);
        }
    }


    /**
     * Final, so subclasses cannot skip the dash refresh.
     */
    @Override
    public final void setStrokeWidth(float width) {
        super.setStrokeWidth(width);
        updateDashEffect();
    }

    @Override
    public final void setScale(float scale) {
        super.setScale(scale);
        updateDashEffect();
    }
}
