/*
 * Holds a user's profile, login and agent fields, all as nullable strings that default to null, so
 * any value not supplied stays null rather than empty.
 */
package app.dalberex.tao.bean

data class User (
    var id: String? = null,
    var nickname: String? = null,
    var head_img_url: String? = null,
    var phone: String? = null,
    var password: String? = null,
    var regtime: String? = null,
    var create_ip: String? = null,
    var last_login_time: String? = null,
    var last_login_ip: String? = null,
    var agentid: String? = null,
    var parent_id: String? = null,
    var isagent: String? = null
)
