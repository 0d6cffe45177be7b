// Stand-in for the StickerView library (not served here): stickers drawn over the children, moved by touch and icons.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public interface StickerIconEvent {
    void onActionDown(StickerView view, MotionEvent event);
    void onActionMove(StickerView view, MotionEvent event);
    void onActionUp(StickerView view, MotionEvent event);
}
