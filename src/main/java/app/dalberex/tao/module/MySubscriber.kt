/*
 * Adapts an RxJava Subscriber to a SubscriberOnNextListener: start, each item and errors go to
 * onStart, Next and onError, and completion is ignored.
 */
package app.dalberex.tao.module

import rx.Subscriber

class MySubscriber<T>(private val listener: SubscriberOnNextListener<T>) : Subscriber<T>() {
    override fun onStart() = listener.onStart()

    override fun onNext(t: T) = listener.Next(t)

    override fun onError(e: Throwable) = listener.onError(e)

    override fun onCompleted() {}
}
