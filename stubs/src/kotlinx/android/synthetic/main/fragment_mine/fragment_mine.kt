// Stand-in for kotlin-android-extensions' synthetic view properties of fragment_mine.xml
package kotlinx.android.synthetic.main.fragment_mine

import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.dalberex.tao.R

/**
 * Throws when the fragment has no view or lacks the id, and searches on every access;
 * kotlin-android-extensions caches lookups and returns null instead.
 */
val Fragment.iv_fragment_mine_avatar: ImageView get() = view!!.findViewById<ImageView>(R.id.iv_fragment_mine_avatar)!!
val Fragment.layer_fragment_mine_link: LinearLayout get() = view!!.findViewById<LinearLayout>(R.id.layer_fragment_mine_link)!!
val Fragment.tablayout_fragment_mine: TabLayout get() = view!!.findViewById<TabLayout>(R.id.tablayout_fragment_mine)!!
val Fragment.tv_fragment_mine_about: TextView get() = view!!.findViewById<TextView>(R.id.tv_fragment_mine_about)!!
val Fragment.tv_fragment_mine_author: TextView get() = view!!.findViewById<TextView>(R.id.tv_fragment_mine_author)!!
val Fragment.tv_fragment_mine_cart: TextView get() = view!!.findViewById<TextView>(R.id.tv_fragment_mine_cart)!!
val Fragment.tv_fragment_mine_link: TextView get() = view!!.findViewById<TextView>(R.id.tv_fragment_mine_link)!!
val Fragment.tv_fragment_mine_setting: TextView get() = view!!.findViewById<TextView>(R.id.tv_fragment_mine_setting)!!
val Fragment.tv_fragment_mine_wechat: TextView get() = view!!.findViewById<TextView>(R.id.tv_fragment_mine_wechat)!!
val Fragment.tv_fragment_mine_welcome: TextView get() = view!!.findViewById<TextView>(R.id.tv_fragment_mine_welcome)!!
val Fragment.tv_fragment_promote_entrance: TextView get() = view!!.findViewById<TextView>(R.id.tv_fragment_promote_entrance)!!
