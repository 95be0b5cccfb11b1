/*
 * Picture-details response held in mutable nullable fields: api, v, ret strings, and seller data
 * with name/value item properties.
 */
package app.dalberex.tao.bean

class PicDetails {

    var api: String? = null
    var v: String? = null
    var data: DataBean? = null
    var ret: List<String>? = null


    class DataBean {

        var sellerId: String? = null
        var pcDescContent: String? = null
        var anchors: List<*>? = null
        var itemProperties: List<ItemPropertiesBean>? = null


        class ItemPropertiesBean {

            var name: String? = null
            var value: String? = null
        }
    }
}
