/*
 * Behaves as MarkerTool, except that finishing a shape does nothing.
 */
package com.zalrerex.whiteboard.tool;

import android.graphics.Paint;

public final class TextTool extends MarkerTool {
    public TextTool(Paint paint) {
        super(paint);
    }

    @Override
    protected final void finishShape() {

    }
}
