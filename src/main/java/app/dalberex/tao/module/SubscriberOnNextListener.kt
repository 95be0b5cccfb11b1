package app.dalberex.tao.module

/** What a request's caller does at its start, with its result and on its failure. */
abstract class SubscriberOnNextListener<T> {
    abstract fun Next(t: T)
    abstract fun onStart()
    abstract fun onError(e: Throwable)
}
