/*
 * A drawing surface that turns touch gestures into DrawData items through the current DrawTool.
 * drawType selects which tool to build. Every tool gets the shared stroke Paint, except the
 * selection tool, which gets a gray selection paint. drawnItems holds only the gesture in
 * progress: on finger-up the newest item is passed to OnDrawEventListener, and then the list is
 * emptied. Sizes are kept unscaled and divided by scaleRatio before they reach the paint or a new
 * element, so drawn geometry matches the zoomed view.
 */
package com.zalrerex.whiteboard.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.MotionEvent;

import com.zalrerex.whiteboard.tool.AbstractTool;
import com.zalrerex.whiteboard.tool.BrushTool;
import com.zalrerex.whiteboard.tool.DrawTool;
import com.zalrerex.whiteboard.tool.LineTool;
import com.zalrerex.whiteboard.tool.MarkerTool;
import com.zalrerex.whiteboard.tool.PenTool;
import com.zalrerex.whiteboard.tool.RectTool;
import com.zalrerex.whiteboard.tool.TextTool;
import com.zalrerex.whiteboard.util.IdHelper;
import com.zalrerex.whiteboard.shape.DrawData;
import com.zalrerex.whiteboard.shape.RectElement;
import com.zalrerex.whiteboard.shape.TextElement;

/*
 * 作用: 绘图画板类
*/
public final class DrawBoardView extends BaseBoardView {

    /**
     * Stored unscaled. The paint gets strokeWidth / scaleRatio, so a width of 5 at ratio 2 becomes
     * 2.5.
     */
    private float strokeWidth = 5;
    private int color = Color.BLACK;
    private Paint.Style style = Paint.Style.STROKE;
    private Paint paint;
    private DrawTool tool;
    /**
     * Tool codes read by setDrawType: 0 pen, 1 brush, 2 marker, 3 rect, 4 line, 15 rectangle
     * selection via TextTool. Code 5 makes onTouchEvent ignore gestures.
     */
    private int drawType = 0;
    /**
     * Held in pixels. The constructor converts 15sp for the device, while setTextSize stores its
     * argument as given.
     */
    private float textSize;
    /**
     * Thin gray stroke given only to the TextTool built for type 15.
     */
    private Paint selectionPaint;

    /**
     * onRectSelected receives the bounds from a selection gesture, and onItemDrawn receives a
     * finished shape or text item.
     */
    public interface OnDrawEventListener {
        void onRectSelected(RectF rectF);

        void onItemDrawn(DrawData item);
    }

    private OnDrawEventListener listener;

    /**
     * Sets up the stroke paint from the field defaults and starts with a PenTool built on that
     * same Paint object. setColor, setStyle and setStrokeWidth later change this object.
     */
    public DrawBoardView(Context context) {
        super(context);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(color);
        paint.setStyle(style);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(strokeWidth);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getContext().getResources().getDisplayMetrics());
        tool = new PenTool(paint);

        selectionPaint = new Paint();
        selectionPaint.setAntiAlias(true);
        selectionPaint.setDither(true);
        selectionPaint.setColor(Color.GRAY);
        selectionPaint.setStyle(Paint.Style.STROKE);
        selectionPaint.setStrokeJoin(Paint.Join.ROUND);
        selectionPaint.setStrokeWidth(3);
    }

    private void setToolScaleRatio(float ratio) {
        if (tool != null) {
            tool.setScaleRatio(ratio);
        }
    }

    /**
     * Divides the touch point and font size by scaleRatio, so the element is stored in unscaled
     * units and scaled back by setScale when drawn. For example, at ratio 1.5 a point (300, 150)
     * becomes (200, 100) and a 30px font becomes 20. The element gets a new id and type 5 and is
     * reported to the listener, but it is not added to drawnItems.
     */
    public final DrawData createText(Context context, String text, int pointx, int pointy) {
        TextElement element = new TextElement(text, pointx / scaleRatio, pointy / scaleRatio, paint);
        element.setScale(scaleRatio);
        element.setFontSize(textSize / scaleRatio);
        element.id = IdHelper.nextId();
        element.type = 5;
        if (null != listener) {
            listener.onItemDrawn(element);
        }
        return element;
    }

    public final int getColor() {
        return color;
    }

    public final int getDrawType() {
        return drawType;
    }


    public final float getStrokeWidth() {
        return strokeWidth;
    }

    public final Paint.Style getStyle() {
        return style;
    }

    public final float getTextSize() {
        return textSize;
    }


    /**
     * Type 5 consumes every event without drawing. For other types the tool updates drawnItems. On
     * ACTION_UP, if the tool reports progress, the newest item goes to the listener: a TextTool
     * reports a RectElement's bounds as a selection, and any other tool reports the item itself.
     * Always returns true so the view keeps getting the rest of the gesture.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (drawType == 5) {
            return true;
        } else {
            if (tool != null && drawnItems != null) {
                boolean inProcess = tool.onTouch(drawnItems, event);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (inProcess && drawnItems.size() > 0 && listener != null) {
                        //触发完成编辑事件
                        DrawData drawData = drawnItems.get(drawnItems.size() - 1);
                        if (tool instanceof TextTool) {
                            if (drawData != null && drawData instanceof RectElement) {
                                RectF rectF = ((RectElement) drawData).getBounds();
                                listener.onRectSelected(rectF);
                            }
                        } else {
                            listener.onItemDrawn(drawData);
                        }
                    }

                    // Runs on every finger-up, whether or not anything was reported. The board
                    // therefore shows only the stroke in progress, and finished items live
                    // wherever the listener puts them.
                    drawnItems.clear();
                }

                // Repaints only while the tool reports progress. On ACTION_UP this repaint shows
                // the list that was just emptied.
                if (inProcess) {
                    invalidate();
                }

            }
        }
        return true;
    }

    public final void setColor(int color) {
        this.color = color;
        paint.setColor(color);
    }

    /**
     * The field is stored before the switch, so type 5 still turns off touch drawing. It then
     * returns early, which keeps the previous tool and skips the scale sync.
     */
    public final void setDrawType(int drawType) {
        this.drawType = drawType;
        AbstractTool drawTool = null;
        switch (this.drawType) {
            case 0:
                drawTool = new PenTool(paint);
                break;
            case 1:
                drawTool = new BrushTool(paint);
                break;
            case 2:
                drawTool = new MarkerTool(paint);
                break;
            case 3:
                drawTool = new RectTool(paint);
                break;
            case 4:
                drawTool = new LineTool(paint);
                break;
            case 5:
                return;
            case 15:
                drawTool = new TextTool(selectionPaint);
                break;
            default:
                break;
        }

        // 未知类型沿用当前工具
        if (drawTool != null) {
            tool = drawTool;
        }

        // A newly built tool does not know the current zoom, so the ratio is pushed to it here.
        setToolScaleRatio(scaleRatio);
    }

    public final void setOnEventListener(OnDrawEventListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the stroke paint and rebuilds the current tool on it by calling setDrawType again.
     * The stored color, style and width fields are not copied into the new paint. A null paint is
     * ignored, and while drawType is 5 no tool is rebuilt.
     */
    public final void setPaint(Paint paint) {
        if (paint != null) {
            this.paint = paint;
            setDrawType(drawType);
        }
    }

    /**
     * The base class skips the item loop when the ratio is unchanged, but the paint width and tool
     * ratio are always refreshed here. For example, width 5 at ratio 0.5 gives a stroke of 10.
     */
    @Override
    public final void setScaleRatio(float nowRatio) {
        super.setScaleRatio(nowRatio);
        paint.setStrokeWidth(strokeWidth / nowRatio);
        setToolScaleRatio(nowRatio);
    }

    /**
     * Divides by the current zoom, in the same way as setScaleRatio.
     */
    public final void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        paint.setStrokeWidth(this.strokeWidth / scaleRatio);
    }

    public final void setStyle(Paint.Style style) {
        this.style = style;
        paint.setStyle(style);
    }

    /**
     * Stores the value as pixels without any sp conversion. createText then divides it by
     * scaleRatio.
     */
    public final void setTextSize(int size) {
        textSize = size;
    }

}
