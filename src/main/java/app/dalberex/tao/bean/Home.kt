/*
 * Home response model: a wrapper with an error flag and status around an optional DataBean whose
 * module fields hold single Banners, Banner lists, category entries or Product lists. Each
 * category entry also carries a selection flag for ISelectable.
 */
package app.dalberex.tao.bean

import com.heaven7.adapter.ISelectable
import java.io.Serializable

data class Home(

        var data: DataBean? = null,
        var isError: Boolean = false,
        var status: Int = 0

) {
    data class DataBean(
            var MODULE_TOPIC_1: Banner? = null,
            var MODULE_TOPIC_2: Banner? = null,
            var MODULE_BANNER_1: Banner? = null,
            var MODULE_BANNER_2: Banner? = null,
            var MODULE_HDP: List<Banner>? = null,
            var MODULE_BRAND: List<Banner>? = null,
            var MODULE_CATEGORY: List<MODULECATEGORYBean>? = null,
            var MODULE_TOP100: List<Product>? = null

    ) {


        data class MODULECATEGORYBean(
                var cname: String? = null,
                var cid: Int = 0,
                var item: Product? = null
        ) : ISelectable, Serializable {
            /**
             * Declared in the body rather than the constructor, so equals, hashCode, toString and
             * copy ignore it, and a copied entry starts unselected.
             */
            private var selected: Boolean = false

            override fun setSelected(selected: Boolean) {
                this.selected = selected
            }

            override fun isSelected(): Boolean = selected

        }


    }


}
