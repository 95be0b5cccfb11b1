/*
 * Holds a response's integer error code, optional message and a data object that declares no
 * fields.
 */
package app.dalberex.tao.wxapi

class user{


var error_code:Int = 0
var msg: String? = null
var data: DataBean? = null


class DataBean {

}
}
