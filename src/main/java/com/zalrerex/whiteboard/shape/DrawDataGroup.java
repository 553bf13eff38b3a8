/*
 * Groups several elements under type code 15, passing drawing and visibility changes down to each
 * child. decode does nothing and serialize returns null.
 */
package com.zalrerex.whiteboard.shape;

import android.graphics.Canvas;

import java.util.List;

public final class DrawDataGroup extends DrawData {
    private List<DrawData> items;

    public DrawDataGroup(List<DrawData> items) {
        this.items = items;
        this.type = 15;
    }

    @Override
    public void decode(String data) throws IllegalArgumentException {

    }

    @Override
    public String serialize() {
        return null;
    }

    @Override
    public void draw(Canvas canvas) {
        // Children are drawn in list order, so later items paint over earlier ones; unlike
        // setVisible, this loop expects a non-null list without null entries.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).draw(canvas);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (items == null) {
            return;
        }
        for (DrawData item:items) {
            if (item != null) {
                item.setVisible(visible);
            }
        }
    }

    public List<DrawData> getItems() {
        return items;
    }
}
