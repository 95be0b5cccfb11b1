/*
 * Runs a login screen with two modes, password and SMS code, chosen by a radio group. Text
 * watchers copy each input field into the account, pwd and code properties. The login button reads
 * those properties and type, then calls either login or loginByCode on the presenter. The
 * presenter answers through the LoginContract.View callbacks. On success the user's phone, id,
 * parent id and agent flag are written to shared preferences, a login-success event goes out on
 * RxBus, and the screen closes through AppManager.
 */
package app.dalberex.tao

import android.os.Bundle
import android.os.CountDownTimer
import android.support.v7.app.AppCompatActivity
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View

import app.dalberex.tao.base.BaseEvent
import app.dalberex.tao.bean.Category
import app.dalberex.tao.bean.CodeResult
import app.dalberex.tao.bean.Result
import app.dalberex.tao.bean.Version
import app.dalberex.tao.contract.LoginContract
import app.dalberex.tao.module.AppManager
import app.dalberex.tao.module.Constant
import app.dalberex.tao.module.RxBus
import app.dalberex.tao.presenter.LoginPresenter
import app.dalberex.tao.util.SharePreferencesUtil
import app.dalberex.tao.views.EmptyView

import com.umeng.analytics.MobclickAgent

import kotlinx.android.synthetic.main.activity_login.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class LoginActivity : AppCompatActivity(), LoginContract.View {
    /**
     * Created on first access and handed to the presenter through emptyview.
     */
    private val etView by lazy { EmptyView(this) }
    /**
     * Lazy, so the presenter is built with this view only on first use, which comes after onCreate
     * has set the layout.
     */
    private val loginPresenter by lazy { LoginPresenter(this) }
    /**
     * Both the password-mode and the code-mode account fields write here, so it holds whichever of
     * them was edited last.
     */
    var account: String? = null
    var pwd: String? = null
    var code: String? = null
    /**
     * 1 means password login and 2 means code login. The type_layout listener sets it and the
     * login button reads it.
     */
    private var type = 1
    /**
     * Assigned only once the get-code button is tapped, which is why onDestroy checks
     * isInitialized before cancelling.
     */
    private lateinit var countDownTimer: CountDownTimer

    override fun getCategory(t: Category) {

        TODO(
            "not implemented"
        )
    }

    override fun getVersion(t: Version) {
        TODO(
            "not implemented"
        )
    }


    /**
     * Exposes the lazily built EmptyView to the contract.
     */
    override val emptyview: EmptyView get() {
        return etView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        initData()
    }

    /**
     * Must run after setContentView, because the synthetic view references below resolve against
     * activity_login.
     */
    fun initData() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbar.setNavigationOnClickListener { finishActivity() }
        // Only afterTextChanged does work; a null Editable leaves the previous value in place.
        et_login_account.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    account = s.toString()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        et_login_code_account.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    account = s.toString()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        et_login_pwd.addTextChangedListener(object : TextWatcher {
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
        et_login_code.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    code = s.toString()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        // Validation stops at the first blank field, sets an error on it and sends nothing. The
        // account is checked first, then pwd when type is 1 or code when type is 2, so the !!
        // below only ever sees checked values.
        btn_login.setOnClickListener {
            if (account.isNullOrBlank()) {
                et_login_account.error = this@LoginActivity.getString(R.string.no_empty)
                return@setOnClickListener
            }
            if (type == 1) {
                if (pwd.isNullOrBlank()) {
                    et_login_pwd.error = this@LoginActivity.getString(R.string.no_empty)
                    return@setOnClickListener
                }
                loginPresenter.login(account!!, pwd!!)
            } else {
                if (code.isNullOrBlank()) {
                    et_login_code.error = this@LoginActivity.getString(R.string.no_empty)
                    return@setOnClickListener
                }
                // The third argument is always passed as an empty string.
                loginPresenter.loginByCode(account!!, code!!, "")
            }
        }
        tv_login_register.setOnClickListener {
            startActivity<RegisterActivity>()
        }
        tv_login_forget_pwd.setOnClickListener {
            startActivity<ForgetPwdActivity>()
        }
        // Switching modes clears the fields of the mode being entered. The clear() calls fire the
        // watchers with empty text, so account and pwd, or account and code, become empty strings
        // and the login button rejects them until they are retyped.
        type_layout.setOnCheckedChangeListener { _, id ->
            when (id) {
                R.id.btn_code -> {
                    type = 2
                    pwd_layout.visibility = View.GONE
                    code_layout.visibility = View.VISIBLE
                    et_login_code.text.clear()
                    et_login_code_account.text.clear()

                }
                R.id.btn_pwd -> {
                    type = 1
                    pwd_layout.visibility = View.VISIBLE
                    code_layout.visibility = View.GONE
                    et_login_account.text.clear()
                    et_login_pwd.text.clear()
                }
            }
        }
        // Only the account is checked here. The button is disabled right after the request is
        // sent, so no second timer can start until onFinish enables it again.
        tv_login_get_code.setOnClickListener {
            if (account.isNullOrBlank()) {
                et_login_code_account.error = this@LoginActivity.getString(R.string.no_empty)
                return@setOnClickListener
            }
            loginPresenter.getCode(account!!,"")
            tv_login_get_code.isEnabled = false
            // 60-second resend countdown, ticking once per second
            countDownTimer = object : CountDownTimer(60000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // Integer division, so 59,400 ms remaining shows as 59.
                    val seconds = millisUntilFinished / 1000
                    tv_login_get_code.text = "重发${seconds}S"
                }

                override fun onFinish() {
                    tv_login_get_code.isEnabled = true
                    tv_login_get_code.text = "获取验证码"
                }
            }.start()
        }


    }


    /**
     * error_code 0 means success. Otherwise the server message, if there is one, is shown and the
     * screen stays open.
     */
    override fun login(t: Result) {
        if (t.error_code == 0) {
            // isagent falls back to an empty string, while phone, id and parent_id are asserted
            // non-null.
            SharePreferencesUtil.writeString("phone_number", t.data?.phone!!)
            SharePreferencesUtil.writeString("id", t.data?.id!!)
            SharePreferencesUtil.writeString("pid", t.data?.parent_id!!)
            SharePreferencesUtil.writeString("isagent", t.data?.isagent ?: "")
            // Posted before the screen closes, so subscribers elsewhere learn of the login.
            RxBus.post(BaseEvent((Constant.TAG_LOGIN_SUCCESS), null))
            finishActivity()
        } else {
            if (t.msg != null) {
                toast(t.msg!!)
            }

        }
    }

    /**
     * Follows the same success path as login.
     */
    override fun loginByCode(t: Result) {
        if (t.error_code == 0) {
            SharePreferencesUtil.writeString("phone_number", t.data?.phone!!)
            SharePreferencesUtil.writeString("id", t.data?.id!!)
            SharePreferencesUtil.writeString("pid", t.data?.parent_id!!)
            SharePreferencesUtil.writeString("isagent", t.data?.isagent ?: "")
            RxBus.post(BaseEvent((Constant.TAG_LOGIN_SUCCESS), null))
            finishActivity()
        } else {
            // Error code 60011 opens PasswordActivity with the typed phone and code and closes
            // this screen instead of showing a toast.
            if (t.error_code == 60011) {
                startActivity<PasswordActivity>("phone" to account, "code" to code)
                finish()
            } else {
                if (t.msg != null) {
                    toast(t.msg!!)

                }
            }
        }
    }

    override fun register(t: Result) {
        TODO(
            "not implemented"
        )
    }

    override fun forgetPwd(t: Result) {
        TODO(
            "not implemented"
        )
    }

    /**
     * Logs the raw result and shows its message. The countdown keeps running whatever the outcome.
     */
    override fun getCode(t: CodeResult) {
        Log.e("rest", t.toString())
        if (t.msg != null) {
            toast(t.msg!!)
        }
    }
 /**
  * Closes through AppManager rather than finish(). The toolbar back button and both success paths
  * use it.
  */
 fun finishActivity() {
        AppManager.finishActivity(this)
    }

    override fun onResume() {
        super.onResume()
        // Umeng analytics session tracking, paired with the call in onPause.
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onDestroy() {
        // A countdown still running would keep updating this finished screen.
        if (::countDownTimer.isInitialized) countDownTimer.cancel()
        super.onDestroy()
    }
}
