/*
 * Drives the home tab of MainActivity under Robolectric and checks it against the rows of the
 * server's goods file. Before each test, start() sets the splash flag, builds the activity and
 * holds until the category pager has an adapter; child() then reaches each category page, whose
 * productList the tests read. Clicks are checked through opened(), which takes the next intent
 * Robolectric recorded, so intents are consumed in click order. Login is switched on between
 * clicks by writing phone_number to preferences.
 */
package app.dalberex.tao

import android.content.Intent
import android.os.Build
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.dalberex.tao.adapter.MyFragmentPagerAdapter
import app.dalberex.tao.base.BaseEvent
import app.dalberex.tao.bean.Banner
import app.dalberex.tao.bean.Home
import app.dalberex.tao.bean.Product
import app.dalberex.tao.module.Constant
import app.dalberex.tao.module.RxBus
import app.dalberex.tao.util.SharePreferencesUtil
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Jobs 3-5: the home tab's categories, its modules and each category's product list. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /** The server's goods rows from its data file: [id, cid, title, price, ...]. */
    private val goods = Gson().fromJson(File("stubs/server/data.json").readText(), JsonObject::class.java).getAsJsonArray("goods").map { it.asJsonArray }
    private lateinit var main: MainActivity
    private lateinit var pager: ViewPager

    /**
     * Order matters: the bare property read initialises TestServer, and FIRST_CREATE is set before
     * the build runs onCreate; every test reads pager.adapter, so setup holds until it is
     * non-null.
     */
    @Before fun start() {
        TestServer.server
        Constant.FIRST_CREATE = true  // as the splash leaves it
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        pager = main.findViewById(R.id.viewpager_home)
        waitUntil { pager.adapter != null }
    }

    /**
     * Index 0 is the all-products page and indices 1 to 6 match the category ids in the goods
     * rows, as categoryTabsAndPagesInStep relies on.
     */
    private fun child(i: Int) = (pager.adapter as MyFragmentPagerAdapter).getItem(i) as HomeChildFragment

    /**
     * nextStartedActivity removes the intent it returns, so two calls in a row see two different
     * starts; the !! fails the test when the click started nothing.
     */
    private fun opened(v: View): Intent {
        v.performClick()
        return shadowOf(main).nextStartedActivity!!
    }

    private fun Intent.screen() = component!!.className.substringAfterLast('.')

    /**
     * Collects every view with this id, depth first and including the receiver, because
     * findViewById stops at the first match; the header holds two views sharing iv_header_ad_1.
     */
    private fun View.all(id: Int): List<View> = (if (this.id == id) listOf(this) else listOf()) +
            ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all(id) } } ?: listOf())

    @Test fun categoryTabsAndPagesInStep() {
        val tabs = main.findViewById<TabLayout>(R.id.tablayout_home)
        assertEquals(listOf("全部", "女装", "男装", "美食", "数码", "家居", "美妆"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        assertEquals(7, pager.adapter!!.count)
        tabs.getTabAt(3)!!.select()
        assertEquals(3, pager.currentItem)
        pager.currentItem = 5
        ShadowLooper.idleMainLooper()
        assertEquals(5, tabs.selectedTabPosition)
        waitUntil { (1..6).all { child(it).productList.isNotEmpty() } }
        // Row field 0 is the id and field 1 the category id, so page k must hold exactly the ids
        // of rows whose category is k; comparing sets ignores order.
        for (k in 1..6) assertEquals(goods.filter { it[1].asInt == k }.map { it[0].asString }.toSet(), child(k).productList.map { it.id }.toSet())
    }

    @Test fun homeModulesOpenTheirScreens() {
        val c = child(0)
        val v = c.view!!
        val hdp = c.header.findViewById<ViewPager>(R.id.viewpager_header_home)
        val hot = v.findViewById<RecyclerView>(R.id.recyclerview_header_hot_category)
        val top = v.findViewById<RecyclerView>(R.id.recyclerview_header_top_sales)
        waitUntil { v.findViewById<View>(R.id.layout_header_home_low_price).isShown && hdp.childCount > 0 && hot.childCount > 0 && top.childCount > 0 }

        // Only pages the ViewPager has laid out are children, so each child's ad image is clicked
        // and the checks accept any slide order.
        hdp.currentItem = 0
        val slides = (0 until hdp.childCount).map { opened(hdp.getChildAt(it).findViewById(R.id.iv_item_home_head_ad)) }
        assertTrue(slides.any { it.screen() == "TopActivity" && (it.getSerializableExtra("banner") as Banner).id == "1" })
        assertTrue(slides.any { it.screen() == "WebActivity" && it.getStringExtra("url")!!.endsWith("/page/new") })

        fun extras(id: Int) = opened(v.findViewById(id)).let { i ->
            assertEquals("TopActivity", i.screen())
            listOf("lowPrice", "highPrice", "ptype", "keyword", "title").map { i.getStringExtra(it) }
        }
        assertEquals(listOf("0", "3", null, null, "一元包邮"), extras(R.id.baoyou))
        assertEquals(listOf("3", "13", null, null, "9块9"), extras(R.id.jiukuaijiu))
        assertEquals(listOf("13", "20", null, null, "19块9"), extras(R.id.shijiukuaijiu))
        // The coupon entry ranges over quan_price from 90 to 100000000; the device entry passes
        // Build.DEVICE as its keyword with no range.
        assertEquals(listOf("90", "100000000", "quan_price", null, "百元券"), extras(R.id.baiyuanquan))
        assertEquals(listOf(null, null, null, Build.DEVICE, "我的设备"), extras(R.id.my_device))

        // The low-price item is gated on login: with no phone_number it opens LoginActivity, and
        // once one is written the same click carries the product whose price and title the header
        // shows.
        val cheapest = v.findViewById<View>(R.id.iv_header_low_price_icon1)
        assertEquals("LoginActivity", opened(cheapest).screen())
        SharePreferencesUtil.writeString("phone_number", "13800000001")
        val product = opened(cheapest).getSerializableExtra("product") as Product
        assertEquals("￥" + product.price, v.findViewById<TextView>(R.id.tv_header_low_price_price1).text.toString())
        assertEquals(product.d_title, v.findViewById<TextView>(R.id.tv_header_low_price_title1).text.toString())
        val topic = opened(v.findViewById(R.id.layout_header_home_low_price))
        assertEquals(listOf("TopActivity", "101", "topic"), listOf(topic.screen(), (topic.getSerializableExtra("banner") as Banner).id, topic.getStringExtra("type")))

        // Destructuring needs at least two matches; the first found opens banner 5 in the app, the
        // second a web page.
        val (ad1, ad2) = v.all(R.id.iv_header_ad_1)
        assertEquals("5", (opened(ad1).getSerializableExtra("banner") as Banner).id)
        assertTrue(opened(ad2).getStringExtra("url")!!.endsWith("/page/vip"))

        val category = opened(hot.getChildAt(1)).getSerializableExtra("banner") as Banner
        assertEquals(listOf("2", "男装"), listOf(category.id, category.title))
        assertEquals(8, top.adapter!!.itemCount)  // "more" and the first seven top sellers
        c.getHome(Home(Home.DataBean(MODULE_TOPIC_1 = Banner(items = listOf(product)))))  // fewer items than the header's four slots
        val more = opened(top.getChildAt(0))
        assertEquals(listOf("TopActivity", 1), listOf(more.screen(), more.getIntExtra("isTop", -1)))
    }

    /**
     * The event must replace the all-products list, not extend it: the ids must equal category 4's
     * set exactly, which fails if the first page's twenty remain.
     */
    @Test fun categoryEventReplacesTheList() {
        val c = child(0)
        waitUntil { c.productList.size == 20 }
        settle(1000)
        RxBus.post(BaseEvent(Constant.TAG_PRODUCT_CATEGORY, "4"))
        val four = goods.filter { it[1].asInt == 4 }.map { it[0].asString }.toSet()
        waitUntil { c.productList.map { it.id }.toSet() == four }
    }

    @Test fun productListPagingRefreshTabsAndClick() {
        val c = child(0)
        val v = c.view!!
        val rv = v.findViewById<RecyclerView>(R.id.recyclerview_child_home)
        val prices = { c.productList.map { it.price!!.toDouble() } }
        fun scrollToEnd(size: Int) {
            rv.scrollToPosition(rv.adapter!!.itemCount - 1)
            waitUntil { c.productList.size == size }
        }
        waitUntil { c.productList.size == 20 }
        settle(1000)  // past the visible page's delayed load: it must not add the first page again
        val first = c.productList.map { it.id }
        assertEquals(first.distinct(), first)
        scrollToEnd(40)
        val two = c.productList.map { it.id }
        assertEquals(40, two.distinct().size)

        // The listener is private, so reflection fetches the one the fragment registered and
        // onRefresh is called directly, where a pull gesture would end.
        val refresh = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (refresh.get(v.findViewById(R.id.swiperefreshlayout_child_home)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitUntil { c.productList.size == 20 }
        assertEquals(first, c.productList.map { it.id })
        scrollToEnd(40)
        assertEquals(two, c.productList.map { it.id })

        v.findViewById<View>(R.id.btn_float).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(0, (rv.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())

        val tabs = v.findViewById<TabLayout>(R.id.tablayout_header_category_total)
        val all = goods.map { it[3].asDouble }
        tabs.getTabAt(2)!!.select()
        waitUntil { c.productList.size == 20 }
        assertEquals(all.sorted().take(20), prices())
        tabs.getTabAt(2)!!.select()  // again: descending
        // The list already holds twenty ascending items, so the wait also needs the first price to
        // be the maximum before the descending check runs.
        waitUntil { c.productList.size == 20 && prices()[0] == all.max() }
        assertEquals(all.sortedDescending().take(20), prices())
        tabs.getTabAt(3)!!.select()  // "<10元", order kept
        waitUntil { c.productList.isNotEmpty() }
        // The under-10 filter keeps the descending order chosen before, so the list is every price
        // under 10, largest first.
        assertEquals(all.filter { it < 10 }.sortedDescending(), prices())

        // Adapter position 1 holds productList[0], as the last check shows; position 0 is the list
        // header.
        rv.scrollToPosition(1)
        ShadowLooper.idleMainLooper()
        val row = rv.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("LoginActivity", opened(row).screen())
        SharePreferencesUtil.writeString("phone_number", "13800000001")
        val detail = opened(row)
        assertEquals(listOf("ProductDetailActivity", c.productList[0]), listOf(detail.screen(), detail.getSerializableExtra("product")))
    }
}
