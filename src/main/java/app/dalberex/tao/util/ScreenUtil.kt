/*
 * Screen size and dp-to-pixel conversions from the context's display metrics. getImageNewHeight
 * keeps the aspect ratio: width 300 for a 600x400 bitmap gives 200.
 */
package app.dalberex.tao.util

import android.content.Context
import android.graphics.Bitmap

object ScreenUtil {
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    /**
     * Adds 0.5 so the result rounds to the nearest pixel: 10 dp at density 2.625 is 26.25 + 0.5,
     * which gives 26.
     */
    fun dp2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    /** The height of the bitmap scaled to the given width. */
    fun getImageNewHeight(width: Int, bitmap: Bitmap): Int = (width * bitmap.height.toFloat() / bitmap.width).toInt()
}
