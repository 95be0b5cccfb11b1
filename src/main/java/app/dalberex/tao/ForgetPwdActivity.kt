/*
 * Resets a password: three text fields feed local variables through text watchers, and the
 * get-code link and submit button check those values before calling the login presenter. The
 * lazily created presenter gets this activity as its view, so its answers come back through the
 * LoginContract.View overrides below, mainly forgetPwd and getCode. onResume and onPause pass
 * lifecycle events to MobclickAgent.
 */
package app.dalberex.tao

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Toast

import app.dalberex.tao.base.BaseActivity
import app.dalberex.tao.bean.Category
import app.dalberex.tao.bean.CodeResult
import app.dalberex.tao.bean.Result
import app.dalberex.tao.bean.Version
import app.dalberex.tao.contract.LoginContract
import app.dalberex.tao.presenter.LoginPresenter
import app.dalberex.tao.views.EmptyView

import com.umeng.analytics.MobclickAgent

import kotlinx.android.synthetic.main.activity_forget_pwd.*

class ForgetPwdActivity : BaseActivity(), LoginContract.View {

    private val etView by lazy { EmptyView(this) }

    private val loginPresenter by lazy { LoginPresenter(this) }

    // Returns the lazily made etView, so every access gives the same EmptyView instance.
    override val emptyview: EmptyView get() = etView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentLayout(R.layout.activity_forget_pwd)
    }

    override fun initData() {
        // The watchers and click lambdas share these locals. Each stays null until its field's
        // text first changes after the watchers are attached.
        var account: String? = null
        var pwd: String? = null
        var code: String? = null
        et_forget_pwd_phone.addTextChangedListener(object : TextWatcher {
            // Copies the whole current text on each edit. A cleared field leaves a blank string,
            // which isNullOrBlank rejects just as it rejects null.
            override fun afterTextChanged(s: Editable?) {
                s?.apply {
                    account = this.toString()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        et_forget_pwd_pwd.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                s?.apply {
                    pwd = this.toString()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        et_forget_pwd_code.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                s?.apply {
                    code = this.toString()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        tv_forget_pwd_get_code.setOnClickListener {
            // Only the phone is needed to request a code. A blank one puts an error on the phone
            // field and stops.
            if (account.isNullOrBlank()) {
                et_forget_pwd_phone.error = getString(R.string.no_empty)
                return@setOnClickListener
            }
            // Captured vars can't be smart-cast, so !! restates the non-null result of the check
            // above. "verifyPhoneExist" is passed along as the second argument.
            loginPresenter.getCode(account!!, "verifyPhoneExist")
        }
        btn_forget_pwd.setOnClickListener {
            // Fields are checked in the order phone, password, code, and only the first blank one
            // gets an error. For example, with phone and code both blank, only the phone field is
            // marked.
            if (account.isNullOrBlank()) {
                et_forget_pwd_phone.error = getString(R.string.no_empty)
                return@setOnClickListener
            }
            if (pwd.isNullOrBlank()) {
                et_forget_pwd_pwd.error = getString(R.string.no_empty)
                return@setOnClickListener
            }
            if (code.isNullOrBlank()) {
                et_forget_pwd_code.error = getString(R.string.no_empty)
                return@setOnClickListener
            }
            loginPresenter.forgetPwd(account!!, pwd!!, code!!)
        }
    }


    override fun login(t: Result) {
        TODO("not implemented")
    }

    override fun register(t: Result) {
        TODO("not implemented")
    }

    override fun forgetPwd(t: Result) {
        // Code 60000 takes the failure path: the server msg is toasted if present and the screen
        // stays open. Any other code shows reset_success and closes the screen.
        if (t.error_code == 60000) {
            t.msg?.apply {
                Toast.makeText(this@ForgetPwdActivity, this, Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(this, R.string.reset_success, Toast.LENGTH_SHORT).show()
            finishActivity()
        }

    }

    override fun getCode(t: CodeResult) {
        // send_success is shown for every result, then the server msg too when it is non-null.
        Toast.makeText(this, R.string.send_success, Toast.LENGTH_SHORT).show()
        t.msg?.apply {
            Toast.makeText(this@ForgetPwdActivity, this, Toast.LENGTH_SHORT).show()
        }
    }

    override fun getCategory(t: Category) {
        TODO("not implemented")
    }

    override fun loginByCode(t: Result) {
        TODO("not implemented")
    }

    override fun getVersion(t: Version) {
        TODO("not implemented")
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

}
