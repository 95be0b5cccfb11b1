/*
 * Makes a product group an expandable row holding Product children for a multi-type list adapter.
 */
package app.dalberex.tao.bean

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity

class ProductSection : AbstractExpandableItem<Product>(), MultiItemEntity {
    /**
     * Item type 0 and level 0 place it in the first view type at the top level.
     */
    override fun getItemType(): Int = 0

    override fun getLevel(): Int = 0
}
