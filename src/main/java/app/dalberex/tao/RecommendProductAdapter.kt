/*
 * Binds each product cell in a banner's nested grid: the image, the current price and the
 * struck-through original price. Tapping the cell opens LoginActivity when no phone number is
 * stored in preferences. Otherwise it opens ProductDetailActivity with the product.
 */
package app.dalberex.tao

import android.content.Context
import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView

import app.dalberex.tao.bean.Banner
import app.dalberex.tao.bean.Product
import app.dalberex.tao.util.SharePreferencesUtil

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.heaven7.adapter.QuickRecycleViewAdapter
import com.heaven7.core.util.ViewHelper

import org.jetbrains.anko.startActivity

class RecommendProductAdapter(val fragment: RecommendFragment,val banner: Banner?, layoutId: Int, data: List<Product>?) : QuickRecycleViewAdapter<Product>(layoutId, data) {
    override fun onBindData(context: Context?, position: Int, item: Product?, itemLayoutId: Int, helper: ViewHelper?) {
        // A 10%-size thumbnail shows first, then the full image fades in over 500 ms. All variants
        // are kept in the disk cache.
        Glide.with(fragment)
                .load(item?.pic)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.empty_placeholder)
                .crossFade(500)
                .thumbnail(0.1f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(helper?.getView(R.id.iv_item_recommend_small_icon) as ImageView?)
        // The price gets a ￥ prefix, so 39 becomes "￥39".
        helper?.setText(R.id.tv_item_recommend_small_price, "￥" + item?.price)
        val orginPrice = helper?.getView(R.id.tv_item_recommend_small_orgin_price) as TextView?
        orginPrice?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
        orginPrice?.text = item?.org_price
        helper?.setRootOnClickListener {
            // A null or blank stored phone_number counts as logged out.
            if (SharePreferencesUtil.readString("phone_number").isNullOrBlank()) {
                fragment.activity!!.startActivity<LoginActivity>()
                fragment.activity!!.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
            } else {

                // item!! throws if the cell was bound with a null product.
                fragment.activity!!.startActivity<ProductDetailActivity>("product" to item!!)
                fragment.activity!!.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
            }

        }
    }   }
