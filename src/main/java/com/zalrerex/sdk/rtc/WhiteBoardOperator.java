/*
 * Wraps another IWhiteBoardOperator and passes each drawing call through unchanged, dropping calls
 * silently while the wrapped operator is null. The constructor logs the wrapped instance, so the
 * log shows what operator was supplied.
 */
package com.zalrerex.sdk.rtc;

import com.zalrerex.sdk.log.ZalreRexLogger;
import com.zalrerex.whiteboard.presenter.draw.IWhiteBoardOperator;

public class WhiteBoardOperator implements IWhiteBoardOperator {
    private IWhiteBoardOperator operator;

    public WhiteBoardOperator(IWhiteBoardOperator operator) {
        this.operator = operator;
        ZalreRexLogger.i("WhiteBoardOperator init：" + operator);
    }

    @Override
    public void redoDrawable() {
        // No call reaches a null operator, so undo, redo and style changes are lost rather than
        // raising an error.
        if (operator == null) return;
        operator.redoDrawable();
    }

    @Override
    public void setDrawType(int type) {
        if (operator == null) return;
        operator.setDrawType(type);
    }

    @Override
    public void setPaintColor(int paintColor) {
        if (operator == null) return;
        operator.setPaintColor(paintColor);
    }

    @Override
    public void setStrokeWidth(int strokeWidth) {
        if (operator == null) return;
        operator.setStrokeWidth(strokeWidth);
    }

    @Override
    public void setTextSize(int textSize) {
        if (operator == null) return;
        operator.setTextSize(textSize);
    }

    @Override
    public void undoDrawable() {
        if (operator == null) return;
        operator.undoDrawable();
    }
}
