/*
 * Tests WebActivity and ProductDetailActivity against the test server; root is its base URL
 * without "v1/", where pages, coupons and images are served. webUrl loads a page and drives the
 * shadow WebView's client with page events and link checks, then walks back through history. It
 * then saves a long-pressed image to the gallery while the content-resolver write is held on two
 * latches. The product tests open a detail screen for a product id and press buy to get the
 * WebActivity intent carrying the product. They then check the coupon link, the server's view
 * count and the shared image file.
 */
package app.dalberex.tao

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.TextView
import app.dalberex.tao.bean.Product
import app.dalberex.tao.bean.ProductDetails
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWebView
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.URL
import java.util.concurrent.CountDownLatch

/** Jobs 17-19: WebActivity with a url or a product, and ProductDetailActivity. */
@RunWith(RobolectricTestRunner::class)
class WebTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val root get() = TestServer.server.baseUrl().removeSuffix("v1/")

    @Before
    fun server() {
        TestServer.server
    }

    @Test
    fun webUrl() {
        val url = root + "page/new"
        val web = Robolectric.buildActivity(WebActivity::class.java, Intent(app, WebActivity::class.java).putExtra("url", url)).setup().get()
        val view = web.findViewById<WebView>(R.id.webview_web)
        val bar = web.findViewById<ProgressBar>(R.id.pb_web_loading)
        assertEquals(url, shadowOf(view).lastLoadedUrl)
        val client = shadowOf(view).webViewClient
        client.onPageStarted(view, url, null)
        // The progress bar shows when a page starts and hides when it finishes.
        assertEquals(View.VISIBLE, bar.visibility)
        client.onPageFinished(view, url)
        assertEquals(View.GONE, bar.visibility)
        // A link to the server's own http pages stays in the WebView (false), while a tbopen link
        // is taken over by the activity (true).
        assertFalse(client.shouldOverrideUrlLoading(view, root + "page/vip"))
        assertTrue(client.shouldOverrideUrlLoading(view, "tbopen://item"))

        // Two history entries let the WebView go back, so the first back press goes back instead
        // of finishing.
        shadowOf(view).pushEntryToHistory(url)
        shadowOf(view).pushEntryToHistory(root + "page/vip")
        web.onBackPressed()
        assertEquals(1, shadowOf(view).goBackInvocations)
        assertFalse(web.isFinishing)

        // The hit test reports an image at images/b2.png, which the long-press handler reads as
        // the image to save.
        shadowOf(view).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, root + "images/b2.png"))
        // The gallery write is held until garbage is collected: the result must still reach the screen.
        val writing = CountDownLatch(1)
        val release = CountDownLatch(1)
        // The output stream for the image URI ending in /1 blocks: writing tells the test the
        // write has started, and release lets it go on.
        shadowOf(app.contentResolver).registerOutputStreamSupplier(Uri.parse("${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}/1")) {
            writing.countDown()
            release.await()
            ByteArrayOutputStream()
        }
        shadowOf(view).onLongClickListener.onLongClick(view)
        (ShadowDialog.getLatestDialog() as android.support.v7.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Once the write has started, garbage is collected while it is still blocked, and only
        // then released.
        waitUntil(20000) { writing.count == 0L }
        System.gc()
        release.countDown()
        // The toast appears only after the blocked write returns, so the test waits for it.
        waitUntil(20000) { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("图片保存图库成功", ShadowToast.getTextOfLatestToast())
        val insert = shadowOf(app.contentResolver).insertStatements.single()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.uri)
        // The saved display name is the file name taken from the image URL.
        assertEquals("b2.png", insert.contentValues.getAsString(MediaStore.Images.Media.DISPLAY_NAME))
        shadowOf(web).clickMenuItem(R.id.action_share)  // no product to share here: nothing happens

        // After one step back there is no earlier entry, so this back press finishes the activity.
        web.onBackPressed()
        assertTrue(web.isFinishing)
    }

    @Test
    fun webProduct() {
        val buy = buy(detail("3"))
        val product = buy.getSerializableExtra("product") as ProductDetails.DataBean
        // The view count is read before opening, so the +1 below shows that opening the product
        // page records exactly one view.
        val views = views()
        val web = Robolectric.buildActivity(WebActivity::class.java, buy).setup().get()
        val view = web.findViewById<WebView>(R.id.webview_web)
        // Waits until both the coupon link has loaded and the server's view count has risen.
        waitUntil { shadowOf(view).lastLoadedUrl == product.quan_link && views() == views + 1 }

        // The share image is expected in the external files dir, or in the internal files dir when
        // there is no external one.
        val file = File(web.getExternalFilesDir(null) ?: web.filesDir, "shareimage.jpg")
        shadowOf(web).clickMenuItem(R.id.action_share)
        waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        // The written file must match the product picture fetched directly, byte for byte.
        assertTrue(URL(product.pic).readBytes().contentEquals(file.readBytes()))
    }

    @Test
    fun productDetail() {
        val detail = detail("3")
        assertEquals("纯棉短袖T恤女 宽松百搭", detail.findViewById<TextView>(R.id.tv_detail_title).text)
        assertTrue(detail.findViewById<TextView>(R.id.tv_detail_price).text.contains("19.9"))
        assertTrue(detail.findViewById<TextView>(R.id.tv_detail_coupon).text.startsWith("28"))
        // The properties come from a second request after the title, so the test waits for them
        // separately.
        waitUntil { detail.findViewById<TextView>(R.id.tv_detail_properties).text.isNotEmpty() }
        val properties = detail.findViewById<TextView>(R.id.tv_detail_properties).text
        assertTrue(properties.contains("品牌: 云织") && properties.contains("商品编号: 5600000003"))
        val product = buy(detail).getSerializableExtra("product") as ProductDetails.DataBean
        // Product id 3 has goodsid 5600000003, and its coupon link is root plus coupon/ plus that
        // goodsid.
        assertEquals(root + "coupon/5600000003", product.quan_link)
    }

    @Test
    fun unknownProductShowsNoData() {
        // Id 9999 is not in the server's data, so the detail screen shows its no-data view and buy
        // starts nothing.
        val detail = Robolectric.buildActivity(ProductDetailActivity::class.java,
                Intent(app, ProductDetailActivity::class.java).putExtra("product", Product(id = "9999"))).setup().get()
        val noData = detail.findViewById<View>(R.id.tv_empty_view_no_data)
        waitUntil { noData.visibility == View.VISIBLE }
        detail.findViewById<View>(R.id.btn_detail_buy).performClick()
        assertNull(shadowOf(detail).nextStartedActivity)
    }

    private fun detail(id: String): ProductDetailActivity {
        val detail = Robolectric.buildActivity(ProductDetailActivity::class.java,
                Intent(app, ProductDetailActivity::class.java).putExtra("product", Product(id = id))).setup().get()
        // Returns only after the title has been filled in from the server's answer.
        waitUntil { detail.findViewById<TextView>(R.id.tv_detail_title).text.isNotEmpty() }
        return detail
    }

    private fun buy(detail: ProductDetailActivity): Intent {
        detail.findViewById<View>(R.id.btn_detail_buy).performClick()
        val next = shadowOf(detail).nextStartedActivity
        assertEquals(WebActivity::class.java.name, next.component!!.className)
        return next
    }

    /**
     * Reads product 3's view count from the server; the optional quote accepts the count whether
     * it is sent as a JSON string or a number.
     */
    private fun views() = Regex("\"views\":\"?(\\d+)").find(URL(TestServer.server.baseUrl() + "goods/3").readText())!!.groupValues[1].toInt()
}
