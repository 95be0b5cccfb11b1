/*
 * Connects a product screen's view to network requests. Each method builds a
 * SubscriberOnNextListener for one response type, wraps it in MySubscriber, and passes it with the
 * request arguments to RetrofitManager, or to HttpRetrofitManager for picture details. In each
 * listener, onStart shows loading, Next hides loading and then hands the result to the matching
 * view method, and onError calls noData. Every view call goes through weakReference, so it is
 * skipped when get() returns null. Besides that reference the methods share no state, and this
 * class sets no order in which they must be called.
 */
package app.dalberex.tao.presenter

import app.dalberex.tao.bean.BannerData
import app.dalberex.tao.bean.Home
import app.dalberex.tao.bean.PicDetails
import app.dalberex.tao.bean.ProductData
import app.dalberex.tao.bean.ProductDetails
import app.dalberex.tao.contract.ProductContract
import app.dalberex.tao.module.HttpRetrofitManager
import app.dalberex.tao.module.MySubscriber
import app.dalberex.tao.module.RetrofitManager
import app.dalberex.tao.module.SubscriberOnNextListener
import java.lang.ref.WeakReference

class ProductPresenter(val view: ProductContract.View) : ProductContract.Presenter {

    /**
     * The callbacks read the view only through this reference and never through the view property,
     * so each call is null-safe via ?.
     */
    private val weakReference: WeakReference<ProductContract.View> = WeakReference(view)

    override fun getHome() {
        val subscriberOnNextListener = object : SubscriberOnNextListener<Home>() {

            override fun onStart() {
                weakReference.get()?.showLoading()
            }

            // hideLoading runs before the result is delivered, so the view receives its data after
            // the loading indicator has been dismissed.
            override fun Next(t: Home) {
                weakReference.get()?.hideLoading()
                weakReference.get()?.getHome(t)
            }

            // On failure only noData is called, and the Throwable itself is not passed on to the
            // view.
            override fun onError(e: Throwable) {
                weakReference.get()?.noData()
            }
        }
        RetrofitManager.getHome(MySubscriber(subscriberOnNextListener))
    }

    /**
     * The nullable filters are forwarded unchanged in the same order; this class does no
     * defaulting or validation of them.
     */
    override fun getProduct(page: Int, categoryId: String?, top: Int?, isBrand: Int?, priceLow: String?, priceHigh: String?, orderBy: String?, sort: String?, keyword: String?, ptype: String?) {
        val subscriberOnNextListener = object : SubscriberOnNextListener<ProductData>() {
            override fun onStart() {
                weakReference.get()?.showLoading()
            }

            override fun Next(t: ProductData) {
                weakReference.get()?.hideLoading()
                weakReference.get()?.getProduct(t)
            }

            override fun onError(e: Throwable) {
                weakReference.get()?.noData()
            }

        }
        RetrofitManager.getProduct(MySubscriber(subscriberOnNextListener), page, categoryId, top, isBrand, priceLow, priceHigh, orderBy, sort, keyword, ptype)
    }

    /**
     * This is the same request shape as getProduct without categoryId, top and isBrand, and its
     * results go to the view's getSearchProduct instead of getProduct.
     */
    override fun getSearchProduct(page: Int,  priceLow: String?, priceHigh: String?, orderBy: String?, sort: String?, keyword: String?, ptype: String?) {
        val subscriberOnNextListener = object : SubscriberOnNextListener<ProductData>() {
            override fun onStart() {
                weakReference.get()?.showLoading()
            }

            override fun Next(t: ProductData) {
                weakReference.get()?.hideLoading()
                weakReference.get()?.getSearchProduct(t)
            }

            override fun onError(e: Throwable) {
                weakReference.get()?.noData()
            }

        }
        RetrofitManager.getSearchProduct(MySubscriber(subscriberOnNextListener), page, priceLow, priceHigh, orderBy, sort, keyword, ptype)
    }

    /**
     * Unlike the other filters, topicid is non-null, so a topic must always be given, while the
     * price range and ordering stay optional.
     */
    override fun getTopicProduct(page: Int, topicid: String, priceLow: String?, priceHigh: String?, orderBy: String?, sort: String?) {
        val subscriberOnNextListener = object : SubscriberOnNextListener<ProductData>() {
            override fun onStart() {
                weakReference.get()?.showLoading()
            }

            override fun Next(t: ProductData) {
                weakReference.get()?.hideLoading()
                weakReference.get()?.getTopicProduct(t)
            }

            override fun onError(e: Throwable) {
                weakReference.get()?.noData()
            }
        }
        RetrofitManager.getTopicProduct(MySubscriber(subscriberOnNextListener), page, topicid, priceLow, priceHigh, orderBy, sort)
    }

    override fun getTopicOrBrand(page: Int, type: String, pageSize: Int) {
        val subscriberOnNextListener = object : SubscriberOnNextListener<BannerData>() {
            override fun onStart() {
                weakReference.get()?.showLoading()
            }

            override fun Next(t: BannerData) {
                weakReference.get()?.hideLoading()
                // The view gets only the items list, not the whole BannerData. Because of !!, a
                // response whose items is null throws a NullPointerException here instead of
                // reaching the view.
                weakReference.get()?.getTopicOrBrand(t.items!!)
            }

            override fun onError(e: Throwable) {
                weakReference.get()?.noData()
            }
        }
        RetrofitManager.getTopicOrBrand(MySubscriber(subscriberOnNextListener), page, type, pageSize)
    }

    override fun getProductDetails(id: String) {
        val subscriberOnNextListener = object : SubscriberOnNextListener<ProductDetails>() {
            override fun onStart() {
                weakReference.get()?.showLoading()
            }

            override fun Next(t: ProductDetails) {
                weakReference.get()?.hideLoading()
                weakReference.get()?.getProductDetails(t)
            }

            override fun onError(e: Throwable) {
                weakReference.get()?.noData()
            }
        }
        RetrofitManager.getProductDetails(MySubscriber(subscriberOnNextListener),id)
    }
    override fun getPicDetails(id: String) {
        val subscriberOnNextListener = object : SubscriberOnNextListener<PicDetails>() {
            override fun onStart() {
                weakReference.get()?.showLoading()
            }

            override fun Next(t: PicDetails) {
                weakReference.get()?.hideLoading()
                weakReference.get()?.getPicDetails(t)
            }

            override fun onError(e: Throwable) {
                weakReference.get()?.noData()
            }
        }
        // Picture details are the only request here sent through HttpRetrofitManager, and they use
        // the same listener pattern as the other requests.
        HttpRetrofitManager.getPicDetails(MySubscriber(subscriberOnNextListener),id)
    }
}
