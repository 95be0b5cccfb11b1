/*
 * Glide target that, once a banner bitmap has loaded, sizes the home header pager to the screen
 * width and a height computed from that bitmap, then fills the pager with the banners and starts
 * it scrolling. The bitmap is only passed to the height calculation and is not displayed here. The
 * pager content comes from the banner list given at construction, and the fragment must be
 * attached because its activity backs the adapter.
 */
package app.dalberex.tao

import android.graphics.Bitmap
import app.dalberex.tao.adapter.HomeAdPagerAdapter
import app.dalberex.tao.bean.Banner
import app.dalberex.tao.module.Constant
import app.dalberex.tao.util.ScreenUtil
import app.dalberex.tao.views.AutoScrollViewPager
import app.dalberex.tao.views.CirclePageIndicator
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget

class HomeHeaderTarget(private val banners: List<Banner>, private val fragment: HomeChildFragment) : SimpleTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, glideAnimation: GlideAnimation<in Bitmap>) {
        fragment.header.findViewById<AutoScrollViewPager>(R.id.viewpager_header_home).layoutParams.apply {
            //计算图片高度，并设置header viewpager的params
            val newHeight = ScreenUtil.getImageNewHeight(Constant.SCREEN_WIDTH, resource)
            height = newHeight
            width = Constant.SCREEN_WIDTH

            // Reassigning the params, rather than only mutating them, makes the view request a new
            // layout at the new size.
            fragment.header.findViewById<AutoScrollViewPager>(R.id.viewpager_header_home).layoutParams = this
        }

        fragment.header.findViewById<AutoScrollViewPager>(R.id.viewpager_header_home).adapter =
                HomeAdPagerAdapter(fragment.activity!!, banners)

        fragment.header.findViewById<AutoScrollViewPager>(R.id.viewpager_header_home).startAutoScroll()
        fragment.header.findViewById<AutoScrollViewPager>(R.id.viewpager_header_home).interval = 3000
        // The indicator is looked up in the fragment's root view, not the header, and is skipped
        // when that view is null.
        fragment.view?.findViewById<CirclePageIndicator>(R.id.indicator_header_home)?.apply {
            setViewPager(fragment.header.findViewById<AutoScrollViewPager>(R.id.viewpager_header_home))
        }
    }

}
