/*
 * Puts the backend's Retrofit service behind one function per request. Each function takes the
 * caller's Subscriber and the request's arguments, gets the service from service(), and passes the
 * call's Observable to toSubscribe. The goods, search, topic and topic-or-brand lists come in an
 * HttpResult envelope and pass through unwrap first, so their subscribers get the inner data or
 * onError. The other calls hand their response object over as it is. service and serviceUrl are
 * shared state and are always replaced together.
 */
package app.dalberex.tao.module

import app.dalberex.tao.bean.BannerData
import app.dalberex.tao.bean.Category
import app.dalberex.tao.bean.CodeResult
import app.dalberex.tao.bean.Home
import app.dalberex.tao.bean.ProductData
import app.dalberex.tao.bean.ProductDetails
import app.dalberex.tao.bean.Result
import app.dalberex.tao.bean.Version
import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * One call per backend request: made on an io thread, delivered on the main thread.
 */
object RetrofitManager {
    /**
     * The cached service, together with serviceUrl, the base it was built for; service() is the
     * only place that sets them.
     */
    private var service: TaoService? = null
    private var serviceUrl: String? = null

    /** Built on first use (and again if Constant.BASE_URL has changed since). */
    private fun service(): TaoService {
        // Constant.BASE_URL is read again on every request, so a changed tao.base.url system
        // property takes effect on the next call.
        val url = Constant.BASE_URL
        if (service == null || url != serviceUrl) {
            service = retrofit(url).create(TaoService::class.java)
            serviceUrl = url
        }
        // Not null here, because the branch above has just set it when it was.
        return service!!
    }

    /**
     * Gson parses the bodies, and the RxJava adapter lets service methods return Observables.
     * Retrofit rejects a baseUrl that does not end in a slash.
     */
    fun retrofit(baseUrl: String): Retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .build()

    /**
     * Subscribing is what sends the request. The network work runs on Schedulers.io, and onNext
     * and onError reach the subscriber on the Android main thread, so subscribers may touch views.
     */
    fun <T> toSubscribe(observable: Observable<T>, subscriber: Subscriber<T>) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber)
    }

    /** An envelope marked as an error, or holding no data, fails the request. */
    private fun <T> unwrap(observable: Observable<HttpResult<T>>): Observable<T> = observable.map {
        // An exception thrown inside map reaches the subscriber as onError. For example, status
        // 500 with isError false but data null still fails with "request failed, status 500".
        if (it.isError || it.data == null) throw RuntimeException("request failed, status ${it.status}")
        // data was checked non-null just above, on this same envelope.
        it.data!!
    }

    fun login(subscriber: Subscriber<Result>, account: String, pwd: String) =
            toSubscribe(service().login(account, pwd), subscriber)

    fun loginByCode(subscriber: Subscriber<Result>, account: String, code: String, password: String) =
            toSubscribe(service().loginByCode(account, code, password), subscriber)

    fun register(subscriber: Subscriber<Result>, account: String, pwd: String, code: String) =
            toSubscribe(service().register(account, pwd, code), subscriber)

    /**
     * forgetPwd maps to the service's password endpoint.
     */
    fun forgetPwd(subscriber: Subscriber<Result>, account: String, pwd: String, code: String) =
            toSubscribe(service().password(account, pwd, code), subscriber)

    fun getCode(subscriber: Subscriber<CodeResult>, account: String, dispatch: String) =
            toSubscribe(service().getCode(account, dispatch), subscriber)

    fun getVersion(subscriber: Subscriber<Version>, id: Int) =
            toSubscribe(service().getVersion(id), subscriber)

    fun getCategory(subscriber: Subscriber<Category>) =
            toSubscribe(service().getCategory(), subscriber)

    fun getHome(subscriber: Subscriber<Home>) =
            toSubscribe(service().getHome(), subscriber)

    /**
     * These four list calls are the only ones that go through unwrap, because their service
     * methods return HttpResult envelopes.
     */
    fun getProduct(subscriber: Subscriber<ProductData>, page: Int, categoryId: String?, top: Int?, isBrand: Int?,
                   priceLow: String?, priceHigh: String?, orderBy: String?, sort: String?, keyword: String?, ptype: String?) =
            toSubscribe(unwrap(service().getProduct(page, categoryId, top, isBrand, priceLow, priceHigh, orderBy, sort, keyword, ptype)), subscriber)

    fun getSearchProduct(subscriber: Subscriber<ProductData>, page: Int, priceLow: String?, priceHigh: String?,
                         orderBy: String?, sort: String?, keyword: String?, ptype: String?) =
            toSubscribe(unwrap(service().getSearchProduct(page, priceLow, priceHigh, orderBy, sort, keyword, ptype)), subscriber)

    fun getTopicProduct(subscriber: Subscriber<ProductData>, page: Int, topicid: String, priceLow: String?,
                        priceHigh: String?, orderBy: String?, sort: String?) =
            toSubscribe(unwrap(service().getTopicProduct(page, topicid, priceLow, priceHigh, orderBy, sort)), subscriber)

    fun getTopicOrBrand(subscriber: Subscriber<BannerData>, page: Int, type: String, pageSize: Int) =
            toSubscribe(unwrap(service().getTopicOrBrand(page, type, pageSize)), subscriber)

    /**
     * Not unwrapped: ProductDetailActivity checks error_code and data on the response itself.
     */
    fun getProductDetails(subscriber: Subscriber<ProductDetails>, id: String) =
            toSubscribe(service().getProductDetails(id), subscriber)

    /**
     * The raw body is handed over as it is, so a caller can stream it, for example into
     * DownloadImageUtils.writeResponseBodyToDisk.
     */
    fun getShareImage(subscriber: Subscriber<ResponseBody>, fileUrl: String) =
            toSubscribe(service().getShareImage(fileUrl), subscriber)
}
