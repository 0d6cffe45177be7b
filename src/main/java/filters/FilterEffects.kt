/*
 * Each public filter pairs a ColorMatrix with the shared filter method, which draws the source
 * through a ColorMatrixColorFilter onto a new ARGB_8888 bitmap. A matrix is 4×5 and row-major:
 * each output channel is a weighted sum of R, G, B and A plus an offset, clamped to 0–255. The
 * helpers build the common shapes: saturation, per-channel scale, and one gain with an offset
 * shared by R, G and B.
 */
package filters

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint

/**
 * The editor's 13 colour filters, in thumbnail order (index 1 = firstFilter). Each returns a new
 * bitmap of the source's size; a null source gives null.
 */
class FilterEffects {
    fun firstFilter(context: Context, bitmap: Bitmap?) = filter(bitmap, saturation(0f)) // grayscale
    fun secondFilter(context: Context, bitmap: Bitmap?) = filter(bitmap, ColorMatrix(floatArrayOf( // sepia
        .393f, .769f, .189f, 0f, 0f, .349f, .686f, .168f, 0f, 0f, .272f, .534f, .131f, 0f, 0f, 0f, 0f, 0f, 1f, 0f)))
    fun thirdFilter(context: Context, bitmap: Bitmap?) = filter(bitmap, linear(-1f, 255f)) // invert
    /**
     * Worked example of linear(1.5, -64): 128 stays 128, 200 becomes 236, and 40 gives -4, which
     * is clamped to 0.
     */
    fun fourthFilter(context: Context, bitmap: Bitmap?) = filter(bitmap, linear(1.5f, -64f)) // contrast
    fun fifthFilter(context: Context, bitmap: Bitmap?) = filter(bitmap, scale(1.2f, 1.05f, .8f)) // warm
    fun sixthFilter(context: Context, bitmap: Bitmap?) = filter(bitmap, scale(.8f, 1f, 1.2f)) // cool
    fun seventhFilter(context: Context, bitmap: Bitmap?) = filter(bitmap, saturation(2f)) // vivid
    fun eighthFilter(context: Context, bitmap: Bitmap?) = filter(bitmap, saturation(.4f)) // muted
    fun ninthFilter(context: Context, bitmap: Bitmap?) = filter(bitmap, linear(1f, 40f)) // bright
    fun tenthFilter(context: Context, bitmap: Bitmap?) = filter(bitmap, ColorMatrix(floatArrayOf( // vintage
        .628f, .320f, -.040f, 0f, 10f, .026f, .644f, .033f, 0f, 7f, .047f, -.085f, .524f, 0f, 5f, 0f, 0f, 0f, 1f, 0f)))
    fun eleventhFilter(context: Context, bitmap: Bitmap?) = filter(bitmap, ColorMatrix(floatArrayOf( // polaroid
        1.438f, -.062f, -.062f, 0f, -8f, -.122f, 1.378f, -.122f, 0f, 13f, -.016f, -.016f, 1.483f, 0f, -5f, 0f, 0f, 0f, 1f, 0f)))
    fun twelfthFilter(context: Context, bitmap: Bitmap?) = filter(bitmap, ColorMatrix(floatArrayOf( // red/blue swap
        0f, 0f, 1f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 1f, 0f)))
    /**
     * postConcat applies the linear step after desaturation; gray 128 becomes 0, 140 becomes 36,
     * and anything above 213 clips at 255, which gives a near two-tone image.
     */
    fun thirteenthFilter(context: Context, bitmap: Bitmap?) = filter(bitmap, ColorMatrix().apply { // black and white
        setSaturation(0f); postConcat(linear(3f, -384f)) })

    private fun saturation(s: Float) = ColorMatrix().apply { setSaturation(s) }
    private fun scale(r: Float, g: Float, b: Float) = ColorMatrix().apply { setScale(r, g, b, 1f) }
    /**
     * The alpha row is the identity, so transparency passes through unchanged.
     */
    private fun linear(k: Float, add: Float) = ColorMatrix(floatArrayOf(
        k, 0f, 0f, 0f, add, 0f, k, 0f, 0f, add, 0f, 0f, k, 0f, add, 0f, 0f, 0f, 1f, 0f))

    private fun filter(source: Bitmap?, matrix: ColorMatrix): Bitmap? {
        source ?: return null
        // Always ARGB_8888, whatever the source's config; the source bitmap is neither changed nor
        // recycled.
        val out = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        Canvas(out).drawBitmap(source, 0f, 0f, Paint().apply { colorFilter = ColorMatrixColorFilter(matrix) })
        return out
    }
}
