// Stand-in for kotlin-android-extensions' synthetic view properties of fragment_home.xml
package kotlinx.android.synthetic.main.fragment_home

import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import app.dalberex.tao.R

/**
 * Throws while the fragment has no view; the plugin returns null.
 */
val Fragment.tablayout_home: TabLayout get() = view!!.findViewById<TabLayout>(R.id.tablayout_home)!!
val Fragment.viewpager_home: ViewPager get() = view!!.findViewById<ViewPager>(R.id.viewpager_home)!!
