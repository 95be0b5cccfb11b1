/*
 * Product detail response: error_code and msg beside a DataBean of ids, prices, tk_rate, sales and
 * quan_ fields, each defaulting to zero or null.
 */
package app.dalberex.tao.bean

import java.io.Serializable

class ProductDetails {

    var data: DataBean? = null
    var error_code: Int = 0
    var msg: String? = null


    /**
     * Only this inner bean implements Serializable; the outer ProductDetails does not.
     */
    class DataBean : Serializable {

        var id: Long = 0
        var goodsid: Long = 0
        var title: String? = null
        var introduce: String? = null
        var price: Double = 0.0
        var org_price: Double = 0.0
        var pic: String? = null
        var url: String? = null
        var tk_rate: Double = 0.0
        var tk_value: Double = 0.0
        var sales_num: Int = 0
        var sellerid: Long = 0
        var istmall: Int = 0
        var quan_price: Int = 0
        var quan_link: String? = null
        var quan_info: String? = null
        var quan_time: String? = null
        var is_outsite_goods: Int = 0


    }
}
