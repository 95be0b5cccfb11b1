/*
 * Shows a two-column product grid whose header holds a five-column grid of brand banners.
 * ProductPresenter fetches the data and returns it through the ProductContract.View callbacks
 * getProduct and getTopicOrBrand. lazyLoadData requests the first page and the brands, and
 * initData wires up the adapters, pull-to-refresh, paging and the login event. Refresh and login
 * success both reset paging to page 1 and refetch brands only while none are loaded. A page of
 * fewer than 20 items ends paging.
 */
package app.dalberex.tao

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import app.dalberex.tao.base.BaseFragment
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
import app.dalberex.tao.util.SharePreferencesUtil
import app.dalberex.tao.views.EmptyView
import com.chad.library.adapter.base.BaseQuickAdapter
import kotlinx.android.synthetic.main.fragment_brand.*
import kotlinx.android.synthetic.main.header_brand.view.*
import org.jetbrains.anko.startActivity

class BrandFragment : BaseFragment(), ProductContract.View {

    override fun getTopicProduct(t: ProductData) {
    }

    /**
     * etView is assigned only in onCreateView, so reading emptyview before that throws
     * UninitializedPropertyAccessException.
     */
    override val emptyview: EmptyView
        get() = etView
    private val productPresenter: ProductPresenter by lazy { ProductPresenter(this) }
    private lateinit var etView: EmptyView
    var productList = mutableListOf<Product>()
    /**
     * getTopicOrBrand replaces this with a new list, and showLoading, noData and the refresh paths
     * test whether it is empty.
     */
    var brandList = mutableListOf<Banner>()
    /**
     * Inflated once, on first use in initData, and attached to productAdapter as its header so the
     * brands scroll with the products.
     */
    private val header: View by lazy { LayoutInflater.from(activity).inflate(R.layout.header_brand, null) }
    private val productAdapter: ProductAdapter by lazy { ProductAdapter(this@BrandFragment, R.layout.item_brand_product, productList) }
    private val brandAdapter: BrandAdapter by lazy { BrandAdapter(this@BrandFragment, R.layout.item_icon, brandList) }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_brand, container, false)
        etView = mView.findViewById(R.id.et_fragment_brand) as EmptyView
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun lazyLoadData() {
        // Requests page 1 of products and 20 BRAND entries; the results come back through
        // getProduct and getTopicOrBrand.
        productPresenter.getProduct(1, null, null, 1, null, null, null, null, null, null)
        productPresenter.getTopicOrBrand(1, "BRAND", 20)
    }

    override fun initData() {
        val gridLayoutManager = GridLayoutManager(activity, 5)
        header.recyclerview_header_brand.layoutManager = gridLayoutManager
        // A null animator stops replaceAllItems from animating every brand cell.
        header.recyclerview_header_brand.itemAnimator = null
        header.recyclerview_header_brand.adapter = brandAdapter
        header.recyclerview_header_brand.addItemDecoration(GridDividerItemDecoration(1, ContextCompat.getColor(activity!!, R.color.colorDivider)))
        productAdapter.addHeaderView(header)

        recyclerview_brand.layoutManager = GridLayoutManager(activity, 2)
        recyclerview_brand.itemAnimator = null
        recyclerview_brand.adapter = productAdapter

        // Clears the products, hands the emptied list to the adapter and starts again from page 1.
        swiperefreshlayout_brand.setOnRefreshListener {
            page = 1
            productList.clear()
            productAdapter.setNewData(productList)
            productPresenter.getProduct(1, null, null, 1, null, null, null, null, null, null)
            if (brandList.isEmpty())
                productPresenter.getTopicOrBrand(1, "BRAND", 20)
        }

        productAdapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view1: View, position: Int ->

            val product = adapter.getItem(position)
            val phone = SharePreferencesUtil.readString("phone_number")
            // A missing or blank stored phone_number sends the user to LoginActivity instead of
            // the product detail page.
            if (phone == null || phone.isBlank()) {
                activity!!.startActivity<LoginActivity>()
                activity!!.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
            } else {
                activity!!.startActivity<ProductDetailActivity>("product" to product!!)
                activity!!.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
            }

        }
        productAdapter.setOnLoadMoreListener({
            // The page number goes up before the request, so the first load-more after page 1 asks
            // for page 2.
            page++
            productPresenter.getProduct(page, null, null, 1, null, null, null, null, null, null)
        }, recyclerview_brand)

        // The subscription goes into rxSubscriptions, and a TAG_LOGIN_SUCCESS event runs the same
        // reset as pull-to-refresh.
        rxSubscriptions.add(RxBus.toObserverable().subscribe { (tag) ->
            if (tag == Constant.TAG_LOGIN_SUCCESS) {
                page = 1
                productList.clear()
                productAdapter.setNewData(productList)
                productPresenter.getProduct(1, null, null, 1, null, null, null, null, null, null)
                if (brandList.isEmpty())
                    productPresenter.getTopicOrBrand(1, "BRAND", 20)
            }
        })
    }

    /**
     * Stops both refresh indicators first. A full page keeps load-more enabled, and a short one
     * ends it: for example, 20 items calls loadMoreComplete, while 13 items calls loadMoreEnd and
     * then adds those 13.
     */
    override fun getProduct(t: ProductData) {
        swiperefreshlayout_brand.setLoading(false)
        swiperefreshlayout_brand.setRefreshing(false)
        val products = t.items
        if (!products.isNullOrEmpty()) {
            if (products.size < 20)
                productAdapter.loadMoreEnd()
            else
                productAdapter.loadMoreComplete()
            productAdapter.addData(products)
        } else {
            // An empty or missing page ends load-more.
            productAdapter.loadMoreEnd()
            // The toast appears only when earlier pages exist, so an empty first page shows none.
            if (productList.isNotEmpty())
                Toast.makeText(activity, R.string.no_more, Toast.LENGTH_SHORT).show()
        }
    }

    override fun getTopicOrBrand(t: List<Banner>) {
        // An empty response keeps whatever brands are already displayed.
        if (t.isNotEmpty()) {
            brandList = t.toMutableList()
            brandAdapter.adapterManager.replaceAllItems(brandList)
        }
    }

    override fun getSearchProduct(t: ProductData) {
        TODO("not implemented")
    }

    /**
     * Shows the shared loading view only while no products are listed, so refresh and paging keep
     * the current grid visible.
     */
    override fun showLoading() {
        if (productList.isEmpty())
            super<ProductContract.View>.showLoading()
    }

    override fun noData() {
        swiperefreshlayout_brand.setRefreshing(false)
        swiperefreshlayout_brand.setLoading(false)
        // Shows the empty view only when neither products nor brands are loaded.
        if (productList.isEmpty() && brandList.isEmpty())
            super<ProductContract.View>.noData()
    }

    override fun getHome(t: Home) {
        TODO("not implemented")
    }

    override fun getPicDetails(t: PicDetails) {
        TODO("not implemented")
    }

    override fun getProductDetails(t: ProductDetails) {
        TODO("not implemented")
    }
}
