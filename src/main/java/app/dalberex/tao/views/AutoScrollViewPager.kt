package app.dalberex.tao.views

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet

/** A ViewPager that moves to the next page (after the last, the first) every interval ms once started. */
class AutoScrollViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {
    var interval: Long = 3000
    private var scrolling = false

    private val scrollTask = object : Runnable {
        override fun run() {
            val count = adapter?.count ?: 0
            if (count > 0) currentItem = (currentItem + 1) % count
            postDelayed(this, interval)
        }
    }

    fun startAutoScroll() {
        if (scrolling) return
        scrolling = true
        postDelayed(scrollTask, interval)
    }
}
