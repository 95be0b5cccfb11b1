/*
 * Holds a response envelope with error code, message, status and an optional User.
 */
package app.dalberex.tao.bean

data class Result (
    var error_code: Int = 0,
    var msg: String? = null,
    var status: Int = 0,
    var data: User? = null
)
