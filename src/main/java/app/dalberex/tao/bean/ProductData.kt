/*
 * One page of Product items with its total, size and page-number counters.
 */
package app.dalberex.tao.bean

data class ProductData(

        var totalsize: Int = 0,
        var pagesize: Int = 0,
        var totalpage: Int = 0,
        var nowpage: Int = 0,
        var items: List<Product>? = null
)
