/*
 * Finger-drawing view that keeps finished strokes in an off-screen bitmap and draws the stroke in
 * progress as a path over it. Touch down sets up the paint from the stroke flags, move extends the
 * path, and touch up draws the path into the bitmap and resets it. Setters for color, size, erase
 * mode and stroke type change the shared brush paint. Every touch also hides two panels held in
 * static fields of HandWritingActivity, which must be set before the first touch.
 */
package com.symedor.easyscreenshot.utils.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.symedor.easyscreenshot.activities.HandWritingActivity;

import java.util.ArrayList;

public class DrawingView extends View {

    private Path currentPath;

    private Paint brushPaint, bitmapPaint;

    private Bitmap bitmap;

    private Canvas bitmapCanvas;

    private int color = 0xFF660000;

    /**
     * brushSize is in pixels; lastBrushSize is only stored and returned for callers and never
     * applied to the paint here.
     */
    private float brushSize, lastBrushSize;

    private boolean embossStroke = false;
    private boolean squareCap = false;
    private boolean blurStroke = false;


    /**
     * Each entry pairs a path with its paint; onDraw replays these only when drawFromHistory is
     * true.
     */
    private ArrayList<Pair<Path, Paint>> completedStrokes = new ArrayList<>();
    private ArrayList<Pair<Path, Paint>> undoneStrokes = new ArrayList<>();

    private boolean drawFromHistory;

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }


    /**
     * At construction the three flags are still false, so the cap is round and no mask filter is
     * set.
     */
    private void initPaint() {
        currentPath = new Path();

        brushPaint = new Paint();
        brushPaint.setColor(color);
        brushPaint.setAntiAlias(true);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
        if (squareCap)
            brushPaint.setStrokeCap(Paint.Cap.SQUARE);
        else
            brushPaint.setStrokeCap(Paint.Cap.ROUND);

        bitmapPaint = new Paint(Paint.DITHER_FLAG);

        // 2.0f * 10 gives 20 raw pixels, not converted from dp as in setBrushSize.
        brushSize = 2.0f * 10;
        lastBrushSize = brushSize;

        if (embossStroke)
            brushPaint.setMaskFilter(
                    new EmbossMaskFilter(new float[]{1, 1, 1},
                            0.4f, 6, 3.5f));


        if (blurStroke)
            brushPaint.setMaskFilter(
                    new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL));

        brushPaint.setStrokeWidth(brushSize);


    }


    /**
     * Only the bitmap is cleared; completedStrokes keeps its entries. bitmapCanvas exists only
     * after the first onSizeChanged.
     */
    public void clearCanvas() {
        bitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        invalidate();
    }

    public float getLastBrushSize() {
        return lastBrushSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Normally the bitmap holds every finished stroke, and only the live path is drawn on top.
        if (drawFromHistory) {
            for (Pair<Path, Paint> p : completedStrokes)
                canvas.drawPath(p.first, p.second);
        } else {
            canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
            canvas.drawPath(currentPath, brushPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        super.onSizeChanged(w, h, oldw, oldh);

        // A new bitmap is made on every resize (a tool panel opening or closing resizes the image
        // area); the earlier drawing is scaled into it. A width or height of 0 makes createBitmap
        // throw.
        Bitmap previous = bitmap;
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmapCanvas = new Canvas(bitmap);
        // A null source rectangle stretches the whole old bitmap to the new size, so a change of
        // aspect ratio also distorts the drawing.
        if (previous != null) bitmapCanvas.drawBitmap(previous, null, new android.graphics.Rect(0, 0, w, h), bitmapPaint);

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any new touch empties the undone list and hides both panels, even for actions that fall
        // to the default branch.
        undoneStrokes.clear();
        HandWritingActivity.dialogLayout.setVisibility(GONE);
        HandWritingActivity.eraserLayout.setVisibility(GONE);

        float touchX = event.getX();
        float touchY = event.getY();

        // getAction keeps pointer-index bits, so multi-touch pointer events reach default and
        // return false without an invalidate.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The paint is rebuilt on each touch down, so setStrokeType and setErase(false)
                // take effect from the next stroke.
                brushPaint.setStyle(Paint.Style.STROKE);
                brushPaint.setStrokeJoin(Paint.Join.ROUND);

                if (squareCap)
                    brushPaint.setStrokeCap(Paint.Cap.SQUARE);
                else
                    brushPaint.setStrokeCap(Paint.Cap.ROUND);


                if (embossStroke)
                    brushPaint.setMaskFilter(
                            new EmbossMaskFilter(new float[]{1, 1, 1},
                                    0.4f, 6, 3.5f));


                // Blur is set after emboss and replaces it. Stroke types 2 to 4 rely on this,
                // because setStrokeType does not clear the old filter for them.
                if (blurStroke)
                    brushPaint.setMaskFilter(
                            new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL));

                brushPaint.setStrokeWidth(brushSize);

                completedStrokes.add(
                        new Pair<Path, Paint>(currentPath, brushPaint));

                currentPath.moveTo(touchX, touchY);
                break;
            case MotionEvent.ACTION_UP:
                // The stroke is drawn into the bitmap before the path is reset, so it stays
                // visible afterwards; in erase mode the CLEAR xfermode removes the bitmap pixels
                // under it.
                bitmapCanvas.drawPath(currentPath, brushPaint);
                completedStrokes.add(
                        new Pair<Path, Paint>(currentPath, brushPaint));
                currentPath.reset();
                break;
            case MotionEvent.ACTION_MOVE:
                currentPath.lineTo(touchX, touchY);
                break;
            default:
                return false;
        }

        invalidate();
        return true;
    }

    public void setBrushSize(float sizeInDp) {
        // Converts dp to pixels: 10 dp at density 2.0 gives 20 px, the same as the default. The
        // paint changes at once, so a stroke in progress is affected too.
        brushSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeInDp, getResources().getDisplayMetrics());
        brushPaint.setStrokeWidth(brushSize);
    }

    public void setColor(int newColor) {
        invalidate();
        color = newColor;
        brushPaint.setColor(color);
    }

    /**
     * Turning erase off does not bring back the mask filter; the next ACTION_DOWN sets it again
     * from the stroke flags.
     */
    public void setErase(boolean isErase) {
        if (isErase) {
            brushPaint.setMaskFilter(null);
            brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else brushPaint.setXfermode(null);
    }

    public void setLastBrushSize(float lastSize) {
        lastBrushSize = lastSize;
    }

    /**
     * Type 0 is a round cap, 1 a square cap, 2 round with blur, 3 round with emboss, and 4 square
     * with blur; other values change nothing. The cap and filters take effect at the next
     * ACTION_DOWN.
     */
    public void setStrokeType(int strokeType) {
        switch (strokeType) {
            case 0:
                embossStroke = false;
                brushPaint.setMaskFilter(null);
                squareCap = false;
                blurStroke = false;
                break;
            case 1:
                embossStroke = false;
                brushPaint.setMaskFilter(null);
                squareCap = true;
                blurStroke = false;
                break;
            case 2:
                embossStroke = false;
                squareCap = false;
                blurStroke = true;
                break;
            case 3:
                embossStroke = true;
                squareCap = false;
                blurStroke = false;
                break;
            case 4:
                embossStroke = false;
                squareCap = true;
                blurStroke = true;
                break;
        }
    }
}
