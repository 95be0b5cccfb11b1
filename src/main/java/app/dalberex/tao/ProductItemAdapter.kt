/*
 * Binds each product to a list row through the provider's fragment, which is both the image
 * lifecycle owner and the string source. A row shows the picture, title, coupon value, sales
 * count, platform price label and icon, current price and struck-through original price.
 */
package app.dalberex.tao

import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView
import app.dalberex.tao.bean.Product
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ProductItemAdapter(private val provider: ProductAdapterProvider, layoutId: Int,
                         data: List<Product>) : BaseQuickAdapter<Product, BaseViewHolder>(layoutId, data) {

    /**
     * Images load the same way as the special list: thumbnail first, then a 500 ms cross-fade,
     * with full disk caching.
     */
    override fun convert(helper: BaseViewHolder?, item: Product?) {
        Glide.with(provider.fragment)
                .load(item?.pic)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.empty_placeholder)
                .crossFade(500)
                .thumbnail(0.1f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(helper?.getView(R.id.iv_item_product_icon) as ImageView?)
        (helper?.getView(R.id.tv_item_product_tb_price) as TextView?)?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
        // For example, quan_price 5 gives 5元 followed by the discount_card string. An istmall of 1
        // picks the Tmall label and icon, and any other value or null picks Taobao.
        helper?.setText(R.id.tv_item_product_title, item?.d_title)
                ?.setText(R.id.tv_item_product_coupon, "${item?.quan_price}元${provider.fragment.getString(
                        R.string.discount_card)}")
                ?.setText(R.id.tv_item_product_sale, "已抢购${item?.sales_num}件!")
                ?.setText(R.id.tv_item_product_tb_tag, if (item?.istmall?.toInt() == 1) provider.fragment.getString
                (R.string.tmall_price) else provider.fragment.getString(R.string.tb_price))
                ?.setText(R.id.tv_item_product_discount_price, "￥${item?.price}")
                ?.setText(R.id.tv_item_product_tb_price, item?.org_price)
                ?.setImageResource(R.id.iv_item_product_tb_icon, if (item?.istmall?.toInt() == 1) R.drawable
                .tmall else R.drawable.taobao)
    }

}
