/*
 * Sends item-description requests on their own base URL.
 */
package app.dalberex.tao.module

import app.dalberex.tao.bean.PicDetails
import retrofit2.http.GET
import retrofit2.http.Query
import rx.Observable
import rx.Subscriber

/** Calls to the item-description API (Constant.DESC_URL). */
object HttpRetrofitManager {
    interface DescService {
        @GET("item")
        fun getPicDetails(@Query("id") id: String): Observable<PicDetails>
    }

    /**
     * Builds a new Retrofit for Constant.DESC_URL on every call and sends GET item?id=…. The
     * request goes through RetrofitManager.toSubscribe, so its result arrives on the main thread.
     */
    fun getPicDetails(subscriber: Subscriber<PicDetails>, id: String) =
            RetrofitManager.toSubscribe(RetrofitManager.retrofit(Constant.DESC_URL).create(DescService::class.java).getPicDetails(id), subscriber)
}
