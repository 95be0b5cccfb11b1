/*
 * Shows a home screen of category tabs over a swipeable pager. When the base fragment calls
 * initData, the presenter is asked for categories, and the answer comes back through getCategory.
 * That callback builds one tab and one child page per category, plus a leading "all" entry with id
 * 0. The pager and the tab bar are then linked in both directions so that each follows the other.
 */
package app.dalberex.tao

import android.content.Context
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import app.dalberex.tao.adapter.MyFragmentPagerAdapter
import app.dalberex.tao.base.BaseFragment
import app.dalberex.tao.bean.Category
import app.dalberex.tao.bean.CodeResult
import app.dalberex.tao.bean.Result
import app.dalberex.tao.bean.Version
import app.dalberex.tao.contract.LoginContract
import app.dalberex.tao.presenter.LoginPresenter
import app.dalberex.tao.views.EmptyView
import kotlinx.android.synthetic.main.fragment_home.*

class HomeFragment : BaseFragment(), LoginContract.View {
    override
    // Created from the host activity on first access, so the fragment must be attached by then.
    val emptyview: EmptyView by lazy {
        EmptyView(activity as Context)
    }


    private val loginPresenter by lazy {
        // Passes this fragment as the presenter's view, so results come back through the overrides
        // below.
        LoginPresenter(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with attachToRoot false, as fragment views require, and stored in mView before
        // the base call builds the return value.
        mView = inflater.inflate(R.layout.fragment_home, container, false)
        return super.onCreateView(inflater, container, savedInstanceState)

    }

    override fun initData() {
        loginPresenter.getCategory()
    }

    override fun getCategory(t: Category) {
        // These parallel lists keep index i's tab title aligned with index i's category id.
        val mTitles = ArrayList<String>()
        val mTabCategory = ArrayList<Int>()
        // First tab shows all categories, using id 0
        mTitles.add("全部")
        mTabCategory.add(0)
        // Both t.data and each title must be non-null, or the !! assertions throw.
        for (bean in t.data!!) {
            mTitles.add(bean.title!!)
            mTabCategory.add(bean.id)
        }
        for (s in mTitles) {
            tablayout_home.addTab(tablayout_home.newTab().setText(s))
        }
        val fragments = ArrayList<HomeChildFragment>()
        // With 3 categories this yields 4 tabs and 4 pages, the first with id 0.
        for (i in mTabCategory) {
            fragments.add(HomeChildFragment(i))
        }

        viewpager_home.adapter = MyFragmentPagerAdapter(childFragmentManager, fragments)
        // Swiping updates the selected tab, and the tab listener below handles taps on tabs.
        viewpager_home.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tablayout_home))
        viewpager_home.currentItem = 0
        // With N categories there are N+1 pages, so every page is kept alive once it has been
        // created.
        viewpager_home.offscreenPageLimit = t.data!!.size
        tablayout_home.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                viewpager_home.currentItem = tab!!.position
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

        })


    }

    override fun login(t: Result) {
        TODO("not implemented")
    }

    override fun loginByCode(t: Result) {
        TODO("not implemented")
    }

    override fun register(t: Result) {
        TODO("not implemented")
    }

    override fun forgetPwd(t: Result) {
        TODO("not implemented")
    }

    override fun getCode(t: CodeResult) {
        TODO("not implemented")
    }

    override fun getVersion(t: Version) {
        TODO("not implemented")
    }

    override fun lazyLoadData() {
    }
}
