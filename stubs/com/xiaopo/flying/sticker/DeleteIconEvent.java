// Stand-in for the StickerView library (not served here): stickers drawn over the children, moved by touch and icons.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public class DeleteIconEvent implements StickerIconEvent {
    @Override public void onActionDown(StickerView view, MotionEvent event) {}
    @Override public void onActionMove(StickerView view, MotionEvent event) {}
    @Override public void onActionUp(StickerView view, MotionEvent event) { view.removeCurrentSticker(); }
}
