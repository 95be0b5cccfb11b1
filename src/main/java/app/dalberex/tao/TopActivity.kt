/*
 * Shows a paged, sortable list of products for a banner's category, a topic, a keyword search or a
 * top-100 list, depending on the launch intent extras. initData reads those extras into the filter
 * fields and sends the first request to ProductPresenter. It then wires the list, the header tab
 * strip, pull-to-refresh and load-more. Every trigger picks the same one of three presenter calls
 * from the current filter fields. The presenter answers through the ProductContract.View
 * callbacks, which stop the refresh spinners, update the total-count header and append the page to
 * the adapter. Paging stops once a page holds fewer than 20 items.
 */
package app.dalberex.tao

import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import app.dalberex.tao.base.BaseActivity
import app.dalberex.tao.bean.Banner
import app.dalberex.tao.bean.Home
import app.dalberex.tao.bean.PicDetails
import app.dalberex.tao.bean.Product
import app.dalberex.tao.bean.ProductData
import app.dalberex.tao.bean.ProductDetails
import app.dalberex.tao.contract.ProductContract
import app.dalberex.tao.presenter.ProductPresenter
import app.dalberex.tao.util.CommonUtil
import app.dalberex.tao.util.SharePreferencesUtil
import app.dalberex.tao.views.EmptyView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.umeng.analytics.MobclickAgent

import kotlinx.android.synthetic.main.activity_top.*

import org.jetbrains.anko.startActivity

/**
 * 品牌、专题 具体商品列表
 */
class TopActivity : BaseActivity(), ProductContract.View {


    /**
     * Backing list handed to productAdapter. Refresh and tab changes clear it. showLoading, noData
     * and the result callbacks check whether it is empty to choose between a full-screen state and
     * an inline one.
     */
    var productList = mutableListOf<Product>()


    /**
     * Created lazily with this activity as its view, so it is first built by the request in
     * initData.
     */
    private val productPresenter by lazy {
        ProductPresenter(this)
    }

    /**
     * Set only from a Banner extra. It stays null for keyword or top-100 launches, and getProduct
     * receives that null as is.
     */
    private var categoryId: String? = null

    private var lowPrice: String? = null
    private var highPrice: String? = null

    /**
     * Holds the "isTop" extra. initData turns the -1 default, which means the extra is absent,
     * into null.
     */
    private  var isTop100:Int? = null

    /**
     * The list starts ordered by sales_num. Tabs 0–2 replace this with views, degree or price, and
     * no tab sets sales_num again.
     */
    private var orderBy: String = "sales_num"
    /**
     * Null until the price tab is selected, which sets ASC. Reselecting that tab then flips
     * between ASC and DESC.
     */
    private var sort: String? = null
    private var ptype: String? = null
    private var keyword: String? = null

    override fun hideLoading() {
        super.hideLoading()
    }

    override fun hideProcessing() {
        super.hideProcessing()
    }

    override fun showProcessing() {
        super.showProcessing()
    }

    override fun getPicDetails(t: PicDetails) {
        TODO("not implemented")
    }

    /**
     * Gives BaseActivity the empty-state view declared in activity_top.
     */
    override val emptyview: EmptyView
        get() = emptyview_top

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentLayout(R.layout.activity_top)

    }


    /**
     * Must run after setContentLayout, because it touches the synthetic views of activity_top. It
     * reads filters first, sends the page-1 request, then sets up the list, listeners and tabs.
     * The filter fields are read again by every later request, so a tab change combines with the
     * filters passed in the intent.
     */
    override fun initData() {
        // The title comes from three sources, and the last one present wins. The order is the
        // "title" extra, then the banner's title, then the keyword. For example, a launch with
        // both a title and keyword "tea" shows "tea".
        if (intent.getStringExtra("title") != null) {
            tvTitle?.text = intent.getStringExtra("title")
        }

        //品牌
        if(intent != null && intent.getSerializableExtra("banner") != null){
            val banner = intent.getSerializableExtra("banner") as Banner
            categoryId = banner.id
            tvTitle?.text = banner.title
        }
        lowPrice = intent.getStringExtra("lowPrice")
        highPrice = intent.getStringExtra("highPrice")
        ptype = intent.getStringExtra("ptype")

        keyword = intent.getStringExtra("keyword")

        if (keyword != null) {
            tvTitle?.text = keyword
        }

        // getIntExtra cannot return null, so the -1 default is the only marker for an absent
        // extra.
        isTop100 = intent.getIntExtra("isTop",-1)
        if (isTop100 != null && isTop100 == -1){
            isTop100 = null
        }
        // Any non-null "type" extra selects the topic endpoint, whatever its value. That path
        // dereferences categoryId, so it needs a banner extra.
        val topic = intent.getStringExtra("type")
        if(topic != null){
            productPresenter.getTopicProduct(1,categoryId!!,lowPrice,highPrice,orderBy,sort)
        }else{
            // A null or empty keyword falls back to the general product listing of the banner's
            // category, or the top-100 list; any other keyword goes to search. The same three-way choice is repeated
            // for load-more, refresh, tab select and reselect, so keep them in step.
            if (null === keyword || keyword!!.isEmpty()) {
                productPresenter.getProduct(1, categoryId, isTop100, null, lowPrice, highPrice, orderBy, sort, keyword, ptype)
            } else {
                productPresenter.getSearchProduct(1, lowPrice, highPrice, orderBy, sort, keyword, ptype)
            }
        }
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerview_top.layoutManager = layoutManager
        // Item animations are turned off for the list.
        recyclerview_top.itemAnimator = null
        recyclerview_top.adapter = productAdapter
        recyclerview_top.addItemDecoration(DividerItemDecoration(this, layoutManager.orientation))
        // The tab strip and the total count live in this header row, so they scroll with the
        // products.
        productAdapter.addHeaderView(header_category)
        // Increments the page before requesting, with the same filters as the current list. The
        // result callback appends the new page.
        productAdapter.setOnLoadMoreListener({
            page++
            if(topic != null){
                productPresenter.getTopicProduct(page,categoryId!!,lowPrice,highPrice,orderBy,sort)
            }else{
                if (null === keyword || keyword!!.isEmpty()) {
                    productPresenter.getProduct(page, categoryId, isTop100, null, lowPrice, highPrice, orderBy, sort, keyword, ptype)
                } else {
                    productPresenter.getSearchProduct(page, lowPrice, highPrice, orderBy, sort, keyword, ptype)
                }
            }
        }, recyclerview_top)
        // Opening a product needs a saved phone number. If the number is missing or blank, the
        // user is sent to the login screen, and the tapped product is not passed on.
        productAdapter.setOnItemClickListener({ adapter, view, position ->
            val product = adapter.getItem(position)

            val phone = SharePreferencesUtil.readString("phone_number")
            if (phone == null || phone.isBlank()) {
                startActivity<LoginActivity>()
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
            } else {
                startActivity<ProductDetailActivity>(
                    "product" to product!!
                )
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
            }
        })
        // Refresh clears the rows and resets the page to 1 before sending a request with the
        // current filters.
        swiperefreshlayout_top.setCanRefresh(true)
        swiperefreshlayout_top.setCanLoad(true)
        swiperefreshlayout_top.setOnRefreshListener({
            productList.clear()
            productAdapter.setNewData(productList)
            page = 1
            if(topic != null){
                productPresenter.getTopicProduct(1,categoryId!!,lowPrice,highPrice,orderBy,sort)
            }else{
                if (null === keyword || keyword!!.isEmpty()) {
                    productPresenter.getProduct(1, categoryId, isTop100, null, lowPrice, highPrice, orderBy, sort, keyword, ptype)
                } else {
                    productPresenter.getSearchProduct(1, lowPrice, highPrice, orderBy, sort, keyword, ptype)
                }
            }
        })
        // Builds eight tabs in order: integrated, value, price, four price bands and all.
        // onTabSelected maps each position to a filter, so changing this order or count means
        // changing that when block too.
        for (i in 0..7) {
            val tabView = LayoutInflater.from(this).inflate(R.layout.tab_home_category, null)
            val tab = header_category.findViewById<TabLayout>(R.id.tablayout_header_category_total).newTab().setCustomView(tabView)
            var tabName: String = ""
            var rightImage: Drawable? = null
            val cbTab = tabView.findViewById<CheckBox>(R.id.cb_search_tab)
            when (i) {
                0 -> {
                    tabName = getString(R.string.integrated)
                }
                1 -> {
                    tabName = getString(R.string.value)
                }
                2 -> {
                    rightImage = ContextCompat.getDrawable(this, R.drawable.ic_sequence_default)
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
            // Compound drawables need bounds before they are drawn. Only the price tab gets an
            // arrow here.
            rightImage?.setBounds(0, 0, rightImage.minimumWidth, rightImage.minimumHeight)
            cbTab.setCompoundDrawables(null, null, rightImage, null);
            cbTab.text = tabName
            header_category.findViewById<TabLayout>(R.id.tablayout_header_category_total).addTab(tab)
        }
        // Posted so that it runs after the TabLayout has been laid out. CommonUtil.setIndicator
        // receives the TabLayout and 5F.
        header_category.findViewById<TabLayout>(R.id.tablayout_header_category_total).post(object : Runnable {
            override fun run() {
                CommonUtil.setIndicator(this@TopActivity, header_category.findViewById<TabLayout>(R.id.tablayout_header_category_total), 5F)
            }
        })
        // This listener is added after the tabs, so adding them does not trigger a request.
        header_category.findViewById<TabLayout>(R.id.tablayout_header_category_total).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Selecting a tab clears the list and restarts at page 1. Ordering tabs (0–2) and
                // price-band tabs (3–7) change separate fields, so the two kinds combine. For
                // example, picking "Price" and then "10-20" asks for price order within 10–20.
                productList.clear()
                productAdapter.setNewData(productList)
                var rightImage: Drawable? = null
                var cbTab = tab?.customView?.findViewById<CheckBox>(R.id.cb_search_tab) as CheckBox
                // Every branch except the price tab calls resetDrawable, which puts the neutral
                // arrow back on the price tab. That way the price tab shows a direction only while
                // it is the active sort.
                when (tab!!.position) {
                    0 -> {
                        orderBy = "views"
                        resetDrawable()
                    }
                    1 -> {
                        orderBy = "degree"
                        resetDrawable()
                    }
                    // Selecting the price tab always starts at ascending order, with the up arrow
                    // on the selected tab.
                    2 -> {
                        orderBy = "price"
                        if (tab!!.position == 2) {
                            sort = "ASC"
                            rightImage = ContextCompat.getDrawable(this@TopActivity, R.drawable.ic_sequence_top)
                        } else {
                            sort = "DESC"
                            rightImage = ContextCompat.getDrawable(this@TopActivity, R.drawable.ic_sequence_default)
                            cbTab = header_category.findViewById<TabLayout>(R.id.tablayout_header_category_total).getTabAt(2)?.customView?.findViewById<CheckBox>(R.id.cb_search_tab) as CheckBox
                        }
                        rightImage?.setBounds(0, 0, rightImage.minimumWidth, rightImage.minimumHeight)
                    }
                    // The bands are sent as strings. The ">50元" tab uses 9999999 as its upper
                    // bound, and "all" clears both bounds to null.
                    3 -> {
                        lowPrice = "0"
                        highPrice = "10"
                        resetDrawable()
                    }
                    4 -> {
                        lowPrice = "10"
                        highPrice = "20"
                        resetDrawable()
                    }
                    5 -> {
                        lowPrice = "20"
                        highPrice = "50"
                        resetDrawable()
                    }
                    6 -> {
                        lowPrice = "50"
                        highPrice = "9999999"
                        resetDrawable()
                    }
                    7 -> {
                        lowPrice = null
                        highPrice = null
                        resetDrawable()
                    }
                }
                cbTab.setCompoundDrawables(null, null, rightImage, null);
                isClear = true
                page = 1
                // Uses the same topic, general or search choice as initData, now with page 1 and
                // the updated filters.
                if(topic != null){
                    productPresenter.getTopicProduct(page,categoryId!!,lowPrice,highPrice,orderBy,sort)
                }else{
                    if (null === keyword || keyword!!.isEmpty()) {
                        productPresenter.getProduct(page, categoryId, isTop100, null, lowPrice, highPrice, orderBy, sort, keyword, ptype)
                    } else {
                        productPresenter.getSearchProduct(page, lowPrice, highPrice, orderBy, sort, keyword, ptype)
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            // Only the price tab reacts to a second tap. Other reselects keep the current list.
            override fun onTabReselected(tab: TabLayout.Tab?) {
                if (tab != null && tab.position == 2) {
                    productList.clear()
                    productAdapter.setNewData(productList)
                    val cbTab = tab.customView?.findViewById<CheckBox>(R.id.cb_search_tab) as CheckBox

                    // Toggles the direction on each tap. For example, the first select sets ASC, a
                    // reselect gives DESC with the down arrow, and another gives ASC with the up
                    // arrow.
                    val rightImage = if (sort == "DESC") {
                        sort = "ASC"
                        ContextCompat.getDrawable(this@TopActivity, R.drawable.ic_sequence_top)!!
                    } else {
                        sort = "DESC"
                        ContextCompat.getDrawable(this@TopActivity, R.drawable.ic_sequence_bottom)!!
                    }
                    rightImage.setBounds(0, 0, rightImage.minimumWidth, rightImage.minimumHeight)
                    cbTab.setCompoundDrawables(null, null, rightImage, null);
                    isClear = true
                    page = 1
                    if(topic != null){
                        productPresenter.getTopicProduct(page,categoryId!!,lowPrice,highPrice,orderBy,sort)
                    }else{
                        if (null === keyword || keyword!!.isEmpty()) {
                            productPresenter.getProduct(page, categoryId, isTop100, null, lowPrice, highPrice, orderBy, sort, keyword, ptype)
                        } else {
                            productPresenter.getSearchProduct(page, lowPrice, highPrice, orderBy, sort, keyword, ptype)
                        }
                    }
                }
            }

        })
    }


    /**
     * Looks up tab 2 by position, so it depends on the price tab staying third in the strip.
     */
    private fun resetDrawable() {
        val rightImage = ContextCompat.getDrawable(this@TopActivity, R.drawable.ic_sequence_default)
        rightImage?.setBounds(0, 0, rightImage.minimumWidth, rightImage.minimumHeight)
        val cbTab = header_category.findViewById<TabLayout>(R.id.tablayout_header_category_total).getTabAt(2)?.customView?.findViewById<CheckBox>(R.id.cb_search_tab) as CheckBox
        cbTab.setCompoundDrawables(null, null, rightImage, null);
    }


    private var isClear = false


    /**
     * Inflated once, without a parent, and added as the adapter header. Every later findViewById
     * for the tab strip and the count reads this same view.
     */
    private val header_category by lazy {
        LayoutInflater.from(this).inflate(R.layout.header_category, null)
    }

    override fun getHome(t: Home) {
        TODO("not implemented")
    }

    /**
     * Handles one page of general product results. getTopicProduct and getSearchProduct repeat
     * this body, so a change here should be copied to both.
     */
    override fun getProduct(t: ProductData) {
        swiperefreshlayout_top?.setLoading(false)
        swiperefreshlayout_top?.setRefreshing(false)
        header_category.findViewById<TabLayout>(R.id.tablayout_header_category_total)?.visibility = View.VISIBLE
        // Builds the count line and highlights the number in the primary color. For example,
        // totalsize 135 gives "135件好货" with "135" colored.
        var highLightText = CommonUtil.highlight(
            t.totalsize.toString() + "件好货", t.totalsize.toString(),
            ContextCompat.getColor(this@TopActivity, R.color.colorPrimary)
        )
        header_category.findViewById<TextView>(R.id.tv_header_category_total)?.text = highLightText
        // An empty or null page ends load-more, so the adapter stops asking for more pages.
        if (t.items.isNullOrEmpty()) {
            productAdapter.loadMoreEnd()
        }
        if (!t.items.isNullOrEmpty()) {
            // A page is taken as full at 20 items. Seven items end paging, while 20 items let the
            // next scroll trigger another request.
            if (t.items!!.size < 20) {
                productAdapter.loadMoreEnd()
            } else {
                productAdapter.loadMoreComplete()
            }
            productAdapter.addData(t.items!!)
        } else {
            // When a page comes back empty, the no-more toast appears only if productList is not
            // empty.
            if (!productList.isEmpty()) {
                val toast = Toast.makeText(this, R.string.no_more, Toast.LENGTH_SHORT)
                toast.show()
            }
        }
    }

    /**
     * Topic results go through the same header, paging and append steps as getProduct.
     */
    override fun getTopicProduct(t: ProductData) {
        swiperefreshlayout_top?.setLoading(false)
        swiperefreshlayout_top?.setRefreshing(false)
        header_category.findViewById<TabLayout>(R.id.tablayout_header_category_total)?.visibility = View.VISIBLE
        var highLightText = CommonUtil.highlight(
            t.totalsize.toString() + "件好货", t.totalsize.toString(),
            ContextCompat.getColor(this@TopActivity, R.color.colorPrimary)
        )
        header_category.findViewById<TextView>(R.id.tv_header_category_total)?.text = highLightText
        if (t.items.isNullOrEmpty()) {
            productAdapter.loadMoreEnd()
        }
        if (!t.items.isNullOrEmpty()) {
            if (t.items!!.size < 20) {
                productAdapter.loadMoreEnd()
            } else {
                productAdapter.loadMoreComplete()
            }
            productAdapter.addData(t.items!!)
        } else {
            if (!productList.isEmpty()) {
                val toast = Toast.makeText(this, R.string.no_more, Toast.LENGTH_SHORT)
                toast.show()
            }
        }
    }

    override fun getTopicOrBrand(t: List<Banner>) {
        TODO("not implemented")
    }

    override fun getProductDetails(t: ProductDetails) {
        TODO("not implemented")
    }

    /**
     * Keyword search results use the same 20-item paging rule and the same no-more toast as the
     * other two callbacks.
     */
    override fun getSearchProduct(t: ProductData) {
        swiperefreshlayout_top?.setLoading(false)
        swiperefreshlayout_top?.setRefreshing(false)
        header_category.findViewById<TabLayout>(R.id.tablayout_header_category_total)?.visibility = View.VISIBLE
        var highLightText = CommonUtil.highlight(
            t.totalsize.toString() + "件好货", t.totalsize.toString(),
            ContextCompat.getColor(this@TopActivity, R.color.colorPrimary)
        )
        header_category.findViewById<TextView>(R.id.tv_header_category_total)?.text = highLightText
        if (t.items.isNullOrEmpty()) {
            productAdapter.loadMoreEnd()
        }
        if (!t.items.isNullOrEmpty()) {
            if (t.items!!.size < 20) {
                productAdapter.loadMoreEnd()
            } else {
                productAdapter.loadMoreComplete()
            }
            productAdapter.addData(t.items!!)
        } else {
            if (!productList.isEmpty()) {
                val toast = Toast.makeText(this, R.string.no_more, Toast.LENGTH_SHORT)
                toast.show()
            }
        }
    }


    /**
     * Lazily built over productList. initData is its first user, where it is attached to the list
     * and given its header.
     */
    private val productAdapter: BaseQuickAdapter<Product, BaseViewHolder>  by lazy {
        object : BaseQuickAdapter<Product, BaseViewHolder>(R.layout.item_product, productList) {
            override fun convert(helper: BaseViewHolder?, item: Product?) {
                Glide.with(this@TopActivity)
                    .load(item?.pic)
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.empty_placeholder)
                    .crossFade(500)
                    .thumbnail(0.1f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(helper?.getView<ImageView>(R.id.iv_item_product_icon))
                // Strikes through the original price shown next to the discount price.
                helper?.getView<TextView>(R.id.tv_item_product_tb_price)?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG

                // The istmall flag is converted with toInt. A value of 1 selects the first price
                // label and icon, and anything else selects the second. Sales text reads "已抢购N件!",
                // and the coupon line is quan_price followed by "元" and the discount string.
                helper?.setText(R.id.tv_item_product_title, item?.title)
                    ?.setText(R.id.tv_item_product_coupon, item?.quan_price.toString() + "元" + getString(R.string.discount_card))
                    ?.setText(R.id.tv_item_product_sale, "已抢购" + item?.sales_num + "件!")
                    ?.setText(
                        R.id.tv_item_product_tb_tag, if (item?.istmall != null && item.istmall!!.toInt() == 1)
                            getString(R.string.tmall_price) else getString(R.string.tb_price)
                    )
                    ?.setText(R.id.tv_item_product_discount_price, "￥" + item?.price)
                    ?.setText(R.id.tv_item_product_tb_price, item?.org_price)
                    ?.setImageResource(R.id.iv_item_product_tb_icon, if (item?.istmall != null && item.istmall!!.toInt() == 1) R.drawable.tmall else R.drawable.taobao)
            }

        }
    }


    /**
     * The full-screen loader appears only when nothing is listed, so load-more and refresh keep
     * the current rows visible.
     */
    override fun showLoading() {
        if (productList.isEmpty()) {
            super.showLoading()
        }
    }

    /**
     * Stops both spinners in every case. The empty-state view appears only when no products are
     * listed.
     */
    override fun noData() {
        swiperefreshlayout_top?.setRefreshing(false)
        swiperefreshlayout_top?.setLoading(false)
        if (productList.isEmpty()) {
            super.noData()
        }
    }

    /**
     * Forwards resume and pause to MobclickAgent. These two overrides work as a pair.
     */
    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }


}
