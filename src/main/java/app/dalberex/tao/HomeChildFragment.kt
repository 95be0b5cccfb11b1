/*
 * Shows one category page of a product catalogue in a RecyclerView with paging, pull-to-refresh
 * and a row of sort and price-filter tabs. For category "0" it also stacks home-page headers above
 * the list and fills them from a Home result. The fragment hands itself to ProductPresenter as its
 * ProductContract.View and sends requests through it; getHome and getProduct are the callbacks
 * that apply the results. The page counter, categoryId, orderBy, sort and the price bounds are
 * shared state: tab listeners, refresh, load-more and the RxBus category event all change them and
 * then send the same getProduct request.
 */
package app.dalberex.tao

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.design.widget.TabLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import app.dalberex.tao.base.BaseChildFragment
import app.dalberex.tao.bean.Banner
import app.dalberex.tao.bean.Home
import app.dalberex.tao.bean.PicDetails
import app.dalberex.tao.bean.Product
import app.dalberex.tao.bean.ProductData
import app.dalberex.tao.bean.ProductDetails
import app.dalberex.tao.contract.ProductContract
import app.dalberex.tao.module.Constant
import app.dalberex.tao.module.GridDividerItemDecoration
import app.dalberex.tao.module.RxBus
import app.dalberex.tao.presenter.ProductPresenter
import app.dalberex.tao.util.CommonUtil
import app.dalberex.tao.util.SharePreferencesUtil
import app.dalberex.tao.views.EmptyView
import app.dalberex.tao.views.LoadMoreSwipeRefreshLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import org.jetbrains.anko.support.v4.startActivity

/**
 * Takes the category as a constructor argument, so the lint check for valid fragment constructors
 * is suppressed here.
 */
@SuppressLint("ValidFragment")
class HomeChildFragment(category: Int) : BaseChildFragment(), ProductContract.View {

    /**
     * Holds the category as text, set from the constructor; "0" selects the home layout in
     * initData, and a "0" bus event sets it to null.
     */
    private var categoryId: String? = null
    /**
     * Price bounds sent with each product request; null means that side is unbounded, as after tab
     * 7.
     */
    private var lowPrice: String? = null
    private var highprice: String? = null
    /**
     * Stays null until the price tab is used, then takes "ASC" or "DESC" and keeps that value when
     * other tabs are picked.
     */
    private var sort: String? = null
    /**
     * Starts as "id" and is replaced with "views", "degree" or "price" when tab 0, 1 or 2 is
     * selected.
     */
    private var orderBy: String = "id"
    /**
     * Handed to the adapter through setNewData on every reset; showLoading, noData and the no-more
     * toast test whether it is empty.
     */
    var productList: MutableList<Product> = arrayListOf()
    /**
     * Lateinit and assigned in onCreateView, so reading emptyview before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var etView: EmptyView

    init {
        // Converts the Int to text, so category 0 becomes "0", the value initData tests for.
        categoryId = category.toString()
    }

    /**
     * Null until getHome stores a result, and set back to null on refresh; noData shows the empty
     * state only while it is null and no products are listed.
     */
    private var homeBean: Home? = null

    /**
     * Created on first use, with this fragment as the view it reports to.
     */
    private val productPresenter by lazy { ProductPresenter(this) }
    /**
     * Each header is inflated lazily from activity, so its first use has to come after the
     * fragment is attached.
     */
    val header by lazy { LayoutInflater.from(activity).inflate(R.layout.header_home_ad, null) }
    private val header_low_price by lazy { LayoutInflater.from(activity).inflate(R.layout.header_low_price, null) }
    private val header_home_brand by lazy { LayoutInflater.from(activity).inflate(R.layout.header_home_brand, null) }
    private val header_home_button by lazy { LayoutInflater.from(activity).inflate(R.layout.header_button, null) }
    private val header_home_special by lazy { LayoutInflater.from(activity).inflate(R.layout.header_special, null) }
    private val header_home_ad_1 by lazy { LayoutInflater.from(activity).inflate(R.layout.header_ad_1, null) }
    private val header_home_hot_category by lazy { LayoutInflater.from(activity).inflate(R.layout.header_home_hot_category, null) }
    /**
     * Inflates the same layout as header_home_ad_1, so both headers hold a view with id
     * iv_header_ad_1; each lookup is made on its own header, so the two never collide.
     */
    private val header_home_ad_2 by lazy { LayoutInflater.from(activity).inflate(R.layout.header_ad_1, null) }
    private val header_home_top_sales by lazy { LayoutInflater.from(activity).inflate(R.layout.header_home_top_sales, null) }
    private val header_category by lazy { LayoutInflater.from(activity).inflate(R.layout.header_category, null) }
    /**
     * Built by invoking the ProductAdapterProvider object created with this fragment.
     */
    private val productAdapter by lazy { ProductAdapterProvider(this)() }


    override fun getPicDetails(t: PicDetails) {
        TODO("not implemented")
    }

    /**
     * Exposes the view found in onCreateView under R.id.emptyview_child_home.
     */
    override val emptyview: EmptyView get() {
        return etView
    }

    /**
     * Inflates the layout into mView and keeps its empty view, but returns whatever the base
     * onCreateView returns, not the inflated layout.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_home_child, container, false)
        etView = mView.findViewById(R.id.emptyview_child_home)
        val swipeRefreshLayout = mView.findViewById<LoadMoreSwipeRefreshLayout>(R.id.swiperefreshlayout_child_home)
        val parent = swipeRefreshLayout?.parent
        // Takes the swipe layout and every sibling out of their parent with
        // removeAllViewsInLayout, which does not request a new layout pass.
        if (parent != null) {
            (parent as ViewGroup).removeAllViewsInLayout()
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * Constant.FIRST_CREATE lives outside this instance, so home data is requested only while the
     * flag is still true; the flag is cleared after the request, and later calls skip it.
     */
    override fun lazyLoadData() {
        if (Constant.FIRST_CREATE) {
            productPresenter.getHome()
            Constant.FIRST_CREATE = false
        }
    }

    /**
     * Wires the list, headers, tabs and listeners, subscribes to category events, and ends by
     * requesting the current page of products.
     */
    override fun initData() {
        //设置RecyclerView
        val clickAdapter = HeaderClickAdapter()
        val linearLayoutManager = LinearLayoutManager(activity)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        view!!.findViewById<RecyclerView>(R.id.recyclerview_child_home).layoutManager = linearLayoutManager
        // With no item animator, clearing the list and appending pages redraw the rows without
        // change animations.
        view!!.findViewById<RecyclerView>(R.id.recyclerview_child_home).itemAnimator = null
        view!!.findViewById<RecyclerView>(R.id.recyclerview_child_home).adapter = productAdapter
        view!!.findViewById<RecyclerView>(R.id.recyclerview_child_home).addItemDecoration(DividerItemDecoration(activity, linearLayoutManager.orientation))

        // Home headers are added in a fixed order above the list, and the adapter keeps the order
        // in which addHeaderView was called.
        if (categoryId == "0") {
            productAdapter.addHeaderView(header)
            productAdapter.addHeaderView(header_home_button)
            productAdapter.addHeaderView(header_low_price)
            productAdapter.addHeaderView(header_home_ad_1)
            productAdapter.addHeaderView(header_home_hot_category)
            productAdapter.addHeaderView(header_home_ad_2)
            productAdapter.addHeaderView(header_home_top_sales)
            // These five stay hidden until getHome has the data for them; the banner header and
            // the button header are not hidden here.
            header_low_price.visibility = View.GONE
            header_home_ad_1.visibility = View.GONE
            header_home_hot_category.visibility = View.GONE
            header_home_ad_2.visibility = View.GONE
            header_home_top_sales.visibility = View.GONE
        }

        // Added last for every category, so the tab row sits below any home headers and directly
        // above the products.
        productAdapter.addHeaderView(header_category)

        view!!.findViewById<LoadMoreSwipeRefreshLayout>(R.id.swiperefreshlayout_child_home).setCanRefresh(true)
        view!!.findViewById<LoadMoreSwipeRefreshLayout>(R.id.swiperefreshlayout_child_home).setCanLoad(true)
        view!!.findViewById<LoadMoreSwipeRefreshLayout>(R.id.swiperefreshlayout_child_home).setOnRefreshListener(object : android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener {
            // Clears the products and the home data, goes back to page 1, then asks again for the
            // home data and for page 1 with the current filters.
            override fun onRefresh() {
                productList.clear()
                productAdapter.setNewData(productList)
                homeBean = null
                page = 1
                productPresenter.getHome()
                productPresenter.getProduct(1, categoryId, null, null, lowPrice, highprice, orderBy, sort, null, null)
            }

        })

        productAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            // Moves to the next page and keeps the current category, filters and sort; getProduct
            // decides whether more pages may follow.
            override fun onLoadMoreRequested() {
                page += 1
                productPresenter.getProduct(page, categoryId, null, null, lowPrice, highprice, orderBy, sort, null, null)
            }
        }, view!!.findViewById(R.id.recyclerview_child_home))

        productAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // Casts the clicked item to Product, so a click that yields anything else throws.
                val product = adapter?.getItem(position) as Product
                // A missing or blank saved phone_number sends the user to login; only a non-blank
                // one opens the product detail.
                if (SharePreferencesUtil.readString("phone_number").isNullOrBlank()) {
                    //开启登录页面
                    startActivity<LoginActivity>()
                    activity!!.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
                } else {
                    //开启详情页面
                    startActivity<ProductDetailActivity>("product" to product)
                    activity!!.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)

                }
            }
        })

        //返回顶部
        view!!.findViewById<FloatingActionButton>(R.id.btn_float).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Here view is the fragment's root view, not the clicked button, so this reaches
                // the product list.
                view!!.findViewById<RecyclerView>(R.id.recyclerview_child_home).scrollToPosition(0)
            }
        })

        //添加TAB
        for (i in 0..7) {
            // Builds eight custom tabs: 0 and 1 pick the ordering, 2 sorts by price, 3 to 6 are
            // price ranges and 7 clears the range.
            var tabName: String? = null
            var drawableRight: Drawable? = null
            val tabView = LayoutInflater.from(activity).inflate(R.layout.tab_home_category, null)
            val tab = header_category.findViewById<TabLayout>(R.id.tablayout_header_category_total).newTab().setCustomView(tabView)
            val checkbox = tabView.findViewById<CheckBox>(R.id.cb_search_tab)
            when (i) {
                0 -> {
                    tabName = getString(R.string.integrated)
                }
                1 -> {
                    tabName = getString(R.string.value)
                }
                2 -> {
                    // Only the price tab gets an icon, and that icon shows the sort direction.
                    drawableRight = ContextCompat.getDrawable(activity!!, R.drawable.ic_sequence_default)
                    tabName = getString(R.string.price)
                }
                3 -> {
                    tabName = "<10元"
                }
                4 -> {
                    tabName = "10-20"
                }
                5 -> {
                    tabName = "20-50"
                }
                6 -> {
                    tabName = ">50元"
                }
                7 -> {
                    tabName = getString(R.string.all)
                }
            }
            // setCompoundDrawables draws nothing unless bounds are set, so the bounds come from
            // the drawable's minimum size; tabs with no icon pass null.
            drawableRight?.setBounds(0, 0, drawableRight.minimumWidth, drawableRight.minimumHeight)
            checkbox.setCompoundDrawables(null, null, drawableRight, null)
            checkbox.text = tabName
            header_category.findViewById<TabLayout>(R.id.tablayout_header_category_total).addTab(tab)
        }

        // Every handler begins by emptying the list and going back to page 1, so results filtered
        // in a new way never mix with earlier pages.
        header_category.findViewById<TabLayout>(R.id.tablayout_header_category_total).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
                // Tapping the price tab again flips the direction; reselecting any other tab does
                // nothing.
                if (tab?.position == 2) {
                    productList.clear()
                    productAdapter.setNewData(productList)
                    page = 1
                    val checkbox = tab.customView?.findViewById<CheckBox>(R.id.cb_search_tab) as CheckBox
                    var drawableRight: Drawable
                    // Anything other than "DESC" becomes "DESC": after the first selection sets
                    // "ASC", a tap gives "DESC", the next gives "ASC", and so on.
                    if (sort == "DESC") {
                        sort = "ASC"
                        drawableRight = ContextCompat.getDrawable(activity!!, R.drawable.ic_sequence_top)!!
                    } else {
                        sort = "DESC"
                        drawableRight = ContextCompat.getDrawable(activity!!, R.drawable.ic_sequence_bottom)!!
                    }
                    drawableRight.setBounds(0, 0, drawableRight.minimumWidth, drawableRight.minimumHeight)
                    checkbox.setCompoundDrawables(null, null, drawableRight, null)
                    productPresenter.getProduct(page, categoryId, null, null, lowPrice, highprice, orderBy, sort, null, null)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            // Ordering and price range are separate fields, so a pick changes one and keeps the
            // other: tab 2 and then tab 4 requests orderBy "price", sort "ASC", lowPrice "10",
            // highprice "20".
            override fun onTabSelected(tab: TabLayout.Tab?) {
                productList.clear()
                productAdapter.setNewData(productList)
                page = 1
                var drawableRight: Drawable? = null
                // If tab or its custom view is null, the cast to CheckBox throws.
                var checkbox = tab?.customView?.findViewById<CheckBox>(R.id.cb_search_tab) as CheckBox
                when (tab.position) {
                    0 -> {
                        orderBy = "views"
                        resetDrawable()
                    }
                    1 -> {
                        orderBy = "degree"
                        resetDrawable()
                    }
                    // Selecting the price tab always starts ascending, with the upward icon.
                    2 -> {
                        orderBy = "price"
                        if (tab.position == 2) {
                            sort = "ASC"
                            drawableRight = ContextCompat.getDrawable(activity!!, R.drawable.ic_sequence_top)
                        } else {
                            sort = "DESC"
                            drawableRight = ContextCompat.getDrawable(activity!!, R.drawable.ic_sequence_default)
                            checkbox = header_category.findViewById<TabLayout>(R.id.tablayout_header_category_total).getTabAt(2)?.customView?.findViewById<CheckBox>(R.id.cb_search_tab) as CheckBox
                        }
                        drawableRight?.setBounds(0, 0, drawableRight.minimumWidth, drawableRight.minimumHeight)
                    }
                    // Bounds go as strings, so tab 3 asks for prices from "0" to "10" and keeps
                    // orderBy and sort as they were.
                    3 -> {
                        lowPrice = "0"
                        highprice = "10"
                        resetDrawable()
                    }
                    4 -> {
                        lowPrice = "10"
                        highprice = "20"
                        resetDrawable()
                    }
                    5 -> {
                        lowPrice = "20"
                        highprice = "50"
                        resetDrawable()
                    }
                    6 -> {
                        lowPrice = "50"
                        highprice = "9999999"
                        resetDrawable()
                    }
                    // Both bounds become null, which leaves the price range unfiltered.
                    7 -> {
                        lowPrice = null
                        highprice = null
                        resetDrawable()
                    }
                }
                // drawableRight is still null for every tab except 2, so for those tabs this
                // clears the selected tab's own icon, and resetDrawable has already restored the
                // default icon on tab 2.
                checkbox.setCompoundDrawables(null, null, drawableRight, null)
                productPresenter.getProduct(page, categoryId, null, null, lowPrice, highprice, orderBy, sort, null, null)
            }
        })

        // Observerable
        rxSubscriptions.add(RxBus.toObserverable().subscribe {
            // Takes the tag and payload of each bus event in order; only the product-category tag
            // is handled, and only while isvisible is true.
            val tag = it.component1()
            val info = it.component2()
            if (tag == Constant.TAG_PRODUCT_CATEGORY && isvisible) {
                // The new category's products replace the old ones, from page 1.
                productList.clear()
                productAdapter.setNewData(productList)
                page = 1
                // A "0" payload sets categoryId to null and also requests home data again; any
                // other payload becomes the new category text.
                when (info.toString()) {
                    "0" -> {
                        categoryId = null
                        productPresenter.getHome()
                    }
                    else -> {
                        categoryId = info.toString()
                    }
                }
                productPresenter.getProduct(page, categoryId, null, null, lowPrice, highprice, orderBy, sort, null, null)
            }
        })

        // The first product request is made once setup is done, with the filters as they stand and
        // the current page.
        productPresenter.getProduct(page, categoryId, null, null, lowPrice, highprice, orderBy, sort, null, null)
    }

    /**
     * Puts the neutral sort icon back on tab 2 once a tab other than price is selected.
     */
    private fun resetDrawable() {
        val drawableRight = ContextCompat.getDrawable(activity!!, R.drawable.ic_sequence_default)
        // Bounds are set because setCompoundDrawables uses them as given and does not measure the
        // drawable.
        drawableRight?.setBounds(0, 0, drawableRight.minimumWidth, drawableRight.minimumHeight)
        val tab = header_category.findViewById<TabLayout>(R.id.tablayout_header_category_total).getTabAt(2)
        val checkbox = tab?.customView?.findViewById<CheckBox>(R.id.cb_search_tab) as CheckBox
        checkbox.setCompoundDrawables(null, null, drawableRight, null)
    }

    /**
     * Stores the result and fills each home header only when its module is present, showing a
     * header only after its content is set; a missing module leaves its header as it was.
     */
    override fun getHome(t: Home) {
        homeBean = t
        //初始化按钮
        header_home_button.findViewById<TextView>(R.id.baoyou).setOnClickListener {
            // Each button opens TopActivity with a fixed price range as string extras, for example
            // lowPrice "3" and highPrice "13".
            startActivity<TopActivity>("lowPrice" to "0", "highPrice" to "3", "title" to "一元包邮")
            activity!!.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
        }
        header_home_button.findViewById<TextView>(R.id.jiukuaijiu).setOnClickListener {
            startActivity<TopActivity>("lowPrice" to "3", "highPrice" to "13", "title" to "9块9")
            activity!!.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
        }
        header_home_button.findViewById<TextView>(R.id.shijiukuaijiu).setOnClickListener {
            startActivity<TopActivity>("lowPrice" to "13", "highPrice" to "20", "title" to "19块9")
            activity!!.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
        }
        header_home_button.findViewById<TextView>(R.id.baiyuanquan).setOnClickListener {
            startActivity<TopActivity>("lowPrice" to "90", "highPrice" to "100000000", "ptype" to "quan_price", "title" to "百元券")
            activity!!.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
        }
        // This button searches with Build.DEVICE as the keyword instead of a price range.
        header_home_button.findViewById<TextView>(R.id.my_device).setOnClickListener {
            startActivity<TopActivity>("keyword" to Build.DEVICE!!, "title" to "我的设备")
            activity!!.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
        }

        //初始化横幅广告
        if (homeBean?.data?.MODULE_HDP != null && !homeBean?.data?.MODULE_HDP!!.isEmpty()) {
            Glide.with(this).load(homeBean?.data?.MODULE_HDP!![0].thumb).asBitmap().thumbnail(0.1f)
                    .into(HomeHeaderTarget(homeBean?.data?.MODULE_HDP!!, this@HomeChildFragment))
            header.visibility = View.VISIBLE
        }
        //初始化低价精选
        if (homeBean?.data?.MODULE_TOPIC_1 != null) {
            // The listeners below read homeBean when they are clicked, so they use the latest
            // stored result.
            header_low_price.findViewById<TextView>(R.id.tv_header_low_price_title).text = homeBean?.data?.MODULE_TOPIC_1!!.title
            header_low_price.findViewById<TextView>(R.id.tv_header_low_price_introduce).text = homeBean?.data?.MODULE_TOPIC_1!!.introduce
            header_low_price.findViewById<TextView>(R.id.tv_header_low_price_total).text = "查看全部\n" + homeBean?.data?.MODULE_TOPIC_1!!.total + "件>>"
            header_low_price.findViewById<LinearLayout>(R.id.layout_header_home_low_price)?.setOnClickListener {
                startActivity<TopActivity>("banner" to homeBean?.data?.MODULE_TOPIC_1!!, "type" to "topic")
                activity!!.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
            }
            // The header has four item slots, so a topic with fewer items leaves it hidden.
            if (homeBean?.data?.MODULE_TOPIC_1!!.items != null && homeBean?.data?.MODULE_TOPIC_1!!.items!!.size >= 4) {
                // Items 0 to 3 go into slots 1 to 4; slots 1 and 4 show a price and a title, and
                // slots 2 and 3 show a highlighted discount line.
                Glide.with(this).load(homeBean?.data?.MODULE_TOPIC_1!!.items!![0].pic)
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.empty_placeholder)
                        .crossFade(500)
                        .thumbnail(0.1f)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(header_low_price.findViewById<ImageView>(R.id.iv_header_low_price_icon1))
                header_low_price.findViewById<TextView>(R.id.tv_header_low_price_price1).text = "￥" + homeBean?.data?.MODULE_TOPIC_1!!.items!![0].price
                header_low_price.findViewById<TextView>(R.id.tv_header_low_price_title1).text = homeBean?.data?.MODULE_TOPIC_1!!.items!![0].d_title
                // Each item image uses the same phone_number login check before it opens that
                // item's detail page.
                header_low_price.findViewById<ImageView>(R.id.iv_header_low_price_icon1).setOnClickListener {
                    if (SharePreferencesUtil.readString("phone_number").isNullOrBlank()) {
                        //开启登录页面
                        startActivity<LoginActivity>()
                        activity!!.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
                    } else {
                        //开启详情页面
                        startActivity<ProductDetailActivity>("product" to homeBean?.data?.MODULE_TOPIC_1!!.items!![0])
                        activity!!.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
                    }
                }
                Glide.with(this).load(homeBean?.data?.MODULE_TOPIC_1!!.items!![1].pic)
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.empty_placeholder)
                        .crossFade(500)
                        .thumbnail(0.1f)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(header_low_price.findViewById<ImageView>(R.id.iv_header_low_price_icon2))

                // The label is the discount text followed by the price, and CommonUtil.highlight
                // is given the price part to color with colorPrimary.
                val discount2 = getString(R.string.discount) + "￥" + homeBean?.data?.MODULE_TOPIC_1!!.items!![1].price
                val price2 = "￥" + homeBean?.data?.MODULE_TOPIC_1!!.items!![1].price
                header_low_price.findViewById<TextView>(R.id.tv_header_low_price_price2).text = CommonUtil.highlight(discount2, price2, ContextCompat.getColor(activity!!, R.color.colorPrimary))
                header_low_price.findViewById<ImageView>(R.id.iv_header_low_price_icon2).setOnClickListener {
                    if (SharePreferencesUtil.readString("phone_number").isNullOrBlank()) {
                        //开启登录页面
                        startActivity<LoginActivity>()
                        activity!!.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
                    } else {
                        //开启详情页面
                        startActivity<ProductDetailActivity>("product" to homeBean?.data?.MODULE_TOPIC_1!!.items!![1])
                        activity!!.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
                    }
                }
                Glide.with(this).load(homeBean?.data?.MODULE_TOPIC_1!!.items!![2].pic)
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.empty_placeholder)
                        .crossFade(500)
                        .thumbnail(0.1f)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(header_low_price.findViewById<ImageView>(R.id.iv_header_low_price_icon3))

                val discount3 = getString(R.string.discount) + "￥" + homeBean?.data?.MODULE_TOPIC_1!!.items!![2].price
                val price3 = "￥" + homeBean?.data?.MODULE_TOPIC_1!!.items!![2].price
                header_low_price.findViewById<TextView>(R.id.tv_header_low_price_price3).text = CommonUtil.highlight(discount3, price3, ContextCompat.getColor(activity!!, R.color.colorPrimary))
                header_low_price.findViewById<ImageView>(R.id.iv_header_low_price_icon3).setOnClickListener {
                    if (SharePreferencesUtil.readString("phone_number").isNullOrBlank()) {
                        //开启登录页面
                        startActivity<LoginActivity>()
                        activity!!.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
                    } else {
                        //开启详情页面
                        startActivity<ProductDetailActivity>("product" to homeBean?.data?.MODULE_TOPIC_1!!.items!![2])
                        activity!!.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
                    }
                }
                Glide.with(this).load(homeBean?.data?.MODULE_TOPIC_1!!.items!![3].pic)
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.empty_placeholder)
                        .crossFade(500)
                        .thumbnail(0.1f)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(header_low_price.findViewById<ImageView>(R.id.iv_header_low_price_icon4))
                header_low_price.findViewById<TextView>(R.id.tv_header_low_price_price4).text = "￥" + homeBean?.data?.MODULE_TOPIC_1!!.items!![3].price
                header_low_price.findViewById<TextView>(R.id.tv_header_low_price_title2).text = homeBean?.data?.MODULE_TOPIC_1!!.items!![3].d_title
                header_low_price.findViewById<ImageView>(R.id.iv_header_low_price_icon4).setOnClickListener {
                    if (SharePreferencesUtil.readString("phone_number").isNullOrBlank()) {
                        //开启登录页面
                        startActivity<LoginActivity>()
                        activity!!.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
                    } else {
                        //开启详情页面
                        startActivity<ProductDetailActivity>("product" to homeBean?.data?.MODULE_TOPIC_1!!.items!![3])
                        activity!!.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
                    }
                }
                //显示低价精选部分
                header_low_price.visibility = View.VISIBLE
            }

        }

        //第一轮播图
        if (homeBean?.data?.MODULE_BANNER_1 != null) {
            // Loads the banner as a Bitmap into a custom target, so its size can set the image
            // view's dimensions before it is shown.
            Glide.with(this).load(homeBean?.data?.MODULE_BANNER_1?.thumb)
                    .asBitmap()
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.empty_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, glideAnimation: GlideAnimation<in Bitmap>) {
                            val params = header_home_ad_1.findViewById<ImageView>(R.id.iv_header_ad_1).layoutParams
                            // The image is scaled to the screen width and keeps its aspect ratio:
                            // a 750 by 300 image on a 1080-wide screen gets height 1080 times 0.4,
                            // which is 432.
                            val height = (Constant.SCREEN_WIDTH * (resource.height / resource.width.toFloat())).toInt()
                            // Width and height are changed only when the view has layout params;
                            // otherwise the params stay null.
                            if (params != null) {
                                params.width = Constant.SCREEN_WIDTH
                            }
                            if (params != null) {
                                params.height = height
                            }
                            header_home_ad_1.findViewById<ImageView>(R.id.iv_header_ad_1).setLayoutParams(params)
                            header_home_ad_1.findViewById<ImageView>(R.id.iv_header_ad_1).setImageBitmap(resource)
                        }

                    })

            header_home_ad_1.findViewById<ImageView>(R.id.iv_header_ad_1).setOnClickListener {
                // Type "LIST" opens TopActivity with the banner itself; any other type opens
                // WebActivity with gotoX, and gotoX must not be null.
                if (homeBean?.data?.MODULE_BANNER_1!!.type == "LIST") {
                    startActivity<TopActivity>("banner" to homeBean?.data?.MODULE_BANNER_1!!)
                    activity!!.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
                } else {
                    startActivity<WebActivity>("url" to homeBean?.data?.MODULE_BANNER_1!!.gotoX!!)
                    activity!!.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
                }
            }

            header_home_ad_1.visibility = View.VISIBLE
        }
        //热门分类
        if (homeBean?.data?.MODULE_CATEGORY != null && !homeBean?.data?.MODULE_CATEGORY!!.isEmpty()) {
            // At most the first eight categories are kept; with four columns that makes up to two
            // rows.
            val hotCategories = ArrayList<Home.DataBean.MODULECATEGORYBean>()
            for ((index, value) in homeBean?.data?.MODULE_CATEGORY!!.withIndex()) {
                if (index < 8) {
                    hotCategories.add(value)
                }
            }
            val hotCategoryAdapter = HomeHotCategoryAdapter(hotCategories, R.layout.item_header_hot_category, hotCategories, this@HomeChildFragment)
            header_home_hot_category.findViewById<RecyclerView>(R.id.recyclerview_header_hot_category).layoutManager = GridLayoutManager(activity, 4)
            header_home_hot_category.findViewById<RecyclerView>(R.id.recyclerview_header_hot_category).adapter = hotCategoryAdapter
            header_home_hot_category.visibility = View.VISIBLE
        }
        //第二轮播图
        if (homeBean?.data?.MODULE_BANNER_2 != null) {
            Glide.with(this).load(homeBean?.data?.MODULE_BANNER_2?.thumb)
                    .asBitmap()
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.empty_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, glideAnimation: GlideAnimation<in Bitmap>) {
                            val params = header_home_ad_2.findViewById<ImageView>(R.id.iv_header_ad_1).layoutParams
                            val height = (Constant.SCREEN_WIDTH * (resource.height / resource.width.toFloat())).toInt()
                            if (params != null) {
                                params.width = Constant.SCREEN_WIDTH
                            }
                            if (params != null) {
                                params.height = height
                            }
                            header_home_ad_2.findViewById<ImageView>(R.id.iv_header_ad_1).setLayoutParams(params)
                            header_home_ad_2.findViewById<ImageView>(R.id.iv_header_ad_1).setImageBitmap(resource)
                        }

                    })

            header_home_ad_2.findViewById<ImageView>(R.id.iv_header_ad_1).setOnClickListener {
                if (homeBean?.data?.MODULE_BANNER_2!!.type == "LIST") {
                    startActivity<TopActivity>("banner" to homeBean?.data?.MODULE_BANNER_2!!)
                    activity!!.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
                } else {
                    startActivity<WebActivity>("url" to homeBean?.data?.MODULE_BANNER_2!!.gotoX!!)
                    activity!!.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
                }
            }

            header_home_ad_2.visibility = View.VISIBLE
        }
        //热销排行
        if (homeBean?.data?.MODULE_TOP100 != null && !homeBean?.data?.MODULE_TOP100!!.isEmpty()) {
            // At most the first seven best sellers are kept.
            val topSales = ArrayList<Product>()
            for ((index, value) in homeBean?.data?.MODULE_TOP100!!.withIndex()) {
                if (index < 7) {
                    topSales.add(value)
                }
            }
            // Inflated fresh and added as the adapter's header; a click opens TopActivity with
            // isTop set to 1.
            val more = LayoutInflater.from(activity).inflate(R.layout.item_home_top_sales, null)
            more.setOnClickListener {
                startActivity<TopActivity>("isTop" to 1)
                activity!!.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
            }
            val topSalesAdapter = HomeSpecialAdapter(topSales, R.layout.item_home_special, topSales, this@HomeChildFragment)
            topSalesAdapter.addHeaderView(more)
            header_home_top_sales.findViewById<RecyclerView>(R.id.recyclerview_header_top_sales).layoutManager = GridLayoutManager(activity, 4)
            header_home_top_sales.findViewById<RecyclerView>(R.id.recyclerview_header_top_sales).itemAnimator = null
            header_home_top_sales.findViewById<RecyclerView>(R.id.recyclerview_header_top_sales).addItemDecoration(GridDividerItemDecoration(1, ContextCompat.getColor(activity!!, R.color.colorDivider)))
            header_home_top_sales.findViewById<RecyclerView>(R.id.recyclerview_header_top_sales).adapter = topSalesAdapter
            header_home_top_sales.visibility = View.VISIBLE
        }
    }

    /**
     * Handles one page of products: stops the refresh spinner, shows the tab row and appends the
     * items to what is already listed.
     */
    override fun getProduct(t: ProductData) {
        view!!.findViewById<LoadMoreSwipeRefreshLayout>(R.id.swiperefreshlayout_child_home)?.isRefreshing = false
        header_category.findViewById<TabLayout>(R.id.tablayout_header_category_total)?.visibility = View.VISIBLE
        // Shows totalsize followed by a fixed suffix, with the number highlighted; a totalsize of
        // 128 highlights "128".
        header_category.findViewById<TextView>(R.id.tv_header_category_total)?.text = CommonUtil.highlight(t.totalsize.toString() + "件好货", t.totalsize.toString(), ContextCompat.getColor(activity!!, R.color.colorPrimary))

        if (!t.items.isNullOrEmpty()) {
            // A short page counts as the last: 20 items leave load-more open, 13 items end it.
            if (t.items!!.size < 20) {
                productAdapter.loadMoreEnd()
            } else {
                productAdapter.loadMoreComplete()
            }
            productAdapter.addData(t.items!!)
        } else {
            // An empty or missing page ends load-more.
            productAdapter.loadMoreEnd()
            // The no-more toast appears only when productList is not empty.
            if (!productList.isEmpty()) {
                Toast.makeText(activity!!, R.string.no_more, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun getTopicProduct(t: ProductData) {
        TODO("not implemented")
    }

    override fun getTopicOrBrand(t: List<Banner>) {
        TODO("not implemented")
    }

    override fun getSearchProduct(t: ProductData) {
        TODO("not implemented")
    }

    override fun getProductDetails(t: ProductDetails) {
        TODO("not implemented")
    }

    /**
     * The base loading state is shown only while productList is empty.
     */
    override fun showLoading() {
        if (productList.isEmpty()) {
            super.showLoading()
        }
    }

    /**
     * Stops the refresh spinner either way, and shows the base no-data state only when there are
     * no products and no home data.
     */
    override fun noData() {
        view!!.findViewById<LoadMoreSwipeRefreshLayout>(R.id.swiperefreshlayout_child_home)?.isRefreshing = false
        if (productList.isEmpty() && homeBean == null) {
            super.noData()
        }
    }

}
