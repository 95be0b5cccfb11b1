/*
 * Shows either a product's trade page or a plain URL in one WebView, and initData picks the mode
 * by whether a product extra is present. In product mode the Alibc trade SDK drives webview_web
 * and a background POST counts a view. In URL mode the page loads directly, and a long press on an
 * image offers to save it to the gallery. MyWebViewClient shows the progress bar while each page
 * loads and keeps non-http(s) links out of the WebView. The share menu item downloads a share
 * image before opening the share panel, and the lifecycle hooks forward events to analytics, the
 * share SDK and the trade SDK.
 */
package app.dalberex.tao

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.provider.MediaStore
import android.support.v7.app.AlertDialog
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import app.dalberex.tao.base.BaseActivity
import app.dalberex.tao.bean.ProductDetails
import app.dalberex.tao.module.Constant
import app.dalberex.tao.module.DemoTradeCallback
import app.dalberex.tao.module.MySubscriber
import app.dalberex.tao.module.RetrofitManager
import app.dalberex.tao.module.SubscriberOnNextListener
import app.dalberex.tao.util.DownloadImageUtils
import app.dalberex.tao.util.NetUtil
import app.dalberex.tao.views.EmptyView

import com.alibaba.baichuan.android.trade.AlibcTrade
import com.alibaba.baichuan.android.trade.AlibcTradeSDK
import com.alibaba.baichuan.android.trade.model.AlibcShowParams
import com.alibaba.baichuan.android.trade.model.OpenType
import com.alibaba.baichuan.android.trade.page.AlibcPage
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

import java.util.concurrent.ExecutionException

import kotlinx.android.synthetic.main.activity_web.*

import okhttp3.ResponseBody

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class WebActivity : BaseActivity() {

    /**
     * Set only in product mode and left null in URL mode, so onOptionsItemSelected uses it to tell
     * the two modes apart.
     */
    private var product: ProductDetails.DataBean? = null
    /**
     * Built on first use, which is the first image save, so a session that never saves an image
     * never creates it.
     */
    val emptyView: EmptyView by lazy { EmptyView(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentLayout(R.layout.activity_web)
    }

    /**
     * Reads the "url" and "product" extras; when both are present the product branch wins and the
     * url is never loaded.
     */
    override fun initData() {
        toolbar.title = getString(R.string.detailPage)
        val url = intent.getStringExtra("url")
        // Null when the extra is absent, and that null is what selects URL mode below.
        val productDetail = intent.getSerializableExtra("product")

        val settings = webview_web.settings
        settings.javaScriptEnabled = true

        // The same instance is also passed to AlibcTrade.show, so the toolbar follows page titles
        // in both modes.
        val client = object : WebChromeClient() {
            override fun onReceivedTitle(webView: WebView, title: String) {
                super.onReceivedTitle(webView, title)
                toolbar.title = title
            }
        }
        webview_web.settings.useWideViewPort = true // 设置此属性，可任意比例缩放。大视图模式
        webview_web.settings.setSupportZoom(true) // 设置可以支持缩放
        webview_web.settings
                .loadWithOverviewMode = true // 设置此属性，将页面适应手机屏幕大小
        webview_web.webChromeClient = client

        // A second, separate MyWebViewClient instance is handed to AlibcTrade.show below.
        webview_web.webViewClient = MyWebViewClient()
        if (productDetail != null) {
            // Hidden up front because the trade SDK, not loadUrl, starts the first load in this
            // branch.
            pb_web_loading.visibility = View.GONE
            // Throws ClassCastException if the extra is some other Serializable type.
            product = productDetail as ProductDetails.DataBean
            // The trade page drives webview_web, so it runs on the UI thread.
            runOnUiThread {
                // 强制以H5方式打开交易页面
                AlibcTradeSDK.setForceH5(true)
                val alibcPage = AlibcPage(product?.quan_link)
                Log.d("ssss", product?.quan_link)
                // OpenType.H5 matches the forced H5 mode set just above, so the page opens in
                // webview_web rather than another app.
                val alibcShowParams = AlibcShowParams(OpenType.H5, false)
                AlibcTrade.show(this@WebActivity,
                        webview_web,
                        MyWebViewClient(),
                        client,
                        alibcPage,
                        alibcShowParams,
                        null,
                        null,
                        DemoTradeCallback())
            }
            //增加浏览量
            doAsync {
                // Network calls can't run on the main thread, so this goes through doAsync; the
                // response is discarded. For a goodsid of 42 the URL is BASE_URL +
                // "goods/42/views", posted with an empty body.
                NetUtil.queryStringForPost("${Constant.BASE_URL}goods/${product?.goodsid}/views", "")
            }

        } else {
            // url is null here if the activity was started without either extra.
            println(" url $url")
            //要监听用户长按就长按点击事件
            webview_web.setOnLongClickListener(onLongClickListener())

            // this will load the url of the website
            webview_web.loadUrl(url)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.web, menu)
        // Returning true lets the inflated menu be shown.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId


        // Sharing needs the product's pic, so it only works when the activity was opened with a
        // product extra. In url mode product stays null and the item does nothing.
        if (id == R.id.action_share && product != null) {
            // The downloaded body is written to "shareimage.jpg" before showShare runs, so the
            // file exists when the panel opens. The request argument is product!!.pic!!, which
            // throws if pic is null.
            RetrofitManager.getShareImage(MySubscriber(object : SubscriberOnNextListener<ResponseBody>() {
                override fun Next(data: ResponseBody) {
                    DownloadImageUtils.writeResponseBodyToDisk(this@WebActivity, "shareimage.jpg", data)
                    showShare(this@WebActivity, null, true)
                }

                override fun onError(e: Throwable) {
                    Toast.makeText(this@WebActivity, "分享失败", Toast.LENGTH_SHORT).show()
                }

                override fun onStart() {
                }

            }), product!!.pic!!)
            // Returning true marks the share item as handled, so it is not passed on to the
            // superclass.
            return true
        }

        return super.onOptionsItemSelected(item)
    }


    /**
     * Destroys the WebView after finish, so nothing may call into webview_web afterwards.
     */
    override fun finish() {
        super.finish()
        webview_web.destroy()
    }

    /**
     * Back steps through the WebView's history first, and closes the activity only once there is
     * no earlier page.
     */
    override fun onBackPressed() {
        if (webview_web.canGoBack()) {
            webview_web.goBack()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Shows pb_web_loading for each load, including redirects, and decides which link schemes the
     * WebView may open.
     */
    private inner class MyWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            //非http(s)协议的链接不在WebView中加载
            Log.d("TaobaoJump", url)
            if (url == null) throw NullPointerException()
            return !(url.startsWith("http:") || url.startsWith("https:"))
        }

        /**
         * Deferring to the default handler cancels the load when a certificate error occurs.
         */
        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            super.onReceivedSslError(view, handler, error)
        }

        override fun onLoadResource(view: WebView, url: String) {
            super.onLoadResource(view, url)
        }

        /**
         * Paired with onPageFinished: each page start shows the bar and each page finish hides it
         * again.
         */
        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            pb_web_loading.visibility = View.VISIBLE
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView, url: String) {
            pb_web_loading.visibility = View.GONE
            super.onPageFinished(view, url)
        }

    }

    /**
     * Both paths return true, so the long press is always consumed and the WebView's own
     * long-press handling never runs.
     */
    inner class onLongClickListener : View.OnLongClickListener {
        override fun onLongClick(v: View?): Boolean {
            // Describes the element last touched; for both image types checked below, extra holds
            // the image URL.
            val hitTestResult = webview_web.hitTestResult
            //如果是图片类型或者是带有图片链接的类型
            if (hitTestResult.type == WebView.HitTestResult.IMAGE_TYPE || hitTestResult.type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                // 弹出保存图片的对话框
                val builder = AlertDialog.Builder(this@WebActivity)
                builder.setTitle("提示")
                builder.setMessage("保存图片到本地")
                builder.setPositiveButton("确认", DialogInterface.OnClickListener { di, i ->
                    //获取图片的路径
                    val saveImgUrl = hitTestResult.extra
                    // Glide decodes the image as a Bitmap, using its disk cache when available,
                    // and calls onResourceReady on the main thread.
                    val glideBuilder = Glide
                            .with(this@WebActivity)
                            .load(saveImgUrl)
                            .asBitmap()
                    glideBuilder.diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(object : SimpleTarget<Bitmap>() {
                                override fun onResourceReady(resource: Bitmap, glideAnimation: GlideAnimation<in Bitmap>) {
                                    // Shown on the main thread before the background save starts,
                                    // and hidden again in uiThread once it ends.
                                    emptyView.showProcessingDialog()
                                    //下载图片
                                    this@WebActivity.doAsync {
                                        // Get the bitmap and save somewhere
                                        //首先保存图片
                                        var segments = saveImgUrl.split("/")
                                        // The file name is the last path segment, so "a/b/c.jpg"
                                        // gives "c.jpg"; a URL ending in "/" gives an empty name.
                                        val fileName = segments.get(segments.size - 1)
                                        //保存图片到图库中
                                        val resultImgPath = MediaStore.Images.Media.insertImage(applicationContext.contentResolver, resource, fileName, null)
                                        //发送广播，通知图库更新
                                        val uri = Uri.parse("file://" + saveImgUrl)
                                        val intent = Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri)
                                        applicationContext.sendBroadcast(intent)
                                        uiThread {
                                            emptyView.hideProcessingDialog()
                                            if (!resultImgPath.isNullOrBlank()) {
                                                val toast = Toast.makeText(this@WebActivity, "图片保存图库成功", Toast.LENGTH_SHORT)
                                                toast.show()
                                            } else {
                                                val toast = Toast.makeText(this@WebActivity, "图片保存失败", Toast.LENGTH_SHORT)
                                                toast.show()
                                            }
                                        }

                                    }
                                }
                            })


                })
                // The listener is empty because AlertDialog dismisses itself when a button is
                // pressed.
                builder.setNegativeButton("取消", DialogInterface.OnClickListener { di, i ->
                    //关闭对话框
                })
                // 弹出对话框
                val dialog = builder.create()
                dialog.show()
                return true
            }
            return true
        }
    }

    /**
     * Releases the trade SDK state set up by AlibcTrade.show in initData.
     */
    override fun onDestroy() {
        // 释放SDK资源
        AlibcTradeSDK.destory()
        webview_web.settings.builtInZoomControls = true
        super.onDestroy()

    }

    /**
     * Opens the share panel listing Sina, QQ and WeChat, shares the fixed text "hello", and
     * reports results to shareListener.
     */
    fun showShare(context: Context, platformToShare: String?, showContentEdit: Boolean) {
        ShareAction(this).withText("hello")
                .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN)
                .setCallback(shareListener)
                .open()
    }

    /**
     * Passed to ShareAction in showShare; the share SDK calls these methods for the chosen
     * platform.
     */
    private val shareListener = object : UMShareListener {
        override fun onResult(platform: SHARE_MEDIA?) {
            TODO("not implemented")
        }

        override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {
            TODO("not implemented")
        }

        override fun onStart(platform: SHARE_MEDIA?) {
            TODO("not implemented")
        }

        override fun onCancel(platform: SHARE_MEDIA?) {
            TODO("not implemented")
        }
    }

    //获取图片Bitmap
    @Throws(InterruptedException::class, ExecutionException::class)
    fun getUrlImageBitmap(): Bitmap? {
        // get() blocks until the image is decoded, and Glide rejects this call on the main thread,
        // so callers must run it in the background. SIZE_ORIGINAL keeps the image at full size.
        return Glide.with(this@WebActivity)
                .load(product?.pic)
                .asBitmap()
                .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .get()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarding the result lets the share SDK finish flows that return from an external app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        // Paired with onPause so the analytics SDK can measure time spent on this screen.
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

}
