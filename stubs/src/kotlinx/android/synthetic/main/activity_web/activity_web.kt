// Stand-in for kotlin-android-extensions' synthetic view properties of activity_web.xml
package kotlinx.android.synthetic.main.activity_web

import android.app.Activity
import android.webkit.WebView
import android.widget.ProgressBar
import app.dalberex.tao.R

val Activity.pb_web_loading: ProgressBar get() = findViewById<ProgressBar>(R.id.pb_web_loading)!!
val Activity.webview_web: WebView get() = findViewById<WebView>(R.id.webview_web)!!
