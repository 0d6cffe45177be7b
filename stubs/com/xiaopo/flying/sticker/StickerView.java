// Stand-in for the StickerView library (not served here): stickers drawn over the children, moved by touch and icons.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws its children, then every sticker with its own matrix. Unlocked, the current sticker shows
 * a border and the icons at its corners; a drag moves the touched sticker, an icon runs its event.
 */
public class StickerView extends FrameLayout {
    private final List<Sticker> stickers = new ArrayList<>();
    private final List<BitmapStickerIcon> icons = new ArrayList<>();
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix downMatrix = new Matrix();
    private final float iconRadius;
    private Sticker current;
    private BitmapStickerIcon activeIcon;
    private boolean locked, constrained;
    private float downX, downY;

    public StickerView(Context context) { this(context, null); }

    public StickerView(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public StickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        iconRadius = 14 * density;
        border.setColor(Color.WHITE);
        border.setStrokeWidth(2 * density);
    }

    public void setIcons(List<BitmapStickerIcon> list) { icons.clear(); icons.addAll(list); invalidate(); }

    public void setLocked(boolean locked) { this.locked = locked; invalidate(); }

    public void setConstrained(boolean constrained) { this.constrained = constrained; }

    /** Centres the sticker at half the view's size and makes it the current one. */
    public void addSticker(Sticker sticker) {
        float w = getWidth(), h = getHeight();
        float scale = w > 0 && h > 0 ? Math.min(w / sticker.getWidth(), h / sticker.getHeight()) / 2 : 1;
        sticker.matrix.setScale(scale, scale);
        sticker.matrix.postTranslate((w - sticker.getWidth() * scale) / 2, (h - sticker.getHeight() * scale) / 2);
        stickers.add(sticker);
        current = sticker;
        invalidate();
    }

    void removeCurrentSticker() { stickers.remove(current); current = null; invalidate(); }

    /**
     * Takes no direction and mirrors only horizontally, while the library's flipCurrentSticker
     * takes a horizontal or vertical direction.
     */
    void flipCurrentSticker() { if (current != null) { current.flipped = !current.flipped; invalidate(); } }

    /** Scales and rotates about the centre by how the finger moved relative to it since the down. */
    void zoomAndRotateCurrentSticker(MotionEvent e) {
        if (current == null) return;
        float[] c = {current.getWidth() / 2f, current.getHeight() / 2f};
        downMatrix.mapPoints(c);
        float d0 = (float) Math.hypot(downX - c[0], downY - c[1]);
        if (d0 < 1) return;
        float scale = (float) Math.hypot(e.getX() - c[0], e.getY() - c[1]) / d0;
        double angle = Math.atan2(e.getY() - c[1], e.getX() - c[0]) - Math.atan2(downY - c[1], downX - c[0]);
        current.matrix.set(downMatrix);
        current.matrix.postScale(scale, scale, c[0], c[1]);
        current.matrix.postRotate((float) Math.toDegrees(angle), c[0], c[1]);
        constrain(current);
    }

    private void constrain(Sticker s) {
        if (!constrained) return;
        RectF b = s.bounds();
        float dx = b.left < 0 ? -b.left : b.right > getWidth() ? getWidth() - b.right : 0;
        float dy = b.top < 0 ? -b.top : b.bottom > getHeight() ? getHeight() - b.bottom : 0;
        s.matrix.postTranslate(dx, dy);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker s : stickers) {
            canvas.save();
            canvas.concat(s.matrix);
            if (s.flipped) canvas.scale(-1, 1, s.getWidth() / 2f, s.getHeight() / 2f);
            s.draw(canvas);
            canvas.restore();
        }
        if (locked || current == null) return;
        float[] p = current.corners();
        canvas.drawLines(new float[]{p[0], p[1], p[2], p[3], p[2], p[3], p[6], p[7],
                p[6], p[7], p[4], p[5], p[4], p[5], p[0], p[1]}, border);
        for (BitmapStickerIcon icon : icons) {
            int i = (icon.position & 3) * 2;
            icon.draw(canvas, p[i], p[i + 1], iconRadius);
        }
    }

    private BitmapStickerIcon findIcon(float x, float y) {
        if (current == null) return null;
        float[] p = current.corners();
        for (BitmapStickerIcon icon : icons) {
            int i = (icon.position & 3) * 2;
            if (Math.hypot(x - p[i], y - p[i + 1]) <= iconRadius * 1.2f) return icon;
        }
        return null;
    }

    private Sticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) return stickers.get(i);
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (!locked && e.getActionMasked() == MotionEvent.ACTION_DOWN
                && (findIcon(e.getX(), e.getY()) != null || findSticker(e.getX(), e.getY()) != null)) return true;
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (locked) return super.onTouchEvent(e);
        float x = e.getX(), y = e.getY();
        // Only one pointer is followed: pointer-down and pointer-up go to default, so there is no
        // two-finger zoom and rotate as in the library.
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activeIcon = findIcon(x, y);
                if (activeIcon == null) current = findSticker(x, y);
                invalidate();
                if (current == null) return false;
                downX = x;
                downY = y;
                downMatrix.set(current.matrix);
                if (activeIcon != null && activeIcon.event != null) activeIcon.event.onActionDown(this, e);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (activeIcon != null) {
                    if (activeIcon.event != null) activeIcon.event.onActionMove(this, e);
                } else if (current != null) {
                    current.matrix.set(downMatrix);
                    current.matrix.postTranslate(x - downX, y - downY);
                    constrain(current);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (activeIcon != null && activeIcon.event != null) activeIcon.event.onActionUp(this, e);
                // fall through
            case MotionEvent.ACTION_CANCEL:
                activeIcon = null;
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
