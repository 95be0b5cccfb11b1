/*
 * Runs the screen where a user sets a password for a phone number and verification code passed in
 * by the launching Intent. initData shows the phone, tracks the typed password, and sends phone,
 * code and password to LoginPresenter after the user confirms in a dialog. The presenter answers
 * through loginByCode. On success, it stores the user's phone and id, announces the login on RxBus
 * and closes the screen. Analytics session tracking is paired in onResume and onPause.
 */
package app.dalberex.tao

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Toast

import app.dalberex.tao.base.BaseActivity
import app.dalberex.tao.base.BaseEvent
import app.dalberex.tao.bean.Category
import app.dalberex.tao.bean.CodeResult
import app.dalberex.tao.bean.Result
import app.dalberex.tao.bean.Version
import app.dalberex.tao.contract.LoginContract
import app.dalberex.tao.module.Constant
import app.dalberex.tao.module.RxBus
import app.dalberex.tao.presenter.LoginPresenter
import app.dalberex.tao.util.SharePreferencesUtil
import app.dalberex.tao.views.EmptyView

import com.umeng.analytics.MobclickAgent

import kotlinx.android.synthetic.main.activity_password.*

import org.jetbrains.anko.alert

class PasswordActivity : BaseActivity(), LoginContract.View {
    /**
     * Built lazily on first access, and handed to the base view contract through emptyview.
     */
    private val etView: EmptyView by lazy { EmptyView(this) }
    internal val loginPresenter: LoginPresenter by lazy { LoginPresenter(this) }

    override fun getVersion(t: Version) {
        TODO("not implemented")
    }

    override fun forgetPwd(t: Result) {
    }

    override fun getCode(t: CodeResult) {
    }

    override fun login(t: Result) {
    }

    override fun register(t: Result) {
    }

    override fun getCategory(t: Category) {
        TODO("not implemented")
    }

    override val emptyview: EmptyView get() = etView

    /**
     * Presenter callback for the request sent from the confirm dialog. error_code 0 counts as
     * success; the !! calls throw if data, phone or id is null.
     */
    override fun loginByCode(t: Result) {
        if (t.error_code == 0) {
            SharePreferencesUtil.writeString("phone_number", t.data?.phone!!)
            SharePreferencesUtil.writeString("id", t.data?.id!!)
            // Stored values are written before the event is posted, so subscribers reacting to
            // login can read them.
            RxBus.post(BaseEvent(Constant.TAG_LOGIN_SUCCESS, null))
            finish()
        } else {
            t.msg?.let { Toast.makeText(this, it, Toast.LENGTH_SHORT).show() }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentLayout(R.layout.activity_password)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun initData() {
        val phone = intent.getStringExtra("phone")
        // Shared by the watcher and the click handler; stays null until the first edit, so an
        // untouched field counts as blank.
        var pwd: String? = null
        val code = intent.getStringExtra("code")
        et_forget_pwd_phone.text = phone.toString()
        et_forget_pwd_pwd.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    pwd = s.toString()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        btn_forget_pwd.setOnClickListener {
            // Blank input, for example only spaces, puts an error on the field and sends no
            // request.
            if (pwd.isNullOrBlank()) {
                et_forget_pwd_pwd.error = getString(R.string.no_empty)
                return@setOnClickListener
            }

            // The dialog message is the typed password; only the positive button sends the
            // request, and the !! on phone and code throw if the Intent lacked those extras.
            alert(pwd!!) {
                positiveButton(android.R.string.yes) {
                    loginPresenter.loginByCode(phone!!, code!!, pwd!!)
                }
                negativeButton(android.R.string.no) {
                }
            }.show()
        }
    }

}
