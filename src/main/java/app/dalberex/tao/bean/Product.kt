package app.dalberex.tao.bean

import app.dalberex.tao.adapter.ProductAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.heaven7.adapter.ISelectable
import java.io.Serializable

/**
 * A product as the lists get it; every value is a string as the server sends it (istmall "1" for Tmall).
 */
data class Product(
    var id: String? = null,
    var title: String? = null,
    var d_title: String? = null,
    var pic: String? = null,
    var price: String? = null,
    var org_price: String? = null,
    var quan_price: String? = null,
    var sales_num: String? = null,
    var istmall: String? = null
) : ISelectable, MultiItemEntity, Serializable {
    private var selected: Boolean = false

    override fun setSelected(selected: Boolean) {
        this.selected = selected
    }

    override fun isSelected(): Boolean = selected

    override fun getItemType(): Int = ProductAdapter.TYPE_ITEM
}
