/*
 * Runs one delayed measurement: it reads the content view's size and, once both sides are
 * positive, recomputes the content area and lays out the current image.
 */
package com.zalrerex.whiteboard.presenter.watch;

final class MeasureRunnable implements Runnable {
    private WatchPresenter presenter;

    MeasureRunnable(WatchPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        this.presenter.screenWidth = this.presenter.contentView.getWidth();
        this.presenter.screenHeight = this.presenter.contentView.getHeight();

        // Before the first layout pass the view reports 0, and then nothing is changed.
        if (this.presenter.screenWidth > 0 && this.presenter.screenHeight > 0) {
            this.presenter.updateContentSize();
            this.presenter.layoutContent(this.presenter.imageWidth, this.presenter.imageHeight);
        }

    }
}
