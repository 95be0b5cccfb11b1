// Stand-in for kotlin-android-extensions' synthetic view properties of activity_product_detail.xml
package kotlinx.android.synthetic.main.activity_product_detail

import android.app.Activity
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.dalberex.tao.R
import app.dalberex.tao.views.EmptyView

/**
 * Nothing is cached here and a missing view throws; kotlin-android-extensions caches each lookup
 * in the activity and yields null instead.
 */
val Activity.btn_detail_buy: Button get() = findViewById<Button>(R.id.btn_detail_buy)!!
val Activity.emptyview_product_detail: EmptyView get() = findViewById<EmptyView>(R.id.emptyview_product_detail)!!
val Activity.iv_detail_pic: ImageView get() = findViewById<ImageView>(R.id.iv_detail_pic)!!
val Activity.tv_detail_coupon: TextView get() = findViewById<TextView>(R.id.tv_detail_coupon)!!
val Activity.tv_detail_coupon_time: TextView get() = findViewById<TextView>(R.id.tv_detail_coupon_time)!!
val Activity.tv_detail_org_price: TextView get() = findViewById<TextView>(R.id.tv_detail_org_price)!!
val Activity.tv_detail_price: TextView get() = findViewById<TextView>(R.id.tv_detail_price)!!
val Activity.tv_detail_properties: TextView get() = findViewById<TextView>(R.id.tv_detail_properties)!!
val Activity.tv_detail_sales: TextView get() = findViewById<TextView>(R.id.tv_detail_sales)!!
val Activity.tv_detail_title: TextView get() = findViewById<TextView>(R.id.tv_detail_title)!!
