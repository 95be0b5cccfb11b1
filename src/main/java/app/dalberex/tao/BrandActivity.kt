/*
 * Shows the products of one category, picked by a Banner passed in the intent, in a two-column
 * grid with pull-to-refresh and load-more. initData reads the banner, sets up the grid and asks
 * ProductPresenter for page 1. The presenter answers through getTopicProduct, which adds the new
 * items to productList, drops duplicates and hands the list to the adapter. The inherited page and
 * isLock values are shared by the load-more listener and that callback: loading more moves to the
 * next page once and sets the lock, and a non-empty result clears it. Tapping an item opens login
 * when no phone number is stored, and otherwise opens the product detail page.
 */
package app.dalberex.tao

import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.view.View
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
import app.dalberex.tao.util.SharePreferencesUtil
import app.dalberex.tao.views.EmptyView
import app.dalberex.tao.views.LoadMoreSwipeRefreshLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.heaven7.adapter.QuickRecycleViewAdapter
import com.heaven7.adapter.RecyclerViewUtils
import com.heaven7.core.util.ViewHelper
import com.umeng.analytics.MobclickAgent

import kotlinx.android.synthetic.main.activity_brand.*

import org.jetbrains.anko.startActivity

class BrandActivity : BaseActivity(), ProductContract.View {

    /**
     * 分类id。
     */
    private var categoryId: String? = null

    /**
     * 最低价。
     */
    private var lowPrice: String? = null

    /**
     * 最高价。
     */
    private var highPrice: String? = null

    /**
     * 排序方式。
     */
    private var sort: String? = null

    /**
     * 排序依据，默认为id。
     */
    private var orderBy = "id"

    /**
     * Holds every product loaded so far. The adapter shows it, and showLoading and noData check
     * whether it is empty.
     */
    var productList: MutableList<Product> = mutableListOf()

    /**
     * Built on first use, which is the first request in initData.
     */
    private val productPresenter by lazy {
        ProductPresenter(this)
    }

    /**
     * Looked up again on each access rather than cached.
     */
    override val emptyview: EmptyView get() {
        return findViewById<EmptyView>(R.id.emptyview_brand)
    }

    private val productAdapter by lazy {
        object : QuickRecycleViewAdapter<Product>(R.layout.item_brand_product, productList) {
            override fun onBindData(context: Context?, position: Int, item: Product?, itemLayoutId: Int, helper: ViewHelper?) {
                Glide.with(this@BrandActivity)
                        .load(item?.pic)
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.empty_placeholder)
                        .crossFade(500)
                        .thumbnail(0.1f)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(helper?.getView<ImageView>(R.id.iv_item_brand_product_icon))

                helper?.getView<TextView>(R.id.tv_item_brand_product_tb_price)?.apply {
                    // Sets the strike-through flag so the original price is drawn crossed out next
                    // to the discount price.
                    paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
                    text = item?.org_price
                }


                helper?.setText(R.id.tv_item_brand_product_title, item?.d_title)
                        ?.setText(R.id.iv_item_brand_product_discount_price, "￥" + item?.price)

                // A null istmall compares as null == 1, which is false, so the item gets the
                // Taobao label and icon.
                val isTmall = item?.istmall?.toInt() == 1
                val isTmallText = if (isTmall) {
                    this@BrandActivity.getString(R.string.tmall_price)
                } else {
                    this@BrandActivity.getString(R.string.tb_price)
                }
                helper?.setText(R.id.tv_item_brand_product_tb, isTmallText)
                        ?.setText(R.id.tv_item_brand_product_discount_card, this@BrandActivity.getString(R.string.discount_card) + "${item?.quan_price}元")

                val resourceId = if (isTmall) {
                    R.drawable.tmall
                } else {
                    R.drawable.taobao
                }

                helper?.setImageResource(R.id.iv_item_brand_product_pic, resourceId)
                helper?.setRootOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // 未登录时先跳转到登录页
                        if (SharePreferencesUtil.readString("phone_number").isNullOrBlank()) {
                            startActivity<LoginActivity>()
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
                            // Returning here keeps the detail page from opening on top of the
                            // login page.
                            return
                        }

                        // Throws if the bound item is null.
                        startActivity<ProductDetailActivity>("product" to item!!)
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
                    }
                })
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentLayout(R.layout.activity_brand)


    }

    override fun initData() {
        // If the banner extra is missing or has no id, categoryId stays null and the categoryId!!
        // in the request below throws.
        val banner: Banner? = intent.getSerializableExtra("banner") as Banner?
        tvTitle?.text = banner?.title
        categoryId = banner?.id

        recyclerview_brand.layoutManager = RecyclerViewUtils.createGridLayoutManager(productAdapter, this, 2)
        // With no item animator, replacing all items below redraws the grid without change
        // animations.
        recyclerview_brand.itemAnimator = null
        recyclerview_brand.adapter = productAdapter

        // The first request always asks for page 1. Price bounds and sort are passed even when
        // null.
        productPresenter.getTopicProduct(1, categoryId!!, lowPrice, highPrice, orderBy, sort)

        swiperefreshlayout_brand.setCanRefresh(true)
        swiperefreshlayout_brand.setCanLoad(true)

        // Refreshing asks for page 1 again but keeps productList. Items that come back again are
        // removed by the distinct step in getTopicProduct.
        swiperefreshlayout_brand.setOnRefreshListener {
            productPresenter.getTopicProduct(
                    1,
                    categoryId!!,
                    lowPrice,
                    highPrice,
                    orderBy,
                    sort
            )
        }

        swiperefreshlayout_brand.setLoadListener(object : LoadMoreSwipeRefreshLayout.LoadListener {
            override fun onLoad() {
                // The page moves forward only while unlocked. Another trigger before a non-empty
                // result arrives asks for the same page again.
                if (!this@BrandActivity.isLock) {
                    this@BrandActivity.page += 1
                    isLock = true
                }
                productPresenter.getTopicProduct(
                        this@BrandActivity.page,
                        categoryId!!,
                        lowPrice,
                        highPrice,
                        orderBy,
                        sort
                )
            }
        })


    }

    override fun getHome(t: Home) {
        TODO("not implemented")
    }

    override fun getProduct(t: ProductData) {
        TODO("not implemented")
    }

    override fun getTopicProduct(t: ProductData) {
        swiperefreshlayout_brand?.setLoading(false)
        swiperefreshlayout_brand?.isRefreshing = false
        // Throws if items is null.
        if (t.items!!.isNotEmpty()) {
            if(productList.isEmpty()){
                // Hands the adapter to the swipe layout only when the first non-empty page
                // arrives.
                swiperefreshlayout_brand.setAdapter(productAdapter, recyclerview_brand)
            }
            isLock = false
            productList.addAll(t.items!!)
            // distinct keeps the first copy of each item in order, judged by equality. For
            // example, [A, B] plus a page [B, C] gives [A, B, B, C], then [A, B, C]. This makes a
            // new list, so the adapter gets the new reference on the next line.
            productList = productList.distinct().toMutableList()
            productAdapter.adapterManager.replaceAllItems(productList)
        } else {
            // An empty page shows "no more" only when products are already on screen. With nothing
            // shown, no toast appears.
            if (productList.isNotEmpty()) {
                Toast.makeText(this, R.string.no_more, Toast.LENGTH_SHORT).show()
            }

        }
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
     * The full loading view appears only before any product is shown, so later pages do not cover
     * the grid.
     */
    override fun showLoading() {
        if (productList.isEmpty()) {
            super<ProductContract.View>.showLoading()
        }
    }

    override fun noData() {
        // Stops both the refresh and the load-more indicators before deciding whether to show the
        // empty state.
        swiperefreshlayout_brand.isRefreshing = false
        swiperefreshlayout_brand.setLoading(false)
        if (productList.isEmpty()) {
            super<ProductContract.View>.noData()
        }
    }

    override fun hideProcessing() {
        super<ProductContract.View>.hideProcessing()
    }

    override fun showProcessing() {
        super<ProductContract.View>.showProcessing()
    }

    override fun hideLoading() {
        super<ProductContract.View>.hideLoading()
    }

    override fun getPicDetails(t: PicDetails) {
        TODO("not implemented")
    }

    override fun onResume() {
        super.onResume()
        // Umeng session tracking needs onResume and onPause called in pairs for each page.
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }


}
