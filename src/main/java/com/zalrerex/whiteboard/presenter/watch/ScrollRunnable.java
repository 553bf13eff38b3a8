/*
 * Scrolls the presenter's content view to a position after a delay, with the x value cut to an
 * int.
 */
package com.zalrerex.whiteboard.presenter.watch;

final class ScrollRunnable implements Runnable {
    private WatchPresenter presenter;
    private float scrollX;
    private int scrollY;

    /**
     * scrollY is already in pixels (scrollToPosition multiplies by scale), while scrollX is passed
     * through unscaled.
     */
    ScrollRunnable(WatchPresenter presenter, float scrollX, int scrollY) {
        this.presenter = presenter;
        this.scrollX = scrollX;
        this.scrollY = scrollY;
    }

    @Override
    public final void run() {
        this.presenter.contentView.scrollTo((int)this.scrollX, this.scrollY);
    }
}
