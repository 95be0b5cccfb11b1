/*
 * Models one banner entry, with every scalar kept as a nullable string and its products in items;
 * Gson fills it, and it is Serializable for passing around.
 */
package app.dalberex.tao.bean

import com.google.gson.annotations.SerializedName
import com.heaven7.adapter.ISelectable
import java.io.Serializable

/**
 * Gson reads the JSON key goto into gotoX through the annotation on that field.
 */
data class Banner(
    var id: String? = null,
    var keyindex: String? = null,
    var title: String? = null,
    var thumb: String? = null,
    var type: String? = null,
    @SerializedName("goto")
    var gotoX: String? = null,
    var size: String? = null,
    var introduce: String? = null,
    var total: String? = null,
    var addtime: String? = null,
    var edittime: String? = null,
    var status: String? = null,
    var items: List<Product>? = null
) : ISelectable, Serializable {
    // Selection state is kept out of equals/hashCode/copy
    private var selected: Boolean = false

    override fun setSelected(selected: Boolean) {
        this.selected = selected
    }

    override fun isSelected(): Boolean = selected
}
