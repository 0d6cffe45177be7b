/*
 * Lets the user type a piece of text, style it, and hand back a bitmap of it. Two views show the
 * same text: edtText while typing, and tvText as the styled preview. syncEditTextToView and
 * saveText copy the trimmed typed text into tvText and swap which view is visible. Color, font,
 * texture, size, spacing, opacity and shadow are applied to both views together, and most style
 * actions refuse to act while the edit box is shown and empty. Tapping next captures tvText into
 * the static textBitmap and finishes with RESULT_OK.
 */
package com.symedor.easyscreenshot.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.symedor.easyscreenshot.R;
import com.symedor.easyscreenshot.datalayers.model.FontModel;
import com.symedor.easyscreenshot.utils.view.CustomRecyclerView;

import adapter.FontAdapter;
import adapter.TextureAdapter;

import callbacks.ActivityCallback;
import listener.FontSelectionListener;

import colorpicker.ColorPickerTheme;

import colorpickerbuilder.ColorPickerBuilder;

import ads.AppUtils;
import ads.FontList;

import java.util.ArrayList;

public class TextActivity extends BaseAdActivity implements FontSelectionListener {

    /**
     * Holds the capture of tvText made when saveText's timer finishes. Because it is static, it
     * stays reachable after this activity has finished.
     */
    public static Bitmap textBitmap = null;

    @BindView(R.id.tvToolbarTitle)
    AppCompatTextView tvToolbarTitle;
    @BindView(R.id.ivBack)
    AppCompatImageView iBtnBack;
    @BindView(R.id.ivNext)
    AppCompatTextView ivNext;
    @BindView(R.id.tbMain)
    Toolbar tbMain;

    @BindView(R.id.edtText)
    AppCompatEditText edtText;
    @BindView(R.id.tvText)
    AppCompatTextView tvText;

    @BindView(R.id.tvStyle)
    AppCompatTextView tvStyle;
    @BindView(R.id.rlStyle)
    RelativeLayout rlStyle;

    @BindView(R.id.tvFont)
    AppCompatTextView tvFont;
    @BindView(R.id.rlFont)
    RelativeLayout rlFont;

    @BindView(R.id.tvTexture)
    AppCompatTextView tvTexture;
    @BindView(R.id.rlTexture)
    RelativeLayout rlTexture;

    @BindView(R.id.sbTextSize)
    SeekBar sbTextSize;
    @BindView(R.id.tvSpacing)
    AppCompatTextView tvSpacing;
    @BindView(R.id.sbTextSpacing)
    SeekBar sbTextSpacing;
    @BindView(R.id.sbOpacity)
    SeekBar sbOpacity;
    @BindView(R.id.sbShadow)
    SeekBar sbShadow;
    @BindView(R.id.clStyle)
    ConstraintLayout clStyle;
    @BindView(R.id.rvFonts)
    CustomRecyclerView rvFonts;
    @BindView(R.id.rvTexture)
    CustomRecyclerView rvTexture;
    @BindView(R.id.clAddText)
    RelativeLayout clAddText;
    @BindView(R.id.ivTextColor)
    AppCompatImageView ivTextColor;
    @BindView(R.id.tvTextsize)
    AppCompatTextView tvTextsize;
    @BindView(R.id.tvOpacity)
    AppCompatTextView tvOpacity;
    @BindView(R.id.tvShadow)
    AppCompatTextView tvShadow;
    @BindView(R.id.clFont)
    ConstraintLayout clFont;
    @BindView(R.id.clTexture)
    ConstraintLayout clTexture;

    /**
     * Last color applied, starting as white. It is also the picker's initial color and, after a
     * pick, the shadow color.
     */
    int textColor;
    /**
     * Size read from sbTextSize. It is applied to both views only when the user lifts off the bar,
     * so during a drag it can run ahead of the size on screen.
     */
    int textSize;
    /**
     * Shadow blur radius taken from sbShadow; a value of 0 removes the shadow when applied.
     */
    int shadowRadius;
    TextureAdapter textureAdapter;
    /**
     * Drawable ids of the textures, indexed by the position passed to onTextureSelected.
     */
    ArrayList<Integer> textureIds = new ArrayList<>();
    private FontAdapter fontAdapter;
    /**
     * One entry per FontList id, in the same order; the entry whose selected flag is true marks
     * the current font.
     */
    ArrayList<FontModel> fontModels = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpViews();
    }

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_text;
    }

    @Override
    protected ActivityCallback getAdCallback() {
        return null;
    }

    /**
     * Gives both text views the same starting look: white, the regular font, and the size the bar
     * holds from the layout. That size is read before the bar's listener exists, so the minimum of
     * 5 enforced there is not applied here.
     */
    private void initTextDefaults() {
        tvToolbarTitle.setText(getString(R.string.add_text));
        textColor = getResources().getColor(R.color.white);
        tvText.setTextColor(textColor);
        textSize = sbTextSize.getProgress();
        tvText.setTextSize(sbTextSize.getProgress());
        Typeface typeface = ResourcesCompat.getFont(this, R.font.regular);
        tvText.setTypeface(typeface);
        textColor = getResources().getColor(R.color.white);
        edtText.setTextColor(textColor);
        edtText.setTextSize(sbTextSize.getProgress());
        edtText.setTypeface(typeface);
    }

    /**
     * Order matters here. initTextDefaults reads the size bar before its listeners are attached,
     * and each adapter receives its list field before loadTextures or loadFonts adds entries to
     * it. The toolbar is padded down by the status bar height because the status bar is made
     * transparent over it.
     */
    private void setUpViews() {
        makeStatusBarTransparent();
        tbMain.setPadding(0, getStatusBarHeight(this), 0, 0);
        AppUtils.hideKeyboard(this, edtText);
        iBtnBack.setVisibility(View.VISIBLE);
        ivNext.setVisibility(View.VISIBLE);
        initTextDefaults();
        setupSeekBars();
        setupTextureList();
        loadTextures();
        setupFontList();
        loadFonts();
    }

    /**
     * A single handler for all the clickable views, dispatched by view id; the binding class
     * routes each of these clicks here.
     */
    @OnClick({R.id.ivTextColor, R.id.ivBack, R.id.ivNext, R.id.rlStyle, R.id.rlFont, R.id.rlTexture, R.id.tvText})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivTextColor:
                showColorTab();
                break;
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.ivNext:
                saveText();
                break;
            case R.id.rlStyle:
                showStyleTab();
                break;
            case R.id.rlFont:
                showFontTab();
                break;
            case R.id.rlTexture:
                showTextureTab();
                break;
            case R.id.tvText:
                showEditText();
                break;
        }
    }

    /**
     * Opens a flower-style color wheel starting at the current textColor; cancel leaves everything
     * unchanged.
     */
    private void showColorDialog() {
        ColorPickerBuilder
                .with(TextActivity.this)
                .initialColor(textColor)
                .wheelType(ColorPickerTheme.WheelType.FLOWER)
                .density(12)
                .setPositiveButton(getResources().getString(R.string.ok), (dialog, selectedColor, allColors) -> {
                    // Picking a solid color removes any texture shader and its software layer, so
                    // the chosen color shows instead of the tiled bitmap. The shadow is then
                    // redrawn in the new color at the current radius.
                    tvText.setLayerType(View.LAYER_TYPE_NONE, null);
                    tvText.getPaint().setShader(null);
                    textColor = selectedColor;
                    tvText.setTextColor(textColor);
                    tvText.setShadowLayer(shadowRadius, -1, 1, textColor);
                    edtText.setLayerType(View.LAYER_TYPE_NONE, null);
                    edtText.getPaint().setShader(null);
                    edtText.setTextColor(textColor);
                    edtText.setShadowLayer(shadowRadius, -1, 1, textColor);
                    syncEditTextToView();
                })
                .setNegativeButton(getResources().getString(R.string.cancel), (dialog, which) -> {

                })
                .build()
                .show();
    }

    private void saveText() {
        AppUtils.hideKeyboard(this, edtText);
        // Blank or whitespace-only input is refused only while the edit box is showing.
        if (edtText.getText().toString().trim().equals("") && edtText.getVisibility() == View.VISIBLE) {
            showCenteredToast(getString(R.string.enter_text), true);
            return;
        }
        // Both branches hide the edit box and put the trimmed typed text into tvText, so the
        // capture below shows the latest text.
        if (tvText.getVisibility() == View.GONE) {
            edtText.setVisibility(View.GONE);
            tvText.setText(edtText.getText().toString().trim());
            tvText.setVisibility(View.VISIBLE);
        } else if (tvText.getVisibility() == View.VISIBLE) {
            edtText.setVisibility(View.GONE);
            tvText.setVisibility(View.VISIBLE);
            tvText.setText(edtText.getText().toString().trim());
        }
        // The capture waits for one one-second tick instead of running at once. unbind sets tvText
        // to null, so the check skips both the capture and finish if the bindings were cleared
        // first.
        new CountDownTimer(1000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                if (tvText != null) {
                    tvText.setVisibility(View.VISIBLE);
                    textBitmap = AppUtils.captureView(tvText);
                    setResult(RESULT_OK, getIntent());
                    finish();
                }
            }
        }.start();
    }

    /**
     * Each tab method hides the keyboard and all panels, shows its own panel, then resets every
     * label to gray before highlighting its own label white.
     */
    private void showFontTab() {
        AppUtils.hideKeyboard(this, edtText);
        hideAllPanels();
        rvFonts.setVisibility(View.VISIBLE);
        resetTabColors();
        tvFont.setTextColor(getResources().getColor(R.color.white));
    }

    private void showStyleTab() {
        AppUtils.hideKeyboard(this, edtText);
        // The spacing controls are made visible again each time the style tab opens.
        sbTextSpacing.setVisibility(View.VISIBLE);
        tvSpacing.setVisibility(View.VISIBLE);
        hideAllPanels();
        clStyle.setVisibility(View.VISIBLE);
        resetTabColors();
        tvStyle.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Switches to editing: places the cursor after the existing text, focuses the box and toggles
     * the keyboard.
     */
    private void showEditText() {
        tvText.setVisibility(View.GONE);
        edtText.setVisibility(View.VISIBLE);
        edtText.setCursorVisible(true);
        edtText.setSelection(edtText.getText().length());
        edtText.requestFocus();
        AppUtils.toggleKeyboard(this);
    }

    /**
     * Opens the picker only when there is typed text or the preview is already showing.
     */
    private void showColorTab() {
        AppUtils.hideKeyboard(this, edtText);
        if (edtText.getVisibility() == View.VISIBLE && edtText.getText().toString().trim().equals("")) {
            showCenteredToast(getString(R.string.enter_text), true);
        } else {
            showColorDialog();
        }
    }

    private void showTextureTab() {
        AppUtils.hideKeyboard(this, edtText);
        hideAllPanels();
        rvTexture.setVisibility(View.VISIBLE);
        resetTabColors();
        tvTexture.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Builds one FontModel per FontList id and marks only index 0 as selected, so the list starts
     * with the first font highlighted.
     */
    private void loadFonts() {
        FontList fontList = new FontList();
        for (int i = 0; i < fontList.fontIds.length; i++) {
            FontModel fontModel = new FontModel();
            fontModel.setTypeface(ResourcesCompat.getFont(this, fontList.fontIds[i]));
            if (i == 0) {
                fontModel.setSelected(true);
            } else {
                fontModel.setSelected(false);
            }
            fontModels.add(fontModel);
        }
    }

    /**
     * Fills textureIds in display order, so position 0 maps to texture_1 and position 9 to
     * texture_10.
     */
    private void loadTextures() {
        textureIds.add(R.drawable.texture_1);
        textureIds.add(R.drawable.texture_2);
        textureIds.add(R.drawable.texture_3);
        textureIds.add(R.drawable.texture_4);
        textureIds.add(R.drawable.texture_5);
        textureIds.add(R.drawable.texture_6);
        textureIds.add(R.drawable.texture_7);
        textureIds.add(R.drawable.texture_8);
        textureIds.add(R.drawable.texture_9);
        textureIds.add(R.drawable.texture_10);
    }

    @Override
    public void onTextureSelected(int position) {
        if (edtText.getVisibility() == View.VISIBLE && edtText.getText().toString().trim().equals("")) {
            // Setting -1 clears the adapter's highlight, so no texture looks chosen when the tap
            // is refused.
            textureAdapter.selectedPosition = -1;
            textureAdapter.notifyDataSetChanged();
            showCenteredToast(getString(R.string.enter_text), true);
        } else {
            // The bitmap is tiled with REPEAT on both axes, so text larger than the image is still
            // filled with the pattern. Both views share this one shader.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), textureIds.get(position));
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            // A software layer is set while the shader is in use; showColorDialog switches back to
            // LAYER_TYPE_NONE when it removes the shader.
            tvText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            tvText.getPaint().setShader(shader);
            edtText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            edtText.getPaint().setShader(shader);
            syncEditTextToView();
        }
    }

    @Override
    public void onFontSelected(int position) {
        // Unlike the texture case, a refused font tap leaves the selection flags untouched.
        if (edtText.getVisibility() == View.VISIBLE && edtText.getText().toString().trim().equals("")) {
            showCenteredToast(getString(R.string.enter_text), true);
        } else {
            Typeface typeface = fontModels.get(position).getTypeface();
            tvText.setTypeface(typeface);
            edtText.setTypeface(typeface);
            syncEditTextToView();
            // Exactly one model ends up selected, the tapped one. For position 2 in a list of 5,
            // entries 0, 1, 3 and 4 become false.
            for (int i = 0; i < fontModels.size(); i++) {
                if (position == i) {
                    fontModels.get(i).setSelected(true);
                } else {
                    fontModels.get(i).setSelected(false);
                }
            }
            // The whole list is handed back to the adapter so it can redraw the highlight.
            fontAdapter.setFonts(fontModels);
        }
    }

    /**
     * Each bar first gets a touch filter, then a change listener. At the start of every drag,
     * syncEditTextToView runs so that adjustments preview on tvText.
     */
    private void setupSeekBars() {
        setupSeekBarTouch(sbTextSize);
        setupSeekBarTouch(sbTextSpacing);
        setupSeekBarTouch(sbOpacity);
        setupSeekBarTouch(sbShadow);
        sbTextSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress below 5 snaps back to 5. That setProgress call re-enters this method
                // with 5, which then stores textSize, so dragging to 3 leaves textSize at 5.
                if (progress < 5) {
                    sbTextSize.setProgress(5);
                } else {
                    textSize = progress;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                syncEditTextToView();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Size is applied only on release, in sp, because setTextSize takes a float.
                tvText.setTextSize(textSize);
                edtText.setTextSize(textSize);
            }
        });
        sbTextSpacing.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is in hundredths of an em, so 25 gives a letter spacing of 0.25. It
                // applies live during the drag.
                tvText.setLetterSpacing(progress / 100f);
                edtText.setLetterSpacing(progress / 100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                syncEditTextToView();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        sbOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 60 gives alpha 0.6, applied live during the drag.
                tvText.setAlpha(progress / 100f);
                edtText.setAlpha(progress / 100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                syncEditTextToView();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        sbShadow.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The radius is only stored here; the shadow itself changes on release.
                shadowRadius = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                syncEditTextToView();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The shadow offset is fixed at -1, 1 and uses each view's current text color, so
                // it matches the last picked color.
                tvText.setShadowLayer(shadowRadius, -1, 1, tvText.getCurrentTextColor());
                edtText.setShadowLayer(shadowRadius, -1, 1, edtText.getCurrentTextColor());
            }
        });
    }

    private void setupTextureList() {
        // The activity is passed both as the context and as the listener object.
        textureAdapter = new TextureAdapter(this, this);
        rvTexture.setAdapter(textureAdapter);
        textureAdapter.setTextures(textureIds);
    }

    private void setupFontList() {
        fontAdapter = new FontAdapter(this, this);
        rvFonts.setAdapter(fontAdapter);
        fontAdapter.setFonts(fontModels);
    }

    /**
     * Only one bottom panel is meant to show; each tab method calls this before showing its own.
     */
    private void hideAllPanels() {
        clStyle.setVisibility(View.GONE);
        rvFonts.setVisibility(View.GONE);
        rvTexture.setVisibility(View.GONE);
    }

    private void resetTabColors() {
        tvStyle.setTextColor(getResources().getColor(R.color.gray));
        tvFont.setTextColor(getResources().getColor(R.color.gray));
        tvTexture.setTextColor(getResources().getColor(R.color.gray));
    }

    /**
     * Leaves editing only if it is active: it copies the trimmed text to tvText, shows tvText in
     * place of edtText and hides the keyboard. Does nothing while tvText is already shown.
     */
    private void syncEditTextToView() {
        if (tvText.getVisibility() == View.GONE) {
            edtText.setVisibility(View.GONE);
            tvText.setText(edtText.getText().toString().trim());
            tvText.setVisibility(View.VISIBLE);
            AppUtils.hideKeyboard(this, edtText);
        }
    }

    /**
     * Returning true consumes the touch so the bar cannot move; returning false lets the bar
     * handle the touch normally.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupSeekBarTouch(SeekBar seekBar) {
        // Consumes the touch while the text being edited is still empty
        seekBar.setOnTouchListener((v, event) ->
                edtText.getVisibility() == View.VISIBLE && edtText.getText().toString().trim().equals(""));
    }
}
