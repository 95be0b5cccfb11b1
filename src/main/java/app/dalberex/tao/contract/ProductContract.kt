/*
 * Pairs the product screens' view and presenter: each Presenter request has a View callback of the
 * same name that takes its result. The goods, search and topic lists all answer with ProductData,
 * and topics or brands answer with a list of Banner. A product's details come in two steps,
 * getProductDetails and then getPicDetails, the order ProductDetailActivity uses. A View has to
 * implement every callback, so a screen that uses only a few leaves the rest empty.
 */
package app.dalberex.tao.contract

import app.dalberex.tao.base.BaseView
import app.dalberex.tao.bean.Banner
import app.dalberex.tao.bean.Home
import app.dalberex.tao.bean.PicDetails
import app.dalberex.tao.bean.ProductData
import app.dalberex.tao.bean.ProductDetails

interface ProductContract {
    interface View : BaseView {
        fun getHome(t: Home)
        fun getProduct(t: ProductData)
        fun getSearchProduct(t: ProductData)
        fun getTopicProduct(t: ProductData)
        fun getTopicOrBrand(t: List<Banner>)
        fun getProductDetails(t: ProductDetails)
        fun getPicDetails(t: PicDetails)
    }

    interface Presenter {
        fun getHome()
        fun getProduct(page: Int, categoryId: String?, top: Int?, isBrand: Int?, priceLow: String?, priceHigh: String?,
                       orderBy: String?, sort: String?, keyword: String?, ptype: String?)
        fun getSearchProduct(page: Int, priceLow: String?, priceHigh: String?, orderBy: String?, sort: String?,
                             keyword: String?, ptype: String?)
        fun getTopicProduct(page: Int, topicid: String, priceLow: String?, priceHigh: String?, orderBy: String?, sort: String?)
        fun getTopicOrBrand(page: Int, type: String, pageSize: Int)
        fun getProductDetails(id: String)
        fun getPicDetails(id: String)
    }
}
