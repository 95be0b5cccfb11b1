/*
 * Base for the app's activities. It sets the screen size and picks a layout by the runtime class
 * name. Most activities get a shared frame with a toolbar, then call setContentLayout to insert
 * their own view, which registers them with AppManager and triggers initData. It also manages
 * shared concerns: opening and closing transitions, Umeng page tracking, and cancelling collected
 * Rx subscriptions when the activity is destroyed.
 */
package app.dalberex.tao.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CollapsingToolbarLayout
import android.support.design.widget.CoordinatorLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import app.dalberex.tao.R
import app.dalberex.tao.module.AppManager
import app.dalberex.tao.module.Constant
import app.dalberex.tao.util.ScreenUtil

import com.alibaba.baichuan.android.trade.model.AlibcShowParams
import com.alibaba.baichuan.android.trade.model.AlibcTaokeParams
import com.alibaba.baichuan.android.trade.model.OpenType
import com.umeng.analytics.MobclickAgent

import kotlin.Pair

import org.jetbrains.anko.internals.AnkoInternals

import rx.subscriptions.CompositeSubscription

/**
 * Activity基类
 */
abstract class BaseActivity : AppCompatActivity() {
    // 淘宝百川接口参数
    val alibcShowParams by lazy { AlibcShowParams(OpenType.H5, false) }
    /**
     * Starts null; nothing in this class assigns it.
     */
    var alibcTaokeParams: AlibcTaokeParams? = null

    /**
     * Assigned only in changeToolbar, so in the main, splash and search activities it stays unset
     * and reading it throws.
     */
    lateinit var toolbar: Toolbar
    var tvTitle: TextView? = null
    var appbarlayout: AppBarLayout? = null
    private var toolView: View? = null
    private var layoutContent: LinearLayout? = null
    var collapsingToolbarLayout: CollapsingToolbarLayout? = null
    var iv_backdrop: ImageView? = null
    var viewBackground: View? = null
    private var coordinatorLayout: CoordinatorLayout? = null
    /**
     * Subclasses add their Rx subscriptions here so onDestroy can cancel them all at once.
     */
    val rxSubscriptions = CompositeSubscription()
    var isLock: Boolean = false

    var page = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //设置屏幕宽度高度
        Constant.SCREEN_WIDTH = ScreenUtil.getScreenWidth(this)
        Constant.SCREEN_HEIGHT = ScreenUtil.getScreenHeight(this)
        // Activities matched by class name use their own full layout and skip the toolbar frame
        // entirely.
        when (javaClass.name) {
            Constant.MAIN_ACTIVITY ->
                setContentView(R.layout.activity_main)
            Constant.SPLASH_ACTIVITY ->
                setContentView(R.layout.activity_splash)
            Constant.SEARCH_ACTIVITY ->
                setContentView(R.layout.activity_search)
            else -> {
                setContentView(R.layout.activity_base)
                // These containers stay null in the special-cased activities, so the later ?.
                // calls do nothing there.
                layoutContent = findViewById<LinearLayout>(R.id.layout_base_content)
                coordinatorLayout = findViewById<CoordinatorLayout>(R.id.coordinatorlayout)
                changeToolbar(R.layout.include_normal_toolbar, 0)
            }
        }
    }

    /**
     * Call after super.onCreate. The view fills the base content area. Without the base frame it
     * is not added, yet the activity is still registered and initData still runs. initData runs
     * last, so subclass views already exist.
     */
    fun setContentLayout(layoutID: Int) {
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val contentView = inflater.inflate(layoutID, null)
        val p = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        contentView.layoutParams = p
        layoutContent?.addView(contentView)
        AppManager.addActivity(this)
        initData()
    }

    // 修改ToolBar
    private fun changeToolbar(layoutid: Int, type: Int) {
        // Removing the previous toolbar view lets this run again without stacking toolbars.
        if (toolView != null && coordinatorLayout != null)
            coordinatorLayout?.removeView(toolView)
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        toolView = inflater.inflate(layoutid, null)
        coordinatorLayout?.addView(toolView)
        toolbar = toolView!!.findViewById(R.id.toolbar)
        appbarlayout = toolView!!.findViewById(R.id.appbarlayout)
        // The !! requires the toolbar layout to contain an appbarlayout view.
        appbarlayout!!.layoutParams.width = Constant.SCREEN_WIDTH
        // 设置Toolbar
        setSupportActionBar(toolbar)
        tvTitle = toolbar.findViewById(R.id.toolbar_title)
        // Hides the default action-bar title; the activity title is shown in the custom TextView
        // instead.
        supportActionBar?.setDisplayShowTitleEnabled(false)
        tvTitle?.text = title
        // Closing from the navigation icon goes through AppManager rather than calling finish
        // directly.
        toolbar.setNavigationOnClickListener { view -> finishActivity() }
    }

    /**
     * The reified T supplies the target class at the call site, and the pairs become intent
     * extras. overridePendingTransition resolves to this activity, so the left-push animation
     * follows.
     */
    private inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any>) {
        AnkoInternals.internalStartActivity(this, T::class.java, params)
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
    }

    fun finishActivity(){
        AppManager.finishActivity(this)
    }

    fun hideActionBar(){}

    abstract fun initData()

    override fun finish() {
        super.finish()
        // Plays the right-push pair on every finish, mirroring the left-push used when starting.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onDestroy() {
        //取消订阅
        if (!rxSubscriptions.isUnsubscribed)
            rxSubscriptions.unsubscribe()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Umeng page tracking is keyed by class name; onPause ends the same page name.
        MobclickAgent.onPageStart(javaClass.name)
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(javaClass.name)
        MobclickAgent.onPause(this)
    }
}
