/*
 * Shows a search box and a row of preset keyword chips, and sends the typed text or a tapped
 * chip's keyword to TopActivity as the "keyword" extra with a slide-left transition. onCreate
 * registers the activity with AppManager, then builds the chips and the editor listener through
 * initData. The toolbar menu offers a cancel item that closes the screen.
 */
package app.dalberex.tao

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import app.dalberex.tao.base.BaseActivity
import app.dalberex.tao.module.AppManager
import app.dalberex.tao.util.ScreenUtil
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_search.*
import org.jetbrains.anko.find
import org.jetbrains.anko.px2sp
import org.jetbrains.anko.startActivity

class SearchActivity : BaseActivity() {
    /**
     * Each entry becomes one tappable chip, in array order, and its label is also the keyword it
     * searches for.
     */
    internal var texts = arrayOf("女装","连衣裙","口红","零食","化妆品","男鞋","单鞋","牛仔裤","手表","女包","耳机","T恤","帽子","玩具","手机壳","数据线","手机膜","书")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppManager.addActivity(this)
        initData()
    }

    override fun initData() {
        toolbar = find<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.title = ""

        for (value in texts) {
            // Every chip is 30 dp tall with 5 dp side margins and 10 dp side padding; dp2px
            // converts these values for the current screen density.
            val lp = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtil.dp2px(this, 30f))
            lp.setMargins(ScreenUtil.dp2px(this, 5f), 0, ScreenUtil.dp2px(this, 5f), 0)
            val textview = TextView(this)
            textview.setPadding(ScreenUtil.dp2px(this, 10f), 0, ScreenUtil.dp2px(this, 10f), 0)
            textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            textview.text = value
            textview.textSize = px2sp(28).toFloat()
            textview.gravity = Gravity.CENTER_VERTICAL
            textview.setLines(1)
            textview.setBackgroundResource(R.drawable.shape_corner_gray)
            // Each chip gets its own listener holding its keyword, so a click does not need to
            // read the view's text.
            textview.setOnClickListener(onTextClickListener(value))
            flowlayout.addView(textview, lp)
        }
        et_search.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // The keyboard's search action (no key event) or the Enter key (with one) starts
                // the search. Returning false leaves the default editor handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL && event != null){
                    startActivity<TopActivity>("keyword" to v.text.toString())
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
                }
                return false
            }

        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.search, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the cancel item is handled here; any other item falls through to the default
        // handling.
        if (item.itemId == R.id.action_cancel) {
            finishActivity()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Starts the analytics session for this screen, paired with the onPause call below.
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }


    /**
     * Captures the keyword at construction, so each chip opens TopActivity with its own fixed
     * query. As an inner class it uses the activity's startActivity and overridePendingTransition.
     */
    inner class onTextClickListener(keyword:String):View.OnClickListener{
        val keyword = keyword
        override fun onClick(v: View?) {
            startActivity<TopActivity>("keyword" to keyword)
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
        }
    }

}
