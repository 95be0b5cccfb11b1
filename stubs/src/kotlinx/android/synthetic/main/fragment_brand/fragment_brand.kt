// Stand-in for kotlin-android-extensions' synthetic view properties of fragment_brand.xml
package kotlinx.android.synthetic.main.fragment_brand

import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import app.dalberex.tao.R
import app.dalberex.tao.views.LoadMoreSwipeRefreshLayout

/**
 * Throws while the fragment has no view; the plugin returns null then.
 */
val Fragment.recyclerview_brand: RecyclerView get() = view!!.findViewById<RecyclerView>(R.id.recyclerview_brand)!!
val Fragment.swiperefreshlayout_brand: LoadMoreSwipeRefreshLayout get() = view!!.findViewById<LoadMoreSwipeRefreshLayout>(R.id.swiperefreshlayout_brand)!!
