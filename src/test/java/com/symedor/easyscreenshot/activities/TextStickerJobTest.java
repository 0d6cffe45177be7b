/*
 * Builds styled text in TextActivity the way a user would and checks each effect on the tvText
 * preview. Red comes from the colour dialog, the third font from the list, and a bitmap shader
 * from the first texture. Four seek bars set size, letter spacing, opacity and shadow. Pressing
 * Next must turn the preview into TextActivity.textBitmap, set RESULT_OK and close the screen.
 * Because the bitmap is static, open resets it and then lets the screen settle, so each test reads
 * only its own result.
 */
package com.symedor.easyscreenshot.activities;

import static com.symedor.easyscreenshot.activities.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.widget.*;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.symedor.easyscreenshot.R;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;
import java.util.concurrent.TimeUnit;
import ads.FontList;

/** Text with colour, font, texture, size, spacing, opacity and shadow comes back as a bitmap. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextStickerJobTest {

    static TextActivity open() throws Exception {
        // Cleared before the activity is built, so a bitmap left by an earlier test cannot pass
        // the final check.
        TextActivity.textBitmap = null;
        TextActivity screen = Robolectric.buildActivity(TextActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TextActivity.class)).setup().get();
        settle();
        return screen;
    }

    @Test
    public void styledTextComesBackAsBitmap() throws Exception {
        TextActivity screen = open();
        TextView text = screen.findViewById(R.id.tvText);
        ((TextView) screen.findViewById(R.id.edtText)).setText("Hello");

        click(screen.findViewById(R.id.ivTextColor));
        pickRed();
        assertEquals(Color.RED, text.getCurrentTextColor());

        click(screen.findViewById(R.id.rlFont));
        settle();
        // Children of the RecyclerView are tapped by position, which works only because settle has
        // let the list lay out its items.
        click(((RecyclerView) screen.findViewById(R.id.rvFonts)).getChildAt(2));
        // Expects the same Typeface instance that ResourcesCompat returns for the font with index
        // 2, so the preview must load the font through the same cached path.
        assertSame(ResourcesCompat.getFont(screen, new FontList().fontIds[2]), text.getTypeface());

        click(screen.findViewById(R.id.rlTexture));
        settle();
        click(((RecyclerView) screen.findViewById(R.id.rvTexture)).getChildAt(0).findViewById(R.id.ivTexture));
        // Picking a texture puts a BitmapShader on the text paint and leaves the text colour as it
        // was.
        assertTrue(text.getPaint().getShader() instanceof BitmapShader);

        click(screen.findViewById(R.id.rlStyle));
        settle();
        SeekBar size = screen.findViewById(R.id.sbTextSize), spacing = screen.findViewById(R.id.sbTextSpacing),
                opacity = screen.findViewById(R.id.sbOpacity), shadow = screen.findViewById(R.id.sbShadow);
        drag(size, 0.6f);
        drag(spacing, 0.3f);
        drag(opacity, 0.5f);
        drag(shadow, 0.5f);
        // Drag fractions are checked as ranges, not exact values, because the thumb starts at the
        // left padding. Size above 30 shows the drag really moved it.
        assertTrue(size.getProgress() > 30 && shadow.getProgress() > 0);
        // Progress is read as sp: a progress of 36 at a scaled density of 2 gives a text size of
        // 72 px.
        assertEquals(size.getProgress() * screen.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01f);
        // Letter spacing is progress over 100 in ems, so a progress of 30 gives 0.3.
        assertEquals(spacing.getProgress() / 100f, text.getLetterSpacing(), 0.001f);
        // Alpha uses the same scale: a progress of 50 gives 0.5.
        assertEquals(opacity.getProgress() / 100f, text.getAlpha(), 0.001f);
        // Shadow progress is used directly as the blur radius in pixels.
        assertEquals(shadow.getProgress(), text.getShadowRadius(), 0.001f);

        click(screen.findViewById(R.id.ivNext));
        // The bitmap is made by posted work, so the looper is run for up to a second before the
        // static bitmap is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The bitmap is as wide as the preview view, so it was drawn from that view.
        assertEquals(text.getWidth(), TextActivity.textBitmap.getWidth());
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
