package app.dalberex.tao.base

/**
 *Description 事件发送
 */
data class BaseEvent(val msgWhat:Int, val obj: Any? = null, val arg1: Int? =0, val arg2: Int? =0)
