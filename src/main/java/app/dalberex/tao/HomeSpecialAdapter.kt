/*
 * Binds each special product to a ranked card showing its picture, title, price in yuan and
 * position badge. Tapping a card checks the stored phone number. With none saved, it sends the
 * user to LoginActivity; otherwise it opens ProductDetailActivity with the tapped product. Both
 * paths use the same slide-in transition.
 */
package app.dalberex.tao

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import app.dalberex.tao.bean.Product
import app.dalberex.tao.util.SharePreferencesUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.heaven7.adapter.QuickRecycleViewAdapter
import com.heaven7.core.util.ViewHelper
import org.jetbrains.anko.startActivity

class HomeSpecialAdapter(private val list: List<Product>, layoutId: Int, data: List<Product>,
                         private val fragment: HomeChildFragment) : QuickRecycleViewAdapter<Product>(layoutId, data) {

    /**
     * The badge shows the position 1-based, so the first item reads "1".
     */
    override fun onBindData(context: Context?, position: Int, item: Product?, itemLayoutId: Int, helper: ViewHelper?) {
        // The picture cross-fades in over 500 ms after a tenth-size thumbnail, with source and
        // result both disk cached.
        Glide.with(fragment)
                .load(item?.pic)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.empty_placeholder)
                .crossFade(500)
                .thumbnail(0.1f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(helper?.getView(R.id.iv_item_home_special_icon) as ImageView?)
        helper?.setText(R.id.tv_item_home_special_title, item?.d_title)
                ?.setText(R.id.tv_item_home_special_price, "￥${item?.price}")
        (helper?.getView(R.id.badgeview_item_special) as TextView?)?.text = (position + 1).toString()
        helper?.setRootOnClickListener {
            //判断是否登录
            val phoneNumber = SharePreferencesUtil.readString("phone_number")
            // isNullOrBlank treats a missing, empty or whitespace-only number as not logged in.
            if (phoneNumber.isNullOrBlank()) {
                fragment.activity!!.startActivity<LoginActivity>()
                fragment.activity!!.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
            } else {
                // The product is passed under the key product, so the bound item must be non-null
                // when the card is tapped.
                fragment.activity!!.startActivity<ProductDetailActivity>("product" to item!!)
                fragment.activity!!.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
            }
        }
    }
}
