/*
 * Response holding a status and an error flag around one page of products, paged the same way as
 * BannerData.
 */
package app.dalberex.tao.bean

class Data {

    var status: Int = 0
    var isError: Boolean = false
    var data: DataBean? = null

    class DataBean {

        var totalsize: Int = 0
        var pagesize: Int = 0
        var totalpage: Int = 0
        var nowpage: Int = 0
        var items: List<Product>? = null

    }
}
