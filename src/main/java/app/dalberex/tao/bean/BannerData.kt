/*
 * Holds one page of banners, with total count, page size, page count and current page number.
 */
package app.dalberex.tao.bean

data class BannerData(
    var totalsize: Int = 0,
    var pagesize: Int = 0,
    var totalpage: Int = 0,
    var nowpage: Int = 0,
    var items: List<Banner>? = null
)
