/*
 * Binds each hot category entry to a row. The row shows the entry's item picture cropped to a
 * circle, and a title joining the category name and item price with the price part highlighted in
 * the primary colour. Tapping a row opens TopActivity with a Banner built from the category id and
 * name, using a slide-in transition.
 */
package app.dalberex.tao

import android.content.Context
import android.support.v4.content.ContextCompat
import android.widget.ImageView
import app.dalberex.tao.bean.Banner
import app.dalberex.tao.bean.Home
import app.dalberex.tao.module.GlideCircleTransform
import app.dalberex.tao.util.CommonUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.heaven7.adapter.QuickRecycleViewAdapter
import com.heaven7.core.util.ViewHelper
import org.jetbrains.anko.startActivity

class HomeHotCategoryAdapter(private val list: List<Home.DataBean.MODULECATEGORYBean>, layoutId: Int,
                             data: List<Home.DataBean.MODULECATEGORYBean>, private val fragment: HomeChildFragment) :
        QuickRecycleViewAdapter<Home.DataBean.MODULECATEGORYBean>(layoutId, data) {

    override fun onBindData(context: Context?, position: Int, item: Home.DataBean.MODULECATEGORYBean?, itemLayoutId: Int,
                            helper: ViewHelper?) {
        // A tenth-size thumbnail shows first and the full image then appears without animation,
        // with source and transformed results both disk cached.
        Glide.with(fragment)
                .load(item?.item?.pic)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.empty_placeholder)
                .dontAnimate()
                .thumbnail(0.1f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(GlideCircleTransform(fragment.activity))
                .into(helper?.getView(R.id.iv_item_home_hot_category_icon) as ImageView?)

        // For example, name Tea and price 9.9 give the text Tea￥9.9, with ￥9.9 passed as the part
        // to highlight.
        helper?.setText(R.id.tv_item_home_hot_category_title,
                CommonUtil.highlight("${item?.cname}￥${item?.item?.price}", "￥${item?.item?.price}",
                        ContextCompat.getColor(fragment.activity!!, R.color.colorPrimary)))
                ?.setRootOnClickListener {
                    // The Banner gets the category id as text, a null middle field and the
                    // category name; a null item turns the id into the string null.
                    val banner = Banner(item?.cid.toString(), null, item?.cname)
                    fragment.activity!!.startActivity<TopActivity>("banner" to banner)
                    fragment.activity!!.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
                }
    }
}
