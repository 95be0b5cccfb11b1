/*
 * Unit checks on custom views and helpers, built straight on the Robolectric application context
 * without an activity. The refresh/load test steps LoadMoreSwipeRefreshLayout through its states
 * and reads the adapter's footer count as the sign that the load footer is shown. The empty-view
 * test reads the visibility of the root, the content and the three state views after each state
 * call, including offline. The last test traces CommonUtil's list split and highlight on small
 * inputs.
 */
package app.dalberex.tao

import android.content.Context
import android.net.ConnectivityManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import app.dalberex.tao.bean.Banner
import app.dalberex.tao.util.CommonUtil
import app.dalberex.tao.views.EmptyView
import app.dalberex.tao.views.LoadMoreSwipeRefreshLayout
import com.heaven7.adapter.QuickRecycleViewAdapter
import com.heaven7.core.util.ViewHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The rules the lists rest on: refresh/load exclusion, the empty view's states, CommonUtil's list split and highlight. */
@RunWith(RobolectricTestRunner::class)
class ViewRulesTest {
    /**
     * A getter, so each use reads the application Robolectric set up for the running test.
     */
    private val app: Context get() = RuntimeEnvironment.getApplication()

    /**
     * Refreshing needs setCanRefresh and loading needs setCanLoad, and while either runs the other
     * cannot start; each step below checks one of these rules.
     */
    @Test fun refreshAndLoadExcludeEachOther() {
        val l = LoadMoreSwipeRefreshLayout(app)
        l.isRefreshing = true
        assertFalse(l.isEnabled || l.isRefreshing)  // refresh is off until allowed
        l.setCanRefresh(true)
        l.setLoading(true)  // loading not allowed yet: ignored
        l.isRefreshing = true
        assertTrue(l.isEnabled && l.isRefreshing)
        val adapter = adapter()
        // A lambda, so each assertion reads the footer count as it is at that moment.
        val footers = { adapter.adapterManager.headerFooterManager.footerSize }
        l.setCanLoad(true)
        l.setAdapter(adapter, RecyclerView(app))
        // Attaching the adapter with loading allowed adds the footer at once, even while
        // refreshing.
        assertEquals(1, footers())
        l.setLoading(true)  // ignored while refreshing
        l.isRefreshing = false
        assertFalse(l.isRefreshing)
        l.setLoading(false)
        // Stopping the load removes the footer (0), and starting it again adds it back (1).
        assertEquals(0, footers())
        l.setLoading(true)
        assertEquals(1, footers())
        l.isRefreshing = true  // ignored while loading
        assertFalse(l.isRefreshing)
        l.setCanLoad(false)
        assertEquals(0, footers())
        l.setLoading(false)  // a stop applies with loading off too, so refreshing works again
        l.isRefreshing = true
        assertTrue(l.isRefreshing)
    }

    /**
     * setLoadType before any adapter must not fail, and changing it after attaching replaces the
     * footer rather than adding a second, so the count stays 1.
     */
    @Test fun loadTypeReplacesTheFooter() {
        val l = LoadMoreSwipeRefreshLayout(app)
        l.setLoadType(LoadMoreSwipeRefreshLayout.LoadType.AUTO_LOAD)  // no adapter yet
        val adapter = adapter()
        val rv = RecyclerView(app).also { it.layoutManager = LinearLayoutManager(app); it.adapter = adapter }
        l.setCanLoad(true)
        l.setAdapter(adapter, rv)
        l.setLoadType(LoadMoreSwipeRefreshLayout.LoadType.MANUAL_LOAD)
        assertEquals(1, adapter.adapterManager.headerFooterManager.footerSize)
        // Measuring and laying out at 400x800 makes the RecyclerView create its item views, so the
        // footer's loadmore view can be found.
        rv.measure(0, 0)
        rv.layout(0, 0, 400, 800)
        assertTrue(rv.findViewById<View>(R.id.loadmore) != null)
    }

    /**
     * An adapter with no items and an empty bind; only its header/footer manager is used.
     */
    private fun adapter() = object : QuickRecycleViewAdapter<Banner>(R.layout.item_icon, listOf()) {
        override fun onBindData(context: Context?, position: Int, item: Banner?, layoutId: Int, helper: ViewHelper?) {}
    }

    @Test fun emptyViewStates() {
        val e = EmptyView(app)
        // The added TextView is the normal content that every state view hides.
        val content = TextView(app).also { e.addView(it) }
        val states = listOf(R.id.pb_empty_view_loading, R.id.tv_empty_view_no_data, R.id.tv_empty_view_no_network).map { e.findViewById<View>(it) }
        val root = e.findViewById<View>(R.id.layout_empty_view_root)
        // Visibility in this order: root, content, loading bar, no-data text, no-network text.
        fun shown() = (listOf(root, content) + states).map { it.visibility == View.VISIBLE }
        e.setLoading()
        // Loading shows the root and the bar only; each state below shows just its own view.
        assertEquals(listOf(true, false, true, false, false), shown())
        e.setNodata()
        assertEquals(listOf(true, false, false, true, false), shown())
        e.setNonetwork()
        assertEquals(listOf(true, false, false, false, true), shown())
        e.showNormalView()
        assertEquals(listOf(false, true), shown().take(2))
        // With no active network the connectivity manager reports offline.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        e.setNodata()  // offline: the no-network text whatever the state
        assertEquals(listOf(true, false, false, false, true), shown())
    }

    @Test fun createListAndHighlight() {
        val target = (1..10).toMutableList()
        // With 1..10 and 3, four elements are picked and six stay; together they hold each number
        // once, and the rest is the very list passed in, so picked elements are removed from it.
        val (picked, rest) = CommonUtil.createList(target, 3)
        assertEquals(listOf(4, 6), listOf(picked.size, rest.size))
        assertEquals((1..10).toList(), (picked + rest).sorted())
        assertTrue(rest === target)
        // Two elements with 1 gives both picked and an empty rest; one element with 2 gives a
        // single list; an empty input gives no lists.
        assertEquals(listOf(listOf(1, 2), listOf<Int>()), CommonUtil.createList(mutableListOf(1, 2), 1).map { it.sorted() })
        assertEquals(listOf(listOf(7)), CommonUtil.createList(mutableListOf(7), 2))
        assertTrue(CommonUtil.createList(mutableListOf<Int>(), 2).isEmpty())

        // Each occurrence is coloured: in "女装￥9.9 满￥9.9" the matches cover characters 2 to 6 and 8
        // to 12.
        val text = CommonUtil.highlight("女装￥9.9 满￥9.9", "￥9.9", 0xFFFF0000.toInt())
        val spans = text.getSpans(0, text.length, ForegroundColorSpan::class.java)
        assertEquals(listOf(2 to 6, 8 to 12), spans.map { text.getSpanStart(it) to text.getSpanEnd(it) }.sortedBy { it.first })
        assertTrue(spans.all { it.foregroundColor == 0xFFFF0000.toInt() })
        // The dot is matched literally, so "￥9x9" gets no span.
        assertEquals(0, CommonUtil.highlight("￥9x9", "￥9.9", 0).getSpans(0, 4, Any::class.java).size)
    }
}
