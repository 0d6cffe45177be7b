/*
 * Lets the user draw over a captured screenshot and hands the result back. On creation the image
 * in AppState.screenshot is shown in the preview and the image area is sized to its aspect ratio.
 * The tool buttons, routed through onClick, switch the DrawingView between five stroke types,
 * erase mode and a picked colour, while the two seek bars feed brush size into that same view.
 * AppState.brushType holds the current tool: onClick writes it, and updateToolHighlight and the
 * size bar's listener read it. Pressing next captures the image area back into AppState.screenshot
 * and finishes with RESULT_OK.
 */
package com.symedor.easyscreenshot.activities;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.symedor.easyscreenshot.R;
import com.symedor.easyscreenshot.utils.view.DrawingView;

import ads.AppState;
import ads.AppUtils;

import callbacks.ActivityCallback;

import colorpicker.ColorPickerTheme;

import colorpickerbuilder.ColorPickerBuilder;

public class HandWritingActivity extends BaseAdActivity {

    /**
     * Bound views are package-private because HandWritingActivity_ViewBinding assigns them
     * directly; making one private would break that class.
     */
    @BindView(R.id.ivBack)
    AppCompatImageView iBtnBack;
    @BindView(R.id.tvToolbarTitle)
    AppCompatTextView tvToolbarTitle;
    @BindView(R.id.ivNext)
    AppCompatTextView ivNext;
    @BindView(R.id.ivImagePreview)
    AppCompatImageView ivImagePreview;
    /**
     * This container is captured as the saved image and is given the screenshot's aspect ratio.
     */
    @BindView(R.id.rlImageArea)
    RelativeLayout rlImageArea;
    /**
     * Its constraint set is cloned and rewritten in order to resize rlImageArea.
     */
    @BindView(R.id.clImageArea)
    ConstraintLayout clImageArea;
    /**
     * Drawing size bar; its listener also redraws the stroke preview with the current tool.
     */
    @BindView(R.id.sbSize)
    SeekBar sbSize;
    @BindView(R.id.ivMarker)
    AppCompatImageView ivMarker;
    @BindView(R.id.ivPencil)
    AppCompatImageView ivPencil;
    @BindView(R.id.ivpainspray)
    AppCompatImageView ivpainspray;
    @BindView(R.id.ivAmbos)
    AppCompatImageView ivAmbos;
    @BindView(R.id.ivColorBrush)
    AppCompatImageView ivColorBrush;
    /**
     * Eraser size bar; it drives the same setBrushSize as sbSize, so whichever bar moved last sets
     * the width for both drawing and erasing.
     */
    @BindView(R.id.eraserSize)
    SeekBar sbEraserSize;
    @BindView(R.id.btnEraseAll)
    AppCompatButton btnEraseAll;
    @BindView(R.id.ivBrush)
    AppCompatImageView ivBrush;
    @BindView(R.id.ivEraser)
    AppCompatImageView ivEraser;
    @BindView(R.id.ivColorPiker)
    AppCompatImageView ivColorPiker;
    @BindView(R.id.llPaint)
    LinearLayout llPaint;
    @BindView(R.id.tbMain)
    Toolbar tbMain;
    @BindView(R.id.llBottomComponent)
    LinearLayout llBottomComponent;
    /**
     * The last confirmed picker colour, passed as the picker's initial colour the next time it
     * opens; until the first pick it holds the int default.
     */
    private int color;
    /**
     * Assigned in initViews through findViewById rather than bound, so it is null until initViews
     * has run.
     */
    public DrawingView drawingView;
    /**
     * These are static, so they belong to the class rather than to one instance: initViews
     * overwrites them on each creation, and each onClick case that shows one panel hides the
     * other.
     */
    public static LinearLayout dialogLayout, eraserLayout;


    /**
     * Each listed id reaches this method through the listeners that
     * HandWritingActivity_ViewBinding attaches; an id must appear both here and in that class for
     * its clicks to arrive.
     */
    @OnClick({
          R.id.ivColorPiker, R.id.ivEraser,
            R.id.ivBrush,R.id.ivNext, R.id.ivBack, R.id.ivMarker, R.id.ivPencil, R.id.ivpainspray, R.id.ivAmbos, R.id.ivColorBrush,
            R.id.btnEraseAll
    })
    public void onClick(View view) {
        // Tool codes shared by setStrokeType, AppState.brushType, updateToolHighlight and
        // drawStrokePreview: 0 marker, 1 pencil, 2 paint spray, 3 ambos, 4 colour brush.
        switch (view.getId()) {
            // Clears every stroke and leaves erase mode, so the next touch draws again with the
            // current tool.
            case R.id.btnEraseAll:
                drawingView.clearCanvas();
                drawingView.setErase(false);
                return;
            case R.id.ivNext:
                saveImageAndFinish();
                break;
            // The explicit setBrushSize and drawStrokePreview after setProgress(5) are needed
            // because SeekBar calls its listener only when the progress actually changes, so
            // nothing would fire if the bar already sat at 5; also setProgress runs here before
            // brushType becomes 3, so any preview drawn by the listener uses the old tool, and the
            // final call redraws it with 3.
            case R.id.ivAmbos:
                drawingView.setErase(false);
                drawingView.setStrokeType(3);
                sbSize.setProgress(5);
                drawingView.setBrushSize(5);
                AppState.brushType = 3;
                updateToolHighlight();
                drawStrokePreview(5,AppState.brushType);
                return;
            case R.id.ivBack:
                onBackPressed();
                return;
            // Opens the tool panel without changing stroke type or size; the preview is drawn at a
            // fixed width of 20 with the current tool, not at the size bar's value.
            case R.id.ivBrush:
                drawingView.setErase(false);
                drawStrokePreview(20,AppState.brushType);
                dialogLayout.setVisibility(View.VISIBLE);
                eraserLayout.setVisibility(View.GONE);
                return;
            // Same steps as the other tools, with code 4; here brushType is set before
            // setProgress, so a preview drawn by the listener already uses the new tool.
            case R.id.ivColorBrush:
                drawingView.setStrokeType(4);
                AppState.brushType = 4;
                updateToolHighlight();
                sbSize.setProgress(5);
                drawingView.setBrushSize(5);
                drawStrokePreview(5,AppState.brushType);
                drawingView.setErase(false);
                return;
            // Both panels are hidden before the dialog opens; erase mode stays as it is until a
            // colour is confirmed.
            case R.id.ivColorPiker:
                dialogLayout.setVisibility(View.GONE);
                eraserLayout.setVisibility(View.GONE);
                showColorPicker();
                return;
            // Resets the eraser bar and the shared brush size to 5, so erasing starts at width 5
            // whatever size the last drawing tool used; erase mode is switched on last.
            case R.id.ivEraser:
                eraserLayout.setVisibility(View.VISIBLE);
                sbEraserSize.setProgress(5);
                drawingView.setBrushSize(5);
                dialogLayout.setVisibility(View.GONE);
                drawingView.setErase(true);
                return;
            // Marker is code 0; as with ambos, setProgress comes before brushType is set, so the
            // closing drawStrokePreview is the one that shows the marker stroke.
            case R.id.ivMarker:
                drawingView.setErase(false);
                drawingView.setStrokeType(0);
                sbSize.setProgress(5);
                drawingView.setBrushSize(5);
                AppState.brushType = 0;
                updateToolHighlight();

                drawStrokePreview(5,AppState.brushType);
                return;
            // Pencil (1) and paint spray (2) set brushType before setProgress, so the listener
            // preview and the final call agree on the tool.
            case R.id.ivPencil:
                drawingView.setErase(false);
                drawingView.setStrokeType(1);
                AppState.brushType = 1;
                updateToolHighlight();
                sbSize.setProgress(5);
                drawingView.setBrushSize(5);
                drawStrokePreview(5,AppState.brushType);
                return;
            case R.id.ivpainspray:
                drawingView.setErase(false);
                drawingView.setStrokeType(2);
                AppState.brushType = 2;
                updateToolHighlight();
                sbSize.setProgress(5);
                drawingView.setBrushSize(5);
                drawStrokePreview(5,AppState.brushType);
                return;
            default:
                return;
        }
    }


    /**
     * The layout resource this activity hands to BaseAdActivity.
     */
    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_hand_writing;
    }


    /**
     * Stores the colour for the next picker opening, applies it to DrawingView and leaves erase
     * mode, so a colour chosen while erasing draws at once.
     */
    private void applySelectedColor(int selectedColor) {
        color = selectedColor;
        drawingView.setColor(selectedColor);
        drawingView.setErase(false);
    }

    /**
     * Positive-button handler of the colour picker.
     */
    private void onColorPicked(DialogInterface dialog, int selectedColor, Integer[] allColors) {
        // allColors is not used.
        applySelectedColor(selectedColor);
    }

    /**
     * Negative-button handler; cancelling keeps the previous colour and erase state.
     */
    private static void onColorPickerCancelled(DialogInterface dialog, int which) {
    }

    /**
     * Replaces the loaded image in AppState.screenshot with a capture of rlImageArea; the result
     * travels through that static field, since no Intent data is set along with RESULT_OK.
     */
    private void saveImageAndFinish() {
        AppState.screenshot = AppUtils.captureView(rlImageArea);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Copies the current constraints of clImageArea, changes only the dimension ratio of
     * rlImageArea and applies them back; ratio takes ConstraintLayout's ratio string form, such as
     * "9:16".
     */
    private void setImageAspectRatio(String ratio) {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(clImageArea);
        constraintSet.setDimensionRatio(rlImageArea.getId(), ratio);
        constraintSet.applyTo(clImageArea);
    }

    /**
     * Gives the active tool's icon the primary colour as background and clears the other four; a
     * brushType outside 0 to 4 matches no case and leaves every background as it was.
     */
    private void updateToolHighlight() {
        switch (AppState.brushType) {
            case 0:
                ivMarker.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                ivpainspray.setBackgroundColor(Color.TRANSPARENT);
                ivAmbos.setBackgroundColor(Color.TRANSPARENT);
                ivColorBrush.setBackgroundColor(Color.TRANSPARENT);
                ivPencil.setBackgroundColor(Color.TRANSPARENT);
                break;
            case 1:
                ivMarker.setBackgroundColor(Color.TRANSPARENT);
                ivpainspray.setBackgroundColor(Color.TRANSPARENT);
                ivAmbos.setBackgroundColor(Color.TRANSPARENT);
                ivColorBrush.setBackgroundColor(Color.TRANSPARENT);
                ivPencil.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                break;
            case 2:
                ivMarker.setBackgroundColor(Color.TRANSPARENT);
                ivpainspray.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                ivAmbos.setBackgroundColor(Color.TRANSPARENT);
                ivColorBrush.setBackgroundColor(Color.TRANSPARENT);
                ivPencil.setBackgroundColor(Color.TRANSPARENT);
                break;
            case 3:
                ivMarker.setBackgroundColor(Color.TRANSPARENT);
                ivpainspray.setBackgroundColor(Color.TRANSPARENT);
                ivAmbos.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                ivColorBrush.setBackgroundColor(Color.TRANSPARENT);
                ivPencil.setBackgroundColor(Color.TRANSPARENT);
                break;
            case 4:
                ivMarker.setBackgroundColor(Color.TRANSPARENT);
                ivpainspray.setBackgroundColor(Color.TRANSPARENT);
                ivAmbos.setBackgroundColor(Color.TRANSPARENT);
                ivColorBrush.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                ivPencil.setBackgroundColor(Color.TRANSPARENT);
                break;
        }
    }

    /**
     * Must run after drawingView is assigned, because both listeners call it on every progress
     * change, including changes caused by setProgress.
     */
    private void setupSeekBarListeners() {
        sbSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Example: dragging to 12 with the pencil active previews a 12-wide square-capped
                // line and sets brush size 12.
                drawStrokePreview(progress,AppState.brushType);

                drawingView.setBrushSize(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        sbEraserSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Only the size changes here; no preview is drawn for the eraser.
                drawingView.setBrushSize(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Shows the back and next controls whose clicks onClick handles.
     */
    private void setupToolbar() {
        tvToolbarTitle.setText(R.string.draw_on_image);
        iBtnBack.setVisibility(View.VISIBLE);
        ivNext.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the picker on the last confirmed colour; OK goes through onColorPicked to
     * applySelectedColor, and Cancel changes nothing.
     */
    private void showColorPicker() {
        ColorPickerBuilder.with(this)
                .initialColor(color).wheelType(ColorPickerTheme.WheelType.FLOWER)
                .density(12)
                .setPositiveButton(getResources().getString(R.string.ok), (dialog, selectedColor, allColors) -> onColorPicked(dialog, selectedColor, allColors))
                .setNegativeButton(getResources().getString(R.string.cancel), (dialog, which) -> onColorPickerCancelled(dialog, which))
                .build().show();
    }

    /**
     * With no screenshot in AppState nothing is loaded and the image area keeps the constraints
     * from its layout.
     */
    private void loadPreviewImage() {
        if (AppState.screenshot != null) {
            Glide.with(this)
                    .load(AppState.screenshot)
                    .into(ivImagePreview);
            setImageAspectRatio(AppUtils.getAspectRatioLabel(AppState.screenshot));
        }
    }

    /**
     * Order matters: the marker highlight is set first to match brushType 0, the three views are
     * looked up before anything uses them, and setupSeekBarListeners comes after drawingView is
     * assigned because its listeners call it.
     */
    private void initViews() {
        setupToolbar();
        makeStatusBarTransparent();
        // Top padding equal to the status bar height keeps the toolbar's content below the now
        // transparent status bar.
        tbMain.setPadding(0, getStatusBarHeight(this), 0, 0);
        AppState.brushType = 0;
        updateToolHighlight();
        dialogLayout = findViewById(R.id.llDialog);
        drawingView = findViewById(R.id.drawing);
        eraserLayout = findViewById(R.id.llEraser);
        loadPreviewImage();
        setupSeekBarListeners();
    }

    /**
     * Builds a 500 by 300 ARGB bitmap and draws one horizontal line across it in the primary
     * colour, from x 50 to 450 at y 150, styled by tool code.
     */
    public void drawStrokePreview(int strokeWidth, int brushType) {
        // Create a bitmap
        Bitmap bitmap = Bitmap.createBitmap(500, 300, Bitmap.Config.ARGB_8888);

        // Create a canvas to draw on
        Canvas canvas = new Canvas(bitmap);

        // Create a paint object
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.colorPrimary)); // Set the stroke color
        paint.setStyle(Paint.Style.STROKE); // Set the paint style to stroke
        // Cap and mask filter by tool: 0 round, 1 square, 2 round with a blur of radius 8, 3 round
        // with an emboss lit from direction (1,1,1) with ambient 0.4, specular 6 and blur 3.5, 4
        // square with the same blur as 2; any other code gets a plain round cap.
        if (brushType == 0) {
            paint.setStrokeCap(Paint.Cap.ROUND);
        } else if (brushType == 1) {
            paint.setStrokeCap(Paint.Cap.SQUARE);
        } else if (brushType == 2) {
            // Apply spray effect using a BlurMaskFilter
            paint.setMaskFilter(new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL));
            paint.setStrokeCap(Paint.Cap.ROUND);
        } else if (brushType == 3) {
            // Apply emboss effect using an EmbossMaskFilter
            paint.setMaskFilter(new EmbossMaskFilter(new float[]{1, 1, 1}, 0.4f, 6, 3.5f));
            paint.setStrokeCap(Paint.Cap.ROUND);
        } else if (brushType == 4) {
            // Apply color brush effect using a BlurMaskFilter
            paint.setMaskFilter(new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL));
            paint.setStrokeCap(Paint.Cap.SQUARE);
        } else {
            paint.setStrokeCap(Paint.Cap.ROUND);
        }
        // The width comes straight from the caller, for example 5 after a tool click, 20 from the
        // tool panel button, or the size bar's progress.
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);

        // Draw the line on the canvas
        canvas.drawLine(50, canvas.getHeight() / 2, canvas.getWidth() - 50, canvas.getHeight() / 2, paint);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // initViews runs after the superclass setup, since it reads views of the layout.
        super.onCreate(savedInstanceState);
        initViews();
    }

    /**
     * Gives BaseAdActivity no callback.
     */
    @Override
    protected ActivityCallback getAdCallback() {
        return null;
    }
}
