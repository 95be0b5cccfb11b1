/*
 * Draws page dots for a ViewPager. setViewPager has to be called before anything is drawn, and it
 * makes each page change trigger a redraw. Measuring asks only for the dots' height, and drawing
 * centres the row horizontally.
 */
package app.dalberex.tao.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.View

/** One dot per page of its ViewPager, the current page's filled. */
class CirclePageIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var viewPager: ViewPager? = null
    /**
     * 3 dp in pixels. At density 2 this is a 6 px radius, and dots are 4 radii (24 px) apart.
     */
    private val radius = 3 * resources.displayMetrics.density
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = radius / 3
    }

    fun setViewPager(pager: ViewPager) {
        viewPager = pager
        // Each selected page invalidates the view, so onDraw picks up the new currentItem.
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = invalidate()
        })
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width takes what the parent allows. The height asks for two dot diameters plus
        // vertical padding, e.g. 24 px plus padding at density 2.
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
                resolveSize((radius * 4).toInt() + paddingTop + paddingBottom, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        // Draws nothing until setViewPager has been called.
        val pager = viewPager ?: return
        val count = pager.adapter?.count ?: 0
        val gap = radius * 4
        // Centres the row. For example, 3 dots with a 24 px gap in a 200 px wide view put the
        // first at (200 − 48) / 2 = 76.
        var x = (width - gap * (count - 1)) / 2f
        val y = height / 2f
        for (i in 0 until count) {
            canvas.drawCircle(x, y, radius, if (i == pager.currentItem) fillPaint else strokePaint)
            x += gap
        }
    }
}
