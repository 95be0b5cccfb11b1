/*
 * Response with a message, an error code and a list of categories; each DataBean carries an id,
 * parent id, sort order and deletion flag.
 */
package app.dalberex.tao.bean

class Category {

    var msg: String? = null
    var error_code: Int = 0
    var data: List<DataBean>? = null

    class DataBean {

        var id: Int = 0
        var pid: Int = 0
        var sort: Int = 0
        var title: String? = null
        var desc: Any? = null
        var create_at: String? = null
        var status: Int = 0
        var is_deleted: Int = 0
    }
}
