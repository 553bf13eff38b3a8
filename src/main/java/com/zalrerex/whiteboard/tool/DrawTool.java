/*
 * Contract for whiteboard tools: feed touch events that may add shapes, and set stroke width.
 */
package com.zalrerex.whiteboard.tool;

import android.view.MotionEvent;

import com.zalrerex.whiteboard.shape.DrawData;

import java.util.List;

public interface DrawTool {
    boolean onTouch(List<DrawData> drawDataList, MotionEvent event);//过程数据

    void setStrokeWidth(float width);
}
