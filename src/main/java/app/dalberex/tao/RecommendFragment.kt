/*
 * Shows a paged, pull-to-refresh list of topic banners. The presenter fetches pages of 20 TOPIC
 * banners and calls back getTopicOrBrand or noData. Results accumulate in productList, are
 * deduplicated and pushed to the adapter. Loading starts from lazyLoadData or a login-success
 * event on RxBus, which both fetch page 1 only while the list is empty, or from refresh and
 * load-more. The page and isLock values shared with the base class keep load-more from skipping a
 * page whose request has not returned.
 */
package app.dalberex.tao

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import app.dalberex.tao.base.BaseEvent
import app.dalberex.tao.base.BaseFragment
import app.dalberex.tao.bean.Banner
import app.dalberex.tao.bean.Home
import app.dalberex.tao.bean.PicDetails
import app.dalberex.tao.bean.ProductData
import app.dalberex.tao.bean.ProductDetails
import app.dalberex.tao.contract.ProductContract
import app.dalberex.tao.module.Constant
import app.dalberex.tao.module.RxBus
import app.dalberex.tao.presenter.ProductPresenter
import app.dalberex.tao.views.EmptyView
import app.dalberex.tao.views.LoadMoreSwipeRefreshLayout

import kotlinx.android.synthetic.main.fragment_recommend.*

import rx.functions.Action1

class RecommendFragment : BaseFragment() , ProductContract.View {
    /**
     * Assigned in onCreateView; reading emptyview before then throws.
     */
    private lateinit var etView:EmptyView
     private val productPresenter by lazy {  ProductPresenter(this)}
    private var productList = mutableListOf<Banner>()
    /**
     * Layout id 0 is passed because the adapter picks each row's layout in getItemLayoutId.
     */
    private val adapter by lazy {
        RecommendBannerAdapter(this,0, productList)
    }

    override val emptyview: EmptyView get() {
        return etView
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_recommend, container, false)
        mView =view
        etView = mView.findViewById(R.id.emptyview_recommend)
        // mView and etView are set before handing over to the base implementation, whose return
        // value is used.
        return super.onCreateView(inflater, container, savedInstanceState)
    }
    override fun lazyLoadData() {
        if (productList.isEmpty())
            productPresenter.getTopicOrBrand(1, "TOPIC", 20)
    }
    override fun initData() {

        recyclerview_recommend.layoutManager = LinearLayoutManager(activity)
        recyclerview_recommend.itemAnimator= null
        recyclerview_recommend.adapter = adapter
        recyclerview_recommend.addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))
        swiperefreshlayout_recommend.setCanRefresh(true)
        swiperefreshlayout_recommend.setCanLoad(true)
        //刷新
        swiperefreshlayout_recommend.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Refresh asks for page 1 again without clearing productList or resetting page;
                // getTopicOrBrand merges the reply into the existing rows.
                productPresenter.getTopicOrBrand(1, "TOPIC", 20)
            }
        })
        //加载更多
        swiperefreshlayout_recommend.setLoadListener(object : LoadMoreSwipeRefreshLayout.LoadListener {
            override fun onLoad() {
                // the page only advances once the previous page has arrived
                if (!isLock) {
                    page++
                    isLock = true
                }
                // Example: with page 1 loaded, the first pull sends page 2 and locks. A second
                // pull before the reply sends page 2 again. An empty reply leaves the lock set, so
                // the next pull also asks for page 2.
                productPresenter.getTopicOrBrand(page, "TOPIC", 20)

            }
        })
        // After a login, page 1 is fetched only if nothing has loaded yet.
        rxSubscriptions.add(RxBus.toObserverable()
                .subscribe(Action1<BaseEvent> { it ->
                    if (it.msgWhat == Constant.TAG_LOGIN_SUCCESS) {
                        if (productList.isEmpty())
                            productPresenter.getTopicOrBrand(1, "TOPIC", 20)

                    }
                }))
    }
    override fun getTopicProduct(t: ProductData) {
        TODO("not implemented")
    }
    override fun getHome(t: Home) {
        TODO("not implemented")
    }
    override fun getProduct(t: ProductData) {
        TODO("not implemented")
    }
    override fun getProductDetails(t: ProductDetails) {
        TODO("not implemented")
    }
    override fun getSearchProduct(t: ProductData) {
        TODO("not implemented")
    }
    override fun getPicDetails(t: PicDetails) {
        TODO("not implemented")
    }
    override fun noData() {
        // Both indicators stop so the layout can refresh or load again. The base no-data state
        // appears only when there are no rows, so existing rows stay visible.
        swiperefreshlayout_recommend?.isRefreshing = false
        swiperefreshlayout_recommend.setLoading(false)
        if (productList.isEmpty())
            super.noData()
    }
    override fun showLoading() {
        // Only the first load shows the base loading view; refreshes and load-more keep the rows
        // visible.
        if (productList.isEmpty())
            super.showLoading()
    }
    override fun hideLoading() {
        super.hideLoading()
    }

    override fun showProcessing() {
        super.showProcessing()
    }

    override fun hideProcessing() {
        super.hideProcessing()
    }
    override fun getTopicOrBrand(t: List<Banner>) {
        swiperefreshlayout_recommend.setLoading(false)
        swiperefreshlayout_recommend?.isRefreshing = false
        if (t.isNotEmpty()) {

            // Checked before addAll, so the swipe layout receives the adapter only with the first
            // non-empty batch.
            if (productList.isEmpty()) swiperefreshlayout_recommend?.setAdapter(adapter,recyclerview_recommend)
            isLock = false

            productList.addAll(t)

         // distinct() compares with Banner's equals and keeps first occurrences, so [A,B] plus
         // [B,C] becomes [A,B,C]. The property then holds a new list, which replaceAllItems hands
         // to the adapter.
         productList =     productList.distinct().toMutableList()

            adapter.adapterManager.replaceAllItems(productList)
        } else {
            if (productList.isNotEmpty())
                // An empty reply after rows exist means there are no further pages, so a toast
                // says so. With no rows, nothing is shown here.
                Toast.makeText(activity!!, R.string.no_more, Toast.LENGTH_SHORT).show()
        }
    }
}
