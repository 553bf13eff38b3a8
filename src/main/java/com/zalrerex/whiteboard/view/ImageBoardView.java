/*
 * A board with an undo/redo history built on the lists from BaseBoardView. addItem puts an item on
 * screen and pushes it onto undoItems. selectImage removes the items found inside a rectangle and
 * pushes them as one DrawDataGroup. An undo entry is therefore either a single added item or a
 * group that stands for a removal. undo and redo handle the two kinds in opposite ways and move
 * entries between the two stacks.
 */
package com.zalrerex.whiteboard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.zalrerex.media.player.validation.UrlValidator;
import com.zalrerex.whiteboard.presenter.watch.ImageLoader;
import com.zalrerex.whiteboard.shape.DrawData;
import com.zalrerex.whiteboard.shape.DrawDataGroup;

import java.util.List;

public final class ImageBoardView extends BaseBoardView {
    public ImageBoardView(Context context) {
        super(context);

    }

    /**
     * Asks ImageLoader.filterDrawData for the items inside rectF; null means nothing matched and
     * nothing changes. Otherwise the group's members leave the screen, and the group is pushed
     * onto undoItems so that undo can bring them back. redoItems is not touched.
     */
    public final DrawDataGroup selectImage(RectF rectF) {
        DrawDataGroup group = ImageLoader.filterDrawData(this.drawnItems, rectF);
        if (group == null) {
            return null;
        } else {
            for (DrawData item : group.getItems()) {
                this.drawnItems.remove(item);
            }

            this.undoItems.add(group);
            this.invalidate();
            return group;
        }
    }

    @Override
    public final void clear() {
        super.clear();
    }

    /**
     * Null items are ignored. A valid item is both shown and recorded as undoable.
     */
    public final void addItem(DrawData item){

        if(drawnItems != null && item != null){
            drawnItems.add(item);
            undoItems.add(item);
            invalidate();
        }
    }
    /**
     * 重绘图形
     *
     * @param paintItems 绘制内容
     */
    public final void restoreItems(List<DrawData> paintItems, List<DrawData>undoItems, List<DrawData>redoItems) {
        // Appends to whatever the three lists already hold instead of replacing it. Null or empty
        // arguments leave that list unchanged.
        if (paintItems != null && paintItems.size() > 0) {
            this.drawnItems.addAll(paintItems);
        }
        if (undoItems != null && undoItems.size() > 0) {
            this.undoItems.addAll(undoItems);
        }
        if (redoItems != null && redoItems.size() > 0) {
            this.redoItems.addAll(redoItems);
        }
        invalidate();
    }


    /**
     * 撤销操作
     */
    public final DrawData undo() {
        // Takes the newest undo entry. A group means items were removed, so undo marks the group
        // visible and adds each member back. A plain item means it was added, so undo hides it and
        // removes it. The entry moves to redoItems and is returned to the caller, and null is
        // returned when there is nothing to undo.
        if (undoItems.size() > 0) {
            DrawData drawData = undoItems.get(undoItems.size() - 1);
            if (drawData instanceof DrawDataGroup) {
                DrawDataGroup group = (DrawDataGroup) drawData;
                group.setVisible(true);
                List<DrawData> list = group.getItems();
                int i = 0;
                for (; i < list.size(); i++) {
                    drawnItems.add(list.get(i));
                }
            } else {
                drawData.setVisible(false);
                drawnItems.remove(drawData);
            }
            redoItems.add(drawData);
            // Removes by index, not by value, so exactly the top entry goes even if the same
            // object appears lower in the stack.
            undoItems.remove(undoItems.size() - 1);
            invalidate();
            return drawData;
        }
        return null;
    }


    /**
     * Swaps in an item by id. The first drawn item with an equal id is removed, and the new item
     * is added at the end only when it is visible, so an invisible update works as a delete. item
     * must be non-null and every drawn item needs a non-null id. Removing during the loop is
     * allowed because the list is copy-on-write.
     */
    public final void updateItem(DrawData item) {
        if (this.drawnItems != null) {
            for (DrawData paintItem : this.drawnItems) {
                if (paintItem.id.equals(item.id)) {
                    this.drawnItems.remove(paintItem);
                    break;
                }
            }

            if (item.visible) {
                drawnItems.add(item);
            }

            invalidate();
        }
    }

    /**
     * The reverse of undo. A group hides and removes its members again, and a plain item is made
     * visible and added back. The entry returns to undoItems and is returned to the caller, or
     * null is returned when redoItems is empty.
     */
    public final DrawData redo() {
        if (redoItems.size() > 0) {
            DrawData drawData = redoItems.get(redoItems.size() - 1);
            if (drawData instanceof DrawDataGroup) {
                DrawDataGroup group = (DrawDataGroup) drawData;
                group.setVisible(false);
                List<DrawData> list = group.getItems();
                int i = 0;
                for (; i < list.size(); i++) {
                    DrawData data = group.getItems().get(i);
                    this.drawnItems.remove(data);
                }
            } else {
                drawData.setVisible(true);
                this.drawnItems.add(drawData);
            }

            undoItems.add(drawData);
            redoItems.remove(redoItems.size() - 1);
            invalidate();
            return drawData;
        }
        return null;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Replaces the visible items as a whole but leaves both history stacks unchanged. A null list
     * is ignored, and an empty list blanks the board.
     */
    public final void setFabricViewData(List<DrawData> items) {
        if (items != null) {
            if (drawnItems != null) {
                drawnItems.clear();
                drawnItems.addAll(items);
                invalidate();
            }
        }
    }

    public final void setOnDrawListener(UrlValidator.ValidateCallback callback) {
    }
}
