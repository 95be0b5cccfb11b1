/*
 * Checks the Mine tab logged out and logged in, and SettingActivity's cache size and cleaning.
 * mine() builds MainActivity on that tab and idles the main looper; opens() runs an action, idles
 * again and reports the short class name and url extra of whatever was started, or nulls when
 * nothing was. Login state comes from the phone_number and isagent preferences, and setUp logs out
 * of AlibcLogin so each test starts with no bound account.
 */
package app.dalberex.tao

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.design.widget.BottomNavigationView
import android.support.design.widget.TabLayout
import android.view.View
import android.widget.TextView
import app.dalberex.tao.util.SharePreferencesUtil
import com.ali.auth.third.login.callback.LogoutCallback
import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Jobs 15-16: the Mine tab and SettingActivity. */
@RunWith(RobolectricTestRunner::class)
class MineTest {
    @Before fun setUp() {
        TestServer.server
        // Both callbacks are empty: the tests need only the logged-out state, not how the logout
        // ended.
        AlibcLogin.getInstance().logout(null, object : LogoutCallback {
            override fun onSuccess() {}
            override fun onFailure(code: Int, msg: String) {}
        })
    }

    private fun mine() = Robolectric.buildActivity(MainActivity::class.java).setup().get().also {
        it.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_mine
        // Runs the work queued by the tab switch before any view is read.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Runs [act] and returns what it started: its class and its "url" extra. */
    private fun Activity.opens(act: () -> Unit): Pair<String?, String?> {
        act(); shadowOf(Looper.getMainLooper()).idle()
        val next = shadowOf(this).nextStartedActivity
        // shortClassName is relative to the package, hence expected values such as .LoginActivity;
        // a click that started nothing gives null to null.
        return next?.component?.shortClassName to next?.getStringExtra("url")
    }

    private fun Activity.opensOnClick(id: Int) = opens { findViewById<View>(id).performClick() }

    @Test fun loggedOutGates() {
        val main = mine()
        val login = ".LoginActivity" to null
        assertEquals("登录/注册", main.text(R.id.tv_fragment_mine_welcome))
        assertEquals(View.GONE, main.findViewById<View>(R.id.tv_fragment_promote_entrance).visibility)
        assertEquals(login, main.opensOnClick(R.id.tv_fragment_mine_welcome))
        // Selecting tab 2 of the tab strip is gated on login just like the buttons.
        assertEquals(login, main.opens { main.findViewById<TabLayout>(R.id.tablayout_fragment_mine).getTabAt(2)!!.select() })
        assertEquals(login, main.opensOnClick(R.id.tv_fragment_mine_cart))
        assertEquals(login, main.opensOnClick(R.id.tv_fragment_mine_wechat))
        assertEquals(login, main.opensOnClick(R.id.iv_fragment_mine_avatar))
        assertEquals(".WebActivity" to "http://m.appsite.example/html/about.html", main.opensOnClick(R.id.tv_fragment_mine_about))
        assertEquals(".SettingActivity" to null, main.opensOnClick(R.id.tv_fragment_mine_setting))
        // a screen started from the tab and left without a result answers with no data
        main.supportFragmentManager.fragments.first { it is MineFragment }.startActivityForResult(Intent(main, LoginActivity::class.java), 1)
        // Passes if handing back RESULT_CANCELED with no data intent throws nothing.
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivity, Activity.RESULT_CANCELED, null)
    }

    @Test fun loggedIn() {
        SharePreferencesUtil.writeString("phone_number", "13800000001")
        // isagent set to 1 is what makes the promote entrance visible.
        SharePreferencesUtil.writeString("isagent", "1")
        val main = mine()
        assertEquals("欢迎您，13800000001", main.text(R.id.tv_fragment_mine_welcome))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.tv_fragment_promote_entrance).visibility)
        assertEquals(".WebActivity" to "https://api.appsite.example/daili/passport.php?action=login", main.opensOnClick(R.id.tv_fragment_promote_entrance))
        assertEquals(".WebActivity" to "http://m.appsite.example/html/wechat.html", main.opensOnClick(R.id.tv_fragment_mine_wechat))
        // orders and cart reach the trade stand-in, whose pages have no url here
        assertEquals(null to null, main.opens { main.findViewById<TabLayout>(R.id.tablayout_fragment_mine).getTabAt(3)!!.select() })
        assertEquals("page has no url (1001)", ShadowToast.getTextOfLatestToast())
        // Clearing the toast makes the next check prove the cart click raised its own toast.
        ShadowToast.reset()
        assertEquals(null to null, main.opensOnClick(R.id.tv_fragment_mine_cart))
        assertEquals("page has no url (1001)", ShadowToast.getTextOfLatestToast())

        // The link row toggles: the first click binds and shows the phone number, the second
        // unbinds and leaves AlibcLogin logged out.
        main.findViewById<View>(R.id.layer_fragment_mine_link).performClick()
        assertEquals("取消授权", main.text(R.id.tv_fragment_mine_link))
        assertEquals("已授权:13800000001", main.text(R.id.tv_fragment_mine_author))
        main.findViewById<View>(R.id.layer_fragment_mine_link).performClick()
        assertEquals("授权淘宝账号", main.text(R.id.tv_fragment_mine_link))
        assertFalse(AlibcLogin.getInstance().isLogin)

        // Logged in, the avatar opens the logout dialog instead of LoginActivity.
        main.findViewById<View>(R.id.iv_fragment_mine_avatar).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals("你当前登入的手机号码为\n13800000001", dialog.findViewById<TextView>(R.id.tv_dialog_logout_phone).text.toString())
        dialog.findViewById<View>(R.id.btn_dialog_logout_exit).performClick()
        assertFalse(dialog.isShowing)
        // The joined string is empty only when both values read back empty, so exit cleared the
        // phone number and the agent flag.
        assertEquals("", SharePreferencesUtil.readString("phone_number") + SharePreferencesUtil.readString("isagent"))
        assertEquals("登录/注册", main.text(R.id.tv_fragment_mine_welcome))
        assertEquals(View.GONE, main.findViewById<View>(R.id.tv_fragment_promote_entrance).visibility)
        assertEquals(".LoginActivity" to null, main.opensOnClick(R.id.tv_fragment_mine_welcome))
    }

    @Test fun settings() {
        val cache = RuntimeEnvironment.getApplication().cacheDir
        File(cache, "pics").mkdirs()
        // 1536 bytes is 1536 / 1024 = 1.5 KB, shown with two decimals as 1.50KB.
        File(cache, "pics/a.png").writeBytes(ByteArray(1536))
        val setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        waitUntil { setting.text(R.id.tv_setting_cache) == "1.50KB" }
        assertEquals("Build Version 1.0", setting.text(R.id.tv_setting_version))
        setting.findViewById<View>(R.id.layout_setting_clean).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "缓存已清除" }
        assertEquals("", setting.text(R.id.tv_setting_cache))
        // Cleaning empties the cache directory itself, the pics folder included.
        assertEquals(0, cache.listFiles()!!.size)
    }
}
