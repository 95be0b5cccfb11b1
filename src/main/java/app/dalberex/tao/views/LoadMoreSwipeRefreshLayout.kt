/*
 * Adds bottom-of-list loading to a pull-to-refresh layout by showing or hiding a footer view in a
 * QuickRecycleViewAdapter's header/footer manager. Both constructors inflate the auto-load footer
 * and turn off the pull gesture until setCanRefresh(true). setAdapter wires anything only when
 * setCanLoad(true) came first. After that, a scroll that stops at the bottom calls
 * setLoading(true) and then LoadListener.onLoad, and the caller ends the load with
 * setLoading(false). The loading flag and isRefreshing keep a load and a refresh from starting
 * together.
 */
package app.dalberex.tao.views

import android.content.Context
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView

import app.dalberex.tao.R

import com.heaven7.adapter.ISelectable
import com.heaven7.adapter.QuickRecycleViewAdapter

class LoadMoreSwipeRefreshLayout : SwipeRefreshLayout {

    private var canLoad: Boolean = false
    private var canRefresh: Boolean = false
    /**
     * True from an accepted setLoading(true) until setLoading(false). While it is true,
     * setRefreshing calls are dropped.
     */
    private var loading: Boolean = false


    /**
     * Stays null unless setAdapter runs while canLoad is true. Until then, every footer method
     * here does nothing.
     */
    private var adapter: QuickRecycleViewAdapter<out ISelectable>? = null
    /**
     * The same instance is added and removed, so removeFooterView finds the view that was added.
     * setLoadType swaps in a new one.
     */
    private var footerView: View? = null
    private var loadListener: LoadListener? = null

    object LoadType {
        /**
         * Any value other than MANUAL_LOAD gets the auto-load footer in setLoadType.
         */
        const val AUTO_LOAD = 0
        const val MANUAL_LOAD = 1
    }

    /**
     * This holds a LoadType constant, and the default is AUTO_LOAD.
     */
    private var loadType: Int = LoadType.AUTO_LOAD
    /**
     * Only set for MANUAL_LOAD, from the manual footer's loadmore view.
     */
    private var tvTips: TextView? = null


    /**
     * The footer is added only when the adapter has no footers at all. This keeps a second copy
     * from being added, but any other footer also blocks it.
     */
    fun startLoading() {
        if (adapter != null) {
            if (adapter?.adapterManager?.headerFooterManager?.getFooterSize()!! < 1) {
                adapter?.adapterManager?.headerFooterManager?.addFooterView(footerView)
            }
        }
    }

    fun stopLoading() {
        if (adapter != null) {
            if (adapter?.adapterManager?.headerFooterManager?.getFooterSize()!! > 0) {
                adapter?.adapterManager?.headerFooterManager?.removeFooterView(footerView)
            }
        }
    }

    fun setLoadType(loadType: Int) {
        this.loadType = loadType
        val oldFooter = footerView
        if (loadType == LoadType.MANUAL_LOAD) {
            // The manual layout is the only footer that gets a tvTips lookup.
            footerView = LayoutInflater.from(context).inflate(R.layout.foot_loading, null, false)
            tvTips = footerView?.findViewById(R.id.loadmore)
        } else {
            footerView = LayoutInflater.from(context).inflate(R.layout.footer_auto_loading, null, false)
        }
        // The new footer takes the old one's place.
        if ((adapter?.adapterManager?.headerFooterManager?.getFooterSize() ?: 0) > 0) {
            adapter?.adapterManager?.headerFooterManager?.removeFooterView(oldFooter)
        }
        // Runs whenever an adapter is set, whether or not a footer was showing before.
        adapter?.adapterManager?.headerFooterManager?.addFooterView(footerView)
    }

    fun setCanLoad(canLoad: Boolean) {
        this.canLoad = canLoad
        if (adapter != null) {
            if (canLoad) {
                if (adapter?.adapterManager?.headerFooterManager?.getFooterSize()!! < 1) {
                    adapter?.adapterManager?.headerFooterManager?.addFooterView(footerView)
                }
            } else {
                if (adapter?.adapterManager?.headerFooterManager?.getFooterSize()!! > 0) {
                    adapter?.adapterManager?.headerFooterManager?.removeFooterView(footerView)
                }
            }
        }
    }

    fun setCanRefresh(canRefresh: Boolean) {
        this.canRefresh = canRefresh
        // isEnabled turns the pull-down gesture on or off, and both constructors start with it
        // off.
        isEnabled = canRefresh
    }

    override fun setRefreshing(refreshing: Boolean) {
        // The call is dropped, whatever the argument, while a load runs or while refresh is
        // disabled.
        if (!loading && canRefresh)
            super.setRefreshing(refreshing)
    }

    fun setLoading(loading: Boolean) {
        // Starting is ignored unless loading is allowed and no refresh is running; stopping always
        // applies.
        if (!loading || canLoad && !isRefreshing) {
            this.loading = loading
            if (loading) {
                startLoading()
            } else {
                stopLoading()
            }
        }
    }

    /**
     * Call setCanLoad(true) before this. Otherwise the call does nothing: the adapter is not
     * stored and no listeners are attached.
     */
    fun setAdapter(adapter: QuickRecycleViewAdapter<out ISelectable>, recyclerview: RecyclerView) {
        if (canLoad) {
            this.adapter = adapter
            if (adapter.adapterManager?.headerFooterManager?.getFooterSize()!! < 1) {
                this.adapter?.addFooterView(footerView)
            }
            recyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // Being unable to scroll further down means the list stopped at its end.
                        if (!recyclerView!!.canScrollVertically(1)) {
                            // Requiring upward scroll room means a list short enough to need no
                            // scrolling never triggers a load.
                            if (recyclerView.canScrollVertically(-1) && canLoad) {
                                if (!isRefreshing && !loading) {
                                    setLoading(true)
                                    // The footer is already added when the listener runs. The
                                    // listener must call setLoading(false) to remove it and allow
                                    // the next load.
                                    loadListener?.onLoad()
                                }
                            }
                        }
                    }
                }
            })
            recyclerview.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener removes itself first, so this check runs once, after the first
                    // layout.
                    recyclerview.viewTreeObserver.removeGlobalOnLayoutListener(this)
                    // If the items do not fill the view, the footer is removed, so a short list
                    // shows no loading row.
                    if (!isItemFullScreen(recyclerview)) {
                        if (this@LoadMoreSwipeRefreshLayout.adapter?.adapterManager?.headerFooterManager?.getFooterSize()!! > 0) {
                            this@LoadMoreSwipeRefreshLayout.adapter?.adapterManager?.headerFooterManager?.removeFooterView(footerView)
                        }
                    }
                }

            })
        }
    }


    /**
     * Returns the height of the last completely visible item plus its top and bottom margins. If
     * no item is completely visible, the position is -1, no view is found, and the result is 0.
     * The layout manager must be a LinearLayoutManager or the cast throws.
     */
    fun getItemHeight(recyclerView: RecyclerView): Int {
        val layoutManager = recyclerView.layoutManager
        val manager = layoutManager as LinearLayoutManager
        val firstVisibleItemPosition = manager.findFirstCompletelyVisibleItemPosition()
        val lastVisibleItemPosition = manager.findLastCompletelyVisibleItemPosition()
        val itemheight = manager.findViewByPosition(lastVisibleItemPosition)?.let {
            it.height + (it.layoutParams as RecyclerView.LayoutParams).topMargin + (it.layoutParams as RecyclerView.LayoutParams).bottomMargin
        } ?: 0
        return itemheight

    }

    fun isItemFullScreen(recyclerView : RecyclerView): Boolean {

        // With no children, both lookups give null and the method returns false.
        val last = recyclerView.getChildAt(recyclerView.childCount - 1)
        val first = recyclerView.getChildAt(0)
        val bottom = last?.bottom
        val top = first?.top
        val height = recyclerView.height - recyclerView.paddingBottom
        // Full screen here means the children reach past the bottom padding or start above the top
        // padding. With height 1000, paddingBottom 0 and paddingTop 0, a last bottom of 1100 or a
        // first top of -20 gives true, while a first top of 0 and a last bottom of 900 give false.
        return bottom != null && top != null && (bottom > height || top < recyclerView.paddingTop)

    }


    /**
     * Refresh colors, the auto-load footer and the disabled gesture match the other constructor.
     */
    constructor(context: Context) : super(context) {
        setColorSchemeResources(android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark,
                android.R.color.holo_green_dark,
                android.R.color.holo_red_dark,
                android.R.color.holo_purple)
        footerView = LayoutInflater.from(context).inflate(R.layout.footer_auto_loading, null, false)
        isEnabled = canRefresh
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setColorSchemeResources(android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark,
                android.R.color.holo_green_dark,
                android.R.color.holo_red_dark,
                android.R.color.holo_purple)
        footerView = LayoutInflater.from(context).inflate(R.layout.footer_auto_loading, null, false)
        isEnabled = canRefresh
    }

    fun setLoadListener(loadListener: LoadListener) {
        this.loadListener = loadListener
    }

    /**
     * onLoad is called once each time a scroll settles at the bottom, and only if no refresh or
     * load is already running.
     */
    interface LoadListener {
        fun onLoad()
    }
}
