package app.dalberex.tao.module

/** The envelope of the topic and goods lists; RetrofitManager hands on data or an error. */
class HttpResult<T>(
    var status: Int = 0,
    var isError: Boolean = false,
    var data: T? = null
)
