/*
 * A Glide transformation that paints the whole image into a rectangle of its own size with rounded
 * corners. It uses a pooled or new bitmap of the source's size and ignores the requested output
 * size.
 */
package app.dalberex.tao.module

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

/** Rounds the image's corners by dp. */
class GlideRoundTransform(context: Context?, dp: Int) : BitmapTransformation(context) {
    /**
     * dp is scaled by the system display density, so dp 5 at density 3 gives a 15 px radius.
     */
    private val radius = Resources.getSystem().displayMetrics.density * dp

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val result = pool.get(toTransform.width, toTransform.height, Bitmap.Config.ARGB_8888)
                ?: Bitmap.createBitmap(toTransform.width, toTransform.height, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        // The shader maps the source one to one, so the rounded rectangle shows the full image
        // with its corners cut along the radius.
        Canvas(result).drawRoundRect(RectF(0f, 0f, toTransform.width.toFloat(), toTransform.height.toFloat()), radius, radius, paint)
        return result
    }

    /**
     * The radius is part of the id, e.g. the class name followed by "15.0", so transforms with
     * different radii are cached apart.
     */
    override fun getId(): String = javaClass.name + radius
}
