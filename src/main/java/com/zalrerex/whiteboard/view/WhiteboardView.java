/*
 * A whiteboard widget that stacks a background ImageView, two ImageBoardViews and a DrawBoardView
 * inside a height-limited scroll view. It sends most of its work to a WatchPresenter. Finished
 * strokes and selections from the draw layer reach the presenter through DrawEventForwarder.
 * drawEnabled gates the tool setters, undo and redo, and it also decides whether the scroll view
 * hands touches to the presenter or takes them itself.
 */
package com.zalrerex.whiteboard.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.zalrerex.sdk.core.event.RemoteEvent;
import com.zalrerex.whiteboard.callback.WhiteboardCallback;
import com.zalrerex.whiteboard.presenter.watch.WatchPresenter;
import com.zalrerex.whiteboard.shape.DrawData;

public final class WhiteboardView extends FrameLayout {

    //基本画笔颜色: 默认红色
    private int paintColor = 0xFF0000;
    /**
     * Set only by setIsDraw. While it is false, undo, redo and the drawing setters do nothing.
     */
    private boolean drawEnabled = false;
    private int backgroundColor = Color.WHITE;
    private LockableScrollView baseView;
    private EditText editText;
    private FrameLayout container;
    protected WatchPresenter presenter;
    private ImageBoardView watchView;
    private DrawBoardView drawView;
    private ImageBoardView imageBoardView;
    private ImageView imageView;


    public WhiteboardView(Context context) {
        this(context, null);
    }

    private WhiteboardView(Context context, AttributeSet attributeSet) {
        this(context, null, 0);
    }

    /**
     * Children are added bottom to top, so drawView sits on top and is the first child offered
     * each touch. The forwarder is attached before the presenter exists; this works because it
     * reads presenter only when an event arrives.
     */
    private WhiteboardView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, 0);
        super.setBackgroundColor(this.backgroundColor);
        this.baseView = new LockableScrollView(getContext());
        container = new FrameLayout(getContext());
        editText = new EditText(getContext());
        watchView = new ImageBoardView(getContext());
        drawView = new DrawBoardView(getContext());
        imageBoardView = new ImageBoardView(getContext());
        imageView = new ImageView(getContext());
        imageView.setAdjustViewBounds(true);
        editText.setPadding(0, 0, 0, 0);
        // Stops the keyboard from opening a full-screen extract editor in landscape.
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        container.addView(imageView, params);
        container.addView(imageBoardView, params);
        container.addView(watchView, params);
        container.addView(drawView, params);
        this.baseView.addView(container, params);
        FrameLayout.LayoutParams baseViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // Centers the scroll view when its onMeasure makes it shorter than this layout.
        baseViewParams.gravity = Gravity.CENTER;
        addView(this.baseView, baseViewParams);
        if (drawView != null) {
            drawView.setOnEventListener(new DrawEventForwarder(this));
        }
        presenter = new WatchPresenter(false, this);
        this.baseView.setPresenter(presenter);
    }

    public final void reset() {
        if (presenter != null) {
            presenter.reset();
        }
    }

    /**
     * Only the vertical offset is passed on; the horizontal position sent is always 0.
     */
    public final void scrollTo(float offsetX, float offsetY) {
        if (presenter != null) {
            presenter.scrollToPosition(0, offsetY);
        }
    }

    public final void setPage(int page) {
        if (presenter != null) {
            presenter.onPageSwitch(page);
        }
    }

    public final void insertItem(int page, DrawData data) {
        if (presenter != null) {
            presenter.addFabricItem(page, data);
        }
    }

    public final void loadDocument(int page, String url, int backgroundColor, float scrollY, LoadCallback loadCallback) {
        if (presenter != null) {
            presenter.loadPage(page, url, backgroundColor, scrollY, loadCallback);
        }
    }

    public final void showText(String text) {
        if (!TextUtils.isEmpty(text) && getContext() != null && presenter != null) {
        }
    }

    /**
     * Suspending turns the presenter off, and resuming turns it back on.
     */
    public final void setSuspended(boolean suspended) {
        this.presenter.setPresenterEnabled(!suspended);
    }

    /**
     * After any size change the presenter is asked to measure its content again.
     */
    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (presenter != null) {
            presenter.measureContent();
        }
    }

    /**
     * 撤销
     */
    public final void undo() {
        // Does nothing unless drawing is enabled.
        if (drawEnabled) {
            if (presenter != null) {
                presenter.undo();
            }
        }
    }

    /**
     * @param index  页面下标
     * @param drawData 数据类实例
     */
    public final void replaceItem(int index, DrawData drawData) {
        // Passes the page index and data to the presenter's onRemoteRemove.
        if (this.presenter != null) {
            this.presenter.onRemoteRemove(index, drawData);
        }
    }


    public final boolean hasPageData(int page) {
        return this.presenter.hasPageData(page);
    }

    /**
     * 重做
     */
    public final void redo() {
        if (drawEnabled) {
            if (presenter != null) {
                presenter.redo();
            }
        }
    }

    /**
     * 清除数据
     */
    public final void clearAll() {
        if (presenter != null) {
            presenter.clearAll();
        }
    }

    /**
     * Turns drawing and scroll interception off before releasing the presenter, and clears the
     * background image.
     */
    public final void release() {
        this.setIsDraw(false);
        if (this.imageView != null) {
            this.imageView.setImageDrawable(null);
        }

        if (this.presenter != null) {
            this.presenter.release();
        }
    }


    @Override
    public final void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        super.setBackgroundColor(backgroundColor);
    }

    public final DrawBoardView getDrawFabricView() {
        return this.drawView;
    }

    public final int getDrawType() {
        return this.drawView.getDrawType();
    }

    /**
     * 设置绘图类型
     * @param drawType
     */
    public final void setDrawType(int drawType) {
        // Ignored while drawing is disabled, so setIsDraw must come first.
        if (drawEnabled) {

            this.drawView.setDrawType(drawType);
        }
    }

    public final EditText getEditText() {
        return this.editText;
    }

    public final FrameLayout getFrameLayout() {
        return this.container;
    }

    public final ImageBoardView getImageFabricView() {
        return this.imageBoardView;
    }

    public final ImageView getImageView() {
        return this.imageView;
    }

    /**
     * Fills the background ImageView with one solid color.
     */
    public final void setImageDrawable(int color) {
        if (this.imageView != null) {
            this.imageView.setImageDrawable(new ColorDrawable(color));
        }
    }

    public final void setImageResource(int resId) {
        if (this.imageView != null) {
            this.imageView.setImageResource(resId);
        }
    }

    public final boolean getIsDraw() {
        return this.drawEnabled;
    }

    /**
     * drawEnabled is set before setDrawType(0). Turning drawing on therefore resets the tool to
     * pen, while turning it off leaves the tool as it is, because setDrawType is then ignored.
     */
    public final void setIsDraw(boolean isDraw) {
        this.drawEnabled = isDraw;
        this.setClickable(isDraw);
        this.setDrawType(0);
        if (this.baseView != null) {
            this.baseView.setInterceptEnabled(this.drawEnabled);
        }
    }


    /**
     * 获取画笔颜色
     *
     * @return
     */
    public final int getPaintColor() {
        // Returns 0 while drawing is disabled. The field is copied to drawView only by
        // setPaintColor, so until then drawView keeps its own default color.
        return drawEnabled ? paintColor : 0;
    }

    /**
     * 获取画笔粗细
     *
     * @return
     */
    public final float getStrokeWidth() {
        return drawView.getStrokeWidth();
    }

    /**
     * 获得文字大小
     *
     * @return
     */
    public final float getTextSize() {
        return drawView.getTextSize();
    }

    public final ImageBoardView getWatchFabricView() {
        return this.watchView;
    }

    public final void setOnOperateListener(WhiteboardCallback listener) {
        if (presenter != null) {
            presenter.setWhiteboardCallback(listener);
        }
    }

    /**
     * Hands the callback to the presenter's onRemoteUpdate.
     */
    public final void setOnRedoableEditListener(RemoteEvent callback) {
        this.presenter.onRemoteUpdate(callback);
    }

    /**
     * Hands the event to the presenter's onRemoteEvent.
     */
    public final void setOnUndoableEditListener(RemoteEvent event) {
        this.presenter.onRemoteEvent(event);
    }

    public final void setPPTLoadFailDrawable(Drawable drawable) {
        if (presenter != null) {
            presenter.setPlaceholder(drawable);
        }
    }


    /**
     * 设置画笔颜色
     *
     * @param color
     */
    public final void setPaintColor(int color) {
        // Keeps the field and the draw layer in step, but only while drawing is enabled.
        if (drawEnabled) {
            paintColor = color;
            drawView.setColor(paintColor);
        }
    }

    /**
     * 设置画笔粗细
     *
     * @param width 粗细
     */
    public final void setStrokeWidth(int width) {
        if (drawEnabled) {
            this.drawView.setStrokeWidth(width);
        }
    }

    /**
     * 设置文字大小
     *
     * @param size
     */
    public final void setTextSize(int size) {
        if (drawEnabled) {
            this.drawView.setTextSize(size);
        }
    }

    public final void setWhiteboardMode(boolean mode) {
        // Sets the presenter's own drawing flag, which is separate from drawEnabled.
        this.presenter.setCanDraw(mode);
    }

    /**
     * A ScrollView that never scrolls by dragging, because onTouchEvent returns false. When
     * interception is off or there is no presenter, it takes every touch, so the drawing layer
     * never receives any. When interception is on, the presenter's return value decides whether
     * the children get the gesture.
     */
    static final class LockableScrollView extends ScrollView {

        private WatchPresenter presenter;
        private boolean interceptEnabled;


        public LockableScrollView(Context context) {
            super(context);
        }

        public final void setPresenter(WatchPresenter presenter) {
            this.presenter = presenter;

        }

        public final void setInterceptEnabled(boolean interceptEnabled) {
            this.interceptEnabled = interceptEnabled;
        }

        @Override
        public final boolean onInterceptTouchEvent(MotionEvent event) {

            if (this.interceptEnabled) {
                if (this.presenter != null) {
                    return this.presenter.onTouchEvent(event);
                }
            }
            return true;
        }

        @Override
        protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Example: width 800 and height 1000 gives 2400 < 4000, so the height is fixed at 600.
            // Width 800 and height 500 gives 2400 < 2000, which is false, so the height is left as
            // measured.
            int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
            int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
            // 高度超过宽度的 3/4 时按 4:3 限制高度
            if (measuredWidth * 3 < (measuredHeight << 2)) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec((measuredWidth * 3) / 4, MeasureSpec.EXACTLY);
            }

            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        @Override
        public final boolean onTouchEvent(MotionEvent motionEvent) {
            return false;
        }
    }

    /**
     * Passed through loadDocument to the presenter. failure receives the URL and an error message.
     */
    public interface LoadCallback {
        void failure(String url, String error);
        void success();
    }
}
