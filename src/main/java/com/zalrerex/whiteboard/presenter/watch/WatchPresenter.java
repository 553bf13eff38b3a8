/*
 * Drives the watch side of the whiteboard. It loads each page's background, either a remote image
 * through ImageLoader and ImageLoadListener or a plain colour for virtual pages. It then sizes the
 * image view and the three fabric layers in layoutContent and puts the page's stored drawings back
 * in restorePage. A DrawDataStore keeps per-page main, undo, redo and extra lists, which are kept
 * in step with watchFabric's own undo and redo. Local edits are sent on through DrawManager.
 * Package-private fields are shared with the helper runnables and the load listener, and
 * measureContent should run before layout because content sizes derive from the measured screen
 * height.
 */
package com.zalrerex.whiteboard.presenter.watch;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.zalrerex.sdk.core.event.RemoteEvent;
import com.zalrerex.whiteboard.callback.WhiteboardCallback;
import com.zalrerex.whiteboard.config.WhiteboardConfig;
import com.zalrerex.whiteboard.data.DrawDataStore;
import com.zalrerex.whiteboard.view.DrawBoardView;
import com.zalrerex.whiteboard.view.ImageBoardView;
import com.zalrerex.whiteboard.view.WhiteboardView;
import com.zalrerex.whiteboard.presenter.draw.DrawManager;
import com.zalrerex.whiteboard.presenter.draw.DrawSessionState;
import com.zalrerex.whiteboard.shape.DrawData;
import com.zalrerex.whiteboard.shape.DrawDataGroup;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class WatchPresenter {
    private Context context;
    private WhiteboardView layout;
    ImageView imageView;
    View contentView;
    private ImageBoardView watchFabric;
    private DrawBoardView drawFabric;
    private ImageBoardView imageFabric;
    private DrawDataStore pageData;
    private DrawSessionState drawToolbar;
    /**
     * Scroll offset in unscaled page units; it is multiplied by scale to get pixels.
     */
    float scrollY = 0.0F;
    /**
     * Pixels per page unit, recomputed in each layoutContent pass and applied to all three fabric
     * layers.
     */
    private float scale = 1.0F;
    private EditText editText;
    private int textX;
    private int textY;
    private DrawManager drawPresenter;
    int contentWidth;
    int contentHeight;
    int imageWidth = 0;
    int imageHeight = 0;
    int screenWidth = 0;
    int screenHeight = 0;
    private InputMethodManager inputMethodManager;
    private boolean canDraw;
    private float downX = 0.0F;
    private float downY = 0.0F;
    /**
     * True while no text box is shown, so the next draw type 5 tap opens one; false while the box
     * is open.
     */
    private boolean textEditing;
    /**
     * Static, so the value read from ViewConfiguration in the last constructor is shared by all
     * instances.
     */
    private static float touchSlop = 10.0F;
    Drawable placeholder;
    Target pendingTarget;
    AtomicBoolean loading;
    /**
     * Pages numbered above 10000 count as virtual; they get a colour background sized to the
     * content area instead of a loaded image.
     */
    boolean isVirtualPage;
    /**
     * Starts at -1, so the first loadPage always counts as a page change and resets the board.
     */
    private int currentPage;
    private boolean scrolled;

    public WatchPresenter(boolean flag, WhiteboardView whiteboardView) {
        this.isVirtualPage = true;
        this.currentPage = -1;
        this.loading = new AtomicBoolean(false);
        this.canDraw = false;
        this.textEditing = true;
        this.placeholder = null;
        this.pendingTarget = null;
        this.scrolled = false;
        this.context = whiteboardView.getContext();
        this.layout = whiteboardView;
        this.imageView = whiteboardView.getImageView();
        this.watchFabric = whiteboardView.getWatchFabricView();
        this.drawFabric = whiteboardView.getDrawFabricView();
        this.imageFabric = whiteboardView.getImageFabricView();
        // The first child of the whiteboard view is the container that scrollToPosition and
        // layoutContent scroll.
        this.contentView = this.layout.getChildAt(0);
        this.editText = whiteboardView.getEditText();
        this.inputMethodManager = (InputMethodManager)this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        touchSlop = ViewConfiguration.get(this.context).getScaledTouchSlop();
        this.canDraw = false;
        this.pageData = new DrawDataStore();
        this.drawPresenter = new DrawManager(this.context, this, this.pageData);
        this.drawToolbar = new DrawSessionState();
    }

    // Content area uses a 4:3 ratio based on the measured screen height
    void updateContentSize() {
        // Integer arithmetic: a screen height of 900 gives contentHeight 900 and contentWidth 3600
        // / 3 = 1200.
        this.contentWidth = ((this.contentHeight = this.screenHeight) << 2) / 3;
        if (this.isVirtualPage) {
            this.imageWidth = this.contentWidth;
            this.imageHeight = this.contentHeight;
        }
    }

    public final void measureContent() {
        // The 100 ms delay gives the view time to be laid out; MeasureRunnable does nothing while
        // it still measures 0.
        this.contentView.postDelayed(new MeasureRunnable(this), 100L);
    }

    public final void scrollToPosition(float offsetX, float offsetY) {
        this.scrollY = offsetY;
        // With scrollY 200 and scale 1.5 the target is 300 px; scrollY is stored even when no
        // scroll is posted.
        int targetY = (int)(this.scrollY * this.scale);
        if (this.contentView.getScrollY() == targetY) {
            return;
        }
        this.contentView.postDelayed(new ScrollRunnable(this, offsetX, targetY), 100L);
    }

    /**
     * Drops the stored data for the page, and wipes watchFabric only if that page is on screen and
     * no image load is in progress.
     */
    public final void onPageSwitch(int page) {
        if (this.pageData != null) {
            this.pageData.clearPage(page);
        }

        if (this.currentPage == page && !this.loading.get()) {
            this.watchFabric.clear();
        }

    }

    /**
     * Sizes the image view and fabric layers for an image of width by height and sets scale; if
     * either is 0 the call does nothing at all.
     */
    public final void layoutContent(int width, int height) {
        if (width != 0 && height != 0) {
            WhiteboardConfig.offsetX = 0.0F;
            WhiteboardConfig.offsetY = 0.0F;
            this.scrolled = false;
            FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams)this.imageView.getLayoutParams();
            imageParams.gravity = Gravity.CENTER;
            FrameLayout.LayoutParams fabricParams = (FrameLayout.LayoutParams)this.watchFabric.getLayoutParams();
            fabricParams.gravity = Gravity.CENTER;
            float targetWidth = this.contentWidth;
            float targetHeight = this.contentHeight;
            // Virtual pages map an 800-unit-wide page onto the content width, so a content width
            // of 1200 gives scale 1.5.
            if (this.isVirtualPage) {
                this.scale = targetWidth / 800.0F;
            } else if (width * 3 / 4 < height) {
                targetWidth -= this.screenWidth * 0.025F;
                imageParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                fabricParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                this.scale = targetWidth / width;
                targetHeight = this.scale * height;
            } else {
                // Wider images are enlarged to the screen width when the content area is narrower.
                // For example, screen 1600x900, content 1200x900 and image 2000x1000 give
                // fittedHeight 600 and ratio 1.333; 800 fits within 900, so the width becomes
                // 1600, the height 1200 and the scale 0.8.
                if (this.contentWidth < this.screenWidth) {
                    float fittedHeight = (float)this.contentWidth / width * height;
                    float widthRatio = (float)this.screenWidth / this.contentWidth;
                    if (widthRatio * fittedHeight > this.screenHeight) {
                        // If filling the width would overflow the screen height, the size is
                        // driven by the height ratio instead.
                        float heightRatio = this.screenHeight / fittedHeight;
                        targetHeight = this.contentHeight * heightRatio;
                        targetWidth = this.contentWidth * heightRatio;
                    } else {
                        targetHeight = widthRatio * this.contentHeight;
                        targetWidth = this.screenWidth;
                    }
                }

                WhiteboardConfig.scale = 800.0F / width;
                this.scale = targetWidth / width;
                // Only this branch turns a nonzero scrollY into scrolling of the layers
                // themselves.
                if (this.scrollY != 0.0F) {
                    this.scrolled = true;
                }
            }

            int roundedWidth = Math.round(targetWidth);
            int roundedHeight = Math.round(targetHeight);
            if (!this.isVirtualPage) {
                // For real images the three layers are clipped to the scaled image, centred in the
                // rounded box and offset by drawFabric's position; virtual pages are left
                // unclipped.
                Rect clipRect = new Rect();
                float clipWidth = width * this.scale;
                float clipHeight = height * this.scale;
                clipRect.left = this.drawFabric.getLeft() + (int)((roundedWidth - clipWidth) * 0.5F);
                clipRect.right = clipRect.left + (int)clipWidth;
                clipRect.top = this.drawFabric.getTop() + (int)((roundedHeight - clipHeight) * 0.5F);
                clipRect.bottom = clipRect.top + (int)clipHeight;
                this.drawFabric.setClipBounds(clipRect);
                this.watchFabric.setClipBounds(clipRect);
                this.imageFabric.setClipBounds(clipRect);
            } else {
                this.drawFabric.setClipBounds(null);
                this.watchFabric.setClipBounds(null);
                this.imageFabric.setClipBounds(null);
            }

            WhiteboardConfig.designWidth = roundedWidth;
            WhiteboardConfig.designHeight = roundedHeight;
            imageParams.width = roundedWidth;
            imageParams.height = roundedHeight;
            this.imageView.setLayoutParams(imageParams);
            // One LayoutParams object is shared by all three fabric layers, so they always get the
            // same size and gravity.
            fabricParams.width = roundedWidth;
            fabricParams.height = roundedHeight;
            this.watchFabric.setLayoutParams(fabricParams);
            this.drawFabric.setLayoutParams(fabricParams);
            this.imageFabric.setLayoutParams(fabricParams);
            this.watchFabric.setScaleRatio(this.scale);
            this.drawFabric.setScaleRatio(this.scale);
            this.imageFabric.setScaleRatio(this.scale);
            // When scrolled, the layers are shifted internally and the container is reset to 0;
            // otherwise the layers are reset and the container is scrolled instead.
            if (this.scrolled) {
                this.watchFabric.setScrollY((int)(this.scrollY * this.scale));
                this.drawFabric.setScrollY((int)(this.scrollY * this.scale));
                this.imageFabric.setScrollY((int)(this.scrollY * this.scale));
                this.contentView.setScrollY(0);
            } else {
                if (this.watchFabric.getScrollY() != 0) {
                    this.watchFabric.setScrollY(0);
                }

                if (this.drawFabric.getScrollY() != 0) {
                    this.drawFabric.setScrollY(0);
                }

                if (this.imageFabric.getScrollY() != 0) {
                    this.imageFabric.setScrollY(0);
                }

                this.scrollToPosition(0.0F, this.scrollY);
            }
        }

    }

    /**
     * Items are stored when drawing is enabled or while a load is in flight, so restorePage can
     * replay them. They are drawn on imageFabric only when the page is on screen and not loading.
     */
    public final void addFabricItem(int page, DrawData drawData) {
        if (this.pageData != null && (this.canDraw || this.loading.get())) {
            this.pageData.addToExtra(page, drawData);
        }

        if (this.currentPage == page && !this.loading.get()) {
            this.imageFabric.updateItem(drawData);
        }

    }

    public final void loadPage(int page, String url, int backgroundColor, float pageScrollY, WhiteboardView.LoadCallback callback) {
        if (this.imageView == null) {
            return;
        }
        // Computed before currentPage is updated: a page change, or drawing being off, wipes the
        // board and restores from the store.
        boolean reset = this.currentPage != page || !this.canDraw;
        this.currentPage = page;
        if (!this.canDraw) {
            this.pageData.clearPage(page);
        }

        this.isVirtualPage = this.currentPage > 10000;
        if (!TextUtils.isEmpty(url) && !this.isVirtualPage) {
            this.loading.set(true);
            // Cancels the previous Glide request only while its context is still alive, then
            // forgets it either way.
            if (this.pendingTarget != null) {
                Context ctx = this.context;
                if (this.pendingTarget != null && ImageLoader.isContextAlive(ctx)) {
                    Glide.with(ctx).clear(this.pendingTarget);
                }

                this.pendingTarget = null;
            }

            ImageLoader.loadImage(this.context, url, WhiteboardConfig.hostGroups, new ImageLoadListener(this, pageScrollY, reset, page, callback));
        } else {
            // Colour background path: the image takes the screen size, layout uses the content
            // area, and the callback succeeds right away.
            this.loading.set(false);
            this.imageHeight = this.screenHeight;
            this.imageWidth = this.screenWidth;
            this.imageView.setImageDrawable(new ColorDrawable(backgroundColor));
            this.layoutContent(this.contentWidth, this.contentHeight);
            this.restorePage(reset, page);
            if (callback != null) {
                callback.success();
            }

        }
    }

    /**
     * Works only while drawing is enabled. The selected group is recorded as one undo entry, each
     * of its items is updated in the main list, and the group is sent out as a whole.
     */
    public final void selectFabricInRect(RectF rect) {
        if (this.watchFabric != null) {
            DrawDataGroup group = this.watchFabric.selectImage(rect);
            if (group != null && this.pageData != null && this.canDraw) {
                this.pageData.updateUndoGroup(this.currentPage, group);
                Iterator iterator = group.getItems().iterator();

                while(iterator.hasNext()) {
                    DrawData item = (DrawData)iterator.next();
                    this.pageData.updateMain(this.currentPage, item);
                }

                this.drawPresenter.dispatchDrawDataGroup(this.currentPage, group);
                if (this.drawToolbar != null) {
                    // Toolbar flags follow watchFabric: locked when there is anything to undo,
                    // visible when there is anything to redo.
                    this.drawToolbar.setLocked(this.watchFabric.getUndoListSize() > 0);
                    this.drawToolbar.setVisible(this.watchFabric.getRedoListSize() > 0);
                }
            }
        }
    }

    /**
     * Without reset the layers keep their current items and no stored data is replayed. Main, undo
     * and redo lists go back only if the main list is not empty, and extra items are restored on
     * their own.
     */
    void restorePage(boolean reset, int page) {
        if (reset) {
            this.clearAll();
        }

        this.loading.set(false);
        if (this.pageData != null && reset) {
            List<DrawData> mainList = this.pageData.getMainList(page);
            List<DrawData> undoList = this.pageData.getUndoList(page);
            List<DrawData> redoList = this.pageData.getRedoList(page);
            if (mainList != null && !mainList.isEmpty()) {
                this.watchFabric.restoreItems(mainList, undoList, redoList);
                if (this.drawToolbar != null) {
                    this.drawToolbar.setLocked(this.watchFabric.getUndoListSize() > 0);
                    this.drawToolbar.setVisible(this.watchFabric.getRedoListSize() > 0);
                }
            }

            List<DrawData> extraList = this.pageData.getExtraList(page);
            if (extraList != null && !extraList.isEmpty()) {
                this.imageFabric.setFabricViewData(extraList);
            }

        }
    }

    public final void setPlaceholder(Drawable drawable) {
        this.placeholder = drawable;
    }

    public final void onRemoteEvent(RemoteEvent event) {
        if (this.drawToolbar != null) {
            this.drawToolbar.setRecordSession(event);
        }

    }

    /**
     * Ignored when drawing is off or drawData is null. Otherwise the item is drawn, added to the
     * main and undo lists for the current page, and dispatched.
     */
    public final void addPaintItem(DrawData drawData) {
        if (this.watchFabric != null) {
            if (drawData != null && this.pageData != null && this.canDraw) {
                this.watchFabric.addItem(drawData);
                this.pageData.updateMain(this.currentPage, drawData);
                this.pageData.updateUndo(this.currentPage, drawData);
                this.drawPresenter.dispatchDrawData(this.currentPage, drawData);

                if (this.drawToolbar != null) {
                    this.drawToolbar.setLocked(this.watchFabric.getUndoListSize() > 0);
                }
            }

        }
    }

    public final void setWhiteboardCallback(WhiteboardCallback callback) {
        this.drawPresenter.setDrawListener(callback);
    }

    public final void setCanDraw(boolean canDraw) {
        this.canDraw = canDraw;
    }

    public final boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // A down event that touches a screen edge is not handled, so the gesture is left to other
        // views.
        if (action == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
            return false;
        }
        switch(action) {
            case MotionEvent.ACTION_DOWN:
                this.downX = event.getX();
                this.downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float deltaX = Math.abs(this.downX - event.getX());
                float deltaY = Math.abs(this.downY - event.getY());
                // With draw type 5, the first tap opens an edit box at the touch point and the
                // next tap commits its text; both taps are consumed.
                if (this.drawFabric.getDrawType() == 5) {
                    if (this.textEditing) {
                        int touchX = (int)this.downX;
                        int touchY = (int)this.downY;
                        // Converts the fabric's pixel text size to sp with rounding; 48 px at
                        // scaledDensity 3 gives (int)16.5 = 16.
                        this.editText.setTextSize((int)(this.drawFabric.getTextSize()
                                / this.context.getResources().getDisplayMetrics().scaledDensity + 0.5F));
                        this.editText.setTextColor(this.drawFabric.getColor());
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        params.topMargin = touchY;
                        params.leftMargin = touchX;
                        // Convert the touch position into board coordinates
                        int verticalOffset = (this.screenHeight - this.drawFabric.getHeight()) / 2;
                        this.textY = touchY - (verticalOffset > 0 ? verticalOffset : 0);
                        this.textX = touchX - (this.screenWidth - this.drawFabric.getWidth()) / 2;
                        this.layout.getFrameLayout().addView(this.editText, params);
                        this.editText.setFocusable(true);
                        this.editText.requestFocus();
                        this.inputMethodManager.showSoftInput(this.editText, InputMethodManager.SHOW_FORCED);
                        this.textEditing = false;
                    } else {
                        String text = this.editText.getText().toString();
                        // Empty text adds nothing, but the box is still closed.
                        if (!TextUtils.isEmpty(text)) {
                            this.editText.setText("");
                            this.drawFabric.createText(this.context, text, this.textX, this.textY);
                        }

                        this.hideEditText();
                    }

                    return true;
                }
                this.hideEditText();
                // A release within touchSlop of the down point counts as a tap; it focuses the
                // layout if it can be focused and clicks the parent.
                if (this.layout.isClickable() && deltaX <= touchSlop && deltaY <= touchSlop) {
                    if (this.layout.isFocusable() && this.layout.isFocusableInTouchMode() && !this.layout.isFocused()) {
                        this.layout.requestFocus();
                    }

                    ViewGroup parent = (ViewGroup)this.layout.getParent();
                    if (parent != null) {
                        parent.performClick();
                    }

                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Does nothing unless a text box is open; it hides the keyboard, removes the box and re-arms
     * the next text tap.
     */
    private void hideEditText() {
        if (!this.textEditing && this.editText != null) {
            this.inputMethodManager.hideSoftInputFromWindow(this.editText.getWindowToken(), 0);
            this.layout.getFrameLayout().removeView(this.editText);
            this.textEditing = true;
        }

    }

    /**
     * watchFabric applies the undo first; the returned item then updates the undo, redo and main
     * lists and is dispatched, but only while drawing is enabled.
     */
    public final void undo() {
        if (this.watchFabric != null) {
            DrawData drawData = this.watchFabric.undo();
            if (drawData != null && this.pageData != null && this.canDraw) {
                this.pageData.replaceUndo(this.currentPage, drawData);
                this.pageData.updateRedo(this.currentPage, drawData);
                this.pageData.replaceMain(this.currentPage, drawData);
                this.drawPresenter.dispatchDrawData(this.currentPage, drawData);
                if (this.drawToolbar != null) {
                    this.drawToolbar.setLocked(this.watchFabric.getUndoListSize() > 0);
                    this.drawToolbar.setVisible(this.watchFabric.getRedoListSize() > 0);
                }
            }

        }
    }

    public final void onRemoteUpdate(RemoteEvent event) {
        if (this.drawToolbar != null) {
            this.drawToolbar.setPlaySession(event);
        }

    }

    public final void setPresenterEnabled(boolean enabled) {
        this.drawPresenter.startDrawing(enabled);
    }

    public final boolean hasPageData(int page) {
        return this.pageData != null ? this.pageData.hasMain(page) : false;
    }

    /**
     * Same gating as addFabricItem, but it updates the main list and the watchFabric layer instead
     * of the extra list.
     */
    public final void onRemoteRemove(int page, DrawData drawData) {
        if (this.pageData != null && (this.canDraw || this.loading.get())) {
            this.pageData.updateMain(page, drawData);
        }

        if (this.currentPage == page && !this.loading.get()) {
            this.watchFabric.updateItem(drawData);
        }

    }

    /**
     * Mirrors undo: the fabric redoes first, then the undo, redo and main lists are updated and
     * the item is dispatched.
     */
    public final void redo() {
        if (this.watchFabric != null) {
            DrawData drawData = this.watchFabric.redo();
            if (drawData != null && this.pageData != null && this.canDraw) {
                this.pageData.updateUndo(this.currentPage, drawData);
                this.pageData.refreshRedo(this.currentPage, drawData);
                this.pageData.updateMain(this.currentPage, drawData);
                this.drawPresenter.dispatchDrawData(this.currentPage, drawData);
                if (this.drawToolbar != null) {
                    this.drawToolbar.setLocked(this.watchFabric.getUndoListSize() > 0);
                    this.drawToolbar.setVisible(this.watchFabric.getRedoListSize() > 0);
                }
            }

        }
    }

    /**
     * Clears only what is on screen and the toolbar flags; stored page data is left for
     * restorePage.
     */
    public final void clearAll() {
        this.imageFabric.clear();
        this.watchFabric.clear();
        this.drawFabric.clear();
        if (this.drawToolbar != null) {
            this.drawToolbar.setLocked(false);
            this.drawToolbar.setVisible(false);
        }

    }

    /**
     * Unlike clearAll, this also drops the stored data for every page.
     */
    public final void reset() {
        if (this.pageData != null) {
            this.pageData.clearAll();
        }

        this.clearAll();
    }

    /**
     * Returns to the unloaded state: it clears the layers, resets the store and DrawManager,
     * zeroes the image size and lets the image view fill its parent again.
     */
    public final void release() {
        this.clearAll();
        this.pageData.reset();
        if (this.drawPresenter != null) {
            this.drawPresenter.reset();
        }
        this.imageHeight = 0;
        this.imageWidth = 0;
        ViewGroup.LayoutParams params = this.imageView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        this.imageView.setLayoutParams(params);

        if (this.drawToolbar != null) {
            this.drawToolbar.clear();
        }

    }

}
