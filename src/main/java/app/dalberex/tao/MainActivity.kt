/*
 * Hosts a four-tab screen in which a bottom navigation bar switches between four fragments already
 * placed in the layout, hiding all of them and showing one on each tap. The toolbar offers search
 * and a ranking entry. onCreate registers the activity with AppManager and then calls initData,
 * which must assign fragmentManager before any lazy fragment is touched. A back press goes through
 * a two-press timer before the activity finishes, and resume and pause are forwarded to the
 * analytics agent.
 */
package app.dalberex.tao

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.BottomNavigationView
import android.support.design.widget.Snackbar
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import app.dalberex.tao.base.BaseActivity
import app.dalberex.tao.module.AppManager
import app.dalberex.tao.util.CommonUtil

import com.alibaba.baichuan.android.trade.AlibcTradeSDK
import com.umeng.analytics.MobclickAgent

import org.jetbrains.anko.startActivity

class MainActivity : BaseActivity() {

    //退出时的时间
    private var exitTime: Long = 0

    lateinit var fragmentManager: FragmentManager

    private lateinit var fragmentTransaction: FragmentTransaction

    /**
     * Each fragment is looked up by id on first use, so fragmentManager must already be assigned;
     * a missing fragment or one of another type makes the cast throw.
     */
    private val homeFragment by lazy { fragmentManager.findFragmentById(R.id.fragment_main_home) as HomeFragment }
    private val recommendFragment by lazy { fragmentManager.findFragmentById(R.id.fragment_main_recommend) as RecommendFragment }
    private val brandFragment by lazy { fragmentManager.findFragmentById(R.id.fragment_main_brand) as BrandFragment }
    private val mineFragment by lazy { fragmentManager.findFragmentById(R.id.fragment_main_mine) as MineFragment }

    /**
     * Each tap builds a fresh transaction that hides all four fragments, and the matching branch
     * shows one of them and commits; true marks the item as selected, while an unknown id returns
     * false without committing.
     */
    private val mOnNavigationItemSelectedListener = BottomNavigationView.OnNavigationItemSelectedListener { item ->
        fragmentTransaction = fragmentManager.beginTransaction()
            .hide(homeFragment)
            .hide(recommendFragment)
            .hide(brandFragment)
            .hide(mineFragment)

        return@OnNavigationItemSelectedListener when (item.itemId) {
            R.id.navigation_home -> {
                toolbar.visibility = View.VISIBLE
                // commitAllowingStateLoss lets the switch go through even after state was saved,
                // but then the change is not kept on restore.
                fragmentTransaction.show(homeFragment).commitAllowingStateLoss()
                true
            }
            R.id.navigation_recommend -> {
                toolbar.visibility = View.VISIBLE
                fragmentTransaction.show(recommendFragment).commitAllowingStateLoss()
                true
            }
            R.id.navigation_brand -> {
                toolbar.visibility = View.VISIBLE
                fragmentTransaction.show(brandFragment).commitAllowingStateLoss()
                true
            }
            R.id.navigation_mine -> {
                // Only the mine tab hides the toolbar, and the other three tabs make it visible
                // again.
                toolbar.visibility = View.GONE
                fragmentTransaction.show(mineFragment).commitAllowingStateLoss()
                true
            }
            else -> false
        }
    }

    override fun initData() {
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        val navigation = findViewById<BottomNavigationView>(R.id.navigation)
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)
        //去除BottomNavigationView切换动画
        CommonUtil.disableShiftMode(navigation)
        // This must come before the transaction below, because that chain is where the lazy
        // fragments are first resolved.
        fragmentManager = supportFragmentManager
        fragmentTransaction = fragmentManager.beginTransaction()
            .hide(homeFragment)
            .hide(recommendFragment)
            .hide(brandFragment)
            .hide(mineFragment)
        //默认显示第一个fragment
        fragmentTransaction.show(homeFragment).commit()

        //点击搜索
        findViewById<TextView>(R.id.tv_main_search).setOnClickListener {
            startActivity<SearchActivity>()
            // The slide animation is set right after startActivity so it applies to this
            // transition.
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
        }

    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        return when (item.itemId) {
            R.id.action_ranking -> {
                startActivity<TopActivity>()
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppManager.addActivity(this)
        initData()
    }

    override fun onDestroy() {
        // Releases the trade SDK when this activity is destroyed, before the superclass teardown
        // runs.
        AlibcTradeSDK.destory()
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later getIntent calls see the newest intent instead of the
        // one that first started the activity.
        setIntent(intent)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> if (event.action == KeyEvent.ACTION_DOWN) {
                // For example, a first press at time T shows the hint and stores T; a second press
                // at T+1500 gives 1500, which is not above 2000, so the activity exits, while a
                // press at T+2500 shows the hint again.
                if (System.currentTimeMillis() - exitTime > 2000) {
                    Snackbar.make(findViewById<View>(R.id.main_layout), "再按一次退出应用", Snackbar.LENGTH_SHORT).show()
                    exitTime = System.currentTimeMillis()
                } else {
                    exit()
                }
                // Returning true consumes the key-down, and every other key or action falls
                // through to super.
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun exit() {
        finish()
    }

    //友盟统计
    override fun onResume() {
        super.onResume()
        // Resume and pause are forwarded as a pair so the analytics agent can track each visible
        // period.
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }
}
