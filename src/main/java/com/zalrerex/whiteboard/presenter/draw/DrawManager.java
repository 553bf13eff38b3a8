/*
 * Keeps a list of pages, the current page position, per-page scales and a set of page indexes
 * already replayed, and forwards draw data to a WhiteboardCallback once drawing is on.
 * startDrawing switches drawing on and, when asked, moves the listener to the first page and
 * replays that page's stored shapes. addDrawData reaches the listener only after that call and
 * only while a listener is set. reset empties the page state and the data store.
 */
package com.zalrerex.whiteboard.presenter.draw;

import android.content.Context;

import androidx.collection.SparseArrayCompat;

import com.zalrerex.whiteboard.callback.WhiteboardCallback;
import com.zalrerex.whiteboard.config.WhiteboardConfig;
import com.zalrerex.whiteboard.data.DrawDataStore;
import com.zalrerex.whiteboard.data.Page;
import com.zalrerex.whiteboard.presenter.watch.WatchPresenter;
import com.zalrerex.whiteboard.shape.DrawData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class DrawManager {
    /**
     * Read on every addDrawData call and set only by startDrawing; reset leaves it as it is.
     */
    private volatile boolean drawing;
    private int pageIndex = 0;
    private int subPageIndex = 0;
    private DrawDataStore drawDataStore;
    private WhiteboardCallback drawListener;
    private List<Page> pages;
    private SparseArrayCompat<Float> pageScales;
    private boolean pageReady = false;
    private float pageOffset = 0.0f;
    private List<Integer> pageIds;
    /**
     * Page indexes whose stored shapes have been replayed; startDrawing clears it and then records
     * page 0.
     */
    private Set<Integer> drawnPages = new HashSet();

    public DrawManager(Context context, WatchPresenter watchPresenter, DrawDataStore drawDataStore) {
        this.drawing = false;
        this.drawDataStore = drawDataStore;
        this.pageScales = new SparseArrayCompat();
        this.pages = new ArrayList<>();
        this.pageIds = new ArrayList();
    }

    /**
     * Returns to page 0 and drops pages, ids, scales and stored draw data; the drawing flag, the
     * listener and drawnPages are kept.
     */
    public final void reset() {
        this.pageIndex = 0;
        this.subPageIndex = 0;
        this.pages.clear();
        this.drawDataStore.clearAll();
        this.pageIds.clear();
        this.pageScales.clear();
        this.pageReady = false;
    }

    public final void addDrawData(int pptPageId, DrawData drawData) {
        // Data that arrives before startDrawing, or while no listener is set, is dropped and not
        // queued.
        if (this.drawing && this.drawListener != null) {
            this.drawListener.addDrawData(pptPageId, drawData);
        }
    }


    public final void setDrawListener(WhiteboardCallback listener) {
        this.drawListener = listener;
    }

    /**
     * drawing becomes true even when no listener is set or enabled is false; in those cases
     * nothing is replayed.
     */
    public final void startDrawing(boolean enabled) {
        this.drawing = true;
        if (this.drawListener == null) {
            return;
        }
        if (!enabled) {
            return;
        }
        this.drawnPages.clear();
        Page firstPage = this.pages != null && this.pages.size() != 0 ? this.pages.get(0) : null;
        if (firstPage == null) {
            return;
        }
        // Opens the first page as index 0 with the configured scale and a zero offset before any
        // shapes are sent.
        this.drawListener.gotoPage(firstPage, 0, false, WhiteboardConfig.scale, 0.0f);
        if (this.drawing && this.drawListener != null) {
            List drawList = new ArrayList();
            // Extra-list shapes are sent first and main-list shapes after, so the listener
            // receives page 0 in that order.
            List extraList = this.drawDataStore.getExtraList(0);
            if (extraList != null && !extraList.isEmpty()) {
                drawList.addAll(extraList);
            }
            List mainList = this.drawDataStore.getMainList(0);
            if (mainList != null && !mainList.isEmpty()) {
                drawList.addAll(mainList);
            }
            if (!drawList.isEmpty()) {
                Iterator it = drawList.iterator();
                while (it.hasNext()) {
                    this.drawListener.addDrawData(0, (DrawData) it.next());
                }
            }
        }
        // Reached only when a first page exists, so drawnPages stays empty otherwise.
        this.drawnPages.add(0);
    }
}
