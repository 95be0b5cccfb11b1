/*
 * Binds each recommended banner row. It loads the banner's thumbnail into the row icon, then fills
 * the row according to the layout id the base adapter passes in. The grid layout nests a
 * six-column RecyclerView, driven by RecommendProductAdapter, over the banner's items. The text
 * layout fills in title, introduction and count. A click in either layout opens TopActivity with
 * the banner and type "topic", then plays a slide transition.
 */
package app.dalberex.tao

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView

import app.dalberex.tao.bean.Banner

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.heaven7.adapter.QuickRecycleViewAdapter
import com.heaven7.core.util.ViewHelper

import org.jetbrains.anko.startActivity

class RecommendBannerAdapter(val fragment: RecommendFragment, layoutId: Int, data: List<Banner>?) : QuickRecycleViewAdapter<Banner>(layoutId, data) {
    /**
     * Returns item_recommend_2 for every position, whatever the item holds.
     */
    override fun getItemLayoutId(position: Int, item: Banner?): Int {
        return R.layout.item_recommend_2
    }
    override fun onBindData(context: Context?, position: Int, item: Banner?, itemLayoutId: Int, helper: ViewHelper?) {
        // Glide is tied to the fragment's lifecycle. The bitmap shows placeholder while loading
        // and empty_placeholder on error, and every variant is kept in the disk cache.
        Glide.with(fragment).load(item?.thumb).asBitmap()
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.empty_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(helper?.getView(R.id.iv_item_recommend_icon) as ImageView?)
        when (itemLayoutId) {
            R.layout.item_recommend_1 -> {
                val itemAdapter = RecommendProductAdapter(fragment, item, R.layout.item_recommend_small, item?.items)
                val recyclerView = helper?.getView(R.id.recyclerview_item_recommend_1) as RecyclerView?
                recyclerView?.layoutManager = GridLayoutManager(fragment.activity, 6)
                recyclerView?.itemAnimator = null
                recyclerView?.adapter = itemAdapter
                helper?.getView(R.id.iv_item_recommend_icon)?.setOnClickListener {
                    // item!! throws if the row was bound with a null banner.
                    // overridePendingTransition comes right after startActivity so it replaces the
                    // default animation.
                    fragment.activity!!.startActivity<TopActivity>("banner" to item!!, "type" to "topic")
                    fragment.activity!!.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
                }

            }
            R.layout.item_recommend_2 -> {
                // The count line is built by concatenation, so a total of 12 gives "精选12件".
                helper?.setText(R.id.tv_item_recommend_2_title, item?.title)?.setText(R.id.tv_item_recommend_2_subtitle, item?.introduce)?.setText(R.id.tv_item_recommend_2_total, "精选" + item?.total + "件")
                helper?.setRootOnClickListener {
                    fragment.activity!!.startActivity<TopActivity>("banner" to item!!, "type" to "topic")
                    fragment.activity!!.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)

                }
            }
        }
    }

}
