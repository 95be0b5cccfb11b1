/*
 * Checks the paged product lists of the Recommend and Brand tabs, BrandActivity and TopActivity:
 * first page, load-more by scrolling to the last item, pull-to-refresh, sort tabs and the login
 * gate on product clicks. tab() and top() build the screen under test, refresh() calls the private
 * refresh listener, and gate() checks that a product click opens LoginActivity with no stored
 * phone number and the detail screen once one is stored. The end of paging shows either as the
 * no_more toast or as a list size that stops growing.
 */
package app.dalberex.tao

import android.app.Activity
import android.content.Intent
import android.support.design.widget.BottomNavigationView
import android.support.design.widget.TabLayout
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import app.dalberex.tao.bean.Banner
import app.dalberex.tao.bean.Product
import app.dalberex.tao.bean.ProductData
import app.dalberex.tao.util.SharePreferencesUtil
import com.heaven7.adapter.QuickRecycleViewAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Jobs 6-9: Recommend, the Brand tab, BrandActivity and TopActivity against the stub server. */
@RunWith(RobolectricTestRunner::class)
class ListsTest {
    /**
     * A getter, so the string is read from the running application on each use rather than when
     * the test object is built.
     */
    private val noMore get() = RuntimeEnvironment.getApplication().getString(R.string.no_more)

    @Before
    fun server() {
        TestServer.server
    }

    @Test
    fun recommend() {
        val main = tab(R.id.navigation_recommend)
        val rv = main.findViewById<RecyclerView>(R.id.recyclerview_recommend)
        waitUntil { rv.findViewById<View>(R.id.tv_item_recommend_2_title) != null }
        assertEquals("9块9包邮", rv.getChildAt(0).findViewById<TextView>(R.id.tv_item_recommend_2_title).text)
        assertEquals("精选8件", rv.getChildAt(0).findViewById<TextView>(R.id.tv_item_recommend_2_total).text)
        rv.getChildAt(0).performClick()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(TopActivity::class.java.name, next.component!!.className)
        assertEquals("101", (next.getSerializableExtra("banner") as Banner).id)
        assertEquals("topic", next.getStringExtra("type"))
        // Scrolling to the end asks for another page; none follows, so the no_more toast is what
        // ends the wait.
        rv.smoothScrollToPosition(rv.adapter!!.itemCount - 1)
        waitUntil { ShadowToast.getTextOfLatestToast() == noMore }
        refresh(main.findViewById(R.id.swiperefreshlayout_recommend))
        settle(1500)
        val adapter = rv.adapter as QuickRecycleViewAdapter<*>
        // footerSize is subtracted because the adapter counts its footer rows; four content rows
        // after the refresh show the list was replaced, not appended to.
        assertEquals(4, adapter.itemCount - adapter.adapterManager.headerFooterManager.footerSize)
    }

    @Test
    fun brandTab() {
        val main = tab(R.id.navigation_brand)
        val fragment = main.supportFragmentManager.findFragmentById(R.id.fragment_main_brand) as BrandFragment
        val rv = main.findViewById<RecyclerView>(R.id.recyclerview_brand)
        // Holds for the first page of 20 products and the four header brand icons before anything
        // scrolls.
        waitUntil { fragment.productList.size == 20 && main.findViewById<RecyclerView>(R.id.recyclerview_header_brand)?.childCount == 4 }
        val icons = main.findViewById<RecyclerView>(R.id.recyclerview_header_brand)
        rv.smoothScrollToPosition(rv.adapter!!.itemCount - 1)
        // The second page holds only 3 products, so the list grows from 20 to 23.
        waitUntil { fragment.productList.size == 23 }
        rv.scrollToPosition(0)
        refresh(main.findViewById(R.id.swiperefreshlayout_brand))
        settle(1500)
        assertEquals(20, fragment.productList.size)
        fragment.getProduct(ProductData(items = listOf()))  // an empty page ends load-more
        // After the empty page a scroll to the end must not load more, so the size stays 20.
        rv.scrollToPosition(rv.adapter!!.itemCount - 1)
        settle(500)
        assertEquals(20, fragment.productList.size)
        icons.getChildAt(1).performClick()
        val brand = shadowOf(main).nextStartedActivity
        assertEquals(BrandActivity::class.java.name, brand.component!!.className)
        assertEquals("202", (brand.getSerializableExtra("banner") as Banner).id)
        rv.scrollToPosition(0)
        settle(200)
        // After scrolling to the top, child 0 is the header, so child 1 is the row for
        // productList[0].
        gate(main, fragment.productList[0]) { rv.getChildAt(1).performClick() }
    }

    @Test
    fun brandActivity() {
        val intent = Intent(RuntimeEnvironment.getApplication(), BrandActivity::class.java).putExtra("banner", Banner(id = "201", title = "云织"))
        val brand = Robolectric.buildActivity(BrandActivity::class.java, intent).setup().get()
        // Banner 201 has eight products, fewer than a page, so the first scroll to the end already
        // gives no_more and a refresh keeps eight.
        waitUntil { brand.productList.size == 8 }
        assertEquals("云织", brand.tvTitle!!.text)
        val rv = brand.findViewById<RecyclerView>(R.id.recyclerview_brand)
        rv.smoothScrollToPosition(rv.adapter!!.itemCount - 1)
        waitUntil { ShadowToast.getTextOfLatestToast() == noMore }
        refresh(brand.findViewById(R.id.swiperefreshlayout_brand))
        settle(1500)
        assertEquals(8, brand.productList.size)
        rv.scrollToPosition(0)
        settle(200)
        gate(brand, brand.productList[0]) { rv.getChildAt(0).performClick() }
    }

    @Test
    fun topModes() {
        // Topic mode takes its banner id and type from the extras; banner 102 has eleven products,
        // which the header counts.
        val topic = top(Intent().putExtra("banner", Banner(id = "102", title = "夏日清凉")).putExtra("type", "topic"))
        waitUntil { topic.productList.size == 11 }
        assertEquals("夏日清凉", topic.tvTitle!!.text)
        assertEquals("11件好货", topic.findViewById<TextView>(R.id.tv_header_category_total).text.toString())
        val tabs = topic.findViewById<TabLayout>(R.id.tablayout_header_category_total)
        tabs.getTabAt(2)!!.select()
        waitUntil { topic.productList.size == 11 }
        assertEquals(topic.productList.map { it.price!!.toDouble() }.sorted(), topic.productList.map { it.price!!.toDouble() })
        // A second select of the price tab reverses the order, so the largest price, 69, comes
        // first.
        tabs.getTabAt(2)!!.select()
        waitUntil { topic.productList.size == 11 }
        assertEquals(69.0, topic.productList[0].price!!.toDouble(), 0.0)

        // isTop 1 gives the ranking list of twelve items, titled from the title extra.
        val top100 = top(Intent().putExtra("isTop", 1).putExtra("title", "排行"))
        waitUntil { top100.productList.size == 12 }
        assertEquals("排行", top100.tvTitle!!.text)

        // ptype names the field the range applies to, so with lowPrice 30 each item's quan_price,
        // not its price, is at least 30.
        val range = top(Intent().putExtra("lowPrice", "30").putExtra("highPrice", "100").putExtra("ptype", "quan_price").putExtra("title", "大额券"))
        waitUntil { range.productList.isNotEmpty() }
        assertTrue(range.productList.all { it.quan_price!!.toDouble() >= 30 })
        assertEquals("大额券", range.tvTitle!!.text)
    }

    @Test
    fun topPaging() {
        val all = top(Intent())
        val rv = all.findViewById<RecyclerView>(R.id.recyclerview_top)
        waitUntil { all.productList.size == 20 }
        val tabs = all.findViewById<TabLayout>(R.id.tablayout_header_category_total)
        // Pages of 20 give 20 then 40, and the last page adds 8 for 48.
        for (n in listOf(40, 48)) {
            rv.scrollToPosition(rv.adapter!!.itemCount - 1)
            waitUntil { all.productList.size == n }
        }
        rv.scrollToPosition(0)
        refresh(all.findViewById(R.id.swiperefreshlayout_top))
        waitUntil { all.productList.size == 20 }
        rv.scrollToPosition(rv.adapter!!.itemCount - 1)
        waitUntil { all.productList.size == 40 }
        rv.scrollToPosition(0)
        settle(200)
        tabs.getTabAt(2)!!.select()
        waitUntil { all.productList.size == 20 }
        // Ascending price sort puts the cheapest first, compared here as the string 1.9.
        assertEquals("1.9", all.productList[0].price)
        gate(all, all.productList[0]) { rv.getChildAt(1).performClick() }
        all.getProduct(ProductData(items = null))  // a page without items counts as empty
        assertEquals(noMore, ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun failedListShowsNoData() {
        // Topic 999 is unknown to the server, so the screen hides the list and shows the no-data
        // view.
        val top = top(Intent().putExtra("banner", Banner(id = "999", title = "x")).putExtra("type", "topic"))
        waitUntil { top.findViewById<View>(R.id.tv_empty_view_no_data).visibility == View.VISIBLE }
        assertEquals(View.GONE, top.findViewById<View>(R.id.swiperefreshlayout_top).visibility)
    }

    private fun tab(id: Int): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = id
        return main
    }

    /**
     * Callers pass intents with only extras; setClass adds the component Robolectric needs to
     * build TopActivity.
     */
    private fun top(intent: Intent): TopActivity =
            Robolectric.buildActivity(TopActivity::class.java, intent.setClass(RuntimeEnvironment.getApplication(), TopActivity::class.java)).setup().get()

    /** Logged out a product click opens the login screen; logged in, the detail screen with that product. */
    private fun gate(activity: Activity, product: Product, click: () -> Unit) {
        SharePreferencesUtil.writeString("phone_number", "")
        click()
        // nextStartedActivity consumes the intent, so the second click is read on its own.
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        SharePreferencesUtil.writeString("phone_number", "13800000001")
        click()
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(ProductDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(product, detail.getSerializableExtra("product"))
    }

    private fun refresh(layout: SwipeRefreshLayout) {
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }
}
