/*
 * Binds a mixed list of MultiItemEntity rows into a RecyclerView through
 * BaseMultiItemQuickAdapter. The init block maps each item type to a layout. The base adapter then
 * calls convert for each bound row, with a holder for that row's type. Each entity's item type
 * must be TYPE_TITLE or TYPE_ITEM. TYPE_ITEM rows are filled from Product fields.
 */
package app.dalberex.tao.adapter

import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView

import app.dalberex.tao.R
import app.dalberex.tao.bean.Product

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity

class ProductAdapter(data: List<MultiItemEntity>?)
    : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
    init {
        // Registers the type-to-layout mapping the base adapter uses when creating holders; a type
        // not registered here has no layout.
        addItemType(TYPE_TITLE, R.layout.header_category)
        addItemType(TYPE_ITEM, R.layout.item_product)
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        // Dispatches on the holder's view type, which comes from the entity's item type at
        // creation.
        when (helper.itemViewType) {
            TYPE_TITLE -> {

            }
            TYPE_ITEM -> {
                // Assumes every entity reporting TYPE_ITEM is a Product; any other class throws
                // ClassCastException here.
                with(item as Product) {
                    // thumbnail(0.1f) shows a tenth-size image first, then the full image
                    // cross-fades in over 500 ms.
                    Glide.with(mContext)
                            .load(pic)
                            .placeholder(R.drawable.placeholder)
                            .error(R.drawable.empty_placeholder)
                            .crossFade(500)
                            .thumbnail(0.1f)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(helper.getView<ImageView>(R.id.iv_item_product_icon))
                    // Strikes through the original-price text so it reads as the pre-discount
                    // price.
                    helper.getView<TextView>(R.id.tv_item_product_tb_price)?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
                    helper.setText(R.id.tv_item_product_title, d_title)
                            ?.setText(R.id.tv_item_product_coupon, "${quan_price}元${mContext.getString(R.string.discount_card)}")
                            ?.setText(R.id.tv_item_product_sale, "已抢购${sales_num}件!")
                            ?.setText(R.id.tv_item_product_tb_tag, if (istmall != null && Integer.parseInt(istmall) == 1) mContext.getString(R.string.tmall_price) else mContext.getString(R.string.tb_price))
                            ?.setText(R.id.tv_item_product_discount_price, "\uffe5$price")
                            ?.setText(R.id.tv_item_product_tb_price, org_price)
                            ?.setImageResource(R.id.iv_item_product_tb_icon, if (istmall != null && Integer.parseInt(istmall) == 1) R.drawable.tmall else R.drawable.taobao)

                }

            }
        }
    }

    companion object {
        /**
         * The same integers serve as keys in addItemType and as cases in convert.
         */
        val TYPE_TITLE = 0
        val TYPE_ITEM = 1
    }

}
