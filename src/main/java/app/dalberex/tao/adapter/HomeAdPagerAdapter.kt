/*
 * Shows Banner items as image pages in a ViewPager. instantiateItem builds each page, adds it to
 * the container, loads the banner's thumb with Glide and sets a click that opens TopActivity or
 * WebActivity. destroyItem removes that same view, and isViewFromObject matches by identity
 * because the page view itself is returned as the key object.
 */
package app.dalberex.tao.adapter

import android.content.Context
import android.content.Intent
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import app.dalberex.tao.R
import app.dalberex.tao.TopActivity
import app.dalberex.tao.WebActivity
import app.dalberex.tao.bean.Banner

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

import java.io.Serializable

/**
 * 首页幻灯片
 */
class HomeAdPagerAdapter(var context: Context, var list: List<Banner>) : PagerAdapter() {
    override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

    override fun getCount(): Int = list.size

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(container.context).inflate(R.layout.item_home_ad, null)
        val ivItemHomeHeadAd = view.findViewById<ImageView>(R.id.iv_item_home_head_ad)
        // Inserted at index 0, so the newest page view sits first in the container's child order.
        container.addView(view, 0)
        Glide.with(context)
                .load(list[position].thumb)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(ivItemHomeHeadAd)
        ivItemHomeHeadAd.setOnClickListener {
            // Case-insensitive match, so "list" or "List" also open TopActivity; any other type,
            // including null, opens WebActivity.
            val intent: Intent = if (list[position].type.equals("LIST", false)) {
                Intent(context, TopActivity::class.java).apply {
                    // The whole banner travels as an extra, so Banner must be Serializable or this
                    // cast throws on click.
                    putExtra("banner", list[position] as Serializable)
                }
            } else {
                Intent(context, WebActivity::class.java).apply {
                    putExtra("url", list[position].gotoX)
                }
            }
            context.startActivity(intent)
        }
        return view
    }

    /**
     * Returning POSITION_NONE makes notifyDataSetChanged rebuild every page, which keeps pages in
     * step after the list changes.
     */
    override fun getItemPosition(`object`: Any): Int = POSITION_NONE
}
