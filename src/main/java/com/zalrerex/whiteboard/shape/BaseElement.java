/*
 * Decodes a pipe-separated message into the properties shared by elements; subclasses override
 * decodeFields to read more fields after calling super.
 */
package com.zalrerex.whiteboard.shape;

import com.zalrerex.whiteboard.presenter.watch.ImageLoader;

public abstract class BaseElement extends DrawData {
    @Override
    public final void decode(String msg) throws IllegalArgumentException {
        // String.split drops trailing empty fields, so a message ending in empty values can fall
        // below nine fields and be rejected.
        String[] contents = msg.split("\\|");
        decodeFields(contents);
    }

    public void decodeFields(String[] contents) throws IllegalArgumentException {
        // Field 0 is the id, 1 the visible flag (1 means visible), 6 the stroke width, 7 the color
        // and 8 the alpha; fields 2 to 5 are left to subclasses.
        if (contents == null || contents.length < 9) {
            throw new IllegalArgumentException();
        }
        String id = contents[0];
        int visible = ImageLoader.parseIntOrZero(contents[1]);
        float lineWidth = ImageLoader.parseFloatOrZero(contents[6]);
        int color = ImageLoader.parseIntOrZero(contents[7]);
        int alpha = parseAlpha(contents[8]);

        setVisible(visible == 1);
        this.id = id;
        setStrokeWidth(lineWidth);
        setColor(ImageLoader.intToHexColor(color));
        setAlpha(alpha);
    }
}
