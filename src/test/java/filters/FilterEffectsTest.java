/*
 * Calls each of FilterEffects' thirteen filter methods by reflection on a 4×3 bitmap of one solid
 * colour. Every filter must return a new bitmap of the same size whose sample pixel differs from
 * the source, and must return null for a null bitmap. Across all thirteen filters the sample
 * pixels must all differ from one another, and the source must come out unchanged. Native graphics
 * mode is used so that Robolectric computes real pixel values.
 */
package filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterEffectsTest {
    /**
     * Each name forms a method name by adding "Filter", for example firstFilter, so that every
     * method taking a Context and a Bitmap is reached.
     */
    private static final String[] NAMES = {"first", "second", "third", "fourth", "fifth", "sixth", "seventh",
            "eighth", "ninth", "tenth", "eleventh", "twelfth", "thirteenth"};

    @Test
    public void everyFilterMakesADistinctSameSizeCopy() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap source = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.rgb(200, 120, 40));
        FilterEffects effects = new FilterEffects();
        Set<Integer> colours = new HashSet<>();
        for (String name : NAMES) {
            Method filter = FilterEffects.class.getMethod(name + "Filter", Context.class, Bitmap.class);
            // The same source bitmap is passed to every filter, so any filter that changed it in
            // place would fail the final check on its pixel.
            Bitmap out = (Bitmap) filter.invoke(effects, context, source);
            assertNotSame(name, source, out);
            assertEquals(name, 4, out.getWidth());
            assertEquals(name, 3, out.getHeight());
            assertNotEquals(name, source.getPixel(1, 1), out.getPixel(1, 1));
            colours.add(out.getPixel(1, 1));
            assertNull(name, filter.invoke(effects, context, null));
        }
        // Collecting the sample pixels in a set and expecting 13 entries proves that no two
        // filters produce the same colour on this input.
        assertEquals(13, colours.size());
        assertEquals(Color.rgb(200, 120, 40), source.getPixel(1, 1));
    }
}
