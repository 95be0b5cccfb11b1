/*
 * Collects a phone number, password and verification code and passes them to LoginPresenter, which
 * answers through the getCode and register callbacks. Text watchers set up in initData copy each
 * field into locals that the two click handlers read, and both handlers stop on blank input before
 * calling the presenter. Requesting a code disables its button and starts a 60-second countdown
 * that re-enables it, and onDestroy cancels the timer if one was created.
 */
package app.dalberex.tao

import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View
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
import kotlinx.android.synthetic.main.activity_register.*

class RegisterActivity : BaseActivity(), LoginContract.View {

    private val etView by lazy { EmptyView(this) }
    // Set only when a code is requested, so onDestroy must check isInitialized before cancelling
    // it.
    lateinit var countDownTimer: CountDownTimer
    // Takes this activity as its view, so presenter results come back through the overrides in
    // this class.
    val loginPresenter by lazy { LoginPresenter(this) }

    override fun getCategory(t: Category) {
        TODO("not implemented")
    }

    override fun loginByCode(t: Result) {
        TODO("not implemented")
    }

    override fun getVersion(t: Version) {
        TODO("not implemented")
    }


    override val emptyview: EmptyView get() {
        return etView
    }


    // Only sets the layout; the field listeners are wired in initData, which is not called here.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentLayout(R.layout.activity_register)
    }

    override fun initData() {

        // These stay null until the user types in the matching field; the blank checks below treat
        // null the same as empty text.
        var account: String? = null
        var pwd: String? = null
        var code: String? = null
        et_register_phone.addTextChangedListener(object : TextWatcher {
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
        et_register_pwd.addTextChangedListener(object : TextWatcher {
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
        et_register_code.addTextChangedListener(object : TextWatcher {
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
        tv_register_get_code.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Only the phone number is needed to request a code; if it is blank, an inline
                // error is shown and nothing is sent.
                if (account.isNullOrBlank()) {
                    et_register_phone.error = getString(R.string.no_empty)
                    return
                }
                loginPresenter.getCode(account!!,"verifyPhoneNotExist")
                // Disabled at once so no second code can be requested until onFinish re-enables
                // the button.
                tv_register_get_code.isEnabled = false
                // 60 second resend countdown, ticking every second
                countDownTimer = object : CountDownTimer(1000 * 60, 1000) {
                    override fun onFinish() {
                        tv_register_get_code.isEnabled = true
                        tv_register_get_code.text = "获取验证码"
                    }

                    override fun onTick(millisUntilFinished: Long) {
                        // Whole seconds by integer division, e.g. 42 500 ms left shows 42.
                        val seconds = millisUntilFinished/1000
                        tv_register_get_code.text = "重发" + seconds + "S"
                    }
                }.start()
            }

        })
        btn_register.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Fields are checked in screen order, and only the first blank one gets an error
                // on each tap.
                if (account.isNullOrBlank()) {
                    et_register_phone.error = getString(R.string.no_empty)
                    return
                }
                if (pwd.isNullOrBlank()) {
                    et_register_pwd.error = getString(R.string.no_empty)
                    return
                }
                if (code.isNullOrBlank()) {
                    et_register_code.error = getString(R.string.no_empty)
                    return
                }
                // The !! cannot throw here because each value passed a null-or-blank check above.
                loginPresenter.register(account!!, pwd!!, code!!)

            }

        })
    }

    override fun getCode(t: CodeResult) {
        Toast.makeText(this, R.string.send_success, Toast.LENGTH_SHORT).show()
        // A second toast follows the send-success one only when the result carries a msg.
        val msg = t.msg
        if (msg != null) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
        }
    }

    override fun register(t: Result) {
        // 60000 is the only error_code treated as failure: the server message is shown and the
        // form stays open, while any other code counts as success and closes the screen.
        if (t.error_code == 60000) {
            val msg = t.msg
            if (msg != null) {
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(this, R.string.register_success, Toast.LENGTH_SHORT).show()
            finishActivity()
        }
    }

    override fun login(t: Result) {
        TODO("not implemented")
    }

    override fun forgetPwd(t: Result) {
        TODO("not implemented")
    }

    override fun onResume() {
        super.onResume()
        // Starts the analytics session for this screen, paired with the onPause call below.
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
