/*
 * Receives drawing data for a type key and requests to show a page with a no-animation flag, scale
 * and angle.
 */
package com.zalrerex.whiteboard.callback;

import com.zalrerex.whiteboard.shape.DrawData;
import com.zalrerex.whiteboard.data.Page;

public interface WhiteboardCallback {
    void addDrawData(int type, DrawData drawData);

    void gotoPage(Page page, int type, boolean noAnim, float scale, float angle);
}
