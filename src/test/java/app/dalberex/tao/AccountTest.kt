/*
 * Robolectric tests that drive the account screens through their views against the StubServer
 * backend. Each test starts real activities with buildActivity().setup(), types into EditTexts,
 * clicks buttons, and then checks toasts, field errors, RxBus events and the stored login.
 * StubServer.lastCode gives the code last sent to a phone, so code login, registration and
 * password reset can complete. 13800000001-3 are treated as existing accounts and the 139 numbers
 * as new ones, with a different phone for each test.
 */
package app.dalberex.tao

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import app.dalberex.tao.base.BaseEvent
import app.dalberex.tao.module.Constant
import app.dalberex.tao.module.RxBus
import app.dalberex.tao.util.DataTools
import app.dalberex.tao.util.SharePreferencesUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.time.Duration

/** Jobs 11-14: password login, code login (and PasswordActivity), register, forgotten password. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * Each test first touches TestServer.server, so that object is initialised before any activity
     * makes a request.
     */
    @Before fun server() { TestServer.server }

    /**
     * setup() takes the activity through create, start, resume and visible, so its views are ready
     * to use.
     */
    private fun <T : Activity> start(c: Class<T>) = Robolectric.buildActivity(c).setup().get()
    private fun Activity.type(id: Int, s: String) = findViewById<EditText>(id).setText(s)
    private fun Activity.click(id: Int) = findViewById<TextView>(id).performClick()
    /**
     * Waits until the newest toast has exactly this text; an earlier toast with other text does
     * not count.
     */
    private fun toast(text: String) = waitUntil { ShadowToast.getTextOfLatestToast() == text }

    /**
     * Fills in the password-login fields and clicks login. On success the activity finishes, and
     * callers wait for that.
     */
    private fun login(phone: String, pwd: String): LoginActivity = start(LoginActivity::class.java).apply {
        type(R.id.et_login_account, phone); type(R.id.et_login_pwd, pwd); click(R.id.btn_login)
    }

    @Test fun passwordLogin() {
        // MainActivity is started first so the login can update its mine and promote views, which
        // are checked at the end.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val events = mutableListOf<Int>()
        // Records the msgWhat of every bus event posted while the login runs; exactly one
        // TAG_LOGIN_SUCCESS is expected.
        val sub = RxBus.toObserverable().subscribe { e: BaseEvent -> events += e.msgWhat }
        val login = login("13800000001", "123456")
        waitUntil { login.isFinishing }
        // Unsubscribes before asserting, so no later post can change the list.
        sub.unsubscribe()
        assertEquals(listOf(Constant.TAG_LOGIN_SUCCESS), events)
        // For account 13800000001, login stores the phone, id "1" and pid "0".
        assertEquals("13800000001", SharePreferencesUtil.readString("phone_number"))
        assertEquals("1", SharePreferencesUtil.readString("id"))
        assertEquals("0", SharePreferencesUtil.readString("pid"))
        assertEquals("欢迎您，13800000001", main.findViewById<TextView>(R.id.tv_fragment_mine_welcome).text.toString())
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.tv_fragment_promote_entrance).visibility)
    }

    /**
     * Checks the validation order. An empty account, then an empty password, each gets the 不能为空
     * field error, and a wrong password gets a toast. The same happens for code login after
     * switching to btn_code.
     */
    @Test fun loginRules() {
        val login = start(LoginActivity::class.java)
        login.click(R.id.btn_login)
        assertEquals("不能为空", login.findViewById<EditText>(R.id.et_login_account).error)
        login.type(R.id.et_login_account, "13800000002"); login.click(R.id.btn_login)
        assertEquals("不能为空", login.findViewById<EditText>(R.id.et_login_pwd).error)
        login.type(R.id.et_login_pwd, "000000"); login.click(R.id.btn_login)
        toast("密码错误")
        login.findViewById<RadioButton>(R.id.btn_code).performClick()
        login.type(R.id.et_login_code_account, "13800000002"); login.click(R.id.btn_login)
        assertEquals("不能为空", login.findViewById<EditText>(R.id.et_login_code).error)
        login.type(R.id.et_login_code, "000000"); login.click(R.id.btn_login)
        toast("验证码错误")
        // Neither failed attempt closes the screen or stores a phone number.
        assertFalse(login.isFinishing)
        assertEquals("", SharePreferencesUtil.readString("phone_number"))
    }

    @Test fun codeLoginSetsPassword() {
        val phone = "13900000012"
        val login = start(LoginActivity::class.java)
        login.findViewById<RadioButton>(R.id.btn_code).performClick()
        login.type(R.id.et_login_code_account, phone)
        // After asking for a code, the button is disabled and shows a countdown starting with 重发.
        login.click(R.id.tv_login_get_code)
        val getCode = login.findViewById<TextView>(R.id.tv_login_get_code)
        toast("验证码已发送")
        assertFalse(getCode.isEnabled)
        assertTrue(getCode.text.startsWith("重发"))
        // The code StubServer last sent to this phone makes the login succeed.
        login.type(R.id.et_login_code, StubServer.lastCode(phone))
        login.click(R.id.btn_login)
        waitUntil { login.isFinishing }
        // Code login starts PasswordActivity, and the captured intent is reused below to launch
        // it.
        val next = shadowOf(login).nextStartedActivity
        assertEquals(PasswordActivity::class.java.name, next.component!!.className)
        // Advancing the main looper 61 seconds runs the resend countdown out, which re-enables the
        // button with its original text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertTrue(getCode.isEnabled)
        assertEquals("获取验证码", getCode.text.toString())

        // Built from the captured intent, so the phone the login passed shows in
        // et_forget_pwd_phone.
        val password = Robolectric.buildActivity(PasswordActivity::class.java, next).setup().get()
        assertEquals(phone, password.findViewById<TextView>(R.id.et_forget_pwd_phone).text.toString())
        password.type(R.id.et_forget_pwd_pwd, "pw1234")
        password.click(R.id.btn_forget_pwd)
        // Submitting asks for confirmation in a dialog, and its positive button is clicked here.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { password.isFinishing }
        assertEquals(phone, SharePreferencesUtil.readString("phone_number"))
        // Logging in with the new password shows it was set.
        val again = login(phone, "pw1234")
        waitUntil { again.isFinishing }
    }

    @Test fun register() {
        val phone = "13900000013"
        // A phone that is already registered is refused at the get-code step.
        start(RegisterActivity::class.java).apply { type(R.id.et_register_phone, "13800000001"); click(R.id.tv_register_get_code) }
        toast("该手机号已注册")
        val reg = start(RegisterActivity::class.java)
        // Registration checks the password first, then the code.
        reg.type(R.id.et_register_phone, phone); reg.click(R.id.btn_register)
        assertEquals("不能为空", reg.findViewById<EditText>(R.id.et_register_pwd).error)
        reg.type(R.id.et_register_pwd, "reg123"); reg.click(R.id.btn_register)
        assertEquals("不能为空", reg.findViewById<EditText>(R.id.et_register_code).error)
        // A wrong code is refused before any code has been requested for this phone.
        reg.type(R.id.et_register_code, "1"); reg.click(R.id.btn_register)
        toast("验证码错误")
        reg.click(R.id.tv_register_get_code)
        toast("验证码已发送")
        reg.type(R.id.et_register_code, StubServer.lastCode(phone)); reg.click(R.id.btn_register)
        toast("注册成功")
        assertTrue(reg.isFinishing)
        val login = login(phone, "reg123")
        waitUntil { login.isFinishing }
    }

    @Test fun forgotPassword() {
        val phone = "13800000003"
        val reset = start(ForgetPwdActivity::class.java)
        // A phone with no account is refused at the get-code step of a reset.
        reset.type(R.id.et_forget_pwd_phone, "13900000014"); reset.click(R.id.tv_forget_pwd_get_code)
        toast("该手机号未注册")
        reset.type(R.id.et_forget_pwd_phone, phone); reset.click(R.id.tv_forget_pwd_get_code)
        toast("验证码已发送")
        reset.type(R.id.et_forget_pwd_pwd, "new321"); reset.type(R.id.et_forget_pwd_code, StubServer.lastCode(phone))
        reset.click(R.id.btn_forget_pwd)
        toast("密码重置成功")
        assertTrue(reset.isFinishing)
        val login = login(phone, "new321")
        waitUntil { login.isFinishing }
        assertEquals(phone, SharePreferencesUtil.readString("phone_number"))
    }

    /**
     * No token is stored at the start, so isLogin is false; setToken alone makes it true.
     */
    @Test fun isLoginFollowsTheStoredToken() {
        assertFalse(DataTools.isLogin())
        DataTools.setToken("t")
        assertTrue(DataTools.isLogin())
    }
}
