// Stand-in for kotlin-android-extensions' synthetic view properties of fragment_recommend.xml
package kotlinx.android.synthetic.main.fragment_recommend

import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import app.dalberex.tao.R
import app.dalberex.tao.views.LoadMoreSwipeRefreshLayout

/**
 * Throws with no fragment view or id; the plugin returns null.
 */
val Fragment.recyclerview_recommend: RecyclerView get() = view!!.findViewById<RecyclerView>(R.id.recyclerview_recommend)!!
val Fragment.swiperefreshlayout_recommend: LoadMoreSwipeRefreshLayout get() = view!!.findViewById<LoadMoreSwipeRefreshLayout>(R.id.swiperefreshlayout_recommend)!!
