// Stand-in for kotlin-android-extensions' synthetic view properties of activity_top.xml
package kotlinx.android.synthetic.main.activity_top

import android.app.Activity
import android.support.v7.widget.RecyclerView
import app.dalberex.tao.R
import app.dalberex.tao.views.EmptyView
import app.dalberex.tao.views.LoadMoreSwipeRefreshLayout

/**
 * Looked up on each access and throws if absent; the plugin caches it and gives null.
 */
val Activity.emptyview_top: EmptyView get() = findViewById<EmptyView>(R.id.emptyview_top)!!
val Activity.recyclerview_top: RecyclerView get() = findViewById<RecyclerView>(R.id.recyclerview_top)!!
val Activity.swiperefreshlayout_top: LoadMoreSwipeRefreshLayout get() = findViewById<LoadMoreSwipeRefreshLayout>(R.id.swiperefreshlayout_top)!!
