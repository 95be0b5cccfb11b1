// Stand-in for kotlin-android-extensions' synthetic view properties of activity_brand.xml
package kotlinx.android.synthetic.main.activity_brand

import android.app.Activity
import android.support.v7.widget.RecyclerView
import app.dalberex.tao.R
import app.dalberex.tao.views.LoadMoreSwipeRefreshLayout

/**
 * Each access searches the layout again and a missing view throws, while kotlin-android-extensions
 * caches views and returns null.
 */
val Activity.recyclerview_brand: RecyclerView get() = findViewById<RecyclerView>(R.id.recyclerview_brand)!!
val Activity.swiperefreshlayout_brand: LoadMoreSwipeRefreshLayout get() = findViewById<LoadMoreSwipeRefreshLayout>(R.id.swiperefreshlayout_brand)!!
