/*
 * Builds the account page: it shows the trade-SDK authorization state and avatar, five
 * order-status tabs, and entry points to cart, settings, about, promotion and web pages, most of
 * them gated on a phone number saved in preferences. Two separate logins meet here. One is the app
 * login, read from the "phone_number" preference and cleared by the logout dialog. The other is
 * the AlibcLogin session, toggled by the link row and mirrored in isLogin. initData wires the
 * views, and later app logins arrive as a TAG_LOGIN_SUCCESS event on RxBus, which refreshes the
 * welcome text and the promotion entry.
 */
package app.dalberex.tao

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast

import app.dalberex.tao.base.BaseEvent
import app.dalberex.tao.base.BaseFragment
import app.dalberex.tao.module.Constant
import app.dalberex.tao.module.DemoTradeCallback
import app.dalberex.tao.module.GlideCircleTransform
import app.dalberex.tao.module.RxBus
import app.dalberex.tao.util.SharePreferencesUtil
import app.dalberex.tao.views.CustomDialog
import app.dalberex.tao.views.EmptyView

import com.ali.auth.third.ui.context.CallbackContext
import com.alibaba.baichuan.android.trade.AlibcTrade
import com.alibaba.baichuan.android.trade.AlibcTradeSDK
import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin
import com.alibaba.baichuan.android.trade.model.AlibcShowParams
import com.alibaba.baichuan.android.trade.model.AlibcTaokeParams
import com.alibaba.baichuan.android.trade.model.OpenType
import com.alibaba.baichuan.android.trade.page.AlibcMyCartsPage
import com.alibaba.baichuan.android.trade.page.AlibcMyOrdersPage
import com.ali.auth.third.login.callback.LogoutCallback
import com.alibaba.baichuan.android.trade.callback.AlibcLoginCallback
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

import kotlinx.android.synthetic.main.fragment_mine.*

import org.jetbrains.anko.startActivity

import rx.functions.Action1

class MineFragment : BaseFragment() {
    /**
     * Position of the last order tab opened, 0 to 4, passed as the first argument of
     * AlibcMyOrdersPage; only the tab listener writes it.
     */
    private var orderType = 0
    /**
     * Created on first use and shared by all three AlibcTrade.show calls, so cart and order pages
     * open with the same OpenType.H5 settings.
     */
    private val alibcShowParams by lazy { AlibcShowParams(OpenType.H5, false) }
    /**
     * Built on first access, which is the button wiring in initData, so a context must exist by
     * then; the same dialog instance is reused on every avatar tap.
     */
    private val logoutDialog by lazy { CustomDialog(context!!, R.layout.dialog_logout, R.style.MyAnimDialog) }
    /**
     * Used only for its processing dialog while an AlibcLogin login or logout is pending.
     */
    private val emptyView by lazy { EmptyView(activity) }
    /**
     * Read once on first access and then fixed; the click handlers read the preference again
     * instead, because the logout dialog and later logins change it after this value is cached.
     */
    private val phoneNumber by lazy { SharePreferencesUtil.readString("phone_number") }
    private val agentId by lazy { SharePreferencesUtil.readString("agentid") }
    /**
     * Feeds only the first promotion-entry check; the login event reads its own fresh copy.
     */
    private val isagent by lazy { SharePreferencesUtil.readString("isagent") }

    /**
     * The inflated layout reaches BaseFragment through mView rather than being returned here; the
     * result is whatever BaseFragment.onCreateView gives back.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_mine, container, false)
        mView = view
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * Mirrors the AlibcLogin session and is set in initData and in both success callbacks; the
     * link row reads it to choose between logout and showLogin, so each success path must update
     * it.
     */
    var isLogin = false
    /**
     * The synthetic view properties used throughout resolve against the fragment's view, so this
     * must run only once onCreateView has set it up.
     */
    override fun initData() {
        val alibcLogin = AlibcLogin.getInstance()
        // When authorized, the link reads as cancel and the nick and avatar come from the session;
        // otherwise the bundled ic_male image is shown, cropped round by the same transform.
        if (alibcLogin != null && alibcLogin.isLogin) {
            isLogin = true
            tv_fragment_mine_link.text = getString(R.string.cancel_author)
            tv_fragment_mine_author.text = "已授权:${alibcLogin.session.nick}"
            Glide.with(this@MineFragment)
                    .load(alibcLogin.session.avatarUrl)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(GlideCircleTransform(activity))
                    .into(iv_fragment_mine_avatar)
        } else {
            Glide.with(this@MineFragment)
                    .load(R.drawable.ic_male)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(GlideCircleTransform(activity))
                    .into(iv_fragment_mine_avatar)
        }

        // Tabs are added in index order, so a tab's position equals its index here: 0 all orders,
        // 1 pending payment, 2 to send, 3 to receive, and 4, the else branch, to evaluate. That
        // position later becomes orderType.
        repeat(5) {
            val tabView = LayoutInflater.from(activity).inflate(R.layout.tab_mine, null)
            val tab = tablayout_fragment_mine.newTab().setCustomView(tabView)
            val drawable: Drawable
            val title = when (it) {
                0 -> {
                    drawable = ContextCompat.getDrawable(activity!!, R.drawable.ic_all_order)!!
                    getString(R.string.all_order)
                }
                1 -> {
                    drawable = ContextCompat.getDrawable(activity!!, R.drawable.ic_pending_payment)!!
                    getString(R.string.pending_payment)
                }
                2 -> {
                    drawable = ContextCompat.getDrawable(activity!!, R.drawable.ic_send)!!
                    getString(R.string.pending_send)
                }
                3 -> {
                    drawable = ContextCompat.getDrawable(activity!!, R.drawable.ic_received)!!
                    getString(R.string.pending_received)
                }
                else -> {
                    drawable = ContextCompat.getDrawable(activity!!, R.drawable.ic_evaluate)!!
                    getString(R.string.pending_evaluate)
                }
            }
            // setCompoundDrawables draws using the drawable's own bounds, so without this line the
            // icon keeps empty bounds and stays invisible; the minimum size is used as the bounds.
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            val tab_title = tabView.findViewById<CheckBox>(R.id.cb_mmine_tab)
            tab_title.setCompoundDrawables(null, drawable, null, null)
            tab_title.text = title
            tablayout_fragment_mine.addTab(tab)
        }
        tablayout_fragment_mine.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // TabLayout selects the first tab as it is added and calls onTabSelected only on a
            // change, so a tap on the tab that is already selected, such as tab 0 at start, lands
            // here; repeating the same body lets every tap open the page.
            override fun onTabReselected(tab: TabLayout.Tab?) {
                // With no saved phone number the tap opens LoginActivity instead of the orders
                // page, though the tapped tab still becomes selected.
                if (SharePreferencesUtil.readString("phone_number").isNullOrBlank()) {
                    activity!!.startActivity<LoginActivity>()
                    activity!!.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
                } else {
                    orderType = tab!!.position
                    val orderPage = AlibcMyOrdersPage(orderType, true)
                    AlibcTrade.show(activity, orderPage, alibcShowParams, null, null, DemoTradeCallback())
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (SharePreferencesUtil.readString("phone_number").isNullOrBlank()) {
                    activity!!.startActivity<LoginActivity>()
                    activity!!.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
                } else {
                    orderType = tab!!.position
                    val orderPage = AlibcMyOrdersPage(orderType, true)
                    AlibcTrade.show(activity, orderPage, alibcShowParams, null, null, DemoTradeCallback())
                }
            }
        })

        // The cart needs the app login just like the order tabs, and opens through the same show
        // parameters.
        tv_fragment_mine_cart.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (SharePreferencesUtil.readString("phone_number").isNullOrBlank()) {
                    activity!!.startActivity<LoginActivity>()
                    activity!!.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
                } else {
                    AlibcTrade.show(activity, AlibcMyCartsPage(), alibcShowParams, null, null, DemoTradeCallback())
                }
            }
        })


        // Settings opens without any login check.
        tv_fragment_mine_setting.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity!!.startActivity<SettingActivity>()
                activity!!.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
            }
        })

        // Uses the cached phoneNumber, so the text reflects the preference as first read; the
        // logout dialog and the login event rewrite it later.
        if (phoneNumber.isNullOrBlank()) {
            tv_fragment_mine_welcome.text = getString(R.string.login) + "/" + getString(R.string.register)
        } else {
            tv_fragment_mine_welcome.text = getString(R.string.welcome) + phoneNumber
        }
        // Attached whatever the state here, and reads the preference fresh, so the text opens login
        // after a later logout too.
        tv_fragment_mine_welcome.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (SharePreferencesUtil.readString("phone_number").isNullOrBlank()) {
                    activity!!.startActivity<LoginActivity>()
                    activity!!.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
                }
            }
        })
        // The about page opens without any login check.
        tv_fragment_mine_about.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity!!.startActivity<WebActivity>("url" to "http://m.appsite.example/html/about.html")
                activity!!.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)

            }
        })

        // Visible only for a non-blank value whose integer is not zero: "1" shows the entry, while
        // "0" or an empty value hides it.
        if (!isagent.isNullOrBlank()) {
            if (isagent.toInt() != 0) {
                tv_fragment_promote_entrance.visibility = View.VISIBLE
            } else {
                tv_fragment_promote_entrance.visibility = View.GONE
            }
        } else {
            tv_fragment_promote_entrance.visibility = View.GONE
        }

        // No login check here; the entry can be tapped only while the visibility rules above or in
        // the login event show it.
        tv_fragment_promote_entrance.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity!!.startActivity<WebActivity>("url" to "https://api.appsite.example/daili/passport.php?action=login")
                activity!!.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
            }
        })
        tv_fragment_mine_wechat.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (SharePreferencesUtil.readString("phone_number").isNullOrBlank()) {
                    activity!!.startActivity<LoginActivity>()
                    activity!!.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
                } else {
                    activity!!.startActivity<WebActivity>("url" to "http://m.appsite.example/html/wechat.html")
                    activity!!.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
                }
            }
        })
        // The processing dialog goes up first, and each of the four callbacks below hides it
        // before its toast.
        layer_fragment_mine_link.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                emptyView.showProcessingDialog()
                // Inside apply, logout, showLogin and session resolve on the AlibcLogin instance,
                // which is why this@MineFragment is needed to reach the fragment's isLogin.
                AlibcLogin.getInstance().apply {
                    if (this@MineFragment.isLogin) {
                        logout(activity, object : LogoutCallback {
                            override fun onSuccess() {
                                emptyView.hideProcessingDialog()
                                Toast.makeText(activity!!, "退出登录成功 ", Toast.LENGTH_SHORT).show()

                                // Clearing the flag makes the next tap on the link row call
                                // showLogin.
                                this@MineFragment.isLogin = false
                                tv_fragment_mine_link.text = getString(R.string.tb_author)
                                // Null removes the nick text shown while authorized.
                                tv_fragment_mine_author.text = null
                                Glide.with(this@MineFragment)
                                        .load(R.drawable.ic_male)
                                        .dontAnimate()
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .transform(GlideCircleTransform(activity))
                                        .into(iv_fragment_mine_avatar)
                            }

                            override fun onFailure(code: Int, msg: String) {
                                emptyView.hideProcessingDialog()
                                Toast.makeText(activity!!, "退出登录失败 ", Toast.LENGTH_SHORT).show()
                            }
                        })
                    } else {
                        showLogin(activity, object : AlibcLoginCallback {
                            override fun onSuccess() {
                                emptyView.hideProcessingDialog()
                                Toast.makeText(activity!!, "登录成功 ", Toast.LENGTH_SHORT).show()

                                // Setting the flag makes the next tap on the link row call logout.
                                this@MineFragment.isLogin = true
                                tv_fragment_mine_link.text = getString(R.string.cancel_author)
                                // session is read only after a successful login, so it holds the
                                // new nick and avatar.
                                tv_fragment_mine_author.text = "已授权:${session.nick}"
                                Glide.with(this@MineFragment)
                                        .load(session.avatarUrl)
                                        .dontAnimate()
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .transform(GlideCircleTransform(activity))
                                        .into(iv_fragment_mine_avatar)
                            }

                            override fun onFailure(code: Int, msg: String) {
                                emptyView.hideProcessingDialog()
                                Toast.makeText(activity!!, "登录失败 ", Toast.LENGTH_SHORT).show()
                            }
                        })
                    }
                }
            }
        })
        // The avatar shows the trade-SDK session, but a tap acts on the app login: with no phone
        // it opens LoginActivity, otherwise the dialog shows the number so the user can confirm
        // logout.
        iv_fragment_mine_avatar.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val phone = SharePreferencesUtil.readString("phone_number")
                if (phone.isNullOrBlank()) {
                    activity!!.startActivity<LoginActivity>()
                    activity!!.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
                } else {
                    logoutDialog.findViewById<TextView>(R.id.tv_dialog_logout_phone).text = "你当前登入的手机号码为\n$phone"
                    logoutDialog.show()
                }
            }
        })

        // Close only dismisses the dialog and leaves all stored values unchanged.
        logoutDialog.findViewById<Button>(R.id.btn_dialog_logout_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                logoutDialog.dismiss()
            }
        })
        // Removes only the four app-login keys; the AlibcLogin session, isLogin, the avatar and
        // the cached phoneNumber keep their values, and the handlers above read the preference
        // fresh, so they send the next tap to login.
        logoutDialog.findViewById<Button>(R.id.btn_dialog_logout_exit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                SharePreferencesUtil.remove("phone_number")
                SharePreferencesUtil.remove("id")
                SharePreferencesUtil.remove("agentid")
                SharePreferencesUtil.remove("isagent")
                tv_fragment_promote_entrance.visibility = View.GONE
                tv_fragment_mine_welcome.text = getString(R.string.login) + "/" + getString(R.string.register)
                logoutDialog.dismiss()
            }
        })

        // The subscription goes into rxSubscriptions, which BaseFragment holds.
        rxSubscriptions.add(RxBus.toObserverable().subscribe(object : Action1<BaseEvent> {
            override fun call(rxEvent: BaseEvent?) {
                // Only TAG_LOGIN_SUCCESS is acted on; any other msgWhat value does nothing.
                when (rxEvent!!.msgWhat) {
                    Constant.TAG_LOGIN_SUCCESS -> {
                        // Read fresh because the login that raised this event has just stored the
                        // number.
                        val phone = SharePreferencesUtil.readString("phone_number")
                        tv_fragment_mine_welcome.text = getString(R.string.welcome) + phone

                        // This local shadows the lazy field, so the check below sees the value
                        // saved by the new login instead of the one cached at start.
                        val isagent = SharePreferencesUtil.readString("isagent")


                        if (!isagent.isNullOrBlank()) {
                            if (isagent.toInt() != 0) {
                                tv_fragment_promote_entrance.visibility = View.VISIBLE
                            } else {
                                tv_fragment_promote_entrance.visibility = View.GONE
                            }
                        } else {
                            tv_fragment_promote_entrance.visibility = View.GONE
                        }

                        val taokeParams: AlibcTaokeParams? = null
                        SharePreferencesUtil.readString("pid")
                        AlibcTradeSDK.setTaokeParams(taokeParams)

                    }
                }
            }

        }))

    }

    /**
     * Every activity result is handed to CallbackContext so the auth SDK's login screens can
     * complete their flow.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        CallbackContext.onActivityResult(requestCode, resultCode, data)
    }

    override fun lazyLoadData() {

    }


}
