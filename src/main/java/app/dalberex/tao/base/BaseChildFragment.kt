/*
 * Base for fragments whose visibility is reported through setUserVisibleHint. The visibility hint
 * drives a delayed, lazy data load, and the fragment lifecycle drives Rx subscription cleanup and
 * analytics page timing. A subclass must assign mView before the view is requested, because
 * onCreateView only returns it; initData then runs once the activity is created. Becoming visible
 * posts message 1 to MyHandler, which calls onVisible and so lazyLoadData 500 ms later. Becoming
 * hidden clears isvisible and calls onInvisible.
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
import com.alibaba.baichuan.android.trade.model.AlibcShowParams
import com.alibaba.baichuan.android.trade.model.AlibcTaokeParams
import com.alibaba.baichuan.android.trade.model.OpenType
import com.umeng.analytics.MobclickAgent
import java.lang.ref.WeakReference
import rx.subscriptions.CompositeSubscription

/**
 * Description:基类Fragment
 */
abstract class BaseChildFragment: Fragment() {

    val rxSubscriptions = CompositeSubscription()
    /**
     * Must be assigned before onCreateView runs, otherwise reading this lateinit property throws.
     */
    lateinit var mView: View
    var isLock = false//是否锁定了当前tab页
    /**
     * Built on first use, so it binds to the looper of the thread that first reports the hint.
     */
    private val myHandler: MyHandler by lazy { MyHandler(this)}//用于延迟获取数据
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return mView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initData()
    }
    /**
     * Starts at 1; subclasses advance it when paging through data.
     */
    var page = 1//分页用的
    var isvisible = false//当前页面是否可见

    abstract fun initData()

    fun onInvisible() {}//当前页面不可见时调用

    abstract fun lazyLoadData()//显示当前页面调用

    fun onVisible() {
        lazyLoadData()
    }//显示当前页面调用

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (userVisibleHint) {
            isvisible = true
            // Message 1 is the only code MyHandler handles, so lazyLoadData runs after the 500 ms
            // wait, not during this call.
            myHandler.sendEmptyMessageDelayed(1, 500)
        } else {
            isvisible = false
            onInvisible()
        }
    }

    private inline fun <reified T : Activity> Fragment.startActivity(vararg params: Pair<String, Any?>) {
        org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(activity!!, T::class.java, params)
        activity!!.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out)
    }
    override fun onDestroyView() {
        // clear() keeps the composite usable, so a re-created view's initData can add to it again.
        if (!rxSubscriptions.isUnsubscribed){
            rxSubscriptions.clear()
        }
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Paired with onPageEnd in onPause under the same name, so each resume-to-pause span
        // counts as one page visit.
        MobclickAgent.onPageStart("MainScreen") //统计页面，“MainScreen”为页面名称，可自定义

    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("MainScreen")
    }

    class MyHandler(fragment: BaseChildFragment) : Handler() {
        /**
         * A weak reference keeps a queued message from holding the fragment in memory.
         */
        private val weakReference: WeakReference<BaseChildFragment> = WeakReference(fragment)
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    // Null once the fragment has been collected; the pending load is then dropped.
                    val fragment = weakReference.get()
                    fragment?.onVisible()
                }
            }
        }
    }
    var alibcTaokeParams: AlibcTaokeParams? = null
     /**
      * Built on first access, then reused for the fragment's lifetime.
      */
     val alibcShowParams: AlibcShowParams by lazy{ AlibcShowParams(OpenType.H5, false) }


}
