/*
 * Holds the font resource ids offered for text, with regular at index 0 and fourteen other fonts
 * after it.
 */
package ads;

import com.symedor.easyscreenshot.R;

public class FontList {
    /**
     * Index order matters wherever a stored position is mapped back to a font.
     */
    public int[] fontIds = {
            R.font.regular,
            R.font.font_1_karla,
            R.font.font_2_lato,
            R.font.font_3_quickstand,
            R.font.font_4_anton,
            R.font.font_5_cutefont,
            R.font.font_6_satisfy,
            R.font.font_7_luckiest_guy,
            R.font.font_8_oswald,
            R.font.font_9_pacifico,
            R.font.font_10_roboto_mono,
            R.font.font_11_dokdo,
            R.font.font_12_indie_flower,
            R.font.font_13_crete_round,
            R.font.font_14_under_dog
    };
}
