// Stand-in for the colour picker dialog library (not served here): a grid of colour swatches in an AlertDialog.
package colorpickerbuilder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

import colorpicker.ColorPickerTheme;

/** Rows of `density` hues (light, full, dark) and a grey row; a tap selects, OK hands the colour on. */
public class ColorPickerBuilder {
    public interface ColorPickerClickListener {
        void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
    }

    private final Context context;
    private int selected, density = 8;
    private CharSequence positiveText, negativeText;
    private ColorPickerClickListener positive;
    private DialogInterface.OnClickListener negative;

    private ColorPickerBuilder(Context context) { this.context = context; }

    public static ColorPickerBuilder with(Context context) { return new ColorPickerBuilder(context); }

    public ColorPickerBuilder initialColor(int color) { selected = color; return this; }

    /**
     * Ignores the wheel type, so the dialog is always a swatch grid, whereas the library's builder
     * uses the type to choose how its colour wheel is drawn.
     */
    public ColorPickerBuilder wheelType(ColorPickerTheme.WheelType type) { return this; }

    public ColorPickerBuilder density(int density) { this.density = Math.max(2, density); return this; }

    public ColorPickerBuilder setPositiveButton(CharSequence text, ColorPickerClickListener listener) {
        positiveText = text;
        positive = listener;
        return this;
    }

    public ColorPickerBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        negativeText = text;
        negative = listener;
        return this;
    }

    public AlertDialog build() {
        float dp = context.getResources().getDisplayMetrics().density;
        float[][] sv = {{0.4f, 1}, {1, 1}, {1, 0.6f}};
        Integer[] colors = new Integer[density * (sv.length + 1)];
        for (int r = 0; r < sv.length; r++)
            for (int i = 0; i < density; i++)
                colors[r * density + i] = Color.HSVToColor(new float[]{360f * i / density, sv[r][0], sv[r][1]});
        for (int i = 0; i < density; i++) colors[sv.length * density + i] = Color.HSVToColor(new float[]{0, 0, 1 - (float) i / (density - 1)});

        LinearLayout grid = new LinearLayout(context);
        grid.setOrientation(LinearLayout.VERTICAL);
        grid.setPadding((int) (16 * dp), (int) (16 * dp), (int) (16 * dp), 0);
        View[] swatches = new View[colors.length];
        Runnable mark = () -> {
            for (int i = 0; i < colors.length; i++) {
                int c = colors[i];
                GradientDrawable d = new GradientDrawable();
                d.setColor(c);
                boolean on = c == selected;
                boolean dark = Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114 < 128000;
                d.setStroke((int) ((on ? 3 : 1) * dp), on ? (dark ? Color.WHITE : Color.BLACK) : Color.LTGRAY);
                swatches[i].setBackground(d);
            }
        };
        for (int r = 0; r <= sv.length; r++) {
            LinearLayout row = new LinearLayout(context);
            grid.addView(row, new LinearLayout.LayoutParams(-1, (int) (32 * dp)));
            for (int i = 0; i < density; i++) {
                int index = r * density + i;
                View swatch = new View(context);
                swatch.setOnClickListener(v -> { selected = colors[index]; mark.run(); });
                swatches[index] = swatch;
                row.addView(swatch, new LinearLayout.LayoutParams(0, -1, 1));
            }
        }
        mark.run();
        return new AlertDialog.Builder(context)
                .setView(grid)
                .setPositiveButton(positiveText, (dialog, which) -> { if (positive != null) positive.onClick(dialog, selected, colors); })
                .setNegativeButton(negativeText, negative)
                .create();
    }
}
