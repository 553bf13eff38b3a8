/*
 * A transparent View that paints a list of DrawData items and keeps two more lists for undo and
 * redo history. Subclasses add and remove items and call invalidate(). Each pass of onDraw applies
 * the shared scaleRatio to every item before drawing it. All three lists are CopyOnWriteArrayList
 * instances, so code can loop over them while other code changes them.
 */
package com.zalrerex.whiteboard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.zalrerex.whiteboard.shape.DrawData;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaseBoardView extends View {

    /**
     * Zoom factor shared by every item. It starts at 1, and onDraw hands it to each item on every
     * pass.
     */
    protected float scaleRatio = 1;
    private int count = 0;
    /**
     * Items are painted in list order, so a later entry is drawn over an earlier one.
     */
    protected List<DrawData> drawnItems;
    /**
     * 可撤销列表
     */
    protected List<DrawData> undoItems;
    /**
     * 可恢复列表
     */
    protected List<DrawData> redoItems;

    public BaseBoardView(Context context) {
        this(context, null);
    }

    private BaseBoardView(Context context, AttributeSet attributeSet) {
        this(context, null, 0);
    }

    private BaseBoardView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, 0);
        drawnItems = new CopyOnWriteArrayList<>();
        undoItems = new CopyOnWriteArrayList<>();
        redoItems = new CopyOnWriteArrayList<>();
        setFocusable(true);
        setFocusableInTouchMode(true);
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Empties the visible items and both history lists, then repaints. After this call both size
     * getters return 0.
     */
    public void clear() {
        undoItems.clear();
        drawnItems.clear();
        redoItems.clear();
        invalidate();
    }

    public int getRedoListSize() {
        return redoItems.size();
    }

    public int getUndoListSize() {
        return undoItems.size();
    }

    /**
     * The scale is set again on every frame, so an item added after the last setScaleRatio call
     * still draws at the current zoom.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        for (DrawData paintItem : drawnItems) {
            paintItem.setScale(scaleRatio);
            paintItem.draw(canvas);
        }
    }

    /**
     * Uses an exact float compare to skip work when the ratio is unchanged. It does not call
     * invalidate(), so the new scale shows at the next repaint.
     */
    public void setScaleRatio(float scaleRatio) {

        if (this.scaleRatio == scaleRatio){
            return;
        }

        this.scaleRatio = scaleRatio;
        for (DrawData paintItem : drawnItems) {
            paintItem.setScale(scaleRatio);
        }
    }
}
