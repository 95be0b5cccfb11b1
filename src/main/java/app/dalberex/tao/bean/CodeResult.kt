/*
 * Generic result holding an error flag, a message, a status and an untyped data list.
 */
package app.dalberex.tao.bean

data class CodeResult(
    var isError: Boolean = false,
    var msg: String? = null,
    var status: Int = 0,
    var data: List<*>? = null
)
