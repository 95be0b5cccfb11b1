/*
 * Builds a Dialog from a layout resource and a style, then sizes and places its window by editing
 * the window's layout attributes and writing them back. Each constructor calls setContentView
 * before it touches the window. The overloads differ only in how width, height and gravity are
 * chosen: 70% of the screen width, values scaled by density or used as raw pixels, or a gravity
 * the caller passes in.
 */
package app.dalberex.tao.views

import android.app.Dialog
import android.content.Context
import android.view.Gravity

/**
 * @function 自定义对话框
 */
class CustomDialog : Dialog {
    constructor(context: Context, layout: Int, style: Int) : this(context, default_width, default_height, layout, style)
    /**
     * 宽度取屏幕宽度的 70%，传入的 width 和 height 不参与计算
     */
    constructor(context: Context, width: Int, height: Int, layout: Int, style: Int) : super(context, style) {
        //设置自定义View
        setContentView(layout)
        val window = window
        val layoutParams = window!!.attributes
        // On a 1080-pixel-wide screen this gives (1080 * 0.7).toInt() = 756 px; the height keeps
        // whatever value the window attributes already had.
        layoutParams.width = (context.resources.displayMetrics.widthPixels * 0.7).toInt()
        layoutParams.gravity = Gravity.CENTER
        window.attributes = layoutParams

    }

    constructor(context: Context, width: Int, height: Int, layout: Int, style: Int, isOpen: Boolean) : super(context, style) {
        //设置自定义样式View
        setContentView(layout)
        val window = window
        val layoutParams = window!!.attributes
        // With isOpen the sizes are treated as dp, so a width of 250 at density 3.0 becomes 750
        // px; without it they are used directly as pixels.
        if (isOpen) {
            val density = getDensity(context)
            layoutParams.width = (width * density).toInt()
            layoutParams.height = (height * density).toInt()
        } else {
            layoutParams.width = width
            layoutParams.height = height
        }
        layoutParams.gravity = Gravity.CENTER
        window.attributes = layoutParams
    }

    /**
     * 根据传入的gravity来确定弹框位置
     */
    constructor(context: Context, width: Int, height: Int, layout: Int, style: Int, gravity: Int) : super(context, style) {

        setContentView(layout)
        val window = window
        val layoutParams = window!!.attributes
        layoutParams.width = width
        layoutParams.height = height
        layoutParams.gravity = gravity
        window.attributes = layoutParams
    }

    private fun getDensity(context: Context): Float {
        return context.resources.displayMetrics.density
    }

    companion object {
        //默认宽高
        private var default_width = 250
        private var default_height = 150
    }

}
