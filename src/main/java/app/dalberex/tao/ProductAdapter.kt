package app.dalberex.tao

import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView
import app.dalberex.tao.bean.Product
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ProductAdapter(private val fragment: BrandFragment, layoutId: Int, data: MutableList<Product>) : BaseQuickAdapter<Product, BaseViewHolder>(layoutId, data) {
    override fun convert(helper: BaseViewHolder?, item: Product?) {
        Glide.with(fragment)
                .load(item?.pic)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.empty_placeholder)
                .crossFade(500)
                .thumbnail(0.1f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(helper?.getView<ImageView>(R.id.iv_item_brand_product_icon))
        // Sets the strike-through flag on every bind, since recycled views reuse the same
        // TextView. Assigning rather than OR-ing replaces any other flags on that paint.
        helper?.getView<TextView>(R.id.tv_item_brand_product_tb_price)?.paint?.let { it.flags = Paint.STRIKE_THRU_TEXT_FLAG }
        helper?.getView<TextView>(R.id.tv_item_brand_product_tb_price)?.text = item?.org_price
        // A null item or istmall leads to the Taobao string and icon, and the interpolations then
        // show the text "null" in place of missing values.
        helper?.setText(R.id.tv_item_brand_product_title, item?.d_title)
                ?.setText(R.id.iv_item_brand_product_discount_price, "\uffe5${item?.price}")
                ?.setText(R.id.tv_item_brand_product_tb, fragment.getString(if (item?.istmall?.toInt() == 1) R.string.tmall_price else R.string.tb_price))
                ?.setText(R.id.tv_item_brand_product_discount_card, "${fragment.getString(R.string.discount_card)}${item?.quan_price}元")
                ?.setImageResource(R.id.iv_item_brand_product_pic, if (item?.istmall?.toInt() == 1) R.drawable.tmall else R.drawable.taobao)

    }

}
