/*
 * Base for fragments that are switched by being shown and hidden, reported through
 * onHiddenChanged. It runs the same delayed lazy load and the same lifecycle-bound Rx and
 * analytics handling as BaseChildFragment. A subclass must assign mView before onCreateView
 * returns it, and initData runs once the activity is created. Unhiding posts message 1 to
 * MyHandler, which calls onVisible and so lazyLoadData after 500 ms. Hiding clears visible and
 * calls onInvisible.
 */
package app.dalberex.tao.base

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.dalberex.tao.R
import com.umeng.analytics.MobclickAgent
import java.lang.ref.WeakReference
import rx.subscriptions.CompositeSubscription

/**
 * Description:基类Fragment
 */
abstract class BaseFragment : Fragment() {
    val rxSubscriptions = CompositeSubscription()
    /**
     * Must be set before onCreateView, or reading it throws.
     */
    lateinit var mView: View
    var isLock = false
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return mView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initData()
    }

    var page = 1//分页用的
    var visible = false//是否选中当前页

    abstract fun initData()

    fun onInvisible() {}//当前页面不可见时调用

    abstract fun lazyLoadData()//显示当前页面调用

    fun onVisible() {
        lazyLoadData()
    }//显示当前页面调用

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            visible = false
            onInvisible()
        } else {
            visible = true
            // myHandler is only created in onCreate, so a hidden-state change before that finds
            // null and schedules nothing.
            myHandler?.sendEmptyMessageDelayed(1, 500)
        }
    }

    private var myHandler: MyHandler? = null

    class MyHandler(fragment: BaseFragment) : Handler() {
        /**
         * Holding the fragment weakly lets it be collected while a message is still queued.
         */
        private val weakReference: WeakReference<BaseFragment>

        init {
            weakReference = WeakReference<BaseFragment>(fragment)
        }

        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    // Null if the fragment was already collected, in which case nothing loads.
                    val fragment = weakReference.get()
                    fragment?.onVisible()
                }
            }
        }
    }

    private inline fun <reified T : Activity> Fragment.startActivity(vararg params: Pair<String, Any?>) {
        org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(activity!!, T::class.java, params)
        activity!!.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Binds the handler to the looper of the thread running onCreate.
        myHandler = MyHandler(this)

    }

    override fun onDestroyView() {
        // clear() keeps the composite usable, so a re-created view's initData can add to it again.
        if (!rxSubscriptions.isUnsubscribed) {
            rxSubscriptions.clear()
        }
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Matched by onPageEnd in onPause with the same page name.
        MobclickAgent.onPageStart("MainScreen") //统计页面，“MainScreen”为页面名称，可自定义

    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("MainScreen")
    }

}
