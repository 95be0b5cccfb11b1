/*
 * Shows one product's full details and links its buy button to WebActivity. The flow is in two
 * steps: initData asks the presenter for the details, getProductDetails fills the views and then
 * asks for the description, and getPicDetails lists its properties. The details field is the
 * screen's only shared state. It stays null until a valid reply arrives, and it gates three
 * things: the buy button, and the loading and empty states of the overrides below.
 */
package app.dalberex.tao

import android.graphics.Paint
import android.os.Bundle

import app.dalberex.tao.base.BaseActivity
import app.dalberex.tao.bean.Banner
import app.dalberex.tao.bean.Home
import app.dalberex.tao.bean.PicDetails
import app.dalberex.tao.bean.Product
import app.dalberex.tao.bean.ProductData
import app.dalberex.tao.bean.ProductDetails
import app.dalberex.tao.contract.ProductContract
import app.dalberex.tao.presenter.ProductPresenter
import app.dalberex.tao.views.EmptyView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

import kotlinx.android.synthetic.main.activity_product_detail.*

import org.jetbrains.anko.startActivity

/**
 * 商品详情: the product passed as "product" is asked for by its id, then its description by the goodsid that comes back.
 */
class ProductDetailActivity : BaseActivity(), ProductContract.View {

    /**
     * Lazy, so the presenter is built the first time initData uses it, with this activity as its
     * View.
     */
    private val productPresenter by lazy { ProductPresenter(this) }

    /**
     * Set once the details arrive; the buy button hands it to WebActivity.
     */
    private var details: ProductDetails.DataBean? = null

    /**
     * The EmptyView from this screen's layout, given to BaseActivity through its abstract
     * emptyview property.
     */
    override val emptyview: EmptyView
        get() = emptyview_product_detail

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentLayout(R.layout.activity_product_detail)
    }

    override fun initData() {
        tvTitle?.text = getString(R.string.detailPage)
        val product = intent.getSerializableExtra("product") as Product
        productPresenter.getProductDetails(product.id!!)
        // Before the details arrive, details is null, so a tap does nothing; afterwards it opens
        // WebActivity with the details under "product".
        btn_detail_buy.setOnClickListener {
            details?.let {
                startActivity<WebActivity>("product" to it)
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
            }
        }
    }

    override fun getProductDetails(t: ProductDetails) {
        val data = t.data
        // A non-zero error_code or a missing data both end here; details is still null, so the
        // noData override lets the empty view show.
        if (t.error_code != 0 || data == null) {
            noData()
            return
        }
        details = data
        Glide.with(this)
                .load(data.pic)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.empty_placeholder)
                .crossFade(500)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(iv_detail_pic)
        tv_detail_title.text = data.title
        tv_detail_price.text = "${getString(R.string.discount)}￥${data.price}"
        tv_detail_org_price.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        // istmall is checked against 1 here: 1 selects the tmall_price label, any other value the
        // tb_price label, both followed by ￥ and org_price.
        tv_detail_org_price.text = "${getString(if (data.istmall == 1) R.string.tmall_price else R.string.tb_price)}￥${data.org_price}"
        tv_detail_sales.text = getString(R.string.detail_sales, data.sales_num)
        // A null quan_info or quan_time is replaced by an empty string, so the formatted text does
        // not read "null".
        tv_detail_coupon.text = getString(R.string.detail_coupon, data.quan_price, data.quan_info ?: "")
        tv_detail_coupon_time.text = getString(R.string.detail_coupon_time, data.quan_time ?: "")
        // The description is requested only after valid details, so getPicDetails never runs for a
        // failed detail request.
        productPresenter.getPicDetails(data.goodsid.toString())
    }

    override fun getPicDetails(t: PicDetails) {
        // Each property becomes "name: value", one per line, e.g. "Colour: red\nSize: M". With no
        // data or no properties the text is set to null, which a TextView shows as empty.
        tv_detail_properties.text = t.data?.itemProperties?.joinToString("\n") { "${it.name}: ${it.value}" }
    }

    /**
     * The loading and empty states cover the screen only until the details are shown; a failed
     * description then leaves them in place.
     */
    override fun showLoading() {
        if (details == null) super.showLoading()
    }

    override fun noData() {
        if (details == null) super.noData()
    }

    /**
     * This screen does not use the other ProductContract callbacks, so they do nothing.
     */
    override fun getHome(t: Home) {}

    override fun getProduct(t: ProductData) {}

    override fun getSearchProduct(t: ProductData) {}

    override fun getTopicProduct(t: ProductData) {}

    override fun getTopicOrBrand(t: List<Banner>) {}
}
