/*
 * Passes DrawBoardView events on to the owning WhiteboardView's presenter: a selection rectangle
 * goes to selectFabricInRect and a finished item goes to addPaintItem. owner.presenter is read at
 * each event, so it only has to be set before the first touch.
 */
package com.zalrerex.whiteboard.view;

import android.graphics.RectF;

import com.zalrerex.whiteboard.shape.DrawData;

/**
 * 事件转发
 */
final class DrawEventForwarder implements DrawBoardView.OnDrawEventListener
{
    /**
     * 白板控件
     */
    private WhiteboardView owner;

    DrawEventForwarder(WhiteboardView whiteboardView)
    {
        this.owner = whiteboardView;
    }

    @Override
    public final void onRectSelected(RectF rect)
    {
        owner.presenter.selectFabricInRect(rect);
    }

    @Override
    public final void onItemDrawn(DrawData paintItem)
    {
        owner.presenter.addPaintItem(paintItem);
    }
}
