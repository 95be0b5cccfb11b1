/*
 * Handles pinned section header clicks by passing every click unchanged to the library's base
 * behaviour.
 */
package app.dalberex.tao

import android.view.View
import com.oushangfeng.pinnedsectionitemdecoration.callback.OnHeaderClickAdapter

class HeaderClickAdapter : OnHeaderClickAdapter() {
    override fun onHeaderClick(view: View?, id: Int, position: Int) {
        super.onHeaderClick(view, id, position)
    }
}
