/*
 * Drives SearchActivity against the shared test server. It first clicks the hot-word tag "口红",
 * then types "T恤" and fires the IME search action, checking the keyword of each intent the screen
 * starts. The second intent is fed to a new TopActivity, which must list two products whose titles
 * contain the keyword. Finally the cancel menu item must finish the search screen.
 */
package app.dalberex.tao

import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.GridLayout
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 10: hot-word tags and the typed keyword open TopActivity's search results; cancel closes. */
@RunWith(RobolectricTestRunner::class)
class SearchTest {
    @Test
    fun search() {
        // Reading the object starts the server once and sets the base URL properties before any
        // activity is built.
        TestServer.server
        val search = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        val tags = search.findViewById<GridLayout>(R.id.flowlayout)
        (0 until tags.childCount).map { tags.getChildAt(it) as TextView }.first { it.text == "口红" }.performClick()
        assertEquals("口红", shadowOf(search).nextStartedActivity.getStringExtra("keyword"))

        val input = search.findViewById<EditText>(R.id.et_search)
        input.setText("T恤")
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val next = shadowOf(search).nextStartedActivity
        // nextStartedActivity removes what it returns, so a null here shows that one search action
        // started exactly one activity.
        assertNull(shadowOf(search).nextStartedActivity)
        val top = Robolectric.buildActivity(TopActivity::class.java, next).setup().get()
        waitUntil { top.productList.size == 2 }
        assertEquals("T恤", top.tvTitle!!.text)
        assertTrue(top.productList.all { it.title!!.contains("T恤") })

        shadowOf(search).clickMenuItem(R.id.action_cancel)
        assertTrue(search.isFinishing)
    }
}
