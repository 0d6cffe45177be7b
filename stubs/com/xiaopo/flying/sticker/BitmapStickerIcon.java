// Stand-in for the StickerView library (not served here): stickers drawn over the children, moved by touch and icons.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/** An icon at a corner of the current sticker: position 0 left-top, 1 right-top, 2 left-bottom, 3 right-bottom. */
public class BitmapStickerIcon {
    private final Drawable drawable;
    final int position;
    StickerIconEvent event;

    /**
     * Not a DrawableSticker as in the library; it only draws at a corner.
     */
    public BitmapStickerIcon(Drawable drawable, int position) { this.drawable = drawable; this.position = position; }

    public void setIconEvent(StickerIconEvent event) { this.event = event; }

    void draw(Canvas canvas, float cx, float cy, float radius) {
        if (drawable == null) return;
        drawable.setBounds((int) (cx - radius), (int) (cy - radius), (int) (cx + radius), (int) (cy + radius));
        drawable.draw(canvas);
    }
}
