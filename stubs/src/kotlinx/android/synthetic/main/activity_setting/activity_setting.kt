// Stand-in for kotlin-android-extensions' synthetic view properties of activity_setting.xml
package kotlinx.android.synthetic.main.activity_setting

import android.app.Activity
import android.widget.LinearLayout
import android.widget.TextView
import app.dalberex.tao.R

/**
 * Throws if the view is missing, where the plugin returns null from its cache.
 */
val Activity.layout_setting_clean: LinearLayout get() = findViewById<LinearLayout>(R.id.layout_setting_clean)!!
val Activity.tv_setting_cache: TextView get() = findViewById<TextView>(R.id.tv_setting_cache)!!
val Activity.tv_setting_version: TextView get() = findViewById<TextView>(R.id.tv_setting_version)!!
