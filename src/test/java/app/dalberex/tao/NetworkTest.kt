/*
 * Calls every presenter method once against the test server and checks what reaches a fake view,
 * then repeats the calls with the base URLs pointed at a closed port to check the fallbacks.
 * FakeView records each callback's argument under the callback's name and counts noData and hide
 * calls, so a test waits on those counts and reads values back with of(). utilities() exercises
 * the login state in DataTools and the highlight, grouping and version helpers in CommonUtil.
 */
package app.dalberex.tao

import android.graphics.Color
import android.text.style.ForegroundColorSpan
import app.dalberex.tao.bean.Banner
import app.dalberex.tao.bean.Category
import app.dalberex.tao.bean.CodeResult
import app.dalberex.tao.bean.Home
import app.dalberex.tao.bean.PicDetails
import app.dalberex.tao.bean.ProductData
import app.dalberex.tao.bean.ProductDetails
import app.dalberex.tao.bean.Result
import app.dalberex.tao.bean.Version
import app.dalberex.tao.contract.LoginContract
import app.dalberex.tao.contract.ProductContract
import app.dalberex.tao.module.RetrofitManager
import app.dalberex.tao.presenter.LoginPresenter
import app.dalberex.tao.presenter.ProductPresenter
import app.dalberex.tao.util.CommonUtil
import app.dalberex.tao.util.DataTools
import app.dalberex.tao.views.EmptyView
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import rx.Subscriber
import java.net.ServerSocket

/** Jobs 20-21: every backend call through the presenters (answers and failures), DataTools and CommonUtil. */
@RunWith(RobolectricTestRunner::class)
class NetworkTest {
    @Before fun server() { TestServer.server }

    /** A view that keeps what the presenters hand it, by callback name. */
    class FakeView : LoginContract.View, ProductContract.View {
        /**
         * Keyed by callback name; a second call of the same callback overwrites the first value.
         */
        val got = mutableMapOf<String, Any>()
        var noData = 0
        /**
         * Counts hideLoading and hideProcessing together.
         */
        var hidden = 0
        /**
         * Throws if a presenter reads it, failing the test.
         */
        override val emptyview: EmptyView get() = error("not shown")
        override fun showLoading() {}
        override fun hideLoading() { hidden++ }
        override fun showProcessing() {}
        override fun hideProcessing() { hidden++ }
        override fun noData() { noData++ }
        override fun login(t: Result) { got["login"] = t }
        override fun loginByCode(t: Result) { got["loginByCode"] = t }
        override fun register(t: Result) { got["register"] = t }
        override fun forgetPwd(t: Result) { got["forgetPwd"] = t }
        override fun getCode(t: CodeResult) { got["getCode"] = t }
        override fun getVersion(t: Version) { got["getVersion"] = t }
        override fun getCategory(t: Category) { got["getCategory"] = t }
        override fun getHome(t: Home) { got["getHome"] = t }
        override fun getProduct(t: ProductData) { got["getProduct"] = t }
        override fun getSearchProduct(t: ProductData) { got["getSearchProduct"] = t }
        override fun getTopicProduct(t: ProductData) { got["getTopicProduct"] = t }
        override fun getTopicOrBrand(t: List<Banner>) { got["getTopicOrBrand"] = t }
        override fun getProductDetails(t: ProductDetails) { got["getProductDetails"] = t }
        override fun getPicDetails(t: PicDetails) { got["getPicDetails"] = t }
        /**
         * Casts the stored value to T; a name that never arrived fails the cast instead of
         * yielding null.
         */
        inline fun <reified T> of(name: String) = got[name] as T
    }

    /**
     * Fires seven login-side and seven product calls, so a full answer leaves fourteen entries in
     * got; getProduct asks for page 2 sorted by price ascending.
     */
    private fun callAll(v: FakeView) {
        LoginPresenter(v).apply {
            login("13800000002", "654321"); loginByCode("13800000002", "1", ""); register("13800000001", "x", "1")
            forgetPwd("13900000099", "x", "1"); getCode("13800000002", ""); getVersion(1); getCategory()
        }
        ProductPresenter(v).apply {
            getHome(); getProduct(2, null, null, null, null, null, "price", "ASC", null, null)
            getSearchProduct(1, null, null, null, null, "T恤", null); getTopicProduct(1, "102", null, null, null, null)
            getTopicOrBrand(1, "BRAND", 20); getProductDetails("3"); getPicDetails("3")
        }
    }

    @Test fun answers() {
        val v = FakeView()
        callAll(v)
        var image: ResponseBody? = null
        // The image URL is the API base with its v1/ segment replaced by an image path.
        RetrofitManager.getShareImage(object : Subscriber<ResponseBody>() {
            override fun onNext(t: ResponseBody) { image = t }
            override fun onError(e: Throwable) = throw e
            override fun onCompleted() {}
        }, TestServer.server.baseUrl().replace("v1/", "images/p0.png"))
        waitUntil { v.got.size == 14 && image != null }
        assertEquals("13800000002", v.of<Result>("login").data!!.phone)
        // Code 1 is rejected: error_code 60000, the message and status 400.
        assertEquals(Result(60000, "验证码错误", 400), v.of<Result>("loginByCode"))
        assertEquals("该手机号已注册", v.of<Result>("register").msg)
        assertEquals("该手机号未注册", v.of<Result>("forgetPwd").msg)
        assertEquals(CodeResult(false, "验证码已发送", 1, listOf<Any>()), v.of<CodeResult>("getCode"))
        assertEquals(1, v.of<Version>("getVersion").data!!.versionCode)
        assertEquals("女装", v.of<Category>("getCategory").data!![0].title)
        assertTrue(v.of<Home>("getHome").data!!.MODULE_HDP!!.isNotEmpty())
        val page2 = v.of<ProductData>("getProduct")
        assertEquals(2, page2.nowpage)
        val prices = page2.items!!.map { it.price!!.toDouble() }
        // Page 2 was asked for with price ASC, so its prices arrive already ascending.
        assertEquals(prices.sorted(), prices)
        assertTrue(v.of<ProductData>("getSearchProduct").items!!.all { it.title!!.contains("T恤") })
        assertTrue(v.of<ProductData>("getTopicProduct").items!!.isNotEmpty())
        assertEquals(setOf("BRAND"), v.of<List<Banner>>("getTopicOrBrand").map { it.type }.toSet())
        assertEquals(3L, v.of<ProductDetails>("getProductDetails").data!!.id)
        assertTrue(v.of<PicDetails>("getPicDetails").data!!.itemProperties!!.isNotEmpty())
        assertTrue(image!!.bytes().size > 8)
        assertEquals(0, v.noData)
    }

    @Test fun failures() {
        // Binding port 0 picks a free port, and closing the socket leaves nothing listening there,
        // so every call fails to connect.
        val port = ServerSocket(0).use { it.localPort }
        // Saves both URL properties so the finally block can restore them for later calls.
        val urls = listOf("tao.base.url", "tao.desc.url").map { it to System.getProperty(it) }
        urls.forEach { System.setProperty(it.first, "http://127.0.0.1:$port/") }
        val v = FakeView()
        try {
            callAll(v)
            // Under failure six callbacks still arrive with fallback values, while seven calls
            // report noData and seven hide their indicator.
            waitUntil { v.got.size == 6 && v.noData == 7 && v.hidden == 7 }
        } finally {
            urls.forEach { System.setProperty(it.first, it.second) }
        }
        for (name in listOf("login", "loginByCode", "register", "forgetPwd")) assertEquals(60000, v.of<Result>(name).error_code)
        assertFalse(v.of<CodeResult>("getCode").isError)
        assertTrue(v.of<CodeResult>("getCode").msg!!.isNotEmpty())
        // The version call falls back to Version(null, 1), and getCategory reaches no callback at
        // all.
        assertEquals(Version(null, 1), v.of<Version>("getVersion"))
        assertFalse(v.got.containsKey("getCategory"))
        // a server error (unknown item) takes the same path
        ProductPresenter(v).getProductDetails("999999")
        waitUntil { v.noData == 8 }
    }

    @Test fun utilities() {
        val app = RuntimeEnvironment.getApplication()
        assertFalse(DataTools.isLogin())
        DataTools.bindUser(app, "tok1", "42")
        // bindUser stores the token and user id that currentUser and currentUserID return.
        assertEquals("tok1" to "42", DataTools.currentUser to DataTools.currentUserID)
        assertTrue(DataTools.isLogin())
        DataTools.setToken("tok2")
        assertEquals("tok2", DataTools.currentUser)

        // The keyword is matched literally: as a regex, a+b would not match the text a+b, yet both
        // copies, at 0 to 3 and 4 to 7, are spanned.
        val text = CommonUtil.highlight("a+b=a+b", "a+b", Color.RED)
        val spans = text.getSpans(0, text.length, ForegroundColorSpan::class.java)
        assertEquals(listOf(0 to 3, 4 to 7), spans.map { text.getSpanStart(it) to text.getSpanEnd(it) }.sortedBy { it.first })
        // Ten items with 3 come back as groups of 4 and 6 that together hold every item.
        val groups = CommonUtil.createList((1..10).toMutableList(), 3)
        assertEquals(listOf(4, 6), groups.map { it.size })
        assertEquals((1..10).toSet(), groups.flatten().toSet())
        // A single item yields one group holding just it.
        assertEquals(listOf(listOf(7)), CommonUtil.createList(mutableListOf(7), 3))
        assertEquals("1.0", CommonUtil.getVerName(app))
    }
}
