// Stand-in for the StickerView library (not served here): stickers drawn over the children, moved by touch and icons.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

/** A sticker placed on the view by its own matrix; a horizontal flip mirrors it in place. */
public abstract class Sticker {
    final Matrix matrix = new Matrix();
    boolean flipped;

    public abstract void draw(Canvas canvas);
    public abstract int getWidth();
    public abstract int getHeight();

    /** Corners in view coordinates: left-top, right-top, left-bottom, right-bottom (x, y pairs). */
    float[] corners() {
        float w = getWidth(), h = getHeight();
        float[] p = {0, 0, w, 0, 0, h, w, h};
        matrix.mapPoints(p);
        return p;
    }

    RectF bounds() {
        RectF r = new RectF(0, 0, getWidth(), getHeight());
        matrix.mapRect(r);
        return r;
    }

    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) return false;
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= getWidth() && p[1] <= getHeight();
    }
}
