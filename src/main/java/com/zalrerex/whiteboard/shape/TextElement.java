/*
 * Draws possibly multi-line text with a TextPaint, and decodes and serializes it as a
 * pipe-separated record. fontSize holds the unscaled size; setFontSize and setScale both keep the
 * paint's text size equal to fontSize times scale. Decoding reads the position and a size factor
 * from a six-value transform. serialize writes an identity transform with the stored position, so
 * its output decodes back to the same size and position.
 */
package com.zalrerex.whiteboard.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;

import com.zalrerex.utils.StringUtil;
import com.zalrerex.whiteboard.presenter.watch.ImageLoader;

public final class TextElement extends DrawData {
    /**
     * 当前文字内容
     */
    private String text;
    /**
     * 字体大小
     */
    private float fontSize;
    /**
     * 绘制初始位置
     */
    private float posX = 0;
    private float posY = 0;

    public TextElement() {
        //初始化画笔
        paint = new TextPaint();
        initPaint();
    }

    private TextElement(String text, float x, float y) {
        this();
        this.text = text;
        posY = y;
        posX = x;
    }

    public TextElement(String text, float x, float y, Paint paint) {
        this(text, x, y);
        //初始化画笔
        this.paint = new TextPaint(paint);
        // Applied again because the copied paint replaces the one initPaint set up in the
        // no-argument constructor.
        initPaint();
    }

    private void initPaint() {
        Typeface typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        paint.setTypeface(typeface);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    @Override
    public final String serialize() {
        int color = ImageLoader.hexColorToInt(paint.getColor());
        int visible = this.visible ? 1 : 0;
        // The layout is: id with a t prefix unless it already contains t, escaped text, color,
        // fontSize, visible flag, a constant 1, transform 1,0,0,1,x,y, and a trailing 0 that makes
        // decode unescape the text.
        return (id.contains("t") ? id : "t" + id) + "|" + StringUtil.escape(text) + "|" + color + "|" + fontSize + "|" + visible + "|1|1,0,0,1,"
                + (posX + 0.0F) + "," + (posY + 0.0F) + "|0";
    }

    @Override
    public final void draw(Canvas canvas) {
        // row height 行高
        Paint.FontMetrics fm = paint.getFontMetrics();
        float rowHeight = fm.bottom - fm.top + fm.leading;
        //针对Y坐标修正计算baseline
        float x = posX * scale;
        // fm.top is negative (above the baseline), so subtracting it moves the first line down
        // until its top sits at posY; each later line is drawn one rowHeight lower.
        float baseline = posY * scale - fm.top;
        // 文本换行绘制
        String[] lines = text.split("\n");
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], x, baseline + rowHeight * i, paint);
        }
    }

    @Override
    public final void decode(String msg) throws IllegalArgumentException {
        String[] datas = msg.split("\\|");
        if (datas == null || datas.length < 8) {
            throw new IllegalArgumentException();
        }
        String id = datas[0];
        String text = datas[1];
        int color = ImageLoader.parseIntOrZero(datas[2]);
        int visible = ImageLoader.parseIntOrZero(datas[4]);
        int fontEncoded = ImageLoader.parseIntOrZero(datas[5]);
        String[] transform = null;
        if (!TextUtils.isEmpty(datas[6])) {
            transform = datas[6].split(",");
        }

        // A 0 in field 7 means the text is stored escaped, so it is unescaped before line endings
        // are normalized.
        boolean fontEnc = ImageLoader.parseIntOrZero(datas[7]) == 0;

        if (fontEnc) {
            text = ImageLoader.unescapeUnicode(text);
        }

        if (!TextUtils.isEmpty(text)) {
            // CRLF and lone CR both become LF, so draw can split lines on the newline character
            // alone.
            text = text.replace("\r\n", "\n");
            text = text.replace("\r", "\n");
        }

        fontSize = ImageLoader.parseFloatOrZero(datas[3]);

        if (transform != null && transform.length >= 6) {
            float scale = ImageLoader.parseFloatOrZero(transform[0]);
            float x = ImageLoader.parseFloatOrZero(transform[4]);
            float y = ImageLoader.parseFloatOrZero(transform[5]);
            // The size is scaled by the first transform value and truncated, e.g. 15 with 1.3
            // gives 19 (from 19.5).
            fontSize = (int) (fontSize * scale);
            posX = x;
            posY = y;
        }

        this.text = text;
        setColor(ImageLoader.intToHexColor(color));
        setVisible(visible == 1);
        this.id = id;
        setFontSize(fontSize);
    }

    @Override
    public final void setScale(float scale) {
        if (this.scale != scale) {
            dirty = true;
            this.scale = scale;
            // A fontSize of -1 leaves the paint's text size untouched.
            if (paint != null && fontSize != -1) {
                paint.setTextSize(fontSize * scale);
            }
        }
    }

    public final String getText() {
        return text;
    }

    /**
     * Stores the unscaled size; with scale 0.625, a size of 40 makes the paint draw at 25.
     */
    public final void setFontSize(float textSize) {
        fontSize = textSize;
        paint.setTextSize(fontSize * scale);
    }

    public final float getPosX() {
        return posX;
    }

    public final float getPosY() {
        return posY;
    }


}
