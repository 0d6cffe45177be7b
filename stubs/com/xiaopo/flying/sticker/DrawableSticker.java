// Stand-in for the StickerView library (not served here): stickers drawn over the children, moved by touch and icons.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class DrawableSticker extends Sticker {
    private final Drawable drawable;

    public DrawableSticker(Drawable drawable) { this.drawable = drawable; }

    @Override
    public void draw(Canvas canvas) {
        if (drawable == null) return;
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
    }

    // A drawable without a size (e.g. a bitmap that is null) gets 100 px.
    @Override
    public int getWidth() { int w = drawable == null ? -1 : drawable.getIntrinsicWidth(); return w > 0 ? w : 100; }

    @Override
    public int getHeight() { int h = drawable == null ? -1 : drawable.getIntrinsicHeight(); return h > 0 ? h : 100; }
}
