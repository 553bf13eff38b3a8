/*
 * Handles the outcome of a page-image load that WatchPresenter starts, writing results straight
 * into the presenter's package-private fields. On failure it ends the loading state, optionally
 * clears the board, shows the error drawable or the placeholder, and reports the URL and error. On
 * success it records the bitmap size and scroll value, sets the bitmap, and then runs
 * layoutContent followed by restorePage. That order lets the layers be sized for the new image
 * before the page's drawings are put back. Either way the optional LoadCallback is told the result
 * last.
 */
package com.zalrerex.whiteboard.presenter.watch;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.Target;
import com.zalrerex.whiteboard.view.WhiteboardView;

final class ImageLoadListener implements ImageLoader.OnImageLoaderListener {
    private WatchPresenter presenter;
    private float scale;
    private boolean shouldReset;
    private int pageIndex;
    private WhiteboardView.LoadCallback callback;

    /**
     * The value passed as scale is the page scroll offset (loadPage supplies its pageScrollY), and
     * shouldReset says whether the board is wiped and the page data restored.
     */
    ImageLoadListener(WatchPresenter presenter, float scale, boolean shouldReset, int pageIndex, WhiteboardView.LoadCallback callback) {
        this.presenter = presenter;
        this.scale = scale;
        this.shouldReset = shouldReset;
        this.pageIndex = pageIndex;
        this.callback = callback;
    }

    @Override
    public final void onLoad(Target target) {
    }

    @Override
    public final void onLoadFail(String error, String url, Drawable errorDrawable) {
        // Drops the pending target and ends loading first, so calls that check loading.get() stop
        // holding back updates for this page.
        this.presenter.pendingTarget = null;
        this.presenter.loading.set(false);
        if (this.shouldReset) {
            this.presenter.clearAll();
        }

        // If there is neither an error drawable nor a placeholder, the image view keeps whatever
        // it showed before, only with the new scale type.
        this.presenter.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        if (errorDrawable != null) {
            this.presenter.imageView.setImageDrawable(errorDrawable);
        } else if (this.presenter.placeholder != null) {
            this.presenter.imageView.setImageDrawable(this.presenter.placeholder);
        }

        if (this.callback != null) {
            this.callback.failure(url, error);
        }
    }

    @Override
    public final void onLoadSuccess(Bitmap bitmap) {
        this.presenter.loading.set(false);
        // scrollY and the image size must be set before layoutContent, which reads them to pick
        // the scale and decide whether to scroll.
        this.presenter.scrollY = this.scale;
        this.presenter.imageHeight = bitmap.getHeight();
        this.presenter.imageWidth = bitmap.getWidth();
        this.presenter.imageView.setImageBitmap(bitmap);
        this.presenter.layoutContent(this.presenter.imageWidth, this.presenter.imageHeight);
        // Runs after layout so restored items are drawn on layers that already have the new size
        // and scale.
        this.presenter.restorePage(this.shouldReset, this.pageIndex);
        if (this.callback != null) {
            this.callback.success();
        }

    }
}
