/*
 * A Glide transformation that takes the middle square of the image and paints it as a disc on a
 * bitmap of that square's size. The requested outWidth and outHeight are not used.
 */
package app.dalberex.tao.module

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

/** Crops the image to the largest centred circle. */
class GlideCircleTransform(context: Context?) : BitmapTransformation(context) {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val size = Math.min(toTransform.width, toTransform.height)
        // The offsets centre the square. For example, a 300x200 image gives size 200 and a crop
        // starting at x 50, y 0.
        val square = Bitmap.createBitmap(toTransform, (toTransform.width - size) / 2, (toTransform.height - size) / 2, size, size)
        // Reuses a pooled bitmap of this size when the pool has one and allocates a new one
        // otherwise. The result is always size by size.
        val result = pool.get(size, size, Bitmap.Config.ARGB_8888) ?: Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val r = size / 2f
        Canvas(result).drawCircle(r, r, r, paint)
        return result
    }

    /**
     * Glide caches results under this id, so every instance of this class counts as the same
     * transformation.
     */
    override fun getId(): String = javaClass.name
}
