/*
 * Draws grid lines for a RecyclerView: getItemOffsets leaves a gap on each cell's right and
 * bottom, and onDraw fills those gaps with the colour.
 */
package app.dalberex.tao.module

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/** Grid lines of the given width and colour to the right of and below each cell. */
class GridDividerItemDecoration(private val width: Int, color: Int) : RecyclerView.ItemDecoration() {
    private val paint = Paint().apply { this.color = color }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Every cell reserves width pixels on its right and at its bottom; onDraw paints exactly
        // those strips.
        outRect.set(0, 0, width, width)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // The right strip runs width pixels past the child's bottom, so it also fills the
            // corner square.
            c.drawRect(child.right.toFloat(), child.top.toFloat(), (child.right + width).toFloat(), (child.bottom + width).toFloat(), paint)
            // The bottom strip spans only the child's own width, since the right strip already
            // covers the corner.
            c.drawRect(child.left.toFloat(), child.bottom.toFloat(), child.right.toFloat(), (child.bottom + width).toFloat(), paint)
        }
    }
}
