/*
 * Binds each Banner to a grid cell by loading its thumb into the cell's image with rounded
 * corners. Tapping anywhere in the cell opens BrandActivity with that banner as the "banner"
 * extra.
 */
package app.dalberex.tao

import android.content.Context
import android.support.v4.app.Fragment
import android.widget.ImageView
import app.dalberex.tao.bean.Banner
import app.dalberex.tao.module.GlideRoundTransform
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.heaven7.adapter.QuickRecycleViewAdapter
import com.heaven7.core.util.ViewHelper
import org.jetbrains.anko.startActivity

class BrandAdapter(private val fragment: Fragment, layoutId: Int, list: MutableList<Banner>) : QuickRecycleViewAdapter<Banner>(layoutId, list) {
    override fun onBindData(context: Context?, position: Int, item: Banner?, itemLayoutId: Int, helper: ViewHelper?) {
        // Glide.with(fragment) scopes the request to the host fragment's lifecycle. The 0.1f
        // thumbnail first shows a tenth-size version, and the full image then cross-fades in over
        // 500 ms.
        Glide.with(fragment)
                .load(item?.thumb)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.empty_placeholder)
                .crossFade(500)
                .thumbnail(0.1f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(GlideRoundTransform(context, 10))
                .into(helper?.getView(R.id.iv_item_brand_product_icon) as ImageView?)
        helper?.setRootOnClickListener {
            // A null item throws here through the !!, and so does a fragment with no activity.
            fragment.activity!!.startActivity<BrandActivity>("banner" to item!!)
            fragment.activity!!.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
        }
    }
}
