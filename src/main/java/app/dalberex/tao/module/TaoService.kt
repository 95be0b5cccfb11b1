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

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

import rx.Observable

/**
 * 所有的网络接口
 */
interface TaoService {


    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("session")
    fun login(@Field("phone") account: String, @Field("password") pwd: String): Observable<Result>

    /**
     * 快速登录
     */
    @FormUrlEncoded
    @POST("session/authcode")
    fun loginByCode(@Field("phone") account: String, @Field("code") code: String,
                    @Field("password") password: String): Observable<Result>

    /**
     * 注册
     */
    @FormUrlEncoded
    @POST("user")
    fun register(@Field("phone") account: String, @Field("password") pwd: String,
                 @Field("code") code: String): Observable<Result>

    /**
     * 忘记密码
     */
    @FormUrlEncoded
    @POST("user/password")
    fun password(@Field("phone") account: String, @Field("password") pwd: String,
                 @Field("code") code: String): Observable<Result>

    /**
     * 获取验证码
     */
    @GET("sms")
    fun getCode(@Query("phone") account: String, @Query("dispatch") dispatch: String): Observable<CodeResult>

    /**
     * 全面更新接口
     */
    @GET("latest/{id}")
    fun getVersion(@Path("id") id: Int): Observable<Version>

    /**
     * 获取分类
     */
    @GET("category")
    fun getCategory(): Observable<Category>

    /**
     * 首页
     */
    @GET("index")
    fun getHome(): Observable<Home>

    /**
     * 根据类别获取专场和品牌
     */
    @GET("topic")
    fun getTopicOrBrand(@Query("p") page: Int, @Query("type") type: String,
                        @Query("pagesize") pageSize: Int = 20): Observable<HttpResult<BannerData>>

    /**
     * 根据某个专场或者分类品牌id来获取商品
     */
    @GET("topic/goods")
    fun getTopicProduct(@Query("p") page: Int, @Query("topicid") topicid: String,
                        @Query("pf") priceLow: String?, @Query("pt") priceHigh: String?,
                        @Query("orderby") orderBy: String?, @Query("sort") sort: String?,
                        @Query("pagesize") pageSize: Int = 20): Observable<HttpResult<ProductData>>

    /**
     * 主分类获取商品
     */
    @GET("goods")
    fun getProduct(@Query("p") page: Int, @Query("cid") cid: String?, @Query("istop100") top: Int?,
                   @Query("isbrand") brand: Int?,
                   @Query("pf") priceLow: String?, @Query("pt") priceHigh: String?,
                   @Query("orderby") orderBy: String?, @Query("sort") sort: String?,
                   @Query("keyword") keyword: String?, @Query("ptype") ptype: String?,
                   @Query("pagesize") pageSize: Int = 20): Observable<HttpResult<ProductData>>

    /**
     * 商品搜索
     */
    @GET("taoker/goods")
    fun getSearchProduct(@Query("p") page: Int,
                         @Query("start_price") startPrice: String?,
                         @Query("end_price") endPrice: String?,
                         @Query("orderby") orderBy: String?, @Query("sort") sort: String?,
                         @Query("keyword") keyword: String?, @Query("ptype") ptype: String?,
                         @Query("pagesize") pageSize: Int = 20): Observable<HttpResult<ProductData>>

    /**
     * 商品详情
     */
    @GET("goods/{id}")
    fun getProductDetails(@Path("id") id: String): Observable<ProductDetails>

    /**
     * 图片下载
     */
    @GET
    fun getShareImage(@Url fileUrl: String): Observable<ResponseBody>
}
