/*
 * Tests the splash and main screens against the test server. Helpers build a fresh SplashActivity,
 * then pump the main looper until it starts an activity or shows a new alert dialog. The version
 * test starts a second server on edited data whose version record is newer, points the app at it,
 * and restores the shared server's URL in finally. The main test walks the bottom tabs, the search
 * and ranking entries, and the timing of the back key.
 */
package app.dalberex.tao

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.support.design.widget.BottomNavigationView
import android.view.KeyEvent
import android.view.View
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.io.File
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import stubserver.StubServer

/** Jobs 1 and 2: the splash (shortcut, version check) and the main screen. */
@RunWith(RobolectricTestRunner::class)
class StartJobsTest {
    /**
     * Touching the object makes sure the shared server is running and its URLs are set before each
     * test builds an activity.
     */
    @Before fun server() { TestServer.server }

    private fun splash() = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    private fun next(a: Activity): Intent {
        var i: Intent? = null
        // nextStartedActivity removes the intent it returns, so also stores it in i before the
        // null check.
        waitUntil { shadowOf(a).nextStartedActivity?.also { i = it } != null }
        return i!!
    }

    private fun dialogAfter(old: Any?): android.app.AlertDialog {
        // The latest dialog stays reported after a new splash starts, so passing the previous one
        // makes the wait end only on a different dialog that is showing.
        waitUntil { ShadowAlertDialog.getLatestAlertDialog().let { it != null && it !== old && it.isShowing } }
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    @Test fun splashAddsShortcutOnceAndOpensMainWithoutUpdate() {
        // Two launches but only one INSTALL_SHORTCUT broadcast below: the second launch must not
        // add the shortcut again.
        for (n in 1..2) {
            val s = splash()
            assertEquals(MainActivity::class.java.name, next(s).component!!.className)
            assertTrue(s.isFinishing)
        }
        val shortcuts = shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents
        assertEquals(1, shortcuts.count { it.action == "com.android.launcher.action.INSTALL_SHORTCUT" })
    }

    /** A server whose version record is newer than the app: update opens installUrl and exits, cancel goes on. */
    @Test fun newerVersionDialogAndFailedCheck() {
        val data = Gson().fromJson(File("stubs/server/data.json").readText(), JsonObject::class.java)
        // Version record "1" is raised to code 2, name "2.0", so the app's check sees a newer
        // version and the dialog message must contain "2.0".
        data.getAsJsonObject("versions").getAsJsonObject("1").apply { addProperty("versionCode", 2); addProperty("versionName", "2.0") }
        val file = File.createTempFile("data", ".json").apply { writeText(data.toString()); deleteOnExit() }
        System.setProperty("stub.data", file.path)
        val newer = StubServer.start(0)
        // The StubServer constructor reads stub.data while starting, so clearing it at once leaves
        // any later server on the default data file.
        System.clearProperty("stub.data")
        System.setProperty("tao.base.url", newer.baseUrl())
        try {
            val s1 = splash()
            val d1 = dialogAfter(null)
            assertTrue(shadowOf(d1).message.contains("2.0"))
            d1.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            ShadowLooper.idleMainLooper()
            val install = shadowOf(s1).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, install.action)
            // baseUrl ends in "v1/", so the expected install URL is the server root followed by
            // page/update.
            assertEquals(newer.baseUrl().replace("v1/", "page/update"), install.dataString)
            assertTrue(s1.isFinishing)

            val s2 = splash()
            // Passing d1 makes the wait ignore the first splash's dialog and return the second
            // one's.
            dialogAfter(d1).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
            ShadowLooper.idleMainLooper()
            assertEquals(MainActivity::class.java.name, shadowOf(s2).nextStartedActivity.component!!.className)

            newer.stop()  // the check fails: the presenter answers Version(null, 1) and the splash goes on
            assertEquals(MainActivity::class.java.name, next(splash()).component!!.className)
        } finally {
            // Runs even when an assertion fails, so later tests talk to the shared server rather
            // than the stopped one.
            System.setProperty("tao.base.url", TestServer.server.baseUrl())
        }
    }

    @Test fun mainTabsSearchRankingAndBackTwice() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val nav = main.findViewById<BottomNavigationView>(R.id.navigation)
        val tabs = listOf(R.id.navigation_home to R.id.fragment_main_home, R.id.navigation_recommend to R.id.fragment_main_recommend,
                R.id.navigation_brand to R.id.fragment_main_brand, R.id.navigation_mine to R.id.fragment_main_mine)
        // Appending tabs[0] ends on home again, checking that a hidden fragment can be shown
        // again.
        for ((item, shown) in tabs + tabs[0]) {
            nav.selectedItemId = item
            ShadowLooper.idleMainLooper()
            // For each selected tab exactly one of the four fragments is visible: the one paired
            // with it.
            for ((_, f) in tabs) assertEquals(f == shown, main.supportFragmentManager.findFragmentById(f)!!.isVisible)
            // The toolbar is hidden only on the mine tab and comes back on the others.
            assertEquals(if (item == R.id.navigation_mine) View.GONE else View.VISIBLE, main.toolbar.visibility)
        }
        main.findViewById<View>(R.id.tv_main_search).performClick()
        assertEquals(SearchActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        shadowOf(main).clickMenuItem(R.id.action_ranking)
        assertEquals(TopActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        Thread.sleep(2100)  // the app reads the real clock
        // Over two seconds after the first press it has expired, so this press counts as a first
        // press again and the activity stays; the immediate third press finishes it.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertFalse(main.isFinishing)
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertTrue(main.isFinishing)
    }
}
